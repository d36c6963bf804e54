/*
 * Carries a single id string as a one-field data class.
 */
package com.example.selfdriver.bean.mine

data class SystemMsgBean(
    val id: String
)
