/*
 * Holds six required string fields: several ids, a user id and a creation time.
 */
package com.example.selfdriver.bean.travel

data class SignTravel(
    val amap_id: String,
    val create_time: String,
    val event_id: String,
    val id: String,
    val rb_id: String,
    val user_id: String
)
