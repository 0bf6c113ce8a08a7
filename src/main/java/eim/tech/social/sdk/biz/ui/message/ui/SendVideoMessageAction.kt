/*
 * Copies a video picked by URI into a timestamped .mp4 in the app's movies cache directory, then
 * sends that file's path as a video message. A null URI sends nothing.
 */
package eim.tech.social.sdk.biz.ui.message.ui

import android.net.Uri
import android.os.Environment
import eim.tech.social.sdk.biz.ui.message.manager.SendMessageManager
import eim.tech.social.sdk.lib.base.power.Power
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import org.greenrobot.essentials.io.IoUtils

internal class SendVideoMessageAction(
    private val uri: Uri?,
    private val activity: PrivateChatActivity,
    private val myUid: Long,
    private val targetUid: Long
) : () -> Unit {

    override fun invoke() {
        try {
            if (null != uri) {

                val file = File(
                    Power.storage()
                        .getAppCacheDir(activity, Environment.DIRECTORY_MOVIES),
                    System.currentTimeMillis().toString() + ".mp4"
                )

                val inputStream = Power.storage().readUriFile(activity, uri)
                // Declared outside the try so the shared finally can close it along with the
                // input, even when the copy fails.
                var outputStream: BufferedOutputStream? = null
                try {
                    outputStream = BufferedOutputStream(FileOutputStream(file))
                    IoUtils.copyAllBytes(inputStream, outputStream)
                } finally {
                    IoUtils.safeClose(inputStream)
                    IoUtils.safeClose(outputStream)
                }

                (SendMessageManager.sendVideoMessageToUser(
                    file.absolutePath,
                    myUid,
                    targetUid
                ))

            }
        } catch (e: Exception) {
            // Failures are only printed, and the caller is not told.
            e.printStackTrace()
        }
    }

}
