/*
 * Serializable response holding an error code and a nullable, reassignable list of
 * LineDetailBeanData entries.
 */
package com.example.selfdriver.bean.main

import java.io.Serializable

data class LineDetailBean(var data: List<LineDetailBeanData>?, val error_code: Int) :
    Serializable
