package eim.tech.social.sdk.lib.tools

object GifUtils {

    enum class ImageFormat { GIF, OTHER }

    /** GIF when the bytes start with the GIF signature "GIF8". */
    @JvmStatic
    fun imageFormat(bytes: ByteArray): ImageFormat =
        if (bytes.size >= 4 && String(bytes, 0, 4, Charsets.US_ASCII) == "GIF8") ImageFormat.GIF else ImageFormat.OTHER
}
