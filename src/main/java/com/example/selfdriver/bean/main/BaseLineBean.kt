/*
 * Holds a list of LineBeanItem entries, an error code and a nullable count string.
 */
package com.example.selfdriver.bean.main

data class BaseLineBean(
    val `data`: List<LineBeanItem>,
    val error_code: Int,
    val count: String?
)
