package com.tools.http

object Helper {

    /**
     * Big-endian: [0] holds the highest byte, [3] the lowest.
     */
    @JvmStatic
    fun int2Bytes(value: Int): ByteArray = byteArrayOf(
        (value shr 24).toByte(), (value shr 16).toByte(), (value shr 8).toByte(), value.toByte()
    )
}
