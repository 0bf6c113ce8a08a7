package com.tools.http

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

object Helper {

    /**
     * Big-endian: [0] holds the highest byte, [3] the lowest.
     */
    @JvmStatic
    fun int2Bytes(value: Int): ByteArray = byteArrayOf(
        (value shr 24).toByte(), (value shr 16).toByte(), (value shr 8).toByte(), value.toByte()
    )

    /** Puts the text on the clipboard; a null context or text does nothing. */
    @JvmStatic
    fun setPrimaryClip(context: Context?, text: String?) {
        if (context == null || text == null) return
        (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText(null, text))
    }
}
