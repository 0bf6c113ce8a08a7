package com.common.utils

import android.content.Context
import com.common.ExtendClass
import com.common.R

/**
 * Checks what a user typed before it is sent; each check toasts its reason when it fails.
 */
object UserInfoCheckUtil {

    /**
     * A "+86" number has 11 digits and starts with 1; other country codes take 5 to 15 digits.
     */
    fun checkMobile(context: Context, phone: String?, countryCode: String?): Boolean {
        val valid = when {
            phone.isNullOrEmpty() -> false
            countryCode?.trim()?.removePrefix("+") == "86" -> phone.matches(Regex("1\\d{10}"))
            else -> phone.matches(Regex("\\d{5,15}"))
        }
        if (!valid) ExtendClass.toast(context, context.getString(R.string.please_input_right_phone))
        return valid
    }

    /**
     * 6 to 16 characters.
     */
    fun checkPassword(context: Context, password: String?): Boolean {
        val valid = password != null && password.length in 6..16
        if (!valid) ExtendClass.toast(context, context.getString(R.string.password_length_tip))
        return valid
    }

    /**
     * 1 to 20 characters, not all blank.
     */
    fun checkUserName(context: Context, name: String?): Boolean {
        val valid = !name.isNullOrBlank() && name.length <= 20
        if (!valid) ExtendClass.toast(context, context.getString(R.string.nickname_length_tip))
        return valid
    }
}
