package eim.tech.social.sdk.lib.tools

import java.io.File

object FileUtils {

    /** Deletes the file at a path or file uri, ignoring a null path and any failure. */
    @JvmStatic
    fun deleteQuietly(path: String?) {
        if (path.isNullOrEmpty()) return
        try {
            File(path.removePrefix("file://")).delete()
        } catch (ignore: Exception) {
        }
    }
}
