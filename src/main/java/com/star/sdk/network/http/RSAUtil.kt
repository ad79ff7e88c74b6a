/*
 * Builds RSA-signed request bodies and also offers RSA encryption, decryption, signature checks
 * and MD5 hex digests. buildSign is the main path: it fills in ts and seed on a JSON request,
 * orders its keys through sortMap (which re-sorts nested objects with sort and sortJson via Gson),
 * arranges the key$value pairs by the seed index, signs that text with the private
 * executeSignature and writes the result back as "signature". createSignStr signs a fixed
 * ts/seed/trace_id text with the same key. The other methods hold no state; the only shared state
 * is the embedded key and a lazily built Gson.
 */
package com.star.sdk.network.http

import android.text.TextUtils
import android.util.Base64
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.star.sdk.network.net.okLogE
import java.math.BigInteger
import java.security.KeyFactory
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.PrivateKey
import java.security.PublicKey
import java.security.Signature
import java.security.interfaces.RSAPrivateKey
import java.security.spec.PKCS8EncodedKeySpec
import java.security.spec.X509EncodedKeySpec
import java.security.SecureRandom
import java.util.TreeMap
import javax.crypto.Cipher
import org.json.JSONObject

object RSAUtil {
    @JvmStatic
    fun buildSign(rqString: String?): String {
        // A null request gives an empty string rather than an exception.
        if (rqString == null) return ""
        var result = ""
        try {
            val jsonObject = JSONObject(rqString)
            // ts is filled in seconds, and only when it is absent or JSON null.
            if (jsonObject.isNull("ts")) {
                jsonObject.put("ts", System.currentTimeMillis() / 1000)
            }
            // The seed is drawn while ts is already present but seed is not yet, so for
            // {"a":1,"b":2} it lies in 0..2 although four keys will exist.
            if (jsonObject.isNull("seed")) {
                jsonObject.put("seed", randomSeed(jsonObject))
            }
            // A seed that is not numeric becomes 0, so the first sorted key is then picked out.
            val seed = jsonObject.optInt("seed", 0)
            val keys = jsonObject.keys()
            val oldMap = LinkedHashMap<String, Any>()
            var name: String
            while (keys.hasNext()) {
                name = keys.next()
                oldMap[name] = jsonObject[name]
            }
            // The index i below counts positions in this ascending key order, so the seed picks a
            // key by its sorted position.
            val sortMap = sortMap(oldMap)
            val iterator = sortMap.keys.iterator()
            var tsPart = ""
            var signStr = ""
            var seedPart = ""
            var i = 0
            var key: String
            while (iterator.hasNext()) {
                key = iterator.next()
                // Trace for {"a":1,"b":2} with seed 1: the sorted keys are a, b, seed and ts; "b"
                // sits at index 1, so seedPart is "b$2", signStr becomes "a$1&seed$1" and tsPart
                // comes from ts.
                if (seed == i) {
                    seedPart = key + "$" + sortMap[key]
                    // When the seed lands on ts, ts is written to both tsPart and seedPart, and it
                    // is left out of signStr.
                    when (key) {
                        "ts" -> tsPart = "ts$" + sortMap["ts"]
                    }
                } else if (key != "ts") {
                    signStr = if (TextUtils.isEmpty(signStr)) {
                        "$key$" + sortMap[key]
                    } else {
                        "$signStr&$key$" + sortMap[key]
                    }
                } else {
                    // ts is always pulled out of the joined list and placed first in the signed
                    // text.
                    tsPart = "ts$" + sortMap["ts"]
                }
                i++
            }
            // The signed text is "tsPart&signStr&seedPart"; a failed signature gives null, the !!
            // throws, and the catch below leaves the result empty. DEFAULT Base64 keeps its
            // trailing line break in the value.
            val accessSign = Base64.encode(executeSignature("$tsPart&$signStr&$seedPart")!!, Base64.DEFAULT)
            // The signature covers only the fields present before this put.
            jsonObject.put("signature", String(accessSign))
            result = jsonObject.toString()
        } catch (e: Throwable) {
            "参数加密异常：${e.message}".okLogE()
        }
        // Any failure while parsing or signing is logged and yields an empty string.
        return result
    }

    /**
     * 计算签名
     *
     * @param src 待计算的字符串
     * @return 返回签名的字节数组，如果出现异常则返回null
     */
    private fun executeSignature(src: String): ByteArray? {
        // Returns the raw signature bytes, or null if the key cannot be read or signing fails.
        var dest: ByteArray?
        try {
            val key = getPrivateKey(RSA_KEY)
            val signature = Signature.getInstance("SHA256WithRSA")
            signature.initSign(key!!)
            signature.update(src.toByteArray())
            dest = signature.sign()
        } catch (e: Throwable) {
            e.printStackTrace()
            dest = null
        }
        return dest
    }

    /**
     * 获取比较器
     */
    private fun getComparator(): Comparator<String> {
        // Natural String order compares UTF-16 units, so "B" sorts before "a".
        return Comparator { key1: String, key2: String -> key1.compareTo(key2) }
    }

    /**
     * 从Base64字符串格式化的私钥中得到PrivateKey对象。
     *
     * @param privateKey Base64字符串格式的私钥
     * @return 返回PrivateKey对象，如果在执行期间出现异常，则返回null
     */
    private fun getPrivateKey(privateKey: String): PrivateKey? {
        var key: PrivateKey?
        try {
            val keyFactory = KeyFactory.getInstance("RSA")
            // The key text must be Base64 of a PKCS#8 encoding.
            val keySpec = PKCS8EncodedKeySpec(Base64.decode(privateKey.toByteArray(), Base64.DEFAULT))
            key = keyFactory.generatePrivate(keySpec)
        } catch (e: Throwable) {
            e.printStackTrace()
            key = null
        }
        return key
    }

    private fun randomSeed(jsonObject: JSONObject): Int {
        return try {
            // nextInt throws for a length of 0, which leads to the fallback 0; buildSign always
            // adds ts first, so it never passes an empty object here.
            val randomInt = SecureRandom().nextInt(jsonObject.length());
            ("参数的个数为：${jsonObject.length()}" + ">>>randomInt:$randomInt").okLogE()
            randomInt
        } catch (e: Exception) {
            "randomSeed  异常e:$e".okLogE()
            0
        }


    }

    /**
     * Reorders object members in place, at every depth, to ascending key order.
     */
    fun sort(e: JsonElement) {
        if (e.isJsonNull || e.isJsonPrimitive) {
            return
        }
        if (e.isJsonArray) {
            // Arrays keep their element order; only objects inside them are reordered.
            e.asJsonArray.iterator().forEachRemaining { element: JsonElement? -> sort(element!!) }
            return
        }
        if (e.isJsonObject) {
            val tree: MutableMap<String, JsonElement> = TreeMap(getComparator())
            val iterable = e.asJsonObject.entrySet()
            for ((key, value) in iterable) {
                tree[key] = value
            }
            for ((key, value) in tree) {
                // Removing and re-adding in sorted order moves each key to the end, so once the
                // loop finishes the members stand in sorted order.
                e.asJsonObject.remove(key)
                e.asJsonObject.add(key, value)
                sort(value)
            }
        }
    }

    private fun sortJson(json: String): String {
        val jsonElement: JsonElement = JsonParser().parse(json)
        sort(jsonElement)
        // Gson escapes characters such as '=' and '\'' by default, which sortMap reverses.
        return _gson.toJson(jsonElement)
    }

    private fun sortMap(oldMap: LinkedHashMap<String, *>): LinkedHashMap<String, *> {
        // 这就是用来写排序后参数的Map对象
        val newMap: LinkedHashMap<String, Any?> = LinkedHashMap()
        // 先获取原来Map里面所有key，加入到一个 ArrayList 当中
        // 排序一个 ArrayList
        val keyList: MutableList<String> = ArrayList(oldMap.keys)
        // Uses the same natural order as getComparator, so top-level and nested keys sort alike.
        keyList.sort()
        for (i in keyList.indices) {
            if (oldMap[keyList[i]] != null) {
                // Only JSONObject values are re-sorted and turned into strings; arrays and scalars
                // pass through as they are.
                if (oldMap[keyList[i]] is JSONObject) {
                    val str = sortJson(oldMap[keyList[i]].toString())
                        .replace("\\u003d", "=")
                        .replace("\\u0027", "\'")
                    newMap[keyList[i]] = str
                } else {
                    newMap[keyList[i]] = oldMap[keyList[i]]
                }
            } else {
                newMap[keyList[i]] = oldMap[keyList[i]]
            }
        }

        return newMap
    }

    /**
     * @param ts       时间戳
     * @param seed     随机种子
     * @param traceId  追踪ID
     * @return Base64编码的签名
     */
    fun createSignStr(ts: Long, seed: Int, traceId: String): String {
        // For ts 100, seed 2 and traceId "abc" the signed text is "ts$100&seed$2&trace_id$abc".
        val signStr = "ts$$ts" + "&seed$$seed" + "&trace_id$$traceId"
        // If signing fails, the !! throws, since this method has no catch.
        val accessSign = Base64.encode(executeSignature(signStr)!!, Base64.DEFAULT)
        return String(accessSign)
    }

    @Throws(Exception::class)
    fun decrypt(str: String, privateKey: String?): String {
        // Expects Base64 of a single PKCS#1 v1.5 block; bad Base64, a bad key or a bad block
        // throws to the caller.
        val inputByte: ByteArray = Base64.decode(str.toByteArray(), Base64.DEFAULT)
        val decoded: ByteArray = Base64.decode(privateKey, Base64.DEFAULT)
        val kf: KeyFactory = KeyFactory.getInstance("RSA")
        val key: RSAPrivateKey =
            kf.generatePrivate(PKCS8EncodedKeySpec(decoded)) as RSAPrivateKey
        val cipher: Cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
        cipher.init(Cipher.DECRYPT_MODE, key)
        // The decrypted bytes are read with the platform default charset.
        return String(cipher.doFinal(inputByte))
    }

    /**
     * 创建签名
     *
     * @param src 待计算的字节数组
     * @return 返回Base64编码（去掉换行）的签名字符串，如果出现异常则返回null
     */
    fun executeSignature(src: ByteArray): String? {
        var dest: String?
        try {
            val key = getPrivateKey(RSA_KEY)
            val signature = Signature.getInstance("SHA256WithRSA")
            signature.initSign((key!!))
            signature.update(src)
            dest = Base64.encodeToString(signature.sign(), Base64.DEFAULT)
            // Unlike buildSign, line breaks are stripped, so the value fits on one line.
            dest = dest.replace("\n", "")
        } catch (e: Throwable) {
            e.printStackTrace()
            dest = null
        }
        return dest
    }

    /**
     * Any failure, including plaintext too long for one RSA block (key size minus 11 bytes), gives
     * an empty string; the output keeps DEFAULT Base64 line breaks.
     */
    fun encrypt(str: String, publicKey: String?): String {
        var dest: String
        try {
            val decoded: ByteArray = Base64.decode(publicKey, Base64.DEFAULT)
            val kf: KeyFactory = KeyFactory.getInstance("RSA")
            val key: PublicKey = kf.generatePublic(X509EncodedKeySpec(decoded))
            val cipher: Cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
            cipher.init(Cipher.ENCRYPT_MODE, key)
            val encrypted: ByteArray = cipher.doFinal(str.toByteArray())
            dest = Base64.encodeToString(encrypted, Base64.DEFAULT)
        } catch (e: Throwable) {
            e.printStackTrace()
            dest = ""
        }
        return dest
    }

    /**
     * 从Base64字符串格式化的公钥中得到PublicKey对象。
     *
     * @param publicKey Base64字符串格式的公钥
     * @return 返回PublicKey对象，如果在执行期间出现异常，则返回null
     */
    fun getPublicKey(publicKey: String): PublicKey? {
        var key: PublicKey?
        try {
            val keyFactory = KeyFactory.getInstance("RSA")
            // The key text must be Base64 of an X.509 SubjectPublicKeyInfo encoding.
            val keySpec = X509EncodedKeySpec(Base64.decode(publicKey.toByteArray(), Base64.DEFAULT))
            key = keyFactory.generatePublic(keySpec)
        } catch (e: Throwable) {
            e.printStackTrace()
            key = null
        }
        return key
    }

    fun md5(pwd: String): String {
        // Empty input gives an empty string instead of the digest of no bytes.
        if (TextUtils.isEmpty(pwd)) {
            return ""
        }
        try {
            val instance = MessageDigest.getInstance("MD5")//参数，可以是 MD5,SHA1,SHA256
            val digest = instance.digest(pwd.toByteArray())//md5编码，返回的是byte[16]
            val sb = StringBuilder()
            //下面的代码是把byte[] 转换成16进制字符串
            for (b in digest) {
                // Masking with 0xff turns a negative byte into 0..255; 0x0a becomes "a" and is
                // padded to "0a", so the result is 32 lowercase hex characters.
                val hexString = Integer.toHexString(b.toInt() and 0xff)
                if (hexString.length == 1) {
                    sb.append("0" + hexString)
                } else {
                    sb.append(hexString)
                }
            }
            return sb.toString()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        }
        return ""
    }

    //字符串转换成md5
    fun stringToMD5(plainText: String): String {
        //md5加密数据比较长，定义字节数组
        //申明使用java里面的md5加密算法
        val secretBytes: ByteArray = try {
            //生成具备MD5算法功能的对象
            val md = MessageDigest.getInstance("md5")
            //加密，返回加密字节系列，字节系列是加密后字符串的另一种编码形式
            md.digest(plainText.toByteArray())
        } catch (e: NoSuchAlgorithmException) {
            // A missing algorithm is raised as an unchecked error instead of returning empty.
            throw RuntimeException("没有这个md5算法！")
        }
        //getInstance("MD5"); 主要是为了获得具备md5算法功能的对象
        //digest(plainText.getBytes())为了把需要加密的字符串变成二进制数据
        //因为md5加密后，得到的是字节系列，字节系列是加密后字符串的另一种编码形式
        var md5code = BigInteger(1, secretBytes).toString(16)//变成16进制字符
        var i = 0
        val len = 32 - md5code.length
        // Left-pads with zeros back to 32 characters, restoring the digits that BigInteger
        // dropped.
        while (i < len) {
            md5code = "0$md5code"
            i++
        }
        return md5code
    }

    /**
     * 校验签名
     *
     * @param srcData   待校验的字节串
     * @param publicKey 公钥
     * @param sign      签名
     * @return 如果校验成功则返回true 失败则返回false
     */
    @Throws(Exception::class)
    fun verify(srcData: String, publicKey: PublicKey, sign: String): Boolean {
        // 创建key工厂
        val encodedKey = publicKey.encoded
        // The key is rebuilt from its X.509 encoding, so any RSA PublicKey whose encoding this
        // factory accepts can be passed.
        val keySpec = X509EncodedKeySpec(encodedKey)
        val keyFactory = KeyFactory.getInstance("RSA")
        val pubKey = keyFactory.generatePublic(keySpec)

        val signature = Signature.getInstance("SHA256WithRSA")
        signature.initVerify(pubKey)
        signature.update(srcData.toByteArray())
        // A sign that is not valid Base64 throws instead of returning false.
        return signature.verify(Base64.decode(sign.toByteArray(), Base64.DEFAULT))
    }

    /**
     * Built on first use by sortJson.
     */
    private val _gson: Gson by lazy {
        Gson()
    }

    /**
     * 签名用的Base64格式PKCS#8私钥
     */
    private const val RSA_KEY =
        "YOUR_RSA_PRIVATE_KEY"
}
