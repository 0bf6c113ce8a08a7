package eim.tech.social.sdk.lib.base.module

import android.app.Activity
import android.app.Application
import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import java.io.File
import java.io.InputStream

/** The SDK's folders and files: its cache and temporary folders, reading a content uri, a new camera photo. */
class StorageModule(app: Application) : BaseModule(app) {

    /** A folder under the app's cache, made when missing. */
    fun getAppCacheDir(context: Context, name: String): File = File(context.cacheDir, name).apply { mkdirs() }

    fun getAppTmpDir(context: Context, name: String): File = File(File(context.cacheDir, "tmp"), name).apply { mkdirs() }

    fun readUriFile(context: Context, uri: Uri): InputStream =
        context.contentResolver.openInputStream(uri) ?: throw java.io.FileNotFoundException(uri.toString())

    /** A new entry in the media store for a photo the camera is to write; null when it can't be made. */
    fun newPhoneFileUri(activity: Activity, name: String, mimeType: String): Uri? {
        val values = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, name)
            put(MediaStore.Images.Media.MIME_TYPE, mimeType)
        }
        return activity.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
    }
}
