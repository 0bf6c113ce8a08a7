/*
 * The view and presenter sides of a download: progress, success and error callbacks, plus start
 * and teardown.
 */
package com.tools.download

interface DownloadContract {

    interface View {
        fun setDownloadProgress(progress: Float)
        fun downloadSucess(str: String)
        fun downloadError(str: String)
    }

    interface Presenter {
        fun download()
        fun onDestroy()
    }
}
