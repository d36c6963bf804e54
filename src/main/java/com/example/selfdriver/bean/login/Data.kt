/*
 * Payload nested in OneLoginBean: a mobile string plus three untyped fields.
 */
package com.example.selfdriver.bean.login

data class Data(
    val activeScore: Any,
    val aesEncryptKey: Any,
    val mobile: String,
    val score: Any
)
