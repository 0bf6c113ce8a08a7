package com.tools.download

/**
 * Published when the APK of [url] is downloaded and ready to install.
 */
class ApkDownloadEvent(val url: String)
