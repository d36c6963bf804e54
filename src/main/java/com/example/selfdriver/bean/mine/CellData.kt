/*
 * Holds a cell's text, its position, optional line data and a map point stored as JSON.
 */
package com.example.selfdriver.bean.mine

import com.amap.api.services.core.PoiItem
import com.example.selfdriver.bean.main.LineGoingData
import com.google.gson.Gson

data class CellData(
    var content: String,
    var poiInfo: String,
    var lineGoingData: LineGoingData? = null,
    var position: Int
) {
    /**
     * Parsed again with Gson on every read; an empty poiInfo gives null.
     */
    val poiData: PoiItem? get() {
        return if (poiInfo.isEmpty()) {
            null
        } else {
            Gson().fromJson(poiInfo, PoiItem::class.java)
        }
    }

}
