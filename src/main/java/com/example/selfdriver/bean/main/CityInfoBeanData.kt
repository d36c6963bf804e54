/*
 * Holds an adcode, name, pics list and rb_counts, the same fields as CityBeanData without the
 * nesting.
 */
package com.example.selfdriver.bean.main

data class CityInfoBeanData (
    val adcode: Int,
    val name: String,
    val pics: List<String>,
    val rb_counts: Int
)
