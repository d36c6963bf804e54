/*
 * Holds one message line's ids, text fields, image and subject, each as a plain string.
 */
package com.example.selfdriver.bean.mine

data class MsgLine(
    val _id: String,
    val createdAt: String,
    val data: String,
    val id: String,
    val message: String,
    val name: String,
    val public: String,
    val uid: String,
    val img: String,
    val subject: String,
)
