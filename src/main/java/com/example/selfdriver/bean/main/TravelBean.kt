/*
 * Holds one record as plain immutable fields; getDataGson turns the JSON array text in data into
 * EventBean objects with Gson, parsing anew on every call.
 */
package com.example.selfdriver.bean.main

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

data class TravelBean(
    val check_list: String,//检查表
    val cost: Int,//花费
    val create_time: String,
    val data: String,
    val days: Int,//几日游
    val desc: String,//路书描述
    val id: Int,//路书id
    val is_share: Int,//是否分享
    val mileage: Int,//路书总里程
    val name: String,//路书名称
    val node_count: Int,//节点数
    val start_date: Any,
    val tag: String,//标签
    val times: Int,//使用次数
    val up_status: Int,
    val up_time: String,
    val use_count: Int,
    val user_id: Int//用户id
) {
    /**把data转换为对象
     */
    fun getDataGson(): List<EventBean> {
        var list: List<EventBean> = mutableListOf()
        // Empty data skips Gson and returns the empty list created above.
        if (data.length > 0) {
            // TypeToken keeps the List<EventBean> element type, which erasure would otherwise
            // drop.
            val listType = object : TypeToken<List<EventBean>>() {}.type
            list = Gson().fromJson<List<EventBean>>(data, listType)
        }
        return list
    }
}
