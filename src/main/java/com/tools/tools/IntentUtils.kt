package com.tools.tools

import android.app.Activity
import android.content.Intent
import android.net.Uri

object IntentUtils {

    /**
     * Opens [url] in the app that handles it (a browser for web pages), if there is one.
     */
    fun openUrlIntent(activity: Activity?, url: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        if (activity != null && intent.resolveActivity(activity.packageManager) != null) {
            activity.startActivity(intent)
        }
    }
}
