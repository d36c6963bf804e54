/*
 * User record with id, username, mobile, avatar, favorites and string timestamps.
 */
package com.example.selfdriver.bean.login

data class LoginBean(
    val _id: String,
    val avatar: String,
    val createdAt: String,
    val favorites: List<Any>,
    val mobile: String,
    val updatedAt: String,
    val username: String
)
