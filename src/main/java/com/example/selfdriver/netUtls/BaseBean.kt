package com.example.selfdriver.netUtls

/**
 * The common part of every answer: code 0 is success; the message comes as error_msg or msg.
 */
data class BaseBean(
    val code: Int,
    val error_msg: String?,
    val msg: String?
)
