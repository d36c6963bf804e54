/*
 * Pairs two required strings, c and t, with no defaults.
 */
package com.example.selfdriver.bean.travel

data class DescBean(
    val c: String,
    val t: String
)
