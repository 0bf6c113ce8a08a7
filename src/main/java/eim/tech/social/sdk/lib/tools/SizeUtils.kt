package eim.tech.social.sdk.lib.tools

object SizeUtils {

    /** The size that keeps the aspect ratio and fits in maxWidth x maxHeight, as (width, height). */
    @JvmStatic
    fun calculateNewSize(width: Int, height: Int, maxWidth: Int, maxHeight: Int): IntArray {
        if (width <= 0 || height <= 0) return intArrayOf(maxWidth, maxHeight)
        val scale = minOf(maxWidth.toFloat() / width, maxHeight.toFloat() / height, 1f)
        return intArrayOf((width * scale).toInt(), (height * scale).toInt())
    }
}
