package com.ui

import android.app.Activity
import android.os.Build
import android.view.View

/**
 * Status bar helpers: dark or light icons, and room for the bar above a view drawn under it.
 */
object StatusBarUtil {

    /** Dark status bar icons (for a light page) when dark is true, light ones otherwise; from Android 6. */
    @Suppress("DEPRECATION")
    fun justMDarkMode(activity: Activity, dark: Boolean) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return
        val decor = activity.window.decorView
        decor.systemUiVisibility = if (dark) decor.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        else decor.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
    }

    /** Adds the status bar's height to the view's top padding and height. */
    fun setHeightAndPadding(activity: Activity?, view: View) {
        val context = activity ?: view.context
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        val barHeight = if (id > 0) context.resources.getDimensionPixelSize(id) else 0
        view.layoutParams?.let { if (it.height > 0) it.height += barHeight }
        view.setPadding(view.paddingLeft, view.paddingTop + barHeight, view.paddingRight, view.paddingBottom)
    }
}
