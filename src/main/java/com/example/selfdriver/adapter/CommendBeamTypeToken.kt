/*
 * Captures List<CommendBean> as a runtime type so Gson can parse reply arrays.
 */
package com.example.selfdriver.adapter

import com.example.selfdriver.bean.travel.CommendBean
import com.google.gson.reflect.TypeToken

class CommendBeamTypeToken : TypeToken<List<CommendBean>>() {
}
