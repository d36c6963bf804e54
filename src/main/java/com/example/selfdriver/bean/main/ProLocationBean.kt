package com.example.selfdriver.bean.main

/**
 * One province, with its cities nested in sub.
 */
data class ProLocationBean(
    val id: Int,//id
    val name: String,//省名称
    val sub: List<CityBeanData>,//市container
)
