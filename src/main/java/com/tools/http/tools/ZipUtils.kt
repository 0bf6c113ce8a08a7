/*
 * Inflates a whole gzip byte array in memory; data that isn't valid gzip throws an IOException.
 */
package com.tools.http.tools

import java.util.zip.GZIPInputStream

object ZipUtils {

    @JvmStatic
    fun unGZip(data: ByteArray): ByteArray = GZIPInputStream(data.inputStream()).use { it.readBytes() }
}
