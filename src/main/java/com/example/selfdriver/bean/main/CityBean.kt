/*
 * Holds a list of CityBeanData entries together with an error code.
 */
package com.example.selfdriver.bean.main

data class CityBean(
    val `data`: List<CityBeanData>,
    val error_code: Int
)
