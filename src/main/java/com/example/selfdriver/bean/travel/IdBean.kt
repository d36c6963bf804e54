/*
 * Wraps a Data payload with an integer error code; both are required.
 */
package com.example.selfdriver.bean.travel

data class IdBean(
    val `data`: Data,
    val error_code: Int
)
