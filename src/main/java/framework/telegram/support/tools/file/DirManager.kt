package framework.telegram.support.tools.file

import android.content.Context
import java.io.File

/**
 * The app's folders: each account's pictures (camera shots, crops) under the cache folder.
 */
object DirManager {
    @JvmStatic
    fun getImageCacheDir(context: Context, accountUuid: String): File =
        File(context.cacheDir, "images/$accountUuid").apply { mkdirs() }
}
