/*
 * Builds a request signature from selected HTTP headers and the request body. getSignStr joins
 * five header values, appends the body, hashes the result with SHA-256, encrypts the digest with
 * RSA-OAEP using the stored public key, and returns one line of Base64. setPublicKey writes the
 * shared PUBLIC_KEY that getSignStr reads, so it must run first. The object also holds helpers for
 * SHA256withRSA signing with a private key, hex hashing and key-sorted JSON rebuilding.
 */
package com.star.union.ad.util

import android.util.Base64

import com.elvator.gamecenter.payment.utils.WCommonUtils
import com.google.gson.Gson
import com.google.gson.JsonObject

import java.nio.charset.Charset
import java.security.KeyFactory
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.PrivateKey
import java.security.PublicKey
import java.security.Signature
import java.security.spec.InvalidKeySpecException
import java.security.spec.PKCS8EncodedKeySpec
import java.security.spec.X509EncodedKeySpec

import javax.crypto.Cipher

import okhttp3.Headers

object SignUtil {
    /**
     * Written only by setPublicKey and read by getSignStr as Base64 X.509 key text.
     */
    private var PUBLIC_KEY: String = "";



    /**
     * Created on first use, which is in sort.
     */
    private val gson: Gson by lazy {
        Gson()
    }

    private fun bytesToHex(bytes: ByteArray): String {
        val hexChars = CharArray(bytes.size * 2)
        for (i in bytes.indices) {
            // Masking with 0xFF undoes sign extension, so byte -1 becomes 255 and prints as "FF".
            val v = bytes[i].toInt() and 0xFF
            hexChars[i * 2] = "0123456789ABCDEF"[v ushr 4]
            hexChars[i * 2 + 1] = "0123456789ABCDEF"[v and 0x0F]
        }
        return String(hexChars)
    }

    /**
     * @param hash 待加密的字符串
     * */
    private fun encryptByPublicKey(
        hash: String,
        publicKey: String
    ): String? {
        // Any failure, such as a bad key or input that is too long, is logged and turns into null
        // instead of an exception.
        try {
            val pubKey = getPublicKey(publicKey)
            //在实现公钥加密的时候使用 OAEPWithSHA-1AndMGF1Padding 这个选项

            val cipher =
                Cipher.getInstance("RSA/ECB/OAEPWithSHA-1AndMGF1Padding")
            //注意第一个参数 是使用 Cipher.ENCRYPT_MODE
            cipher.init(Cipher.ENCRYPT_MODE, pubKey)
            // With OAEP and SHA-1, a 2048-bit key accepts at most 256 - 2*20 - 2 = 214 bytes, so
            // longer UTF-8 input makes doFinal throw.
            val bytes = cipher.doFinal(hash.toByteArray(charset = Charset.forName("UTF-8")))
            //将bytes  重新编码 成 字符串的方式，返回
            return Base64.encodeToString(bytes, Base64.DEFAULT).replace("\n", "")
        } catch (e: Exception) {
            e.printStackTrace()
            WCommonUtils.okLogE("公钥加密异常：$e")
        }
        return null
    }

    /**
     * @param bytes 哈希字节数组
     * */
    private fun encryptByPublicKey(
        bytes: ByteArray,
        publicKey: String
    ): String? {
        try {
            val pubKey = getPublicKey(publicKey)


            //在实现公钥加密的时候使用 OAEPWithSHA-1AndMGF1Padding 这个选项

            val cipher =
                Cipher.getInstance("RSA/ECB/OAEPWithSHA-1AndMGF1Padding")

            //注意第一个参数 是使用 Cipher.ENCRYPT_MODE
            cipher.init(Cipher.ENCRYPT_MODE, pubKey)
            // getSignStr passes a 32-byte SHA-256 digest here, which is well under the OAEP size
            // limit.
            val encryptedBytes = cipher.doFinal(bytes)
            //将bytes  重新编码 成 字符串的方式，返回
            return Base64.encodeToString(encryptedBytes, Base64.DEFAULT).replace("\n", "")
        } catch (e: Exception) {
            e.printStackTrace()
            WCommonUtils.okLogE("公钥加密异常：$e")
        }
        return null
    }


    /**
     * 执行签名
     * @param data 原数据字符串
     * @param privateKey 私钥key
     */
    private fun executeSignature(data: String, privateKey: String): String? {

        WCommonUtils.okLogE("参与签名的字符原串：$data")
        return try {
            // A bad key makes getPrivateKey return null, initSign then throws, and the catch below
            // returns null.
            val priKey = getPrivateKey(privateKey)

            val signature = Signature.getInstance("SHA256WithRSA")
            signature.initSign(priKey)

            // Kotlin encodes the string as UTF-8 here.
            val dataBytes = data.toByteArray()
            signature.update(dataBytes)
            val sign = signature.sign()

            var result = Base64.encodeToString(sign, Base64.DEFAULT)
            result = result.replace("\n", "")
            result
        } catch (e: Exception) {
            WCommonUtils.okLogE("签名异常：$e")
            null
        }
    }

    /**
     * 字符串私钥转PrivateKey对象
     * @param privateKey 私钥
     *
     * @return PrivateKey
     */
    private fun getPrivateKey(privateKey: String): PrivateKey? {
        // Stays null if decoding or parsing fails, because every Throwable is caught.
        var key: PrivateKey? = null
        try {
            val keyFactory = KeyFactory.getInstance("RSA")
            // Expects Base64 of PKCS#8 DER bytes.
            val bytes = Base64.decode(privateKey.toByteArray(), Base64.DEFAULT)
            val pkcs8 = PKCS8EncodedKeySpec(bytes)
            key = keyFactory.generatePrivate(pkcs8)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return key
    }


    /**
     * 字符串公钥转PublicKey对象
     * @param publicKey 公钥
     *
     * @return PublicKey
     */
    @Throws(NoSuchAlgorithmException::class, InvalidKeySpecException::class)
    private fun getPublicKey(publicKey: String): PublicKey {
        // Errors are not caught here; they reach the encrypt methods, which catch them.
        val keyBytes: ByteArray =
            Base64.decode(publicKey.toByteArray(), Base64.DEFAULT)
        val keySpec =
            X509EncodedKeySpec(keyBytes)
        val keyFactory =
            KeyFactory.getInstance("RSA")
        return keyFactory.generatePublic(keySpec)
    }

    @Throws(NoSuchAlgorithmException::class)
    private fun hashBytes(bodyStr: String): ByteArray {
        val digest = MessageDigest.getInstance("SHA-256")
        return digest.digest(bodyStr.toByteArray())
    }

    @Throws(NoSuchAlgorithmException::class)
    private fun hashString(bodyStr: String): String {
        val digest = MessageDigest.getInstance("SHA-256")
        val bytes =  digest.digest(bodyStr.toByteArray())
        // 32 digest bytes give 64 uppercase hex characters.
        return bytesToHex(bytes)
    }

    private fun sort(bodyStr: String): String {
        WCommonUtils.okLogE("排序前--bodyStr:$bodyStr")
        // A body that is not a JSON object, or an empty one (fromJson gives null), makes a call
        // throw, so the original text is returned unchanged.
        return try {
            val jsonObject = gson.fromJson(
                bodyStr,
                JsonObject::class.java
            )
            val objectSortedByKeys =
                sortJsonObject(jsonObject)
            val jsonStr = gson.toJson(objectSortedByKeys)
            WCommonUtils.okLogE("排序后json字符串：$jsonStr")
            jsonStr
        } catch (e: Exception) {
            WCommonUtils.okLogE("排序异常：$e")
            bodyStr
        }
    }

    /**
     * Only nested objects are sorted, so {"b":1,"a":{"d":2,"c":3}} becomes
     * {"a":{"c":3,"d":2},"b":1}. Arrays keep their order, and so do objects inside arrays.
     */
    private fun sortJsonObject(jsonObject: JsonObject): JsonObject {
        val newObj = JsonObject()
        val sortedList =
            jsonObject.entrySet().sortedBy { it.key }
        for (entry in sortedList) {
            val value = entry.value
            if (value is JsonObject) {
                newObj.add(entry.key, sortJsonObject(value))
            } else {
                newObj.add(entry.key, value)
            }
        }
        return newObj
    }


    /**
     * Calls from several threads run one at a time on this object.
     */
    @Synchronized
    @Throws(NoSuchAlgorithmException::class)
    fun getSignStr(rqStr: String?, headers: Headers): String? {
        // A null body is signed as if there were no body.
        val body = rqStr ?: ""
        // Values are joined in this fixed order with no separators, and a missing header adds the
        // text "null". For example, a, 1, 2, k, r gives "a12kr".
        val headerSumStr =
            (headers["Xh-Os"]
                    + headers["Xh-Sdk-Version"]
                    + headers["Sign-Version"]
                    + headers["Key"]
                    + headers["Request-Id"])
        WCommonUtils.okLogE("参与签名的 headerSumStr:$headerSumStr")
        // The body follows the headers, so "a12kr" plus "{}" becomes "a12kr{}".
        val resultBody = "$headerSumStr$body"

        WCommonUtils.okLogE("参与签名的 原数据:$resultBody")
        val hash = hashBytes(resultBody)

        WCommonUtils.okLogE("哈希结果：${bytesToHex(hash)}")

        // OAEP padding is random, so the same input gives a different string on each call. The
        // result is null if encryption fails.
        val sign = encryptByPublicKey(hash, PUBLIC_KEY)
        WCommonUtils.okLogE("签名结果：$sign")

        return sign
    }

    fun setPublicKey(publicKey: String?) {
        // A null argument leaves the earlier key in place. Only the PEM marker lines are removed;
        // any line breaks stay.
        if (publicKey != null) {
            PUBLIC_KEY = publicKey
                .replace("-----BEGIN PUBLIC KEY-----", "") // 移除PEM头
                .replace("-----END PUBLIC KEY-----", "") // 移除PEM尾
        }
    }

}
