/*
 * Holds one record's id, createdAt and updatedAt strings, favorites, likes and posts counts, a
 * string list, name, public flag and uid.
 */
package com.example.selfdriver.bean.main

data class HotBean(
    val _id: String,
    val createdAt: String,
    val favorites: Int,
    val likes: Int,
    val list: List<String>,
    val name: String,
    val posts: Int,
    val public: Boolean,
    val uid: String,
    val updatedAt: String
)
