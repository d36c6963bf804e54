package com.example.selfdriver.utils.pinyin

import com.example.selfdriver.bean.main.MainCityAllBean

/** Orders cities by index letter, "#" last, and by pinyin within a letter. */
object PinyinComparator : Comparator<MainCityAllBean> {
    fun getInstance(): PinyinComparator = this

    override fun compare(o1: MainCityAllBean, o2: MainCityAllBean): Int = when {
        o1.letters == o2.letters -> compareValues<String>(o1.pinyin, o2.pinyin)
        o1.letters == "#" -> 1
        o2.letters == "#" -> -1
        else -> o1.letters.compareTo(o2.letters)
    }
}
