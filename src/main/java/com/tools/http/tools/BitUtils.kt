package com.tools.http.tools

/**
 * Bits are counted from 0, the lowest.
 */
object BitUtils {

    @JvmStatic
    fun checkBitValue(b: Byte, bit: Int): Boolean = (b.toInt() shr bit) and 1 == 1

    @JvmStatic
    fun setBitValue(b: Byte, bit: Int, value: Byte): Byte {
        val mask = 1 shl bit
        return (if (value.toInt() != 0) b.toInt() or mask else b.toInt() and mask.inv()).toByte()
    }

    /**
     * Sets [bit] of byte [byteIndex] of [value], with the bytes numbered as Helper.int2Bytes gives
     * them (3 is the lowest).
     */
    @JvmStatic
    fun setBitValue(value: Int, byteIndex: Int, bit: Int, set: Boolean): Int {
        val mask = 1 shl ((3 - byteIndex) * 8 + bit)
        return if (set) value or mask else value and mask.inv()
    }
}
