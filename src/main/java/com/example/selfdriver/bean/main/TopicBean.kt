/*
 * Immutable value holder for one record: identifiers, text fields and integer counters.
 */
package com.example.selfdriver.bean.main

data class TopicBean(
    val _id: String,
    val likes: Int,
    val favorites: Int,
    val name: String,
    val posts: String,
    val title: String,
    val top: Int,
    val type: String
)
