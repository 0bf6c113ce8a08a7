/*
 * Downloads an APK for one URL and reports the outcome to a view. download() asks DownloadManager
 * for the target file; if FileUtils.checkFile returns false, it downloads to that path with
 * "___download" appended, and mListener receives the callbacks. When the download completes, the
 * listener tells the view, renames the temporary file to the target path and publishes
 * ApkDownloadEvent. If checkFile returns true, download() reports success and publishes the event
 * straight away. onDestroy stops any running download for the URL.
 */
package framework.telegram.support.tools.download

import com.library.R
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.core.cause.ResumeFailedCause
import com.liulishuo.okdownload.core.listener.DownloadListener3
import com.tools.BaseApp
import com.tools.download.ApkDownloadEvent
import com.tools.download.DownloadContract
import com.tools.download.DownloadManager
import com.tools.event.EventBus
import com.tools.file.FileUtils
import java.io.File

class DownloadPresenterImpl(private val mUrl: String, val mView: DownloadContract.View) : DownloadContract.Presenter {

    private val mListener = object : DownloadListener3() {
        override fun retry(task: DownloadTask, cause: ResumeFailedCause) {
        }

        override fun connected(task: DownloadTask, blockCount: Int, currentOffset: Long, totalLength: Long) {
        }

        override fun progress(task: DownloadTask, currentOffset: Long, totalLength: Long) {
            if (totalLength > 0) {
                // Integer percentage that truncates, so 512 of 2048 bytes gives 25. A non-positive
                // total skips the update.
                val progress = currentOffset * 100 / totalLength
                mView.setDownloadProgress(progress.toFloat())
            }
        }

        override fun completed(task: DownloadTask) {
            // The view hears of success before the file is renamed to its final path.
            mView.downloadSucess(BaseApp.application.getString(R.string.the_task_has_been_downloaded))
            val file = task.file
            if (file != null) {
                // Strip the temporary suffix once the download is complete
                val receiver = file.absolutePath.replace("___download", "")
                file.renameTo(File(receiver))
                EventBus.publishEvent(ApkDownloadEvent(mUrl))
            }
        }

        override fun canceled(task: DownloadTask) {
        }

        override fun started(task: DownloadTask) {
        }

        override fun warn(task: DownloadTask) {
        }

        override fun error(task: DownloadTask, e: Exception) {
            // A null message reaches the view as the text "null".
            mView.downloadError(e.message.toString())
        }
    }

    override fun download() {
        // A null file ends the call without any view callback or event.
        val file = DownloadManager.generateDownloadApKSaveFile(mUrl)
        if (file != null) {
            if (!FileUtils.checkFile(file)) {
                // Downloading to a sibling path means the final path only ever holds a finished
                // file.
                val tempFile = File("${file.absolutePath}___download")
                DownloadManager.download(mUrl, mUrl, tempFile, mListener)

            } else {
                mView.downloadSucess(BaseApp.application.getString(R.string.the_task_has_been_downloaded))
                EventBus.publishEvent(ApkDownloadEvent(mUrl))
            }
        }
    }

    override fun onDestroy() {
        DownloadManager.stopDownload(mUrl)
    }

}
