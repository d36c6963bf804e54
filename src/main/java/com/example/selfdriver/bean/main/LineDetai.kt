/*
 * Holds two mutable string fields, s and st, both initially empty.
 */
package com.example.selfdriver.bean.main

class LineDetai {

    var s:String =""
    var st:String =""
}
