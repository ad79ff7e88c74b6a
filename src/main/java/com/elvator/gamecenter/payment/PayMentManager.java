/*
 * Central entry point for payments. initPaySDK has to run first: it stores the activity, the
 * server, role and account ids and the listener, sets the signing keys, initialises the Google and
 * Huawei helpers and starts the verification timer. Order building, order checks, product queries
 * and batch verification run on a one-thread pool through HttpUtils, and their results are posted
 * back through mHandler. checkOrder saves each new purchase in SQLite before verifying it. A
 * success or code 110055 deletes the row; other results start a timer that re-verifies one stored
 * order every 15 seconds until none is left.
 */
package com.elvator.gamecenter.payment;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.elvator.gamecenter.payment.bean.BaseResponse;
import com.elvator.gamecenter.payment.bean.COrderRequest;
import com.elvator.gamecenter.payment.bean.PidResponse;
import com.elvator.gamecenter.payment.bean.VerifyOrderRequest;
import com.elvator.gamecenter.payment.db.SQLiteDB;
import com.elvator.gamecenter.payment.http.HttpUtils;
import com.elvator.gamecenter.payment.interfaces.BuildOrderListener;
import com.elvator.gamecenter.payment.interfaces.Callback;
import com.elvator.gamecenter.payment.interfaces.OnQuerySkuListener;
import com.elvator.gamecenter.payment.interfaces.OnResultListener;
import com.elvator.gamecenter.payment.interfaces.PayMentListener;
import com.elvator.gamecenter.payment.third.BaZarPayActivity;
import com.elvator.gamecenter.payment.third.ThirdCoins;
import com.elvator.gamecenter.payment.third.ThirdFlexion;
import com.elvator.gamecenter.payment.third.ThirdGPay;
import com.elvator.gamecenter.payment.third.ThirdHWPay;
import com.elvator.gamecenter.payment.utils.MConstant;
import com.elvator.gamecenter.payment.utils.SignUtil;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 支付功能核心实现
 */
public class PayMentManager {
    private static PayMentManager instance;

    public Activity activity;
    /**
     * Set on the pool thread when a check starts and cleared on the handler thread once its result
     * is delivered. The timer task skips its run while this is true, so a stored order is not sent
     * twice at once.
     */
    private boolean isCheckingOrder = false;
    public Application application;
    public String app_key;
    public String sdkToken;
    public String server_id;
    /** 游戏UId **/
    public int gameId;
    public String role_id;
    public String account_id;
    /**
     * Only execute is used on it, so it acts as a single worker thread that runs tasks one at a
     * time in submission order.
     */
    private ExecutorService pool = Executors.newScheduledThreadPool(1);
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the instance.
     * runOnUIThread therefore targets the main thread only if the first getInstance call happens
     * there.
     */
    private Handler mHandler = new Handler();
    /** 当前的验单重试定时器，同一时间只有一个 **/
    private Timer verifyTimer;

    /**
     * Created on the first call; every later call returns the same instance and its fields.
     */
    public static PayMentManager getInstance() {
        if (instance == null) instance = new PayMentManager();
        return instance;
    }

    /**
     * 巴扎支付
     *
     * @param cpOrderId 订单号
     * @param productId 产品ID
     * @param dypToken  透传参数
     */
    public void bazaarPay(String cpOrderId, String productId, String dypToken) {
        BaZarPayActivity.startBaZarPay(activity, productId, cpOrderId, dypToken, NotifyManager.getInstance().getListener());
    }

    public void buildIBTOrder(String cpOrderId, String cpProductId, String currencyCode, String payChannel, String productId, int payType, String price, int quantity, long originalPriceMicros, BuildOrderListener listener) {
        pool.execute(() -> {
            // server_id, role_id and account_id come from the fields set in initPaySDK.
            BaseResponse data = HttpUtils.buildIBTOrder(cpOrderId, server_id, role_id, account_id, cpProductId, currencyCode, payChannel, productId, payType, price, quantity, originalPriceMicros);

            runOnUIThread(() -> {
                // With a null listener the result is dropped.
                if (listener != null) listener.onBack(data);
            });
        });
    }

    public void buildOrder(String cpOrderId, String cpProductId, String currencyCode, String payChannel, String productId, int payType, String price, int quantity, long originalPriceMicros, BuildOrderListener listener) {
        pool.execute(() -> {
            BaseResponse data = HttpUtils.buildOrder(cpOrderId, server_id, role_id, account_id, cpProductId, currencyCode, payChannel, productId, payType, price, quantity, originalPriceMicros);

            runOnUIThread(() -> {
                if (listener != null) listener.onBack(data);
            });
        });
    }

    public void checkIBTOrder(String userToken, Callback callback) {
        pool.execute(() -> {
            String data = HttpUtils.getIptCoinsPayResponse(userToken);

            runOnUIThread(() -> {
                // The callback's first argument is passed as null; the raw response string arrives
                // as the second.
                if (callback != null) callback.onBack(null, data);
            });
        });
    }

    /**
     * 上报订单进行校验，完成后回调结果
     */
    public void checkOrder(boolean callByTimer, int pay_type,String subscription_id,
                           String pay_channel,String server_id, String role_id, String sys_order_id, String isParameterCorrect,
                           String product_id, long price_amount_micros, String purchase_token, int quantity, String receipt,
                           String currency_code, String payload, String store, String transaction_id,
                           OnResultListener listener) {
        pool.execute(() -> {
            isCheckingOrder = true;
            // Timer-driven calls replay a row that is already stored, so only first-time calls
            // write to the database.
            if (!callByTimer) {
                SQLiteDB.getInstance(activity).saveData(pay_type,pay_channel,subscription_id,sys_order_id,product_id,price_amount_micros,purchase_token,quantity,receipt,isParameterCorrect,currency_code,payload,store,transaction_id);
            }
            BaseResponse data1 = null;
            // The pay_channel string picks the HttpUtils verify call. HUAWEI adds subscription_id,
            // BAZAAR adds transaction_id, and FLEXION adds payload, store and transaction_id.
            if ("HUAWEI".equals(pay_channel)) {
                data1 = HttpUtils.checkOrder_HW(subscription_id,pay_type,pay_channel,server_id,role_id,sys_order_id,isParameterCorrect,product_id,price_amount_micros,purchase_token,quantity,receipt,currency_code);
            } else if ("GOOGLE".equals(pay_channel)) {
                data1 = HttpUtils.checkOrder(pay_type,pay_channel,server_id,role_id,sys_order_id,isParameterCorrect,product_id,price_amount_micros,purchase_token,quantity,receipt,currency_code);
            } else if ("BAZAAR".equals(pay_channel)) {
                data1 = HttpUtils.checkOrder_BZ(pay_type,pay_channel,server_id,role_id,sys_order_id,isParameterCorrect,product_id,price_amount_micros,purchase_token,quantity,receipt,currency_code,transaction_id);
            } else if ("FLEXION".equals(pay_channel)) {
                data1 = HttpUtils.checkOrder_Fx(pay_type, pay_channel, server_id, role_id, sys_order_id, isParameterCorrect, product_id, price_amount_micros, purchase_token, quantity, receipt, currency_code, payload, store, transaction_id);
            }

            // Copied into an effectively final variable because the lambda below cannot capture
            // data1, which is reassigned above.
            BaseResponse data = data1;
            runOnUIThread(() -> {
                isCheckingOrder = false;
                // Code 110055 is handled like success: the stored row is removed and no retry
                // starts. On any other code a first-time call starts the timer, while a
                // timer-driven call leaves the running timer to try again.
                if (data.getCode() == ResponseCode.Server.SUCCESS.code || data.getCode() == 110055) {
                    SQLiteDB.getInstance(activity).deleteData(sys_order_id);
                } else {
                    if (!callByTimer)
                        startTimerVerifyOrder();
                }
                // Timer-driven calls pass null here, so their results reach no listener.
                if (listener != null) {
                    listener.onResult(data);
                }
            });
        });
    }

    /**
     * IBT支付
     *
     * @param productId 商品ID
     * @param orderId   订单号
     * @param payload   透传参数
     */
    public void coinsPay(String productId, String orderId, String payload, long originalPriceMicros, String uToken) {
        ThirdCoins.getInstance().startOneStepPayment(activity, productId, orderId, payload, originalPriceMicros, uToken, NotifyManager.getInstance().getListener());
    }

    public void flexionCheckOrder(String orderId) {
        ThirdFlexion.getInstance().verifyOrder(orderId);
    }
    public String getPackageName(){
        return activity.getPackageName();
    }
    public void getProductIds(String payChannel, List<String> productIds, OnQuerySkuListener listener) {

        pool.execute(() -> {
            BaseResponse<PidResponse> pidResponse = HttpUtils.getProductIds(payChannel,productIds);
            runOnUIThread(()->{
                // On success the PidResponse data goes to result; any other code goes to failed
                // with the server's code and message.
                if (pidResponse.getCode() == ResponseCode.Server.SUCCESS.code) {
                    if (listener!=null)
                    listener.result(pidResponse.getData());
                }else {
                    if (listener!=null)
                    listener.failed(pidResponse.getCode(),pidResponse.getMessage());
                }
            });
        });
    }

    public void googlePay(String cpOrderId, String cpProductId) {
        ThirdGPay.getInstance().tryPay(cpOrderId, cpProductId);
    }


    public void huaweiPay(String productId, String payLoad) {
        ThirdHWPay.getInstance().pay(productId, payLoad);
    }

    /**
     * Forwards activity results to the Huawei helper, so the host activity's onActivityResult
     * needs to call this.
     */
    public void hwActivityResult(int requestCode, int resultCode, Intent data) {
        ThirdHWPay.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 初始化支付SDK
     *
     * @param activity 上下文
     * @param server_id 区服
     * @param gameId   游戏ID
     * @param role_id  角色ID
     * @param account_id  当前openId or UUID
     * @param listener 支付回调
     */
    public void initPaySDK(Activity activity, String operation, String appId, String publicKey, String signKey, int gameId, String server_id, String role_id, String account_id, PayMentListener listener) {
        // The listener is registered in NotifyManager, where the payment starters above read it at
        // call time.
        NotifyManager.getInstance().setListener(listener);
        this.activity = activity;
        this.application = activity.getApplication();
        // The token is read from the gamecenter utils MConstant, while the sign key below goes to
        // the payment utils MConstant; these are two different classes.
        this.sdkToken = com.elvator.gamecenter.utils.MConstant.INSTANCE.getSdkToken();
        this.app_key = appId;
        this.server_id = server_id;
        this.gameId = gameId;
        this.role_id = role_id;
        this.account_id = account_id;
        SignUtil.INSTANCE.setPublicKey(publicKey);
        com.elvator.gamecenter.payment.utils.MConstant.INSTANCE.setSIGN_KEY(signKey);
        ThirdGPay.getInstance().init(activity);
        ThirdHWPay.getInstance().init(activity);
        // The activity, which the timer needs for SQLiteDB, is already set above before the timer
        // starts.
        HttpUtils.setOperation(operation);
        //启动本地订单验证兜底定时任务Task
        startTimerVerifyOrder();
    }


    //商品列表
    public void loadGoodsDetails(int payType, int type, List<String> googleProductIds) {
        // payType 1 routes to the Google helper and payType 2 to the Huawei helper; any other
        // value does nothing. type 1 loads in-app items and any other type loads subscriptions;
        // the Huawei branch also receives the list named googleProductIds.
        if (payType == 1) {
            if (type == 1) {
                //INAPP:1 内购
                ThirdGPay.getInstance().loadAllSku(googleProductIds);
            } else {
                //SUBS:2  订阅
                ThirdGPay.getInstance().loadSubsDetail(googleProductIds);
            }
        } else if (payType == 2) {
            if (type == 1) {
                //INAPP:1 内购
                ThirdHWPay.getInstance().loadSkuDetails(googleProductIds);
            } else {
                //SUBS:2  订阅
                ThirdHWPay.getInstance().loadSubsDetails(googleProductIds);
            }
        }
    }


    public void runOnUIThread(Runnable run) {
        // Runs the task on mHandler's Looper; every pool result in this class reaches its listener
        // through here.
        mHandler.post(run);
    }

    // 15s定时扫描一次未校验的订单， 如果有，执行校验流程
    public void startTimerVerifyOrder() {
        Logger.d("验单重试Task开启！");
        // 上一个定时器连同它的线程在这里结束，不会有多个定时器并行重试
        if (verifyTimer != null) verifyTimer.cancel();
        // The task captures this local timer rather than verifyTimer, so it can only cancel its
        // own timer, even after a newer one has replaced it.
        Timer timer = new Timer();
        verifyTimer = timer;
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                try {
                    // Skips this round while a check is in flight; the next run, 15 seconds later,
                    // tries again.
                    if (isCheckingOrder)
                        return;
                    // Reads one stored order. A null or empty sys_order_id is taken to mean
                    // nothing is pending.
                    COrderRequest queryFOrder = SQLiteDB.getInstance(activity).queryFOrder(1);
                    if (!TextUtils.isEmpty(queryFOrder.getSys_order_id())) {

                        // callByTimer is true, so the row is not saved again and a failure does
                        // not restart the timer. The order is retried on each later run until a
                        // success deletes it.
                        checkOrder(true,queryFOrder.getPay_type(),queryFOrder.getSubscription_id(),queryFOrder.getPay_channel(),queryFOrder.getServer_id(),queryFOrder.getRole_id(),queryFOrder.getSys_order_id(),queryFOrder.getPrice(),queryFOrder.getProduct_id(),queryFOrder.getPrice_amount_micros(),queryFOrder.getPurchase_token(),queryFOrder.getQuantity(),queryFOrder.getReceipt(),queryFOrder.getCurrency_code(),queryFOrder.getPayload(),queryFOrder.getStore(),queryFOrder.getTransaction_id(), null);
                    } else {
                        cancel();
                        // 只取消task时线程还在，取消定时器才结束线程
                        timer.cancel();
                        Logger.d("无失败订单记录，取消验单重试Task！");
                    }
                } catch (Throwable e) {
                    // Catching Throwable keeps the Timer alive, since an exception escaping a
                    // TimerTask ends the Timer's thread.
                    Logger.d("自动重试发生异常：" + e.getMessage());
                    e.printStackTrace();
                }
            }
        };
        // The first run comes after one second, then one every 3 * 5 * 1000 = 15000 ms.
        timer.schedule(timerTask, 1000, 3 * 5 * 1000);
    }

    public void verifyBatchHw(List<VerifyOrderRequest> paramList) {
        pool.execute(() -> {
            // The batch result is only logged; no caller is notified.
            BaseResponse data = HttpUtils.consumeBatch(paramList);
            runOnUIThread(() -> {
                Logger.d("华为渠道批量验单结果:" + data.getCode());
            });
        });
    }
}
