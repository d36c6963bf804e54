/*
 * Pairs an integer error_code with a string tk in one immutable value.
 */
package com.example.selfdriver.bean.login

data class UpToken(
    val error_code: Int,
    val tk: String
)
