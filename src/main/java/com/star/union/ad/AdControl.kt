package com.star.union.ad

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.star.union.ad.bean.AdData
import com.star.union.ad.bean.AdRequest
import com.star.union.ad.bean.AdResDetail
import com.star.union.ad.http.interceptor.CommonRequestInterceptor
import com.star.union.ad.listener.StarAdListener
import com.star.union.ad.standin.RewardedAdNetwork
import com.star.union.ad.util.MConstant
import com.star.union.ad.util.SignUtil
import com.elvator.gamecenter.payment.utils.WCommonUtils
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

/**
 * Rewarded ads of the game. initAdSDK fetches the game's slot configuration from the ad gateway
 * (AdRequest -> AdResDetail, signed by CommonRequestInterceptor), then loads the ad network's ad of
 * each slot (its agg_ad_id). Every load and play state goes to the StarAdListener on the main thread.
 */
class AdControl private constructor() {

    companion object {
        /** Path of the slot configuration on the ad gateway. */
        const val SLOT_CONFIG_PATH = "v1/ad/slot_confs"

        private var instance: AdControl? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): AdControl {
            if (instance == null) {
                instance = AdControl()
            }
            return instance!!
        }
    }

    private val gson = Gson()

    private var activity: Activity? = null

    private var listener: StarAdListener? = null

    /** Game slot id -> the ad network's ad unit (agg_ad_id), filled from the slot configuration. */
    private val slots = HashMap<String, String>()

    private val okHttpClient: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(15L, TimeUnit.SECONDS)
            .readTimeout(15L, TimeUnit.SECONDS)
            .addInterceptor(CommonRequestInterceptor())
            .build()
    }

    /**
     * @param appId        the game id (AdRequest.game_id)
     * @param appToken     the ad gateway's RSA public key (PEM) that signs each request
     * @param realId       the app key: sent as "Key" and given to the ad network
     * @param codeId       the screen orientation
     * @param placementIds the game's slot ids
     */
    fun initAdSDK(activity: Activity, appId: String?, appToken: String?, realId: String?, codeId: Int, placementIds: List<String>?) {
        this.activity = activity
        SignUtil.setPublicKey(appToken)
        MConstant.SIGN_KEY = realId ?: ""
        RewardedAdNetwork.init(activity, realId)
        val ids = placementIds ?: emptyList()
        val body = gson.toJson(AdRequest().create(appId?.toIntOrNull(), ids))
            .toRequestBody("application/json; charset=utf-8".toMediaType())
        // The setting gamecenter.server points the gateway elsewhere (the stand-in server).
        val baseUrl = System.getProperty("gamecenter.server") ?: MConstant.GOOGLE_SERVER
        val request = Request.Builder().url(baseUrl + SLOT_CONFIG_PATH).post(body).build()
        okHttpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                WCommonUtils.okLogE("广告位配置请求异常：$e")
                onSlotConfigs(ids, null)
            }

            override fun onResponse(call: Call, response: Response) {
                val confs = try {
                    val json = JsonParser.parseString(response.use { it.body?.string() }).asJsonObject
                    WCommonUtils.okLogE("广告位配置：$json")
                    if (json.get("code")?.asInt == 20000) gson.fromJson(json.get("data"), AdResDetail::class.java)?.slot_confs else null
                } catch (e: Exception) {
                    null
                }
                onSlotConfigs(ids, confs)
            }
        })
    }

    /** A slot that the configuration does not name, or names without an ad, fails to load. */
    private fun onSlotConfigs(ids: List<String>, confs: List<AdData>?) {
        Handler(Looper.getMainLooper()).post {
            ids.forEach { id ->
                val adUnitId = confs?.firstOrNull { it.slot_id == id }?.agg_ad_id
                if (adUnitId.isNullOrEmpty()) {
                    loadState(id, AdConstants.RewardLoadState.LOADING)
                    loadState(id, AdConstants.RewardLoadState.LOAD_FAILED)
                } else {
                    slots[id] = adUnitId
                    load(id)
                }
            }
        }
    }

    private fun load(gameSlotId: String) {
        loadState(gameSlotId, AdConstants.RewardLoadState.LOADING)
        RewardedAdNetwork.load(slots[gameSlotId], object : RewardedAdNetwork.LoadListener {
            override fun onAdLoaded(adUnitId: String) = loadState(gameSlotId, AdConstants.RewardLoadState.CACHED)

            override fun onAdLoadFailed(adUnitId: String?, message: String) =
                loadState(gameSlotId, AdConstants.RewardLoadState.LOAD_FAILED)
        })
    }

    private fun loadState(gameSlotId: String, state: AdConstants.RewardLoadState) {
        listener?.onRewardAdLoadStateChanged(gameSlotId, state)
    }

    private fun playState(gameSlotId: String, state: AdConstants.RewardPlayState, isCache: Boolean, duration: Int, message: String?) {
        listener?.onRewardAdPlayStateChanged(gameSlotId, state, isCache, duration, message)
    }

    fun setStarAdListener(starAdListener: StarAdListener?) {
        this.listener = starAdListener
    }

    fun isReady(gameSlotId: String?): Boolean = RewardedAdNetwork.isReady(slots[gameSlotId])

    /** Plays the slot's ad; once it is closed the next one is loaded. */
    fun showAd(gameSlotId: String) {
        val duration = RewardedAdNetwork.AD_DURATION
        RewardedAdNetwork.show(activity, slots[gameSlotId], object : RewardedAdNetwork.ShowListener {
            override fun onAdShown(adUnitId: String) = playState(gameSlotId, AdConstants.RewardPlayState.PLAY_SUCCESS, true, duration, null)

            override fun onUserRewarded(adUnitId: String) = playState(gameSlotId, AdConstants.RewardPlayState.PLAY_USER_REWARD, true, duration, null)

            override fun onAdEnded(adUnitId: String, duration: Int) = playState(gameSlotId, AdConstants.RewardPlayState.PLAY_END, true, duration, null)

            override fun onAdClosed(adUnitId: String) {
                playState(gameSlotId, AdConstants.RewardPlayState.PLAY_CLOSE, true, duration, null)
                load(gameSlotId)
            }

            override fun onAdShowFailed(adUnitId: String?, message: String) =
                playState(gameSlotId, AdConstants.RewardPlayState.PLAY_FAILED, false, 0, message)
        })
    }

    /** Opens the ad network's debugger over the activity given to initAdSDK. */
    fun showDebugger() {
        activity?.let { RewardedAdNetwork.showDebugger(it) }
    }
}
