/*
 * Immutable record holding ids, string timestamps, payload text, counters and a public flag.
 */
package com.example.selfdriver.bean.main

data class YsBean(
    val _id: String,
    val createdAt: String,
    val data: String,
    val favorites: Int,
    val likes: Int,
    val name: String,
    val posts: Int,
    val public: Boolean,
    val uid: String,
    val updatedAt: String
)
