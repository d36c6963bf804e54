package com.example.selfdriver.utils.pinyin

import net.sourceforge.pinyin4j.PinyinHelper
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType

/** Chinese text to pinyin, for sorting and indexing cities by letter. */
object CharacterParser {
    private val format = HanyuPinyinOutputFormat().apply {
        caseType = HanyuPinyinCaseType.LOWERCASE
        toneType = HanyuPinyinToneType.WITHOUT_TONE
        vCharType = HanyuPinyinVCharType.WITH_V
    }

    fun getInstance(): CharacterParser = this

    /**
     * The pinyin of [chs], lower case with no tones, the syllables run together ("北京市" gives
     * "beijingshi"); a character with several readings takes its first, and anything that is not
     * a Chinese character stays as it is.
     */
    fun getSelling(chs: String): String? =
        chs.map { PinyinHelper.toHanyuPinyinStringArray(it, format)?.firstOrNull() ?: it.toString() }.joinToString("")
}
