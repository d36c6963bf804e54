package com.example.selfdriver.bean.main

/**
 * 所有城市 A-Z列表
 */
data class MainCityAllBean(
    val adcode: String, // 高德code
    val name: String, // 城市名称
    val spell: String, // 城市别名
    val lng: Double, // 经度
    val lat: Double, // 纬度
    val areaCode: String, // code
    var letters: String, // 字母
    var pinyin: String
)
