/*
 * Carries a single integer count as a one-field data class.
 */
package com.example.selfdriver.bean.mine

data class CountBean(
    val count: Int
)
