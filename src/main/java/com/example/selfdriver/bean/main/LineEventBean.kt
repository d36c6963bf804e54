/*
 * Immutable record of one located entry, holding its address, coordinates, picture link, day
 * number, type and start/end links.
 */
package com.example.selfdriver.bean.main

data class LineEventBean(
    val address: String,
    val amap_id: String,
    val city: String,
    val day: Int,//天数
    val end: String,
    val lat: Double,
    val lng: Double,
    val pic_url: String,
    val remark: String,
    val start: String,
    val title: String,
    val type: String //类型
)
