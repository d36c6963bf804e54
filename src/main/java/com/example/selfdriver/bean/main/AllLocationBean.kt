/*
 * Wraps ProLocationBean entries with an error code.
 */
package com.example.selfdriver.bean.main

data class AllLocationBean(
    val `data`: List<ProLocationBean>,
    val error_code: Int
) {
    fun getAllList(): List<CityBeanData>{
        val arrayList = arrayListOf<CityBeanData>()
        data.forEach {
            // Joins each sub list in data order; empty data yields an empty list.
            arrayList.addAll(it.sub)
        }
        return arrayList
    }
}
