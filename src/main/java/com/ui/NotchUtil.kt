package com.ui

import android.app.Activity
import android.os.Build
import android.view.View

/**
 * Notch (display cutout) helpers: mixNotch keeps a view's content below the cutout in portrait,
 * restore gives the view its full area back (landscape).
 */
object NotchUtil {

    fun mixNotch(activity: Activity, view: View) {
        val cutoutTop = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
            activity.window.decorView.rootWindowInsets?.displayCutout?.safeInsetTop ?: 0 else 0
        view.setPadding(view.paddingLeft, cutoutTop, view.paddingRight, view.paddingBottom)
    }

    fun restore(activity: Activity, view: View) {
        view.setPadding(view.paddingLeft, 0, view.paddingRight, view.paddingBottom)
    }
}
