/*
 * Resolves each downloaded APK to its file in the app's apk folder and opens the system installer
 * on it from the application context.
 */
package com.tools.download

import android.content.Intent
import android.os.Build
import androidx.core.content.FileProvider
import com.tools.BaseApp
import com.tools.event.EventBus
import com.tools.log.AppLogcat

/**
 * Installs each downloaded APK: on ApkDownloadEvent it opens the package installer on the file.
 */
object DownloadEventHandler {

    /**
     * Call once: every call adds a subscriber, and each subscriber opens the installer for the
     * same event.
     */
    fun initEvent() {
        EventBus.getFlowable(ApkDownloadEvent::class.java).subscribe({ event ->
            val file = DownloadManager.generateDownloadApKSaveFile(event.url) ?: return@subscribe
            val app = BaseApp.getApplication()
            val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                FileProvider.getUriForFile(app, app.packageName + ".fileProvider", file)
            } else {
                android.net.Uri.fromFile(file)
            }
            // NEW_TASK is required when starting from the application context, and the read grant
            // lets the installer open the content URI.
            val intent = Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
            app.startActivity(intent)
        }, { AppLogcat.logger.e(it) })
    }
}
