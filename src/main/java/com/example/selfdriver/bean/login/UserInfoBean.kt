/*
 * Holds a user record whose avatar, username, sex, location, info and birthday can be reassigned
 * in place, while the other fields stay read-only.
 */
package com.example.selfdriver.bean.login

data class UserInfoBean(
    val _id: String,
    var avatar: String,
    val createdAt: String,
    val favorites: List<Any>,
    val mobile: String,
    val updatedAt: String,
    var username: String,
    var sex: String,
    var location: String,
    var info: String,
    var birthday: String
)
