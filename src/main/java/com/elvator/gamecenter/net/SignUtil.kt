/*
 * Computes the value of the Sign request header. getSignStr joins five header values with the
 * request query or body, hashes that with SHA-256, encrypts the 32-byte digest with the RSA public
 * key held in PUBLIC_KEY using OAEP padding, and Base64-encodes the result on one line.
 * setPublicKey must store the key before any request is signed. If the stored key does not parse,
 * the encryption step logs the error and returns null.
 */
package com.elvator.gamecenter.net

import android.util.Base64
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.elvator.gamecenter.utils.WCommonUtils
import java.nio.charset.Charset
import java.security.KeyFactory
import java.security.MessageDigest
import java.security.PrivateKey
import java.security.PublicKey
import java.security.Signature
import java.security.spec.PKCS8EncodedKeySpec
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher
import okhttp3.Headers

object SignUtil {
    /**
     * Holds the Base64 key text after setPublicKey strips the PEM markers; getSignStr reads it for
     * every request.
     */
    var PUBLIC_KEY = ""
    private val _gson by lazy {
        Gson()
    }

    // byte数组转十六进制字符串
    private fun bytesToHex(bytes: ByteArray): String {
        // Each byte becomes two uppercase hex digits, high nibble first; masking with 0xFF turns a
        // negative byte such as -1 into 255, giving FF, while 10 gives 0A.
        val hexChars = CharArray(bytes.size * 2)
        for (j in bytes.indices) {
            val v = bytes[j].toInt() and 0xFF
            hexChars[j * 2] = "0123456789ABCDEF"[v ushr 4]
            hexChars[j * 2 + 1] = "0123456789ABCDEF"[v and 0x0F]
        }
        return String(hexChars)
    }

    // 公钥加密
    private fun encryptByPublicKey(plain: String, publicKey: String): String? {
        try {
            val publicKey = getPublicKey(publicKey)

            val cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-1AndMGF1Padding")

            cipher.init(Cipher.ENCRYPT_MODE, publicKey)

            val charset = Charset.forName("UTF-8")
            val data = cipher.doFinal(plain.toByteArray(charset))
            return Base64.encodeToString(data, Base64.DEFAULT).replace("\n", "")
        } catch (e: Exception) {
            WCommonUtils.okLogE("公钥加密异常：$e")
            return null
        }
    }

    // 公钥加密
    private fun encryptByPublicKey(hashBytes: ByteArray, publicKey: String): String? {
        try {
            val publicKey = getPublicKey(publicKey)

            // OAEP with SHA-1 allows a plaintext of the key length in bytes minus 42, so the
            // 32-byte digest fits any key of 1024 bits or more (128 - 42 = 86).
            val cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-1AndMGF1Padding")

            cipher.init(Cipher.ENCRYPT_MODE, publicKey)

            val data = cipher.doFinal(hashBytes)
            // Base64.DEFAULT breaks lines every 76 characters; the newlines are removed because
            // the result is sent as a single header value.
            val cipherTxt = Base64.encodeToString(data, Base64.DEFAULT)
            return cipherTxt.replace(
                "\n", ""
            )
        } catch (e: Exception) {
            // Key-parsing or cipher errors end here, and the null makes the interceptor send the
            // request without a Sign header.
            WCommonUtils.okLogE("公钥加密异常：$e")
            return null
        }
    }

    private fun executeSignature(
        str: String, privateKeyStr: String
    ): String? {
        WCommonUtils.okLogE("参与签名的字符原串：$str")
        try {
            val privateKey: PrivateKey? = getPrivateKey(privateKeyStr)
            val signature = Signature.getInstance("SHA256WithRSA")
            signature.initSign(privateKey)
            signature.update(str.toByteArray())
            return Base64.encodeToString(signature.sign(), Base64.DEFAULT).replace("\n", "")
        } catch (e: Exception) {
            WCommonUtils.okLogE("签名异常：$e")
            return null
        }
    }

    private fun getPrivateKey(privateKey: String): PrivateKey? {
        return try {
            val keyFactory = KeyFactory.getInstance("RSA")
            val privateKeyBytes = Base64.decode(privateKey.toByteArray(), Base64.DEFAULT)
            keyFactory.generatePrivate(PKCS8EncodedKeySpec(privateKeyBytes))
        } catch (e: Throwable) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Expects Base64 of an X.509 SubjectPublicKeyInfo structure; bad Base64 or bad key bytes
     * throw, and the encrypt methods catch that.
     */
    private fun getPublicKey(publicKey: String): PublicKey {
        val keyBytes = Base64.decode(publicKey.toByteArray(), Base64.DEFAULT)
        val keySpec = X509EncodedKeySpec(keyBytes)
        val keyFactory = KeyFactory.getInstance("RSA")
        return keyFactory.generatePublic(keySpec)
    }

    // SHA-256 哈希
    private fun hashBytes(input: String): ByteArray {
        // Returns the raw 32-byte digest of the UTF-8 bytes, which getSignStr encrypts directly
        // instead of its hex form.
        val digest = MessageDigest.getInstance("SHA-256")
        return digest.digest(input.toByteArray(Charsets.UTF_8))
    }

    // SHA-256 哈希
    private fun hashString(input: String): String {
        val digest = MessageDigest.getInstance("SHA-256")
        val hash = digest.digest(input.toByteArray(Charsets.UTF_8))
        return bytesToHex(hash)
    }

    // 按照key排序，升序
    private fun sort(bodyStr: String): String {
        WCommonUtils.okLogE("排序前--bodyStr:$bodyStr")
        try {
            // 解析为 JsonObject
            val jsonObject = _gson.fromJson(bodyStr, JsonObject::class.java)!!

            // 递归排序嵌套对象
            val sortedJsonObject = sortJsonObject(jsonObject)
            val str = _gson.toJson(sortedJsonObject)
            WCommonUtils.okLogE("排序后json字符串：$str")
            return str!!
        } catch (e: Exception) {
            WCommonUtils.okLogE("排序异常：$e")
            return bodyStr
        }
    }

    // 递归排序JSONObject
    private fun sortJsonObject(jsonObject: JsonObject): JsonObject {
        val sortedJsonObject = JsonObject()
        // 获取JSONObject中的所有键值对
        val entrySet = jsonObject.entrySet()
        // 按照键进行排序，升序排序
        val sortedList = entrySet.sortedBy { it.key }

        // 按照排序后的顺序重新构建JSONObject
        for (entry in sortedList) {
            if (entry.value is JsonObject) {
                // 递归处理嵌套的JSONObject
                sortedJsonObject.add(entry.key, sortJsonObject(entry.value.asJsonObject))
            } else {
                sortedJsonObject.add(entry.key, entry.value)
            }
        }
        return sortedJsonObject
    }


    /**
     * Holds the SignUtil object lock, so concurrent requests sign one at a time.
     */
    @Synchronized
    fun getSignStr(rqStr: String?, headers: Headers): String? {
        // A GET without a query, or a request whose body cannot be read, gives null here, and only
        // the headers are signed.
        var sumPrestr = rqStr ?: ""
        // The fixed order is OS, SDK version, sign version, key and request id, so the first three
        // join as android1.0.23.0.1 before the key and id; a missing header would be added as the
        // text null.
        var headerSumStr =
            headers["Xh-Os"] + headers["Xh-Sdk-Version"] + headers["Sign-Version"] + headers["Key"] + headers["Request-Id"]
        WCommonUtils.okLogE("参与签名的 headerSumStr:$headerSumStr")
        // Headers come first and the query or body is appended with no separator.
        sumPrestr = headerSumStr + sumPrestr
        // The body carries passwords and access tokens, so only its length is logged.
        WCommonUtils.okLogE("参与签名的 原数据长度:${sumPrestr.length}")
        val hashBytes = hashBytes(sumPrestr)
        WCommonUtils.okLogE("哈希结果：${bytesToHex(hashBytes)}")
        val sign = encryptByPublicKey(hashBytes, PUBLIC_KEY)
        WCommonUtils.okLogE("签名结果：${sign}")
        return sign
    }

    /**
     * Strips the PEM header and footer so getPublicKey receives only the Base64 body; a null
     * argument keeps the previous key.
     */
    fun setPublicKey(publicKey: String?) {
        if (publicKey != null) {
            PUBLIC_KEY = publicKey.replace("-----BEGIN PUBLIC KEY-----", "").replace("-----END PUBLIC KEY-----", "")
        }
    }
}
