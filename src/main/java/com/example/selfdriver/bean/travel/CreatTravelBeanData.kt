/*
 * Carries the single string id held in CreatTravelBean's data field.
 */
package com.example.selfdriver.bean.travel

data class CreatTravelBeanData(
    val id: String
)
