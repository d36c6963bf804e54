package com.example.selfdriver.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

object DateUtil {

    /**
     * A UTC time from the server ("2021-05-01T08:30:00.000Z", milliseconds optional) in the
     * phone's time zone and [pattern]. Text in neither form comes back unchanged.
     */
    fun UTCStringtODefaultString(utc: String?, pattern: String): String {
        utc ?: return ""
        for (form in arrayOf("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd'T'HH:mm:ss'Z'")) {
            val parser = SimpleDateFormat(form, Locale.getDefault())
            parser.timeZone = TimeZone.getTimeZone("UTC")
            try {
                return SimpleDateFormat(pattern, Locale.getDefault()).format(parser.parse(utc))
            } catch (e: ParseException) {
            }
        }
        return utc
    }

    /** [millis] as local time in [pattern]. */
    fun getTime(pattern: String, millis: Long): String =
        SimpleDateFormat(pattern, Locale.getDefault()).format(millis)

    /** A local time in [pattern] as milliseconds; 0 for a null date or one not in that form. */
    fun dateToStamp(pattern: String, date: String?): Long = try {
        SimpleDateFormat(pattern, Locale.getDefault()).parse(date ?: "")?.time ?: 0
    } catch (e: ParseException) {
        0
    }
}
