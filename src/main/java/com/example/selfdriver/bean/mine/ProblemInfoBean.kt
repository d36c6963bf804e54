/*
 * Mutable record of an id, data, title and uid, each defaulting to empty.
 */
package com.example.selfdriver.bean.mine

class ProblemInfoBean {
    var _id: String = ""
    var data: String = ""
    var title: String = ""
    var uid: String = ""
}
