/*
 * Response envelope: code, success flag, message, request id and a Data payload.
 */
package com.example.selfdriver.bean.login

data class OneLoginBean(
    val code: Int,
    val `data`: Data,
    val message: String,
    val requestId: String,
    val success: Boolean
)
