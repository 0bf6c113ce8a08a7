package eim.tech.social.sdk.lib.tools

import android.graphics.BitmapFactory

object BitmapUtils {

    /** Width and height of the image in a file, read without decoding it; null when it is no image. */
    @JvmStatic
    fun getImageSize(path: String?): IntArray? {
        if (path == null) return null
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, options)
        return if (options.outWidth > 0 && options.outHeight > 0) intArrayOf(options.outWidth, options.outHeight) else null
    }
}
