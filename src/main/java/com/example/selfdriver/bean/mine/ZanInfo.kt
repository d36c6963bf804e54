/*
 * Pairs an id, name and uid with one MsgLine record.
 */
package com.example.selfdriver.bean.mine

data class ZanInfo(
    val id: String,
    val name: String,
    val uid: String,
    val data: MsgLine
)
