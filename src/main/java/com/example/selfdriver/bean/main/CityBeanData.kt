/*
 * Describes one entry that nests more entries of the same type in sub; it is Serializable, and
 * letters and pinyin can be reassigned after construction.
 */
package com.example.selfdriver.bean.main

import java.io.Serializable

data class CityBeanData(
    val adcode: Int,
    val name: String,
    val pics: List<String>,
    val rb_counts: Int,
    val sm_name: String,
    var letters:String,
    var pinyin:String,
    val sub: MutableList<CityBeanData>
): Serializable
