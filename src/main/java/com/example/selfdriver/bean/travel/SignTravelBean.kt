/*
 * Wraps a read-only list of SignTravel records with an integer error code.
 */
package com.example.selfdriver.bean.travel

data class SignTravelBean(
    val `data`: List<SignTravel>,
    val error_code: Int
)
