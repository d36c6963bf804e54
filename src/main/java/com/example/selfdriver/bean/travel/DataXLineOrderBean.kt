/*
 * Holds one entry with name, checked and reference fields, all defaulted, so a no-argument
 * constructor exists.
 */
package com.example.selfdriver.bean.travel

data class DataXLineOrderBean(
    var name: String="",
    var checked: Int=0,
    var refer_txt: String="",
    var refer_url: String=""
){
    /**
     * Ignores the receiver and returns a new all-default instance.
     */
    fun getInstance(): DataXLineOrderBean {
        return DataXLineOrderBean()
    }
}
