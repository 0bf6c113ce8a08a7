package com.tools.tools

object ShortUtils {

    /**
     * Big-endian: the high byte first.
     */
    @JvmStatic
    fun shortToBytes(value: Short): ByteArray {
        val v = value.toInt()
        return byteArrayOf((v shr 8).toByte(), v.toByte())
    }

    @JvmStatic
    fun bytesToShort(bytes: ByteArray, littleEndian: Boolean): Short {
        val high = if (littleEndian) bytes[1] else bytes[0]
        val low = if (littleEndian) bytes[0] else bytes[1]
        return ((high.toInt() and 0xff shl 8) or (low.toInt() and 0xff)).toShort()
    }
}
