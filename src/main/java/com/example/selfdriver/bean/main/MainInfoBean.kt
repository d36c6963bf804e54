/*
 * Response wrapper pairing a list of city info records with an error code.
 */
package com.example.selfdriver.bean.main

data class MainInfoBean(
    val data: List<CityInfoBeanData>,
    val error_code: Int
)
