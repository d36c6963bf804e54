/*
 * Holds four read-only string fields, compared and copied by value as a Kotlin data class.
 */
package com.example.selfdriver.bean.login

data class SendCodeBean(
    val BizId: String,
    val Code: String,
    val Message: String,
    val RequestId: String
)
