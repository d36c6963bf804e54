/*
 * Represents a message record. Its type string, together with the name inside its raw data,
 * selects both a display hint and a numeric subtype.
 */
package com.example.selfdriver.bean.mine

import com.google.gson.Gson
import com.google.gson.JsonElement

data class MsgBeanItem(
    val _id: String,
    val archive: Boolean,
    val createdAt: String,
    val data: JsonElement,
    val from: String,
    val to: String,
    val type: String,
    val unread: Boolean,
    val updatedAt: String,
    val user: User?
) {
    /**
     * Builds a new Gson and decodes data on every call, so each classifier below parses it again.
     */
    fun getDataList(): ZanInfo {
        return Gson().fromJson(data, ZanInfo::class.java)
    }

    fun getTypeHint(): String {
        var content = ""
        if (type == "favorite") {
            content = "收藏了你的路线"
        }
        if (type == "post") {
            content = "评论了你的路线"
            // Within "post" and "like", a data name of "post" means the action targets a comment
            // rather than a route.
            if (getDataList().name == "post") {
                content = "回复了你的评论"
            }
        }
        if (type == "like") {
            content = "赞了你的路线"
            if (getDataList().name == "post") {
                content = "赞了你的评论"
            }
        }
        return content
    }

    fun getType_2(): Int {
        // Codes: 0 for any other type, 1 favorite, 2 or 3 post, 4 or 5 like. The higher code of
        // each pair applies when the data name is "post".
        var type_2 = 0
        if (type == "favorite") {
            type_2 = 1
        }
        if (type == "post") {
            type_2 = 2
            if (getDataList().name == "post") {
                type_2 = 3
            }
        }
        if (type == "like") {
            type_2 = 4
            if (getDataList().name == "post") {
                type_2 = 5
            }
        }
        return type_2
    }
}
