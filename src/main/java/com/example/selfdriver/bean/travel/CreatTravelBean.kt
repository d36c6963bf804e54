/*
 * Wraps a CreatTravelBeanData payload together with an integer error_code.
 */
package com.example.selfdriver.bean.travel

data class CreatTravelBean(
    val data: CreatTravelBeanData,
    val error_code: Int
)
