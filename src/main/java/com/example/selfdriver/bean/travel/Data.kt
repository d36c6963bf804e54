/*
 * Holds one integer id as an immutable data class.
 */
package com.example.selfdriver.bean.travel

data class Data(
    val id: Int
)
