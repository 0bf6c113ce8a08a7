/*
 * Runs AES/ECB/PKCS5Padding over bytes, keyed by the SDK config's appSecret bytes, with the
 * caller's Cipher mode choosing encrypt or decrypt.
 */
package eim.tech.social.sdk.lib

import eim.tech.social.sdk.biz.api.EIMSDKManager
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

object SignUtils {

    @Synchronized
    fun sign1(data: ByteArray?, mode: Int): ByteArray {
        try {
            val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
            cipher.init(
                mode,
                SecretKeySpec(EIMSDKManager.getSdkConfig().appSecret.toByteArray(), "AES")
            )
            return cipher.doFinal(data)
        } catch (ignore: Exception) {
        }
        // Any failure, such as a key of the wrong length for AES, returns an empty array.
        return ByteArray(0)
    }

}
