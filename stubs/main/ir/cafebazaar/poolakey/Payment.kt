/*
 * Stand-in for Cafe Bazaar's in-app billing library (Poolakey) and the Bazaar app behind it, which
 * no registry serves here. Only the members the payment module calls. It connects, answers SKU
 * details for the SKUs asked, keeps purchases in memory until consumed, and answers every purchase
 * unpaid (cancelled); only test code may set `paid` to make purchases succeed.
 */
package ir.cafebazaar.poolakey

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.activity.result.ActivityResultRegistry
import ir.cafebazaar.poolakey.callback.ConnectionCallback
import ir.cafebazaar.poolakey.callback.ConsumeCallback
import ir.cafebazaar.poolakey.callback.GetSkuDetailsCallback
import ir.cafebazaar.poolakey.callback.PurchaseCallback
import ir.cafebazaar.poolakey.callback.PurchaseQueryCallback
import ir.cafebazaar.poolakey.config.PaymentConfiguration
import ir.cafebazaar.poolakey.entity.PurchaseInfo
import ir.cafebazaar.poolakey.entity.PurchaseState
import ir.cafebazaar.poolakey.entity.SkuDetails
import ir.cafebazaar.poolakey.request.PurchaseRequest
import org.json.JSONObject
import java.util.UUID

class Payment(private val context: Context, private val config: PaymentConfiguration) {

    companion object {
        /** test code only: purchases succeed instead of being cancelled */
        @JvmStatic
        var paid = false
        private val purchases = mutableMapOf<String, Pair<String, PurchaseInfo>>()
    }

    private val handler = Handler(Looper.getMainLooper())
    private var state: ConnectionState = ConnectionState.Disconnected

    /**
     * Always connects and never calls connectionFailed, unlike Poolakey, which binds to the Bazaar
     * app's billing service and can fail.
     */
    fun connect(callback: ConnectionCallback.() -> Unit): Connection {
        val cb = ConnectionCallback().apply(callback)
        val connection = object : Connection {
            override fun getState() = state
            override fun disconnect() {
                state = ConnectionState.Disconnected
                handler.post { cb.onDisconnected() }
            }
        }
        handler.post {
            state = ConnectionState.Connected
            cb.onConnectionSucceed()
        }
        return connection
    }

    fun getInAppSkuDetails(skuIds: List<String>, callback: GetSkuDetailsCallback.() -> Unit) = skuDetails("inapp", skuIds, callback)

    fun getSubscriptionSkuDetails(skuIds: List<String>, callback: GetSkuDetailsCallback.() -> Unit) = skuDetails("subs", skuIds, callback)

    private fun skuDetails(type: String, skuIds: List<String>, callback: GetSkuDetailsCallback.() -> Unit) {
        val cb = GetSkuDetailsCallback().apply(callback)
        // Price is always "0" and the title is the SKU id, whereas Poolakey returns what the store
        // lists.
        handler.post { cb.onGetSkuDetailsSucceed(skuIds.map { SkuDetails(it, type, "0", it, "") }) }
    }

    /**
     * registry is ignored and no purchase screen opens, whereas Poolakey launches Bazaar's
     * purchase flow through it.
     */
    fun purchaseProduct(registry: ActivityResultRegistry, request: PurchaseRequest, callback: PurchaseCallback.() -> Unit) =
        purchase("inapp", request, callback)

    fun subscribeProduct(registry: ActivityResultRegistry, request: PurchaseRequest, callback: PurchaseCallback.() -> Unit) =
        purchase("subs", request, callback)

    private fun purchase(type: String, request: PurchaseRequest, callback: PurchaseCallback.() -> Unit) {
        val cb = PurchaseCallback().apply(callback)
        handler.post {
            cb.onPurchaseFlowBegan()
            if (!paid) {
                cb.onPurchaseCanceled()
                return@post
            }
            val token = UUID.randomUUID().toString()
            val orderId = "BZ." + UUID.randomUUID().toString().substring(0, 13)
            val time = System.currentTimeMillis()
            val json = JSONObject().put("orderId", orderId).put("purchaseToken", token).put("payload", request.payload)
                .put("packageName", context.packageName).put("purchaseState", 0).put("purchaseTime", time)
                .put("productId", request.productId).toString()
            // dataSignature is empty and the configured security check is never applied, unlike
            // Poolakey, which verifies the signature with the RSA key given in
            // SecurityCheck.Enable.
            val info = PurchaseInfo(orderId, token, request.payload, context.packageName, PurchaseState.PURCHASED, time,
                request.productId, json, "")
            synchronized(purchases) { purchases[token] = type to info }
            cb.onPurchaseSucceed(info)
        }
    }

    fun consumeProduct(purchaseToken: String, callback: ConsumeCallback.() -> Unit) {
        val cb = ConsumeCallback().apply(callback)
        val removed = synchronized(purchases) { purchases.remove(purchaseToken) }
        handler.post {
            if (removed != null) cb.onConsumeSucceed() else cb.onConsumeFailed(IllegalStateException("not owned: $purchaseToken"))
        }
    }

    fun getPurchasedProducts(callback: PurchaseQueryCallback.() -> Unit) = owned("inapp", callback)

    fun getSubscribedProducts(callback: PurchaseQueryCallback.() -> Unit) = owned("subs", callback)

    private fun owned(type: String, callback: PurchaseQueryCallback.() -> Unit) {
        val cb = PurchaseQueryCallback().apply(callback)
        val list = synchronized(purchases) { purchases.values.filter { it.first == type }.map { it.second } }
        handler.post { cb.onQuerySucceed(list) }
    }
}
