/*
 * Builds OkHttp request bodies from objects, strings or bytes, using one shared, lazily created
 * Gson and a UTF-8 JSON media type by default.
 */
package com.star.sdk.network.net

import com.google.gson.Gson
import com.star.sdk.network.http.RSAUtil
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

private val mediaType by lazy { "application/json; charset=utf-8".toMediaTypeOrNull() }

private val gson: Gson by lazy { Gson() }

fun Any.body(isSignature: Boolean = false, contentType: MediaType? = mediaType): RequestBody {
    // A null contentType falls back to the JSON type.
    return gson.toJson(this).toRequestBody(contentType ?: mediaType)
}

fun String.body(contentType: MediaType? = mediaType): RequestBody {
    // Unlike the other overloads, this one passes a null contentType on unchanged.
    return toRequestBody(contentType)
}

fun ByteArray.body(contentType: MediaType? = mediaType): RequestBody {
    return toRequestBody(contentType ?: mediaType)
}

/**
 * Serializes with the same Gson as body, passes the JSON to RSAUtil.buildSign, logs both and
 * returns that result.
 */
fun Any.toSignatureStr(): String? {
    val requestStr = gson.toJson(this)
    //请求数据签名
    val rqContent = RSAUtil.buildSign(requestStr)
    ("requestStr:" + requestStr + "\n" + "rqContent:" + rqContent).okLogE()
    return rqContent
}
