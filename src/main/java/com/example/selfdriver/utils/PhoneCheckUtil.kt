package com.example.selfdriver.utils

object PhoneCheckUtil {
    /** A mainland mobile number in form: 11 digits starting with 1. */
    fun phoneCheck(phone: String): Boolean = phone.matches(Regex("1\\d{10}"))
}
