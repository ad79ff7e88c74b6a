package com.star.sdk.data.utils.encry

import android.util.Base64
import com.star.sdk.data.utils.MConstant
import com.star.sdk.data.utils.WCommonUtil
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.Mac
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Encryption of the event uploads, as the collector reads them:
 * - AES/CFB/NoPadding, key = the UTF-8 bytes of MConstant.AES_KEY (16, 24 or 32 of them), a random
 *   16-byte IV per call; ciphertext and IV are Base64 (NO_WRAP);
 * - the sign is HmacSHA256 of the ciphertext text, keyed with MConstant.APP_SECRET, in lower-case hex.
 */
object AesDataEncryptor {

    /** Hands (ciphertext, iv) to the callback, or (null, null) when encryption fails. */
    fun cfbEncrypt(data: String, callback: (String?, String?) -> Unit) {
        val result = try {
            val iv = ByteArray(16).also { SecureRandom().nextBytes(it) }
            val cipher = Cipher.getInstance("AES/CFB/NoPadding")
            cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(MConstant.AES_KEY.toByteArray(), "AES"), IvParameterSpec(iv))
            Base64.encodeToString(cipher.doFinal(data.toByteArray()), Base64.NO_WRAP) to
                    Base64.encodeToString(iv, Base64.NO_WRAP)
        } catch (e: Exception) {
            WCommonUtil.wLogE("数据加密异常：$e", true)
            null
        }
        callback.invoke(result?.first, result?.second)
    }

    fun hashHmac(data: String): String {
        val mac = Mac.getInstance("HmacSHA256")
        mac.init(SecretKeySpec(MConstant.APP_SECRET.toByteArray(), "HmacSHA256"))
        return mac.doFinal(data.toByteArray()).joinToString("") { "%02x".format(it) }
    }
}
