package com.tools.tools

import android.content.Context
import android.net.ConnectivityManager

object NetworkUtils {

    fun isAvailable(context: Context?): Boolean {
        val manager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        return manager?.activeNetworkInfo?.isConnected == true
    }
}
