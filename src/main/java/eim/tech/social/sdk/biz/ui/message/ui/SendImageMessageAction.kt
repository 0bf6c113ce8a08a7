/*
 * Copies an image picked by URI into a timestamped .jpg in the app's picture cache, then reads its
 * first 8 bytes to choose how to send it. GIF data is renamed to .gif and sent as a dynamic image;
 * anything else goes out as a plain image. A null URI does nothing, and any exception is printed
 * and dropped.
 */
package eim.tech.social.sdk.biz.ui.message.ui

import android.net.Uri
import android.os.Environment
import eim.tech.social.sdk.biz.ui.message.manager.SendMessageManager
import eim.tech.social.sdk.lib.base.power.Power
import eim.tech.social.sdk.lib.tools.GifUtils
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import org.greenrobot.essentials.io.IoUtils

internal class SendImageMessageAction(
    private val uri: Uri?,
    private val activity: PrivateChatActivity,
    private val myUid: Long,
    private val targetUid: Long
) : () -> Unit {
    override fun invoke() {
        try {
            if (null != uri) {
                val file = File(
                    Power.storage().getAppCacheDir(activity, Environment.DIRECTORY_PICTURES),
                    System.currentTimeMillis().toString() + ".jpg"
                )

                val inputStream = Power.storage().readUriFile(activity, uri)
                try {
                    // The inner finally closes the output before the outer one closes the input,
                    // so the input is closed even if opening the output file fails.
                    val outputStream = BufferedOutputStream(FileOutputStream(file))
                    try {
                        IoUtils.copyAllBytes(inputStream, outputStream)
                    } finally {
                        IoUtils.safeClose(outputStream)
                    }
                } finally {
                    IoUtils.safeClose(inputStream)
                }

                // Read the file header to detect whether the image is a GIF
                val bytes = ByteArray(8)
                // The copy is read again from disk because the source stream has already been
                // consumed and closed.
                val fileInputStream = FileInputStream(file)
                try {
                    fileInputStream.read(bytes)
                } finally {
                    IoUtils.safeClose(fileInputStream)
                }
                if (GifUtils.imageFormat(bytes) == GifUtils.ImageFormat.GIF) {
                    val gifFile = File(
                        Power.storage()
                            .getAppCacheDir(activity, Environment.DIRECTORY_PICTURES),
                        System.currentTimeMillis().toString() + ".gif"
                    )
                    // The rename keeps the copied bytes; only the extension changes to match the
                    // detected format.
                    file.renameTo(gifFile)
                    (SendMessageManager.sendDynamicImageMessageToUser(
                        gifFile.absolutePath,
                        myUid,
                        targetUid
                    ))
                } else {
                    (SendMessageManager.sendImageMessageToUser(
                        file.absolutePath,
                        myUid,
                        targetUid
                    ))
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
