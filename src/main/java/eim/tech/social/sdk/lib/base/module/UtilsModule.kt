package eim.tech.social.sdk.lib.base.module

import android.app.Application
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.os.Looper
import com.tools.tools.ThreadUtils
import eim.tech.social.sdk.lib.tools.AESHelper
import java.io.File

/**
 * The SDK's file work for attachments, each run off the main thread with its answer on the main thread:
 * image resizing, copies of voice and video files with the video's thumbnail and size, and encryption
 * with the SDK's file header.
 */
class UtilsModule(app: Application) : BaseModule(app) {

    fun checkMainThread(): Boolean = Looper.myLooper() == Looper.getMainLooper()

    private fun <T> work(job: () -> T, done: (T) -> Unit, fail: (Throwable) -> Unit) {
        ThreadUtils.runOnIOThread {
            val result = runCatching(job)
            ThreadUtils.runOnUIThread { result.fold(done, fail) }
        }
    }

    private fun cacheFile(name: String) = File(File(appContext.cacheDir, "eim_media").apply { mkdirs() }, name)

    /** A JPEG copy no larger than 1280 pixels on its long side. */
    fun compressImage(path: String, done: (File) -> Unit, fail: (Throwable) -> Unit) = work({
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, bounds)
        require(bounds.outWidth > 0) { "not an image: $path" }
        var sample = 1
        while (maxOf(bounds.outWidth, bounds.outHeight) / (sample * 2) >= 1280) sample *= 2
        val decoded = BitmapFactory.decodeFile(path, BitmapFactory.Options().apply { inSampleSize = sample })
        val scale = 1280f / maxOf(decoded.width, decoded.height)
        val bitmap = if (scale < 1f) Bitmap.createScaledBitmap(decoded, (decoded.width * scale).toInt().coerceAtLeast(1), (decoded.height * scale).toInt().coerceAtLeast(1), true) else decoded
        cacheFile("img_${System.nanoTime()}.jpg").also { file -> file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 80, it) } }
    }, done, fail)

    /** The recording copied into the account's voice folder, in the format the recorder wrote. */
    fun compressVoice(uuid: String, path: String, done: (File) -> Unit, fail: (Throwable) -> Unit) = work({
        val source = File(path)
        File(File(appContext.cacheDir, "eim_voice/$uuid").apply { mkdirs() }, source.name).also { source.copyTo(it, true) }
    }, done, fail)

    /** The video copied into the cache with a JPEG thumbnail of its first frame, its size and its length in seconds. */
    fun compressVideo(path: String, done: (File, File, Int, Int, Int) -> Unit, fail: (Throwable) -> Unit) {
        work({
            val retriever = MediaMetadataRetriever()
            try {
                retriever.setDataSource(path)
                val frame = retriever.frameAtTime ?: throw IllegalArgumentException("no frame in $path")
                val thumb = cacheFile("thumb_${System.nanoTime()}.jpg").also { f -> f.outputStream().use { frame.compress(Bitmap.CompressFormat.JPEG, 80, it) } }
                val video = cacheFile("video_${System.nanoTime()}.mp4").also { File(path).copyTo(it, true) }
                val seconds = (retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: 0L) / 1000
                listOf(video, thumb, frame.width, frame.height, seconds.toInt())
            } finally {
                retriever.release()
            }
        }, { done(it[0] as File, it[1] as File, it[2] as Int, it[3] as Int, it[4] as Int) }, fail)
    }

    /** The file encrypted with the SDK's image secret, behind AESHelper.FILE_HEAD, as a new file beside it. */
    fun encryptFileWithHeader(application: Application, path: String, done: (File) -> Unit, fail: (Throwable) -> Unit) = work({
        val source = File(path)
        File(source.parentFile, source.name + ".enc").also { it.writeBytes(AESHelper.encryptFile(source.readBytes())) }
    }, done, fail)
}
