/*
 * Wraps a mutable list of DataLineOrderBean groups, empty by default, with a required error code.
 */
package com.example.selfdriver.bean.travel

data class LineOrderBean(
    val data: MutableList<DataLineOrderBean> = mutableListOf(),
    val error_code: Int
)
