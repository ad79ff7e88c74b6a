/*
 * Builds request signatures by joining five request headers and the body into one string, hashing
 * it with SHA-256 and encrypting that 32-byte hash with RSA-OAEP under a public key. The result is
 * Base64 text with line breaks removed. setPublicKey must run before getSignStr, because
 * getSignStr reads the key from the shared PUBLIC_KEY field. The private-key signing and JSON
 * key-sorting helpers are separate paths. They produce a SHA256withRSA signature and a canonical
 * key-ordered JSON string.
 */
package com.elvator.gamecenter.payment.utils

import android.util.Base64

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.elvator.gamecenter.payment.utils.WCommonUtils.okLogE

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
    private val gson: Gson by lazy { Gson() }

    /**
     * Holds the Base64 body of an X.509 public key with its PEM markers stripped by setPublicKey.
     * getSignStr reads it on every call.
     */
    private var PUBLIC_KEY: String = ""


    private fun bytesToHex(bytes: ByteArray): String {
        val hexArray = "0123456789ABCDEF".toCharArray()
        val hexChars = CharArray(bytes.size * 2)
        for (j in bytes.indices) {
            // Masking with 0xFF turns negative bytes into 0..255; for example, byte -1 becomes 255
            // rather than a negative array index.
            val v = bytes[j].toInt() and 0xFF
            // The high nibble goes first: for 0xAB, v is 171, v ushr 4 is 10 giving 'A', and v and
            // 0x0F is 11 giving 'B'.
            hexChars[j * 2] = hexArray[v ushr 4]
            hexChars[j * 2 + 1] = hexArray[v and 0x0F]
        }
        return String(hexChars)
    }

    private fun encryptByPublicKey(plain: String, publicKey: String): String? {
        return try {
            val publicKey = getPublicKey(publicKey)
            // OAEP with SHA-1 accepts at most the key length in bytes minus 42, so long plain
            // strings fail here and the method returns null.
            val cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-1AndMGF1Padding")
            cipher.init(Cipher.ENCRYPT_MODE, publicKey)
            // Base64 flag 0 inserts line breaks in long output, which the next line strips.
            val cipherPlain = Base64.encodeToString(cipher.doFinal(plain.toByteArray(charset("UTF-8"))), 0)
            cipherPlain.replace("\n", "")
        } catch (e: Exception) {
            e.printStackTrace()
            okLogE("公钥加密异常：" + Unit)
            null
        }
    }

    private fun encryptByPublicKey(hashBytes: ByteArray, publicKey: String): String? {
        return try {
            val publicKey = getPublicKey(publicKey)
            val cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-1AndMGF1Padding")
            cipher.init(Cipher.ENCRYPT_MODE, publicKey)
            // A 32-byte SHA-256 hash fits within the OAEP input limit of common RSA key sizes.
            val cipherPlain = Base64.encodeToString(cipher.doFinal(hashBytes), 0)
            cipherPlain.replace("\n", "")
        } catch (e: Exception) {
            e.printStackTrace()
            okLogE("公钥加密异常：" + Unit)
            null
        }
    }

    private fun executeSignature(str: String, privateKeyStr: String): String? {
        okLogE("参与签名的字符原串：$str")
        return try {
            // A null key from getPrivateKey makes initSign throw, which the catch turns into a
            // null result.
            val key = getPrivateKey(privateKeyStr)
            val rsa = Signature.getInstance("SHA256WithRSA")
            rsa.initSign(key)
            // Kotlin's toByteArray encodes as UTF-8, so non-ASCII text is signed as its UTF-8
            // bytes.
            rsa.update(str.toByteArray())
            val sign = Base64.encodeToString(rsa.sign(), 0)
            sign.replace("\n", "")
        } catch (e: Exception) {
            okLogE("签名异常：$e")
            null
        }
    }

    private fun getPrivateKey(privateKey: String): PrivateKey? {
        return try {
            val keyFactory = KeyFactory.getInstance("RSA")
            val decodedKey = Base64.decode(privateKey.toByteArray(), 0)
            val keySpec = PKCS8EncodedKeySpec(decodedKey)
            keyFactory.generatePrivate(keySpec)
        } catch (e: Throwable) {
            e.printStackTrace()
            null
        }
    }

    /**
     * This throws on malformed Base64 or key bytes; both encryptByPublicKey callers catch that and
     * return null.
     */
    private fun getPublicKey(publicKey: String): PublicKey {
        val decodedKey = Base64.decode(publicKey.toByteArray(), 0)
        val x509EncodedKeySpec = X509EncodedKeySpec(decodedKey)
        val keyFactory = KeyFactory.getInstance("RSA")
        return keyFactory.generatePublic(x509EncodedKeySpec)
    }

    private fun hashBytes(input: String): ByteArray {
        val digest = MessageDigest.getInstance("SHA-256")
        return digest.digest(input.toByteArray())
    }

    private fun hashString(input: String): String {
        val digest = MessageDigest.getInstance("SHA-256")
        val hashBytes = digest.digest(input.toByteArray())
        // The result is always 64 uppercase hex characters.
        return bytesToHex(hashBytes)
    }

    private fun sort(bodyStr: String): String {
        okLogE("排序前--bodyStr:$bodyStr")
        return try {
            val jsonObject = gson.fromJson(bodyStr, JsonObject::class.java)
            val sortedJsonObject = sortJsonObject(jsonObject)
            val json = gson.toJson(sortedJsonObject)
            okLogE("排序后json字符串：$json")
            json
        } catch (e: Exception) {
            okLogE("排序异常：$e")
            // On any parse failure, such as a body that is a JSON array, the unsorted original
            // string is returned.
            bodyStr
        }
    }

    private fun sortJsonObject(jsonObject: JsonObject): JsonObject {
        val sortedJsonObject = JsonObject()
        // Keys sort by plain string order, and only nested objects are re-sorted. Arrays are
        // copied as they are, so objects inside arrays keep their original key order.
        jsonObject.entrySet().sortedBy { it.key }.forEach { (key, value) ->
            if (value is JsonObject) {
                sortedJsonObject.add(key, sortJsonObject(value))
            } else {
                sortedJsonObject.add(key, value)
            }
        }
        return sortedJsonObject
    }

    // Hashes the signing headers plus the body with SHA-256 and encrypts the hash with the RSA public key.
    @Synchronized
    fun getSignStr(rqStr: String?, headers: Headers): String? {
        // A null body signs the header string alone.
        val str = rqStr ?: ""
        var headerSumStr: String =
            headers["Xh-Os"] + headers["Xh-Sdk-Version"] + headers["Sign-Version"] + headers["Key"] + headers["Request-Id"]
        okLogE("参与签名的 headerSumStr:$headerSumStr")
        headerSumStr += str
        okLogE("参与签名的 原数据:$headerSumStr")
        val encodeHashBytes = hashBytes(headerSumStr)
        okLogE("哈希结果：${bytesToHex(encodeHashBytes)}")
        // Returns null if the key is unusable or encryption fails.
        val encryptByPublicKey = encryptByPublicKey(encodeHashBytes, PUBLIC_KEY)
        okLogE("签名结果：$encryptByPublicKey")

        return encryptByPublicKey
    }

    fun setPublicKey(publicKey: String?) {
        // A null argument leaves the previous key in place.
        publicKey?.let {
            PUBLIC_KEY = it
                .replace("-----BEGIN PUBLIC KEY-----", "")
                .replace("-----END PUBLIC KEY-----", "")
        }
    }
}
