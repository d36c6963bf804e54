/*
 * Keeps the logged-in user, a recent-city list and a search history as strings in SPUtils, turning
 * objects to and from JSON with Gson. Every getter parses the stored JSON again, so callers get a
 * new object or list each time. The add methods read the list, put the new item at the front and
 * write the whole list back.
 */
package com.example.selfdriver.utils.Cache

import cn.sinata.xldutils.utils.Md5
import cn.sinata.xldutils.utils.SPUtils
import com.example.selfdriver.bean.login.UserInfoBean
import com.example.selfdriver.bean.main.MainCityAllBean
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 *   用户配置文件
 */
object CacheKey {

    val userInfo: UserInfoBean get() {
        var userJson: String? = SPUtils.getString("userInfo")

        // A missing or empty entry gives a blank UserInfoBean instead of null, so userId returns
        // an empty id before anything is saved.
        return if (userJson == null || userJson.isEmpty()) {
            UserInfoBean("", "", "", ArrayList(), "", "", "", "", "", "", "")
        } else {
            Gson().fromJson(userJson, UserInfoBean::class.java)
        }
    }

    fun saveUserInfo(bean: UserInfoBean) {
        val userJson = Gson().toJson(bean)
        putKeyStr("userInfo", userJson)
    }

    fun getKeyStr(key: String): String {
        val value = SPUtils.getString(key)
        return value ?: ""
    }

    fun putKeyStr(key: String, value: String) {
        SPUtils.save(key, value)
    }

    fun cacheUserById(user: UserInfoBean) {
        // The key is the MD5 of the user's id, so this entry is separate from the single
        // "userInfo" entry.
        val encrypt = Md5.getMd5Value(user._id.toString())
        val userJson = Gson().toJson(user)
        putKeyStr(encrypt, userJson)
    }

    fun clear() {
        SPUtils.clear()
    }

    val userId: String get() {
        return userInfo._id
    }

    fun queryCity(): MutableList<MainCityAllBean> {
        val cityInfo = getKeyStr("location_info")
        return if (cityInfo.isNotEmpty()) Gson().fromJson(cityInfo, object : TypeToken<MutableList<MainCityAllBean>>() {}.type)
        else ArrayList()

    }

    fun addCity(city: MainCityAllBean) {
        val queryCity = queryCity()
        // Only the newest entry is compared. Adding "A", "B", "A" stores three entries, but adding
        // "A" twice stores one. The list is never trimmed.
        if (queryCity.isEmpty() || queryCity[0].name != city.name) {
            queryCity.add(0, city)
            val cityInfo = Gson().toJson(queryCity)
            putKeyStr("location_info", cityInfo)
        }
    }

    fun querySearch(): MutableList<String> {
        val searchInfo = getKeyStr("search_info")
        return if (searchInfo.isNotEmpty()) Gson().fromJson(searchInfo, object : TypeToken<MutableList<String>>() {}.type)
        else ArrayList()
    }

    fun addSearch(search: String) {
        val querySearch = querySearch()
        // The same rule as in addCity: only a repeat of the latest search is skipped.
        if (querySearch.isEmpty() || querySearch[0] != search) {
            querySearch.add(0, search)
            val searchInfo = Gson().toJson(querySearch)
            putKeyStr("search_info", searchInfo)
        }
    }

    fun deleteSearch() {
        // An empty value makes querySearch return a new empty list.
        putKeyStr("search_info", "")
    }
}
