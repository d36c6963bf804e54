/*
 * Holds a named group of entries whose list can be edited in place, with a showChild flag that
 * starts true.
 */
package com.example.selfdriver.bean.travel

data class DataLineOrderBean(
    val `data`: MutableList<DataXLineOrderBean> = mutableListOf(),
    val name: String,
    var showChild: Boolean = true
)
