/*
 * Holds one record with counts, flags and a nullable UserInfoBean; like, posts, user and showAll
 * can change after construction.
 */
package com.example.selfdriver.bean.travel

import com.example.selfdriver.bean.login.UserInfoBean

/**
 * showAll defaults to false, so callers may leave it out.
 */
data class CommendBean(
    val _id: String,
    val createdAt: String,
    val data: String,
    val favorite: Boolean,
    val favorites: Int,
    val id: String,
    var like: Boolean,
    val likes: Int,
    val name: String,
    var posts: Int,
    val public: Boolean,
    val uid: String,
    val updatedAt: String,
    var user: UserInfoBean?,
    var showAll: Boolean = false
)
