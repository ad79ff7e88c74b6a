/*
 * Sends each request to the current first server line and, when a line answers unsuccessfully or
 * times out, rewrites it onto the next base URL in the NConstant list until every line has been
 * tried. intercept reloads allBaseUrl and retryCount from NConstant at the start of each call,
 * then drives doRequest, switchServer and timeoutRetry in turn. doRequest arms a 20-second
 * main-looper cancel for each attempt. When a line other than the first succeeds, moveToFirstLine
 * reorders the shared NConstant list and base URL so later calls start there, and notifies the
 * listener.
 */
package com.star.sdk.network.interceptor

import android.os.Handler
import android.os.Looper

import com.star.sdk.network.listener.MultilineMonitoringListener
import com.star.sdk.network.net.okLogE
import com.star.sdk.network.tools.NConstant

import java.io.IOException
import java.net.SocketTimeoutException

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class RetryAndChangeUrlInterceptor(private val route: Int,
                                   private val listener: MultilineMonitoringListener? = null) :
    Interceptor {
    /**
     * Equals the number of lines, set in intercept; it caps the attempts and bounds the slice in
     * moveToFirstLine.
     */
    private var retryCount = 0
    private val delayMillis = 20000L
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Route 0 uses the main lines and any other value the open gateway lines; intercept reassigns
     * this on every call, so this value only holds until the first request.
     */
    private var allBaseUrl: Array<String> =
        if (route == 0) NConstant.BASE_URLS else NConstant.OPEN_GATEWAY_BASE_URLS

    /**
     * 发起真正网络请求操作
     * @param chain 拦截器
     * @param request 请求
     * @param cRqUrl 请求地址
     * @return Response 响应体
     * @exception IOException IOException
     */
    @Throws(IOException::class)
    private fun doRequest(chain: Interceptor.Chain, request: Request, cRqUrl: String): Response {

        ">>>拦截器-开始请求".logE()

        // Cancelling the whole call makes an attempt that runs past delayMillis end in an
        // IOException instead of hanging.
        val runnable = Runnable {
            "取消网络请求".logE()
            chain.call().cancel()
        }
        "开启超时拦截".logE()
        // The client timeouts are 15 seconds, so this cancel only fires when an attempt outlasts
        // them.
        handler.postDelayed(runnable, delayMillis)
        try {
            //请求头携带实际请求的域名
            val rqHost = request.url.host
            // The header carries the host of the already rewritten URL, not that of the original
            // request.
            val response = chain.proceed(request.newBuilder().addHeader(
                "Accelerate-Host", rqHost
            ).build())
            ("成功响应（" + response.isSuccessful + "）" + cRqUrl).logE()
            /**
             * 请求成功时检查是否需要调整线路顺序
             */
            if (retryCount > 0) {
                if (response.isSuccessful) {
                    moveToFirstLine(cRqUrl)
                }
            }
            return response
        } catch (e: Throwable) {
            //统一包装为 IOException 抛出
            throw if (e is IOException) e else IOException(e)
        } finally {
            // Removing the callback here keeps a finished attempt's timer from cancelling a later
            // attempt on the same call.
            handler.removeCallbacks(runnable)
        }
    }

    /**
     * 获取第一条路线
     * @param cRqUrl 请求地址
     */
    private fun getFirstLine(cRqUrl: String): String {
        //allBaseUrl已经改变了顺序第0位的是第一条路线
        var cIndex = allBaseUrl.indexOfFirst { cRqUrl.startsWith(it) }
        // -1 (no line matches) or 0 (already the first line) leaves the URL as it is.
        if (cIndex < 1) return cRqUrl
        val firstLine = allBaseUrl[0] //第一条路线
        val cLine = allBaseUrl[cIndex]//当前请求地址所属线路
        val newUrl = cRqUrl.replace(cLine, firstLine)
        "获取第一条请求newUrl：${newUrl}>>cLine:${cLine}>>>firstLine:${firstLine}".logE()
        return newUrl
    }

    /**
     * 若成功响应的不是第一条线路，则把该线路调整为第一条线路并通知监听
     * @param cRqUrl 请求地址
     */
    private fun moveToFirstLine(cRqUrl: String) {
        val cIndex = allBaseUrl.indexOfFirst { cRqUrl.startsWith(it) }
        if (cIndex > 0) {
            val change = allBaseUrl[cIndex]
            if (route == 0) {
                NConstant.BASE_URL = change
                // New order is the winner, then the lines after it, then those before it: with
                // [A,B,C], success on C gives [C,A,B] and success on B gives [B,C,A].
                NConstant.BASE_URLS =
                    arrayOf(change) + NConstant.BASE_URLS.slice(cIndex + 1 until retryCount) + NConstant.BASE_URLS.slice(
                        0 until cIndex
                    )
            } else {
                NConstant.OPEN_GATEWAY_BASE_URL = change
                NConstant.OPEN_GATEWAY_BASE_URLS =
                    arrayOf(change) + NConstant.OPEN_GATEWAY_BASE_URLS.slice(cIndex + 1 until retryCount) + NConstant.OPEN_GATEWAY_BASE_URLS.slice(
                        0 until cIndex
                    )
            }
            // The listener hears only when the order has really changed.
            listener?.onMultilineMonitoringBack(route)
        }
        "cIndex:$cIndex<<<是否是第一条线路响应成功".logE()
    }

    /**
     * Logs with the default tag, and only while NConstant.isDeBug is set.
     */
    private fun String.logE() {
        okLogE()
    }


    /**
     * 切换服务器地址
     * @param url 地址
     */
    private fun switchServer(url: String, oldIndex: Int, newIndex: Int): String {
        // Callers pass indices modulo the list size, so both checks pass whenever the list is not
        // empty.
        if (newIndex < retryCount) {
            if (oldIndex < retryCount) {
                return url.replace(allBaseUrl[oldIndex], allBaseUrl[newIndex])
            }
        }
        return url
    }

    /**
     * 超时重试
     * @param chain 拦截器
     * @param request 发起请求
     * @param tryCount 当前请求次数
     * @param lastUrl 重试请求的URL
     * @param ex Exception?
     * @exception IOException IOException
     * @return Response
     */
    @Throws(IOException::class)
    private fun timeoutRetry(
        chain: Interceptor.Chain,
        request: Request,
        tryCount: Int,
        lastUrl: String,
        ex: Exception?
    ): Response {
        var currentUrl = lastUrl
        try {
            //当尝试次数达到最大次数的时候抛异常
            if (tryCount >= retryCount) throw if (ex is IOException) ex else IOException(ex)
            val currentRequest = chain.request()
            //超时重试
            "超时重试 拦截器当前请求：lastUrl:$currentUrl》》》tryCount：$tryCount".logE()
            //不能加1,因为base数组是从0开始的,不然index_size
            currentUrl = switchServer(
                currentUrl, (tryCount - 1) % allBaseUrl.size, tryCount % allBaseUrl.size
            )
            ">>> 超时重试拦截器-切换地址：newUrl:$currentUrl".logE()
            // chain.request() is the request as it entered this interceptor, so only its URL
            // changes between attempts.
            val newRequest = currentRequest.newBuilder().url(currentUrl).build()
            //新的请求
            val response = doRequest(chain, newRequest, currentUrl)
            "$tryCount>>> 超时重试 拦截器-进入循环：response:$response".logE()
            return response
        } catch (e: Exception) {
            "超时重试(${chain.call().isCanceled()})--$tryCount>$retryCount>拦截器异常：$e".logE()
            //如果是超时
            if (e is SocketTimeoutException) {
                // With 3 lines, a timeout at tryCount 1 retries at 2; a timeout at 2 gives 3,
                // which is not below 3, so the error is thrown.
                val tryCount = tryCount + 1
                //不能等于,等于就是超过次数
                if (tryCount < retryCount) {
                    return timeoutRetry(chain, request, tryCount, currentUrl, e)
                }
            }
            throw if (e is IOException) e else IOException(e)
        }
    }


    override fun intercept(chain: Interceptor.Chain): Response {
         // Reloaded on each call so that a reorder made by an earlier success takes effect here.
         allBaseUrl = if (route == 0) NConstant.BASE_URLS else NConstant.OPEN_GATEWAY_BASE_URLS
        retryCount = allBaseUrl.size
        val request = chain.request()
        val tags = request.tag()
        "tags:${tags}".logE()
        var lastExcetion: Exception? = null
        var tryCount = 0 //尝试次数
        val requestUrl = request.url.toString() //请求URL
        // If B is now the first line and the request targets A, the A prefix is replaced by B
        // before the first attempt.
        var currenUrl = getFirstLine(requestUrl) //初始化重定向的地址 目的就是为了请求失败后再次请求时使用
        var response: Response? = null
        try {
            response = doRequest(chain, request.newBuilder().url(currenUrl).build(), currenUrl)//首次请求
            if (tags != null) {
                // Requests tagged with tagDisablingRouteSwitchover get the first response as it
                // is, without switching lines.
                if (tags.toString().contains(NConstant.tagDisablingRouteSwitchover)) {
                    return response
                }
            }
            ("拦截器当前请求：" + "url:" + currenUrl + "\n" + "isSuccessful:" + response.toString()).logE()
        } catch (exception: Exception) {
            lastExcetion = exception
        }

        // 首次请求异常时不切换线路，直接进入异常处理
        if (lastExcetion == null) {
            // 只有请求不成功,并且序号小于域名总数才进入
            while (response?.isSuccessful != true && tryCount < retryCount - 1) {
                // 切换URL，再次尝试请求
                val newRequest = try {
                    // With lines [A,B,C], a failed answer from A moves the URL to B (indices 0→1),
                    // and a second failed answer moves it to C (1→2); the loop then stops, so at
                    // most one request per line is made.
                    currenUrl = switchServer(
                        currenUrl, tryCount % allBaseUrl.size, (tryCount + 1) % allBaseUrl.size
                    )

                    (">>>拦截器-切换地址：" + "url:" + currenUrl).logE()
                    request.newBuilder().url(
                        currenUrl
                    ).build()
                } catch (exception: Exception) {
                    lastExcetion = exception
                    break
                }
                // tryCount counts switches, which is also the index of the line now in use.
                tryCount++
                try {
                    // the refused line's response is closed before the next line is asked
                    response?.close()
                    response = doRequest(chain, newRequest, currenUrl)
                    ("$tryCount"+">>>拦截器-进入循环：" + "response:" + response.toString()).logE()
                } catch (exception: Exception) {
                    lastExcetion = exception
                    break
                }
            }
            // No exception means doRequest returned at least once, so response is set; an
            // unsuccessful final answer is still returned.
            if (lastExcetion == null) return response!!
        }

        // Only logged; a cancelled call is not a SocketTimeoutException, so it is not retried.
        val isCanceled = chain.call().isCanceled()
        val isSocketTimeoutException = lastExcetion is SocketTimeoutException
        "是否是网络超时主动取消请求（$isCanceled）isSocketTimeoutException(${isSocketTimeoutException})拦截器异常：$lastExcetion".logE()
        //如果是超时
        //只有超时才重试
        if (isSocketTimeoutException) {
            //如果是超时  不能等于,等于就是超过次数
            if (tryCount < retryCount - 1) {
                val tryCount = tryCount + 1
                // Continues from the next line index, handing over the current URL so timeoutRetry
                // can replace the line it holds.
                return timeoutRetry(chain, request, tryCount, currenUrl, lastExcetion)
            }
        }
        //最终抛出异常
        throw if (lastExcetion is IOException) lastExcetion else IOException(
            lastExcetion
        )
    }


}
