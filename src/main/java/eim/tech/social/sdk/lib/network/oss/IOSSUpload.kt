/*
 * Declares upload calls for audio, files, images and videos, each in a chat and a common form, all
 * with one shape. Each takes a local path, a nullable progress callback of bytes sent and total, a
 * complete callback with the uploaded URL, and an argument-free error callback, so any of them can
 * stand in for another.
 */
package eim.tech.social.sdk.lib.network.oss

/**
 * The SDK's file uploads: each takes a local path, reports progress (bytes sent, total), and answers the
 * uploaded file's URL, or calls error.
 */
interface IOSSUpload {
    fun uploadChatAudio(filePath: String, progressCallback: ((Long, Long) -> Unit)?, complete: (String) -> Unit, error: () -> Unit)
    fun uploadChatFile(filePath: String, progressCallback: ((Long, Long) -> Unit)?, complete: (String) -> Unit, error: () -> Unit)
    fun uploadChatImage(filePath: String, progressCallback: ((Long, Long) -> Unit)?, complete: (String) -> Unit, error: () -> Unit)
    fun uploadChatVideo(filePath: String, progressCallback: ((Long, Long) -> Unit)?, complete: (String) -> Unit, error: () -> Unit)
    fun uploadCommonAudio(filePath: String, progressCallback: ((Long, Long) -> Unit)?, complete: (String) -> Unit, error: () -> Unit)
    fun uploadCommonFile(filePath: String, progressCallback: ((Long, Long) -> Unit)?, complete: (String) -> Unit, error: () -> Unit)
    fun uploadCommonImage(filePath: String, progressCallback: ((Long, Long) -> Unit)?, complete: (String) -> Unit, error: () -> Unit)
    fun uploadCommonVideo(filePath: String, progressCallback: ((Long, Long) -> Unit)?, complete: (String) -> Unit, error: () -> Unit)
}
