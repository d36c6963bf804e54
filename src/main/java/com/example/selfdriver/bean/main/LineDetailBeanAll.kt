/*
 * Response pairing an error code with a non-null list of LineBeanItem entries.
 */
package com.example.selfdriver.bean.main

data class LineDetailBeanAll(
    val error_code: Int,
    val data: List<LineBeanItem>
)
