package com.tools.download

import android.net.Uri
import com.liulishuo.okdownload.DownloadListener
import com.liulishuo.okdownload.DownloadTask
import com.tools.BaseApp
import java.io.File

/**
 * Runs the app's downloads through OkDownload, one task per url.
 */
object DownloadManager {

    private val mTasks = HashMap<String, DownloadTask>()

    /**
     * Where the APK of [url] is kept: the file name of the url in the app's "apk" folder; null if the url names no file.
     */
    fun generateDownloadApKSaveFile(url: String): File? {
        val name = Uri.parse(url).lastPathSegment
        if (name.isNullOrEmpty()) return null
        val app = BaseApp.getApplication()
        val dir = File(app.getExternalFilesDir(null) ?: app.filesDir, "apk")
        dir.mkdirs()
        return File(dir, name)
    }

    fun download(url: String, tag: Any, file: File, listener: DownloadListener) {
        stopDownload(url)
        val task = DownloadTask.Builder(url, file.parentFile!!)
            .setFilename(file.name)
            .setPassIfAlreadyCompleted(false)
            .build()
        task.tag = tag
        synchronized(mTasks) { mTasks[url] = task }
        task.enqueue(listener)
    }

    fun stopDownload(url: String) {
        synchronized(mTasks) { mTasks.remove(url) }?.cancel()
    }
}
