/*
 * Runs in-app purchases and subscriptions through the Cafe Bazaar Poolakey library and reports
 * each outcome to a PayMentListener. `init` stores the activity-result registry and opens the
 * billing connection. Once connected, it sweeps already-purchased products and subscriptions,
 * consuming each one and sending it for server verification. `startPay` needs that connection: it
 * asks `PayMentManager` for the platform product and fetches the store SKU details. It then
 * creates a server order and launches the purchase flow with the server order id as the payload. A
 * successful purchase is consumed and checked again through `PayMentManager.checkOrder`.
 */
package com.elvator.gamecenter.payment.third

import androidx.activity.result.ActivityResultRegistry

import com.elvator.gamecenter.payment.Logger
import com.elvator.gamecenter.payment.PayMentManager
import com.elvator.gamecenter.payment.ResponseCode
import com.elvator.gamecenter.payment.bean.OrderDetail
import com.elvator.gamecenter.payment.bean.PidResponse
import com.elvator.gamecenter.payment.interfaces.Callback
import com.elvator.gamecenter.payment.interfaces.OnQuerySkuListener
import com.elvator.gamecenter.payment.interfaces.PayMentListener
import com.elvator.gamecenter.payment.utils.Utils

import ir.cafebazaar.poolakey.Connection
import ir.cafebazaar.poolakey.ConnectionState
import ir.cafebazaar.poolakey.Payment
import ir.cafebazaar.poolakey.config.PaymentConfiguration
import ir.cafebazaar.poolakey.config.SecurityCheck
import ir.cafebazaar.poolakey.entity.PurchaseInfo
import ir.cafebazaar.poolakey.entity.PurchaseState
import ir.cafebazaar.poolakey.exception.DynamicPriceNotSupportedException
import ir.cafebazaar.poolakey.request.PurchaseRequest
import ir.cafebazaar.poolakey.callback.PurchaseQueryCallback

/**
 * A single shared instance is normally reached through `getInstance`; `init` must run before
 * `startPay` or `onDestroy`.
 */
class ThirdBaZar {

    /**
     * Replaced on every `startPay` call, so results from the store and server callbacks always go
     * to the most recent caller.
     */
    private var payListener: PayMentListener? = null
    /**
     * Set only in `init`; reading it earlier throws `UninitializedPropertyAccessException`.
     */
    private lateinit var paymentConnection: Connection
    /**
     * Set in `init` and force-unwrapped when a purchase or subscription flow launches, so those
     * flows need `init` first.
     */
    private  var registry: ActivityResultRegistry? = null
    /**
     * Built when the instance is constructed, so `PayMentManager`'s activity must already be
     * available then; the signing key comes from the application meta-data entry
     * "ir.bazaar.sdk.key".
     */
    private val paymentConfiguration: PaymentConfiguration = PaymentConfiguration(
        SecurityCheck.Enable(
            Utils.readMetaDataFromApplication(
                PayMentManager.getInstance().activity,
                "ir.bazaar.sdk.key"
            )
        )
    )
    /**
     * Created on first use against the application context, so it can outlive the activity that
     * first touched it.
     */
    private val payment: Payment by lazy {
        Payment(
            context = PayMentManager.getInstance().application,
            config = paymentConfiguration
        )
    }

    /**
     * Consuming marks the purchase as used on the store side so the same product can be bought
     * again; success and failure are only logged.
     */
    private fun consumeProduct(purchaseToken:String){
        payment.consumeProduct(purchaseToken) {
            consumeSucceed {
                // Consume successfully
                Logger.d("consumeSucceed")
            }
            consumeFailed {
                // Failed to consume
                it.printStackTrace()
                Logger.d(it.message)
            }
        }
    }

    /**
     * Returns a new handler each time; the same handler serves both the purchased-products and
     * subscribed-products queries made after connecting.
     */
    private fun handlePurchaseQueryCallback(): (PurchaseQueryCallback) -> Unit = {
        it.querySucceed {
            //Succeed in querying purchased products...
            for (purchaseInfo in it) {
                // Only completed purchases are picked up; every other purchase state is skipped
                // without logging.
                if (purchaseInfo.purchaseState== PurchaseState.PURCHASED) {
                    Logger.d("查询到已支付的订单："+purchaseInfo.purchaseToken)
                    consumeProduct(purchaseInfo.purchaseToken)
                    // No client order id is known for a purchase found this way, so an empty one
                    // is passed; the store payload carries the server order id instead.
                    orderVerify("", purchaseInfo)
                }
            }

        }
        it.queryFailed {
            // Failed to query purchased products.
            it.printStackTrace()
            Logger.d(it.localizedMessage)
        }
    }
    /**
     * Sends the fixed "BAZAAR" channel fields plus the purchase's payload, product id, token, raw
     * JSON and store order id. The result callback is empty, so the listener hears nothing from
     * this check, and `cpOrderId` is not forwarded.
     */
    private fun orderVerify(cpOrderId:String?, purchaseInfo: PurchaseInfo) {
        PayMentManager.getInstance().checkOrder(false, 1, "", "BAZAAR", PayMentManager.getInstance().server_id,
            PayMentManager.getInstance().role_id, purchaseInfo.payload, "", purchaseInfo.productId, 0,
            purchaseInfo.purchaseToken, 1, purchaseInfo.originalJson, "", "", "BAZAAR", purchaseInfo.orderId) {}
    }

    /**
     * Here `payload` is the server's `sys_order_id` from `startPay`, and `dypToken` is passed as
     * the dynamic price token; `price` and `cpOrderId` are only carried along for the retry below.
     */
    private fun purchaseProduct(productId: String,payload: String,dypToken: String,price: String,cpOrderId:String) {
        payment.purchaseProduct(
            registry = registry!!,
            request = PurchaseRequest(
                productId = productId,
                payload = payload ,
                dynamicPriceToken = dypToken
            )
        ){
            purchaseFlowBegan {
                // Purchase flow has begun.
                Logger.d("开始调起支付界面")
            }
            failedToBeginFlow {
                // On this exception the method calls itself again with exactly the same arguments,
                // including the same dynamic price token.
                if (it is DynamicPriceNotSupportedException){
                    purchaseProduct(
                        productId,
                        payload,
                        dypToken,
                        price,
                        cpOrderId
                    )
                }else{
                    Logger.d("调起支付界面失败:"+it.localizedMessage)
                    // Any other launch error reaches the listener as code 1 with an empty message.
                    payListener?.payFailed(1,"")
                }
            }
            // The listener gets `paySuccess` at once, before consumption or server verification;
            // the server result arrives later through `checkOrder` and `payComplete`.
            purchaseSucceed {
                // Purchase was completed successfully.
                payListener?.paySuccess(it.originalJson)
                consumeProduct(it.purchaseToken)
                if (it.purchaseState==PurchaseState.PURCHASED){
                    Logger.d("bazzar渠道订单号:"+it.orderId)
                    // Same field layout as `orderVerify`, but the payload and product id come from
                    // the request rather than from the purchase info.
                    PayMentManager.getInstance().checkOrder(
                        false,
                        1,
                        "",
                        "BAZAAR",
                        PayMentManager.getInstance().server_id,
                        PayMentManager.getInstance().role_id,
                        payload,
                        "",
                        productId,
                        0,
                        it.purchaseToken,
                        1,
                        it.originalJson,
                        "",
                        "",
                        "BAZAAR",
                        it.orderId
                    ){ response ->
                        response.jsonData?.let { json ->
                            payListener?.checkOrder(json)
                            // Both listener calls run only when the server response has
                            // `jsonData`; otherwise the caller has received only `paySuccess`.
                            payListener?.payComplete(json)
                        }
                    }
                }
            }
            purchaseCanceled {
                // Purchase was canceled by user.
                Logger.d("purchaseCanceled:")
                // A user cancellation is reported separately from failures, so the caller can tell
                // the two apart.
                payListener?.payCancel()
            }
            purchaseFailed {
                // Purchase failed.
                Logger.d("purchaseFailed:")
                // The store's failure message is forwarded together with the generic
                // payment-exception code.
                payListener?.payFailed(ResponseCode.Server.PAY_EXCEPTION.code,it.message)
            }
        }
    }

    /**
     * 查询商品详情
     */
    private fun queryProductsDetails(products: List<String>) {
        // On failure the error is only logged; the successful SKU list is not used or stored.
        payment.getInAppSkuDetails(products) {
            getSkuDetailsFailed {
                // Responds failure to receive SKUs details.
                it.printStackTrace()
                Logger.d(it.localizedMessage)
            }

            getSkuDetailsSucceed {
                // Succeed to receive the list of requested SKUs details.

            }
        }
    }

    private fun queryPurchasedProducts() {
        payment.getPurchasedProducts {
            // Passes the query callback on as the receiver so the shared handler sets up both the
            // success and failure branches.
            handlePurchaseQueryCallback().invoke(this)
        }
    }

    private fun querySubsDetails(subs: List<String>) {
        // Mirrors the in-app detail query for subscription SKUs; success is ignored and failures
        // are logged.
        payment.getSubscriptionSkuDetails(subs) {
            getSkuDetailsFailed {
                // Responds failure to receive SKUs details.
                it.printStackTrace()
                Logger.d(it.localizedMessage)
            }

            getSkuDetailsSucceed {
                // Succeed to receive the list of requested SKUs details.

            }
        }
    }

    private fun querySubscribedProducts() {
        // Any active subscription found here is consumed and verified like an in-app purchase.
        payment.getSubscribedProducts {
            handlePurchaseQueryCallback().invoke(this)
        }
    }

    /**
     * Matches `purchaseProduct` but uses the subscription flow. Only
     * `DynamicPriceNotSupportedException` is acted on when the flow cannot start; other launch
     * errors do not reach the listener.
     */
    private fun subscribeProduct(productId: String,payload:String,dypToken: String,price:String,cpOrderId:String) {
        val purchaseRequest = PurchaseRequest(
            productId = productId,
            payload = payload,
            dynamicPriceToken = dypToken
        )
        payment.subscribeProduct(
            registry = registry!!,
            request = purchaseRequest
        ) {
            purchaseFlowBegan {
                // Purchase flow has begun.
            }
            failedToBeginFlow {
                // Failed to begin purchase flow.
                if (it is DynamicPriceNotSupportedException){
                    subscribeProduct(
                        productId = productId,
                        payload = payload,
                        dypToken = dypToken,
                        price = price,
                        cpOrderId = cpOrderId
                    )
                }

            }
            purchaseSucceed {
                // Purchase was completed successfully.
                Logger.d("订阅成功："+it.purchaseToken)
                // Here consumption comes before `paySuccess`, while `purchaseProduct` calls
                // `paySuccess` first.
                consumeProduct(it.purchaseToken)
                payListener!!.paySuccess(it.originalJson)
                if (it.purchaseState== PurchaseState.PURCHASED){
                    // The client order id is passed through, but `orderVerify` does not use it.
                    orderVerify(cpOrderId,it)
                }
            }
            purchaseCanceled {
                // Purchase was canceled by user.
                payListener!!.payCancel()
            }
            purchaseFailed {
                // Purchase failed.
                it.printStackTrace()
                Logger.d(it.localizedMessage)
                payListener!!.payFailed(ResponseCode.Server.PAY_EXCEPTION.code,it.message)
            }
        }
    }

    fun init(registry: ActivityResultRegistry,callback:Callback){
        this.registry=registry
        // The connection object is kept so `startPay` can check its state and `onDestroy` can
        // close it.
        paymentConnection = payment.connect {

            connectionSucceed {
                Logger.d("connectionSucceed")
                // The callback is told about the connection first; the sweep for pending purchases
                // starts after it and runs asynchronously.
                callback.onBack(null,"connectionSucceed")
                // Both queries pass their results to `handlePurchaseQueryCallback`, so purchases
                // left unconsumed in an earlier session are consumed and verified here.
                queryPurchasedProducts()
                querySubscribedProducts()
            }

            connectionFailed {
                //Failed to connect
                it.printStackTrace()
                Logger.d("connectionFailed:" + it.localizedMessage)
                // A failed connection is reported only to the init callback; a later `startPay`
                // then sees no connection and cancels.
                callback.onBack(null,"connectionFailed")
            }

            disconnected {
                // Disconnected
                Logger.d("disconnected")
            }
        }
    }

    fun onDestroy(){
        // After this, `startPay` finds the connection not connected and reports a cancellation.
        paymentConnection.disconnect()
    }

    /**
     * Example: `startPay("p1", "cp9", l)` gets the platform product; with `type == 1` it loads
     * in-app SKU details. `buildOrder` then returns `sys_order_id` "S5", and `purchaseProduct(sku,
     * "S5", "", price, "cp9")` opens the store sheet with "S5" as its payload.
     */
    fun startPay(productId: String, cpOrderId: String, listener: PayMentListener){
        payListener=listener
        // Checked once at call time; the product lookup and order steps below assume the
        // connection stays up.
        if (paymentConnection.getState() == ConnectionState.Connected) { //已连接
            val list = mutableListOf<String>()
            list.add(productId)
            PayMentManager.getInstance().getProductIds(
                "BAZAAR", list, object : OnQuerySkuListener {
                    override fun result(pidResponse: PidResponse?) {
                        // An empty `product_infos` list ends with a "no product was found"
                        // failure; only the first entry is used.
                        if (pidResponse!!.product_infos.size > 0) {
                            val platProduct = pidResponse.product_infos[0]
                            val skuList = mutableListOf<String>()
                            // If `product_id` is null, the SKU list stays empty, and the store's
                            // SKU query then decides the result.
                            if (platProduct.product_id != null) {
                                skuList.add(platProduct.product_id!!)
                            }
                            // Only `type == 1` counts as an in-app item; a null type or any other
                            // value takes the subscription branch.
                            if (platProduct.type != null && platProduct.type == 1) { //普通道具
                                payment.getInAppSkuDetails(skuList) {
                                    getSkuDetailsFailed {
                                        // Responds failure to receive SKUs details.
                                        it.printStackTrace()
                                        Logger.d(it.localizedMessage)
                                        payListener!!.payFailed(ResponseCode.Server.PAY_EXCEPTION.code,"product is not found")
                                    }

                                    getSkuDetailsSucceed {
                                        // Succeed to receive the list of requested SKUs details.
                                        if (it.size <=0){
                                            payListener!!.payFailed(ResponseCode.Server.PAY_EXCEPTION.code,"product is not found")
                                            return@getSkuDetailsSucceed
                                        }
                                          val sd = it[0]
                                        // The server order records the caller's `productId` and
                                        // the store's SKU and price; the currency is fixed as
                                        // "irr".
                                        PayMentManager.getInstance().buildOrder(cpOrderId,productId,"irr","BAZAAR",sd.sku,1,sd.price,
                                            1,0
                                        ) { response ->
                                            if (response.code == ResponseCode.Server.SUCCESS.code) {
                                                val orderDetail = response.data as OrderDetail
                                                // The server order id becomes the purchase payload,
                                                // which links the store purchase back to this order
                                                // at verification time.
                                                purchaseProduct(
                                                    sd.sku,
                                                    orderDetail.sys_order_id!!,
                                                    "",
                                                    sd.price,
                                                    cpOrderId
                                                )
                                            } else {
                                                payListener!!.payFailed(response.code,response.message)
                                            }
                                        }
                                    }
                                }
                            } else {
                                // Subscription SKU details are fetched here, but the purchase
                                // below still goes through `purchaseProduct`, not
                                // `subscribeProduct`.
                                payment.getSubscriptionSkuDetails(skuList) {
                                    getSkuDetailsFailed {
                                        // Responds failure to receive SKUs details.
                                        it.printStackTrace()
                                        Logger.d(it.localizedMessage)
                                        payListener!!.payFailed(ResponseCode.Server.PAY_EXCEPTION.code,"product is not found")

                                    }

                                    getSkuDetailsSucceed {
                                        // Succeed to receive the list of requested SKUs details.
                                        if (it.size <=0){
                                            payListener!!.payFailed(ResponseCode.Server.PAY_EXCEPTION.code,"product is not found")
                                            return@getSkuDetailsSucceed
                                        }
                                        val sd = it[0]
                                        // Differs from the in-app branch only in the eighth
                                        // argument, which is 0 here instead of 1.
                                        PayMentManager.getInstance().buildOrder(
                                            cpOrderId,
                                            productId,
                                            "irr",
                                            "BAZAAR",
                                            sd.sku,
                                            1,
                                            sd.price,
                                            0,
                                            0
                                        ) { response ->
                                            if (response.code == ResponseCode.Server.SUCCESS.code) {
                                                val orderDetail = response.data as OrderDetail
                                                purchaseProduct(
                                                    sd.sku,
                                                    orderDetail.sys_order_id!!,
                                                    "",
                                                    sd.price,
                                                    cpOrderId
                                                )
                                            } else {
                                                payListener!!.payFailed(response.code,response.message)
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            // Reached when the platform returns no products for the requested id.
                            payListener!!.payFailed(ResponseCode.Server.PAY_EXCEPTION.code,"no product was found")
                        }
                    }

                    override fun failed(i: Int, msg: String?) {
                        // A failed platform lookup is reported with the same message as an empty
                        // result, so the caller cannot tell the two apart.
                        payListener!!.payFailed(ResponseCode.Server.PAY_EXCEPTION.code,"no product was found")
                    }
                })
        } else { //未连接
            Logger.d("创建支付连接失败!!")
            // A missing connection is reported as a cancellation, not a failure.
            payListener?.payCancel()
        }
    }



    companion object {

        /**
         * The custom getter creates the instance on first read, so it returns a non-null value
         * from then on.
         */
        private var instance: ThirdBaZar? = null
            @JvmName("instanceOrNew") get(){
                if (field==null){
                    field=ThirdBaZar()
                }
                return field
            }

        /**
         * Synchronized, so only one thread at a time runs the lazy creation through the getter;
         * the `!!` cannot fail because the getter has just filled the field.
         */
        @Synchronized
        fun getInstance(): ThirdBaZar {
            return instance!!
        }

    }


}
