/*
 * Immutable pair of a line attribute's type text and its id.
 */
package com.example.selfdriver.bean.main

/**
 * Equality and hashCode compare both type and id.
 */
data class LineAttribute(
    val type:String, //线路属性
    val id:String //线路属性id
)
