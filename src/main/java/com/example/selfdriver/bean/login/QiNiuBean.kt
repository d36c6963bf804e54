/*
 * Pairs a hash string with a key string, both non-null.
 */
package com.example.selfdriver.bean.login

data class QiNiuBean(
    val hash: String,
    val key: String
)
