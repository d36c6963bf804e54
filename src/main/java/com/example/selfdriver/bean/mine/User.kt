/*
 * Holds one user record as an immutable data class; favorites is a list of Any, so its elements
 * have no fixed type.
 */
package com.example.selfdriver.bean.mine

data class User(
    val _id: String,
    val avatar: String,
    val birthday: String,
    val createdAt: String,
    val favorites: List<Any>,
    val gid: Int,
    val info: String,
    val location: String,
    val sex: String,
    val updatedAt: String,
    val username: String
)
