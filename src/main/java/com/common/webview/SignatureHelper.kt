package com.common.webview

import java.security.MessageDigest

object SignatureHelper {

    /**
     * MD5 of a package signature, as lower-case hex.
     */
    fun digest(signature: ByteArray): String =
        MessageDigest.getInstance("MD5").digest(signature).joinToString("") { "%02x".format(it) }
}
