/*
 * Runs a suspend request block against ApiClient and turns any thrown failure into a BaseResponse,
 * so callers read outcomes from codes instead of exceptions. getApiException maps each failure
 * type to a message and code. getErrorMsg supplies those messages as localized text from the
 * application context. The returned response then goes through chained extension callbacks that
 * test the code against 20000 for success or 90012 for a token error. Each callback returns the
 * same response, so several can be called in a row.
 */
package com.star.sdk.network.net

import android.content.Context
import com.star.sdk.network.base.BaseResponse
import com.star.sdk.network.tools.NConstant
import com.elvator.chat.sdk.R
import org.json.JSONException
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlin.coroutines.cancellation.CancellationException

suspend fun <T> fetchRequest(
    showLoading: Boolean = false,
    request: suspend ApiClient.() -> BaseResponse<T>
): BaseResponse<T> {
    // Every Throwable but a cancellation is caught here, so callers always get a BaseResponse back
    // instead of an exception, with null data on failure; a cancelled caller stops.
    return try {
        // The block runs with ApiClient as its receiver, so it can call API methods directly.
        request.invoke(ApiClient)
    } catch (e: Throwable) {
        if (e is CancellationException) throw e
        "网络请求异常：$e".okLogE()
        val apiException = getApiException(e)
        // errorMessage is null only when getErrorMsg finds no application context, and then falls
        // back to "ERR"; data is always null here.
        return BaseResponse(
            apiException.errorCode,
            apiException.errorMessage ?: "ERR", null, null
        )
    }
}

private fun getApiException(e: Throwable): ApiException {
    // Every branch except HttpException and a rethrown ApiException uses code -100, so these
    // causes differ only by message.
    return when (e) {
        is UnknownHostException -> {
            ApiException(getErrorMsg(R.string.star_net_networkInstability), -100)
        }
        is JSONException -> {
            ApiException(getErrorMsg(R.string.star_net_dataException), -100)
        }

        is SocketTimeoutException -> {
            ApiException(getErrorMsg(R.string.star_net_connectionTimeout), -100)
        }
        is ConnectException -> {
            ApiException(getErrorMsg(R.string.star_net_connectionError), -100)
        }
        is HttpException -> {
            // Keeps the HTTP status as the response code, so a 404 reply yields code 404 rather
            // than -100.
            ApiException(e.message.toString(), e.code())
        }
        is IllegalStateException -> {
            val msg = e.message
            // Only the exact message "Job was cancelled" gets a blank text; any other message is
            // kept after the ERR_MSG prefix, and a null message appears as "null".
            if (msg == "Job was cancelled") {
                ApiException("", -100)
            } else {
                ApiException("ERR_MSG： " + msg, -100)
            }
        }
        is ApiException -> {
            // An ApiException thrown inside the request keeps its own code and message.
            e
        }
        else -> {
            ApiException(getErrorMsg(R.string.star_net_unknownError), -100)
        }
    }
}

/**
 * Returns null when NConstant.application is unset.
 */
private fun getErrorMsg(rId: Int, context: Context? = NConstant.application): String? {
    return context?.getString(rId)
}

fun <T> BaseResponse<T>.onFailure(block: (T) -> Unit): BaseResponse<T> {
    // Any code but 20000 counts as failure, including 90012 and -100, so this fires together with
    // onTokenErr; data is null for failures built by fetchRequest.
    if (20000 != this.code) {
        block(this.data)
    }
    return this
}

fun <T> BaseResponse<T>.onSuccess(block: (T) -> Unit): BaseResponse<T> {
    if (20000 == this.code) {
        block(this.data)
    }
    return this
}

fun <T> BaseResponse<T>.onTokenErr(block: (Int, String) -> Unit): BaseResponse<T> {
    if (90012 == this.code) {
        // The text prefers message and falls back to msg when message is null.
        block(this.code, this.message ?: this.msg)
    }
    return this
}

fun <T> BaseResponse<T>.onWithCodeFailure(block: (Int) -> Unit): BaseResponse<T> {
    if (20000 != this.code) {
        block(this.code)
    }
    return this
}

fun <T> BaseResponse<T>.onWithCodeMsg(block: (Int, String) -> Unit): BaseResponse<T> {
    if (20000 != this.code) {
        block(this.code, this.message ?: this.msg)
    }
    return this
}

fun <T> BaseResponse<T>.onWithMsgFailure(block: (String) -> Unit): BaseResponse<T> {
    if (20000 != this.code) {
        block(this.message ?: this.msg)
    }
    return this
}

@JvmName("onFailureOf")
fun <T> onFailure(response: BaseResponse<T>, block: (T) -> Unit) = response.onFailure(block)

@JvmName("onSuccessOf")
fun <T> onSuccess(response: BaseResponse<T>, block: (T) -> Unit) = response.onSuccess(block)

@JvmName("onWithCodeMsgOf")
fun <T> onWithCodeMsg(response: BaseResponse<T>, block: (Int, String) -> Unit) = response.onWithCodeMsg(block)

@JvmName("onWithMsgFailureOf")
fun <T> onWithMsgFailure(response: BaseResponse<T>, block: (String) -> Unit) = response.onWithMsgFailure(block)
