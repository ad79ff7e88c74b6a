package com.elvator.gamecenter.payment.third;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.elvator.gamecenter.payment.Logger;
import com.elvator.gamecenter.payment.NotifyManager;
import com.elvator.gamecenter.payment.PayMentManager;
import com.elvator.gamecenter.payment.ResponseCode;
import com.elvator.gamecenter.payment.bean.OrderDetail;
import com.elvator.gamecenter.payment.bean.PidResponse;
import com.elvator.gamecenter.payment.bean.PlatProduct;
import com.elvator.gamecenter.payment.bean.StarSkuDetail;
import com.elvator.gamecenter.payment.interfaces.OnQuerySkuListener;
import com.elvator.gamecenter.payment.interfaces.PayMentListener;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Google Play 支付：平台商品映射 → 商品详情 → 下单 → 购买 → 验单 → 消耗/确认
 */
public class ThirdGPay implements PurchasesUpdatedListener {
    /** 商品详情缓存所在的 SharedPreferences 文件：GameCenterActivity 拉取失败时经 utils.ElvaTorUtil 从同一文件回放 */
    private static final String SP_NAME = "elvator_game_center";

    private static ThirdGPay instance;

    /**
     * This is the latest activity passed to init, which is replaced on every init. It launches the
     * billing flow and opens SharedPreferences.
     */
    private Activity activity;
    /**
     * Built once from the application context, so it outlives later init calls. This object
     * receives its purchase updates.
     */
    private BillingClient billingClient;
    /** 平台订单号 → 下单时的商品详情 */
    private final Map<String, ProductDetails> paying = new HashMap<>();

    /**
     * One failure sink per load or pay attempt, so server, connection and store errors all end in
     * the same listener call.
     */
    private interface Failure {
        void failed(int code, String msg);
    }

    /**
     * Lazily creates the single instance; synchronized so concurrent first calls share one object.
     */
    public static synchronized ThirdGPay getInstance() {
        if (instance == null) instance = new ThirdGPay();
        return instance;
    }

    public void init(Activity activity) {
        this.activity = activity;
        // A repeated init only swaps the activity; the client and its listener registration stay
        // as they are.
        if (billingClient == null) {
            // With pending one-time purchases enabled, a pending purchase reaches
            // onPurchasesUpdated in a non-PURCHASED state, which is then skipped.
            billingClient = BillingClient.newBuilder(activity.getApplicationContext()).setListener(this)
                    .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build()).build();
        }
    }

    /**
     * Looked up fresh on every call, so a listener registered after a flow began still gets
     * results. Callers check for null.
     */
    private PayMentListener listener() {
        return NotifyManager.getInstance().getListener();
    }

    /**
     * Runs ready at once on a live connection, otherwise connects first. A failed setup goes to
     * failure, and ready never runs.
     */
    private void connect(Runnable ready, Failure failure) {
        if (billingClient.isReady()) {
            ready.run();
            return;
        }
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                Logger.d("google billing setup:" + result.getResponseCode() + " " + result.getDebugMessage());
                // Only OK runs ready; any other setup code goes to failure together with its debug
                // message.
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    ready.run();
                } else {
                    failure.failed(result.getResponseCode(), result.getDebugMessage());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // A disconnect only logs, so the next connect sees isReady false and starts a new
                // connection.
                Logger.d("google billing disconnected");
            }
        });
    }

    /**
     * Builds one query entry per ID, all of the same product type; results arrive asynchronously
     * on l.
     */
    private void queryDetails(String type, List<String> productIds, ProductDetailsResponseListener l) {
        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        for (String id : productIds) {
            products.add(QueryProductDetailsParams.Product.newBuilder().setProductId(id).setProductType(type).build());
        }
        billingClient.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(products).build(), l);
    }

    /** 单次购买取一次性报价，订阅取第一个报价的最后一个价格阶段（基础价） */
    private static ProductDetails.PricingPhase subsPhase(ProductDetails d) {
        // Requires a subscription product that has at least one offer.
        List<ProductDetails.PricingPhase> phases = d.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList();
        // Phases run from introductory to recurring. So with a free trial followed by 4.99
        // monthly, the last phase is the 4.99 one.
        return phases.get(phases.size() - 1);
    }

    /**
     * Copies store details into the SDK's sku bean under the game's product ID. verify passes null
     * here because it reads only the price fields.
     */
    private static StarSkuDetail toStarSku(ProductDetails d, String cpProductId) {
        StarSkuDetail sku = new StarSkuDetail();
        sku.setProductId(cpProductId);
        sku.setType(d.getProductType());
        sku.setTitle(d.getTitle());
        sku.setDescription(d.getDescription());
        // The product type decides the price source: the one-time offer for INAPP, the recurring
        // phase for anything else.
        if (BillingClient.ProductType.INAPP.equals(d.getProductType())) {
            ProductDetails.OneTimePurchaseOfferDetails o = d.getOneTimePurchaseOfferDetails();
            sku.setPrice(o.getFormattedPrice());
            sku.setPrice_amount_micros(o.getPriceAmountMicros());
            sku.setPrice_currency_code(o.getPriceCurrencyCode());
        } else {
            ProductDetails.PricingPhase p = subsPhase(d);
            sku.setPrice(p.getFormattedPrice());
            sku.setPrice_amount_micros(p.getPriceAmountMicros());
            sku.setPrice_currency_code(p.getPriceCurrencyCode());
            // The first offer's token is kept so tryPay can hand it to the billing flow, which
            // needs it for subscriptions.
            sku.setSkuDetailsToken(d.getSubscriptionOfferDetails().get(0).getOfferToken());
        }
        // The local price copies the store price unchanged.
        sku.setLocal_price(sku.getPrice());
        sku.setLocal_price_amount_micros(sku.getPrice_amount_micros());
        return sku;
    }

    public void loadAllSku(List<String> productIds) {
        loadSku(false, productIds);
    }

    public void loadSubsDetail(List<String> productIds) {
        loadSku(true, productIds);
    }

    /**
     * subs selects both the store product type that is queried and which listener callbacks fire.
     */
    private void loadSku(boolean subs, List<String> cpProductIds) {
        // Failures from the server lookup, connection and detail query all arrive here, and they
        // are dropped when no listener is registered.
        Failure failure = (code, msg) -> {
            PayMentListener l = listener();
            if (l == null) return;
            if (subs) l.loadsubFailed(code, msg);
            else l.loadskuFailed(code, msg);
        };
        PayMentManager.getInstance().getProductIds("GOOGLE", cpProductIds, new OnQuerySkuListener() {
            @Override
            public void result(PidResponse pidResponse) {
                // Maps each store ID to its game ID in server order. Entries without a store ID
                // are dropped, and a repeated store ID keeps its last game ID.
                Map<String, String> cpIds = new LinkedHashMap<>();
                for (PlatProduct p : pidResponse.product_infos) {
                    if (p.getProduct_id() != null) cpIds.put(p.getProduct_id(), p.getCp_product_id());
                }
                // With nothing mapped there is nothing to query, so the load fails before billing
                // is touched.
                if (cpIds.isEmpty()) {
                    failure.failed(ResponseCode.Server.PAY_EXCEPTION.code, "no product was found");
                    return;
                }
                connect(() -> queryDetails(subs ? BillingClient.ProductType.SUBS : BillingClient.ProductType.INAPP, new ArrayList<>(cpIds.keySet()), (result, details) -> {
                    if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                        failure.failed(result.getResponseCode(), result.getDebugMessage());
                        return;
                    }
                    List<StarSkuDetail> list = new ArrayList<>();
                    // Only products the store returned are listed, so the list can be shorter than
                    // the request.
                    for (ProductDetails d : details.getProductDetailsList()) {
                        list.add(toStarSku(d, cpIds.get(d.getProductId())));
                    }
                    // Caching and the success call run in one runnable, so the cache is written
                    // before the listener hears of the list.
                    PayMentManager.getInstance().runOnUIThread(() -> {
                        // Subscriptions and one-time products are cached under separate keys, and
                        // each load overwrites its own key.
                        saveSkuCache(subs ? "starSubsDetials" : "starskuDetials", list);
                        PayMentListener l = listener();
                        if (l == null) return;
                        if (subs) l.loadsubSuccess(list);
                        else l.loadSkuSuccess(list);
                    });
                }), failure);
            }

            @Override
            public void failed(int code, String msg) {
                failure.failed(code, msg);
            }
        });
    }

    /** 缓存成游戏端回放的完整结果：{code, data, message} */
    private void saveSkuCache(String key, List<StarSkuDetail> list) {
        // LinkedHashMap keeps the key order code, data, message. Two skus, for example, are stored
        // as one JSON string holding code 20000, both sku objects and "ok".
        Map<String, Object> infos = new LinkedHashMap<>();
        infos.put("code", ResponseCode.Server.SUCCESS.code);
        infos.put("data", list);
        infos.put("message", "ok");
        // apply commits in the background without blocking the caller.
        activity.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString(key, new Gson().toJson(infos)).apply();
    }

    /**
     * @param cpOrderId   cp端订单号
     * @param cpProductId cp端商品ID
     */
    public void tryPay(String cpOrderId, String cpProductId) {
        // Every failure of this attempt is reported through payFailed.
        Failure failure = (code, msg) -> {
            if (listener() != null) listener().payFailed(code, msg);
        };
        PayMentManager.getInstance().getProductIds("GOOGLE", Collections.singletonList(cpProductId), new OnQuerySkuListener() {
            @Override
            public void result(PidResponse pidResponse) {
                // Only the first mapping is used, and it must carry a store ID.
                if (pidResponse.product_infos.isEmpty() || pidResponse.product_infos.get(0).getProduct_id() == null) {
                    failure.failed(ResponseCode.Server.PAY_EXCEPTION.code, "no product was found");
                    return;
                }
                PlatProduct product = pidResponse.product_infos.get(0);
                // Type 1 means a one-time product; a null type or any other value is treated as a
                // subscription.
                boolean inApp = product.getType() != null && product.getType() == 1;
                String type = inApp ? BillingClient.ProductType.INAPP : BillingClient.ProductType.SUBS;
                connect(() -> queryDetails(type, Collections.singletonList(product.getProduct_id()), (result, details) -> {
                    // A billing error and an empty result report the same PAY_EXCEPTION code, so
                    // the billing response code is not passed on.
                    if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || details.getProductDetailsList().isEmpty()) {
                        failure.failed(ResponseCode.Server.PAY_EXCEPTION.code, "product is not found");
                        return;
                    }
                    ProductDetails d = details.getProductDetailsList().get(0);
                    StarSkuDetail sku = toStarSku(d, cpProductId);
                    // The order records the game order and product IDs, the store ID, and the
                    // displayed price and micros. The argument after the price is 1 for a one-time
                    // product and 0 for a subscription.
                    PayMentManager.getInstance().buildOrder(cpOrderId, cpProductId, sku.getPrice_currency_code(), "GOOGLE", d.getProductId(), 1,
                            sku.getPrice(), inApp ? 1 : 0, sku.getPrice_amount_micros(), response -> {
                                if (response.getCode() != ResponseCode.Server.SUCCESS.code) {
                                    failure.failed(response.getCode(), response.getMessage());
                                    return;
                                }
                                // The server's order ID links this launch to the later purchase
                                // callback.
                                String sysOrderId = ((OrderDetail) response.getData()).getSys_order_id();
                                // Stored before launching so verify can find it. An entry leaves
                                // the map only when verify removes it.
                                paying.put(sysOrderId, d);
                                BillingFlowParams.ProductDetailsParams.Builder params = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(d);
                                // A subscription needs the offer token saved by toStarSku; a
                                // one-time product takes none.
                                if (!inApp) params.setOfferToken(sku.getSkuDetailsToken());
                                BillingResult launched = billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder()
                                        .setProductDetailsParamsList(Collections.singletonList(params.build()))
                                        .setObfuscatedProfileId(sysOrderId).build());
                                // Only a failed launch is reported here; the purchase result
                                // itself arrives in onPurchasesUpdated.
                                if (launched.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                                    failure.failed(launched.getResponseCode(), launched.getDebugMessage());
                                }
                            });
                }), failure);
            }

            @Override
            public void failed(int code, String msg) {
                // A failed server lookup reports a fixed PAY_EXCEPTION code and message, so the
                // server's own code and message are not passed on.
                failure.failed(ResponseCode.Server.PAY_EXCEPTION.code, "no product was found");
            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        PayMentListener l = listener();
        // With no listener registered the whole update is dropped, including verification of
        // purchased items.
        if (l == null) return;
        int code = result.getResponseCode();
        if (code == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                // Only PURCHASED items are reported and verified; pending ones are left for a
                // later update.
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    // paySuccess reports the store purchase, not the server's verdict, which
                    // follows through checkOrder.
                    l.paySuccess(purchase.getOriginalJson());
                    verify(purchase, l);
                }
            }
        } else if (code == BillingClient.BillingResponseCode.USER_CANCELED) {
            l.payCancel();
        } else {
            l.payFailed(code, result.getDebugMessage());
        }
    }

    private void verify(Purchase purchase, PayMentListener l) {
        // An empty key is used when the purchase carries no account identifiers, and then no saved
        // details match it.
        String sysOrderId = purchase.getAccountIdentifiers() == null ? "" : purchase.getAccountIdentifiers().getObfuscatedProfileId();
        // Removing the entry means an order's saved details are used only once.
        ProductDetails d = paying.remove(sysOrderId);
        // Without saved details, an empty bean supplies the price fields.
        StarSkuDetail sku = d == null ? new StarSkuDetail() : toStarSku(d, null);
        // An unknown product defaults to one-time, so it is consumed after a passing check.
        boolean inApp = d == null || BillingClient.ProductType.INAPP.equals(d.getProductType());
        PayMentManager pm = PayMentManager.getInstance();
        // Arguments go by position. The server order ID takes the order slot, followed by the
        // purchase's first product, its token, quantity and raw JSON, and the store's order ID
        // comes last.
        pm.checkOrder(false, 1, "", "GOOGLE", pm.server_id, pm.role_id, sysOrderId, sku.getPrice(), purchase.getProducts().get(0),
                sku.getPrice_amount_micros(), purchase.getPurchaseToken(), purchase.getQuantity(), purchase.getOriginalJson(),
                sku.getPrice_currency_code(), "", "", purchase.getOrderId(), response -> {
                    // Code 110055 is handled the same as success for finishing the purchase.
                    if (response.getCode() == ResponseCode.Server.SUCCESS.code || response.getCode() == 110055) {
                        // One-time purchases are consumed so they can be bought again.
                        // Subscriptions are only acknowledged, and only if they have not been
                        // acknowledged already.
                        if (inApp) {
                            billingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(),
                                    (r, token) -> Logger.d("google consume:" + r.getResponseCode()));
                        } else if (!purchase.isAcknowledged()) {
                            billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(),
                                    r -> Logger.d("google acknowledge:" + r.getResponseCode()));
                        }
                    }
                    // The listener receives the server result whether or not the check passed.
                    l.checkOrder(response.getJsonData());
                });
    }
}
