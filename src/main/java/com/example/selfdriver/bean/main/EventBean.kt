/*
 * Holds one event's title, id, start and end strings, remark, type and image list.
 */
package com.example.selfdriver.bean.main

data class EventBean(
    val title: String,
    val event_id:String,
    val start: String,
    val end: String,
    val remark: String,
    val type: String,
    val imgs: List<String>
)
