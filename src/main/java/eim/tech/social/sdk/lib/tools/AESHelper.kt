package eim.tech.social.sdk.lib.tools

import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/**
 * AES (ECB, PKCS5 padding) of the SDK: message bodies, and attachment files, which start with FILE_HEAD
 * and are encrypted with the image secret that EIMSDKManager sets at init.
 */
object AESHelper {

    const val FILE_HEAD = "EIMENC"

    private var imageSecret: String? = null
    private var fileHead: String = FILE_HEAD

    @JvmStatic
    fun initImageSecret(secret: String, head: String) {
        imageSecret = secret
        fileHead = head
    }

    /** The text of an encrypted body; the key's bytes are the AES key (16, 24 or 32 of them). */
    @JvmStatic
    fun decrypt(data: ByteArray, key: String): String = String(cipher(Cipher.DECRYPT_MODE, key).doFinal(data), Charsets.UTF_8)

    @JvmStatic
    fun encrypt(text: String, key: String): ByteArray = cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.toByteArray(Charsets.UTF_8))

    /** An attachment's bytes behind the file header, encrypted with the image secret. */
    @JvmStatic
    fun encryptFile(data: ByteArray): ByteArray {
        val secret = imageSecret ?: throw IllegalStateException("initImageSecret was not called")
        return fileHead.toByteArray() + cipher(Cipher.ENCRYPT_MODE, secret.substring(0, 16)).doFinal(data)
    }

    private fun cipher(mode: Int, key: String): Cipher =
        Cipher.getInstance("AES/ECB/PKCS5Padding").apply { init(mode, SecretKeySpec(key.toByteArray(), "AES")) }
}
