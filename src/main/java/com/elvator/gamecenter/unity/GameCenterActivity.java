/*
 * Bridges a Unity game to the game center SDK, payments, ads, customer chat, data reporting and
 * push messages on Android. Unity calls the public methods of this activity, and results come back
 * through the account listener, the payment listener and other callbacks. Each callback builds a
 * JSON object that nativeCallUnity tags with "event_name" and sends to the Unity method
 * "StarNativeBack" on the GameObject set by setUnityGameObjectName. The shared state is one
 * loading dialog, the payment guard and order id, the PGS switch and the deep link taken at
 * launch. Unity should set the GameObject name before results arrive, and should call
 * updateUserInfo with a server and role before paying.
 */
package com.elvator.gamecenter.unity;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.savegame.SavesRestoringPortable;
import com.star.union.ad.AdConstants;
import com.star.union.ad.listener.StarAdListener;
import com.elvator.gamecenter.GameCenterSDK;
import com.elvator.gamecenter.dialog.BanDialog;
import com.elvator.gamecenter.dialog.MaintenDialog;
import com.elvator.gamecenter.dialog.NLoadingDialog;
import com.elvator.gamecenter.dialog.TermServiceDialog;
import com.elvator.gamecenter.domain.BaseResponse;
import com.elvator.gamecenter.domain.ErrorCode;
import com.elvator.gamecenter.domain.result.AccountInfo;
import com.elvator.gamecenter.domain.result.BanInfo;
import com.elvator.gamecenter.domain.result.MDAResponse;
import com.elvator.gamecenter.domain.result.Role;
import com.elvator.gamecenter.domain.result.ServerStatusResult;
import com.elvator.gamecenter.domain.result.SkuInfos;
import com.elvator.gamecenter.event.SuEvent;
import com.elvator.gamecenter.listener.IElvaTorListener;
import com.elvator.gamecenter.listener.MDAListener;
import com.elvator.gamecenter.net.SignUtil;
import com.elvator.gamecenter.page.AccountActivity;
import com.elvator.gamecenter.payment.PayMentManager;
import com.elvator.gamecenter.payment.bean.StarSkuDetail;
import com.elvator.gamecenter.payment.interfaces.PayMentListener;
import com.elvator.gamecenter.sdk.R;
import com.elvator.gamecenter.thrid.SuAccount;
import com.elvator.gamecenter.thrid.ThirdAd;
import com.elvator.gamecenter.thrid.ThirdChat;
import com.elvator.gamecenter.thrid.ThirdConstants;
import com.elvator.gamecenter.thrid.ThirdData;
import com.elvator.gamecenter.thrid.ThirdGPG;
import com.elvator.gamecenter.utils.DeviceUtils;
import com.elvator.gamecenter.utils.Logger;
import com.elvator.gamecenter.utils.MConstant;
import com.elvator.gamecenter.utils.StarAccount;
import com.elvator.gamecenter.utils.ElvaTorUtil;
import com.elvator.gamecenter.utils.ToastUtils;
import com.elvator.imagepicker.OnResultListener;
import com.elvator.imagepicker.SampleHeadActivity;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import uk.lgl.MainActivity;

public class GameCenterActivity extends UnityPlayerActivity {

    /**
     * Stays null until setUnityGameObjectName runs. While it is empty, callUnityFunc drops every
     * message, so callbacks that fire earlier never reach Unity.
     */
    private String gameObjectName;      //unity中负责回调的gameobject的名称

    /**
     * Written only by supportPGS. When true, requestLogin and thirdBusness type 3 send non-guest
     * logins to SuAccount with login way 7, and requestLogin sends guest logins to ThirdGPG.
     */
    private boolean openPGS = false;    //是否支持PGS

    /**
     * One dialog shared by every request. showProgress creates it on first use and closeProgress
     * dismisses it. A callback that closes it therefore also hides a spinner opened by a different
     * pending request.
     */
    private NLoadingDialog loadingDialog;

    /**
     * Read only by requestLogin. The other request methods show the spinner whatever this is set
     * to.
     */
    private boolean needShowLoginLoading = true; //unity的requestLogin接口中是否需要显示loading

    /**
     * loginResult assigns a new instance each time a latest role is under maintenance.
     */
    private MaintenDialog maintenDialog;                //维护弹窗

    /**
     * Set by loginResult when an account or role ban is found. closeBanDialog clears it, which
     * lets the next ban create a fresh dialog.
     */
    private BanDialog banDialog;                        //封禁弹窗

    /**
     * Filled once in onCreate from the launch intent's data URI and returned by getOpenByUrl. It
     * stays null when the app was opened without a URI.
     */
    private String deepLink;                        //通过url跳转的地址

    /**
     * MDA弹窗
     */
    TermServiceDialog termServiceDialog;            //MDA弹窗

    /**
     * Guard against overlapping purchases. requestPay and requestBaZaarPay set it to false, and
     * the payment listener's cancel, fail, success and complete callbacks set it back to true.
     */
    private boolean is_pay_end = true;              //支付是否结束

    /**
     * The order id of the last purchase request. It is read by the payment callbacks only for
     * tracking, so a late callback reports whichever order was requested last.
     */
    private String paying_order_id;                 //正在支付订单号

    private String device_language;                 //设备语言

    private String game_language;                 //游戏语言


    /**
     * Set to true after updateUserInfo first sets up the pay SDK with a server and role. No shown
     * code resets it, so later role changes do not repeat that setup there.
     */
    private boolean is_init_PSDK = false;                 //是否初始化支付sdk

    /**
     * Holds the most recent requestPermisson code. onRequestPermissionsResult ignores results for
     * any other code, so only the latest request is answered.
     */
    private int requestPermissionCode;              //动态权限请求code

    /**
     * 星合sdk回调接口，必须实现，否则收不到通知
     */
    private IElvaTorListener iElvaTorListener = new IElvaTorListener() {
        // Converts the SDK init result into "onInitSuccess" or "onInitFailed". The success branch
        // sends "ok" instead of the SDK message.
        @Override
        public void onInit(int code, String msg) {
            try {
                Logger.d("SDK初始化结束，code：" + code + ",msg:" + msg);
                JSONObject json = new JSONObject();
                if (code == ErrorCode.Server.SUCCESS.code) {
                    json.put("code", ErrorCode.Server.SUCCESS.code);
                    json.put("message", "ok");
                    nativeCallUnity(json, "onInitSuccess");
                } else {
                    json.put("code", code);
                    json.put("message", msg);
                    nativeCallUnity(json, "onInitFailed");
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        // Sends "dma_auth_result" with the same agree value under all four consent keys. For
        // example, openMDA reading a stored "false" calls this with (2, 0), and Unity receives
        // data {analytice_storage:2, ad_storage:2, ad_user_data:2, ad_presonalization:2, step:0}.
        @Override
        public void mdaResponse(int agree, int functionIds) {
            JSONObject json = new JSONObject();
            try {
                json.put("code", ErrorCode.Server.SUCCESS.code);
                json.put("message", "ok");
                JSONObject dataJson = new JSONObject();
                dataJson.put("analytice_storage", agree);
                dataJson.put("ad_storage", agree);
                dataJson.put("ad_user_data", agree);
                dataJson.put("ad_presonalization", agree);
                dataJson.put("step", functionIds);
                json.put("data", dataJson);
                nativeCallUnity(json, "dma_auth_result");
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        // Wraps the conversion data object unchanged under "data".
        @Override
        public void conversionData(JSONObject data) {
            JSONObject json = new JSONObject();
            try {
                json.put("code", ErrorCode.Server.SUCCESS.code);
                json.put("message", "ok");
                json.put("data", data);
                nativeCallUnity(json, "af_conversionData");
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        // Closes the spinner first so the UI is free before Unity handles "onStarLoginFailed". The
        // message is sent both as "message" and as "data", and the failure is also tracked with
        // the device id.
        @Override
        public void loginFailed(int code, String message) {
            closeProgress();
            try {
                JSONObject json = new JSONObject();
                json.put("code", code);
                json.put("message", message);
                json.put("data", message);
                nativeCallUnity(json, "onStarLoginFailed");

                Map<String, Object> param = new HashMap<>();
                param.put("desc", message);
                param.put("code", code);
                param.put("device_id", DeviceUtils.getDeviceId(GameCenterActivity.this));
                SuEvent.getInstance().trackEvent(GameCenterActivity.this, "star_login_failed", param);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Only closes the spinner. No server status is forwarded to Unity from here.
        @Override
        public void serverStatus(BaseResponse response) {
            closeProgress();
        }

        @Override
        public void onRefresh() {

        }

        // All login handling, including ban and maintenance checks, is in loginResult.
        @Override
        public void loginSuccess(BaseResponse response) {
            loginResult(response);
        }

        // A cancelled login is reported with the success code. Unity tells it apart by the event
        // name "onStarCancelLogin".
        @Override
        public void loginCancel() {
            closeProgress();
            try {
                JSONObject json = new JSONObject();
                json.put("code", ErrorCode.Server.SUCCESS.code);
                json.put("message", "onStarCancelLogin");
                json.put("data", "");
                nativeCallUnity(json, "onStarCancelLogin");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void realNameFinish() {

        }

        // The Unity notice and the tracking event are in separate try blocks, so a JSON error in
        // the first does not stop the second. account_id is added only when account info is
        // present.
        @Override
        public void bindFailed(int code, String message) {
            closeProgress();
            try {
                JSONObject json = new JSONObject();
                json.put("code", code);
                json.put("message", message);
                nativeCallUnity(json, "onStarBindFailed");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                Map<String, Object> param = new HashMap<>();
                if (GameCenterSDK.getInstance().getAccountInfo() != null) {
                    param.put("account_id", GameCenterSDK.getInstance().getAccountInfo().getAccount_id());
                }
                param.put("time", System.currentTimeMillis());
                param.put("code", code);
                param.put("device_id", DeviceUtils.getDeviceId(GameCenterActivity.this));
                param.put("message", message);
                SuEvent.getInstance().trackEvent(GameCenterActivity.this, "star_bind_failed", param);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        // The SDK's JSON reply is forwarded as it is, with "event_name" added. nativeCallUnity
        // then writes the same value again.
        @Override
        public void bindSuccess(BaseResponse response) {
            try {
                closeProgress();

                JSONObject json = new JSONObject(response.getJsonData());
                json.put("event_name", "onStarBindSuccess");
                nativeCallUnity(json, "onStarBindSuccess");

                Map<String, Object> param = new HashMap<>();
                if (GameCenterSDK.getInstance().getAccountInfo() != null) {
                    param.put("account_id", GameCenterSDK.getInstance().getAccountInfo().getAccount_id());
                }
                param.put("device_id", DeviceUtils.getDeviceId(GameCenterActivity.this));
                param.put("ad_id", GameCenterSDK.getInstance().getSdkParams().getAdID());
                param.put("time", System.currentTimeMillis());
                SuEvent.getInstance().trackEvent(GameCenterActivity.this, "star_bind_success", param);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        // Mirrors bindFailed: the Unity notice and the tracking event are in separate try blocks,
        // and "data" repeats the message.
        @Override
        public void unBindFailed(int code, String message) {
            closeProgress();
            try {
                JSONObject json = new JSONObject();
                json.put("code", code);
                json.put("message", message);
                json.put("data", message);
                nativeCallUnity(json, "unbindStarFailed");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                Map<String, Object> param = new HashMap<>();
                if (GameCenterSDK.getInstance().getAccountInfo() != null) {
                    param.put("account_id", GameCenterSDK.getInstance().getAccountInfo().getAccount_id());
                }
                param.put("time", System.currentTimeMillis());
                param.put("code", code);
                param.put("message", message);
                param.put("device_id", DeviceUtils.getDeviceId(GameCenterActivity.this));
                SuEvent.getInstance().trackEvent(GameCenterActivity.this, "star_unbind_failed", param);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        // Only the success code is sent. Unity identifies the cancel by the event name alone.
        @Override
        public void cancelBind() {
            closeProgress();
            try {
                nativeCallUnity(new JSONObject().put("code", ErrorCode.Server.SUCCESS.code), "onStarBindCancel");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void cancelUnBind() {
            closeProgress();
            try {
                nativeCallUnity(new JSONObject().put("code", ErrorCode.Server.SUCCESS.code), "onStarUnBindCancel");
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        // Forwards the SDK's unbind reply and then tracks the unbind with account, device and ad
        // ids.
        @Override
        public void unBindSuccess(BaseResponse response) {
            closeProgress();
            try {
                nativeCallUnity(new JSONObject(response.getJsonData()), "unbindStarSuccess");

                Map<String, Object> param = new HashMap<>();
                if (GameCenterSDK.getInstance().getAccountInfo() != null) {
                    param.put("account_id", GameCenterSDK.getInstance().getAccountInfo().getAccount_id());
                }
                param.put("time", System.currentTimeMillis());
                param.put("device_id", DeviceUtils.getDeviceId(GameCenterActivity.this));
                param.put("ad_id", GameCenterSDK.getInstance().getSdkParams().getAdID());
                SuEvent.getInstance().trackEvent(GameCenterActivity.this, "star_unbind_success", param);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        // Handles a switch to another account. An unbanned account replaces the stored account
        // info and is reported to Unity. A banned one only shows a toast, and Unity gets no event.
        @Override
        public void switchAccountSuccess(BaseResponse response) {
            Logger.d("收到切换账号成功的回调：switchAccountSuccess");
            closeProgress();
            AccountInfo accountInfo = (AccountInfo) response.getObject();

            if (accountInfo.getBan_info() == null) {
                try {
                    closeBanDialog();
                    // An empty reply is reported as "onStarLoginFailed" with the network error
                    // code, the same way loginResult reports it, and the stored account info stays
                    // as it was.
                    if (TextUtils.isEmpty(response.getJsonData())) {
                        JSONObject json = new JSONObject();
                        json.put("code", ErrorCode.Server.NETWORK_ERROR.code);
                        json.put("message", "network is disConnection");
                        json.put("data", "network is disConnection");
                        nativeCallUnity(json, "onStarLoginFailed");
                        return;
                    }
                    // The new account is stored before tracking, so the "star_login_success" event
                    // below carries the switched account's id.
                    GameCenterSDK.getInstance().setAccountInfo(accountInfo);
                    JSONObject jsonObj = new JSONObject(response.getJsonData());
                    // The signature string and signed body are added next to the reply so Unity
                    // receives them in the same message.
                    jsonObj.put("sign_params", response.getSignStr());
                    jsonObj.put("sign_body", response.getSignBody());
                    nativeCallUnity(jsonObj, "star_switchAccountSuccess");

                    Map<String, Object> param = new HashMap<>();
                    if (GameCenterSDK.getInstance().getAccountInfo() != null) {
                        param.put("account_id", GameCenterSDK.getInstance().getAccountInfo().getAccount_id());
                    }
                    param.put("time", System.currentTimeMillis());
                    param.put("device_id", DeviceUtils.getDeviceId(GameCenterActivity.this));
                    SuEvent.getInstance().trackEvent(GameCenterActivity.this, "star_login_success", param);
                } catch (Throwable e) {
                    e.printStackTrace();
                    closeProgress();
                }
            } else {
                ToastUtils.INSTANCE.showShortToast(R.string.star_accountWasBlocked_tips, GameCenterActivity.this);
            }
        }

        // Success and failure both use the event "verifyResult". Unity tells them apart by the
        // code: the SDK reply here, or the given code in verifyFailed.
        @Override
        public void verifySuccess(BaseResponse response) {
            closeProgress();
            try {
                nativeCallUnity(new JSONObject(response.getJsonData()), "verifyResult");
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        @Override
        public void verifyFailed(int code, String message) {
            closeProgress();
            try {
                JSONObject json = new JSONObject();
                json.put("code", code);
                json.put("message", message);
                json.put("data", message);
                nativeCallUnity(json, "verifyResult");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // A cancelled verification uses its own "verifyCancel" event with the success code.
        @Override
        public void verifyCancel() {
            closeProgress();
            try {
                JSONObject json = new JSONObject();
                json.put("code", ErrorCode.Server.SUCCESS.code);
                json.put("message", "verifyCancel");
                json.put("data", "");
                nativeCallUnity(json, "verifyCancel");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Closes the spinner opened by requestCreateRole and passes the SDK reply through
        // unchanged.
        @Override
        public void createRole(BaseResponse response) {
            try {
                closeProgress();
                nativeCallUnity(new JSONObject(response.getJsonData()), "star_create_role");
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        // Handles the reply to requestSwitchRole. The ban dialog is closed first, so a dialog left
        // from an earlier login goes away whatever the outcome.
        @Override
        public void switchRoleSuccess(BaseResponse response) {
            try {
                closeProgress();
                closeBanDialog();

                AccountInfo accountInfo = (AccountInfo) response.getObject();
                // A null account object is treated like an unbanned one, so the empty-payload
                // check below still runs. Only a non-null ban info leads to the blocked-account
                // toast.
                if (accountInfo == null || accountInfo.getBan_info() == null) {
                    // A failure or an empty payload is reported as "star_switchRoleFailed", and the account
                    // info is left unchanged.
                    if (TextUtils.isEmpty(response.getJsonData())) {
                        JSONObject json = new JSONObject();
                        json.put("code", ErrorCode.Server.NETWORK_ERROR.code);
                        json.put("message", "network is disConnection");
                        json.put("data", "network is disConnection");
                        nativeCallUnity(json, "star_switchRoleFailed");
                        return;
                    }
                    GameCenterSDK.getInstance().setAccountInfo(accountInfo);
                    JSONObject json = new JSONObject(response.getJsonData());
                    nativeCallUnity(json, "star_switchRoleSuccess");
                } else {
                    ToastUtils.INSTANCE.showShortToast(R.string.star_accountWasBlocked_tips, GameCenterActivity.this);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Passes the version check reply to Unity unchanged. A reply that is not a JSON object is
        // printed and not forwarded.
        @Override
        public void checkVersion(BaseResponse response) {
            try {
                closeProgress();
                nativeCallUnity(new JSONObject(response.getJsonData()), "star_check_version");
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        // Passes the server list reply to Unity unchanged.
        @Override
        public void loadServerList(BaseResponse response) {
            try {
                closeProgress();
                nativeCallUnity(new JSONObject(response.getJsonData()), "star_server_data");
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        // Passes the activity list reply to Unity unchanged.
        @Override
        public void loadActivityList(BaseResponse response) {
            try {
                closeProgress();
                nativeCallUnity(new JSONObject(response.getJsonData()), "star_activity_data");
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        // When the chat SDK class is missing at runtime, Unity is told to open its own customer
        // service through "openCustomer". Otherwise the built-in chat entry "Online" is opened.
        @Override
        public void openCustom() {
            if (!ElvaTorUtil.isPresent("com.elvator.chat.sdk.StarChatSdk")) {
                try {
                    JSONObject json = new JSONObject();
                    json.put("code", ErrorCode.Server.SUCCESS.code);
                    json.put("message", "ok");
                    json.put("data", "");
                    nativeCallUnity(json, "openCustomer");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                jumpToEntry("Online");
            }
        }

        // Refreshed tokens use the same "fireBaseToken" event and payload shape as a successful
        // getFireBaseToken.
        @Override
        public void onNewToken(String token) {
            try {
                JSONObject json = new JSONObject();
                json.put("code", ErrorCode.Server.SUCCESS.code);
                json.put("message", "ok");
                json.put("data", token);
                nativeCallUnity(json, "fireBaseToken");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Forwards the chat SDK init result code and message unchanged.
        @Override
        public void customerSdkInit(int code, String msg) {
            try {
                JSONObject json = new JSONObject();
                json.put("code", code);
                json.put("message", msg);
                nativeCallUnity(json, "starCustomerSdkInit");
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        // jsonStr is parsed into a nested object. If it is not JSON object text, the exception is
        // printed and Unity gets nothing.
        @Override
        public void unReadMessage(String jsonStr) {
            try {
                JSONObject json = new JSONObject();
                json.put("code", ErrorCode.Server.SUCCESS.code);
                json.put("message", "ok");
                json.put("data", new JSONObject(jsonStr));
                nativeCallUnity(json, "starUnReadMessage");
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 支付回调接口,如不实现,支付结果将不做回调处理
     */
    private PayMentListener payMentListener = new PayMentListener() {
        // The SKU list is serialized with Gson inside a SkuInfos envelope (code, message, data)
        // and parsed back into JSONObject so nativeCallUnity can add "event_name".
        @Override
        public void loadSkuSuccess(List<StarSkuDetail> list) {
            try {
                SkuInfos skuInfos = new SkuInfos();
                skuInfos.setCode(ErrorCode.Server.SUCCESS.code);
                skuInfos.setData(list);
                skuInfos.setMessage("ok");
                String jsonStr = new Gson().toJson(skuInfos);

                nativeCallUnity(new JSONObject(jsonStr), "onStarSkuSuccess");
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        @Override
        public void loadskuFailed(int code, String desc) {
            try {
                // A failed query falls back to the SKU details stored under "starskuDetials".
                // Unity then gets "onStarSkuSuccess" with that stored JSON, and "onStarSkuFailed"
                // only when nothing is stored. Stored text that is not valid JSON ends in the
                // catch, and no event is sent.
                String details = ElvaTorUtil.getDataFromSharedPreferences(GameCenterActivity.this, "starskuDetials");
                if (!TextUtils.isEmpty(details)) {
                    nativeCallUnity(new JSONObject(details), "onStarSkuSuccess");
                } else {
                    JSONObject json = new JSONObject();
                    json.put("code", code);
                    json.put("message", desc);
                    nativeCallUnity(json, "onStarSkuFailed");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Releases the payment guard before anything else, so Unity can retry a purchase even if
        // building the message fails.
        @Override
        public void payCancel() {
            is_pay_end = true;
            closeProgress();
            try {
                nativeCallUnity(new JSONObject().put("code", ErrorCode.Server.SUCCESS.code).put("message", "").put("data", ""), "onStarPayCancel");

                Map<String, Object> param = new HashMap<>();
                if (GameCenterSDK.getInstance().getAccountInfo() != null) {
                    param.put("account_id", GameCenterSDK.getInstance().getAccountInfo().getAccount_id());
                }
                param.put("time", System.currentTimeMillis());
                param.put("cp_order_id", paying_order_id);
                param.put("device_id", DeviceUtils.getDeviceId(GameCenterActivity.this));
                SuEvent.getInstance().trackEvent(GameCenterActivity.this, "star_pay_cancel", param);

            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        // Releases the guard and reports the failure. The message is sent as both "message" and
        // "data", and the error is tracked with the pending order id.
        @Override
        public void payFailed(int code, String errorInfo) {
            is_pay_end = true;
            closeProgress();
            try {
                JSONObject json = new JSONObject();
                json.put("code", code);
                json.put("message", errorInfo);
                json.put("data", errorInfo);
                nativeCallUnity(json, "onStarPayFailed");

                Map<String, Object> param = new HashMap<>();
                if (GameCenterSDK.getInstance().getAccountInfo() != null) {
                    param.put("account_id", GameCenterSDK.getInstance().getAccountInfo().getAccount_id());
                }
                param.put("time", System.currentTimeMillis());
                param.put("cp_order_id", paying_order_id);
                param.put("desc", errorInfo);
                param.put("code", code);
                param.put("device_id", DeviceUtils.getDeviceId(GameCenterActivity.this));
                SuEvent.getInstance().trackEvent(GameCenterActivity.this, "star_pay_failed", param);

            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        // Releases the guard and sends the raw payment data string under "data". The tracking
        // event uses the order id stored by the last pay request.
        @Override
        public void paySuccess(String data) {
            closeProgress();
            is_pay_end = true;

            try {
                JSONObject json = new JSONObject();
                json.put("code", ErrorCode.Server.SUCCESS.code);
                json.put("message", "ok");
                json.put("data", data);
                nativeCallUnity(json, "onStarPaySuccess");

                Map<String, Object> param = new HashMap<>();
                if (GameCenterSDK.getInstance().getAccountInfo() != null) {
                    param.put("account_id", GameCenterSDK.getInstance().getAccountInfo().getAccount_id());
                }
                param.put("time", System.currentTimeMillis());
                param.put("cp_order_id", paying_order_id);
                SuEvent.getInstance().trackEvent(GameCenterActivity.this, "star_pay_success", param);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        // Unlike the other end states, this one reports "onStarPayFinish" and dismisses the dialog
        // directly, only when it is showing, after the messages are sent.
        @Override
        public void payComplete(String data) {
            is_pay_end = true;
            try {
                JSONObject json = new JSONObject();
                json.put("code", ErrorCode.Server.SUCCESS.code);
                json.put("message", "ok");
                json.put("data", data);
                nativeCallUnity(json, "onStarPayFinish");

                Map<String, Object> param = new HashMap<>();
                if (GameCenterSDK.getInstance().getAccountInfo() != null) {
                    param.put("account_id", GameCenterSDK.getInstance().getAccountInfo().getAccount_id());
                }
                param.put("time", System.currentTimeMillis());
                param.put("cp_order_id", paying_order_id);
                SuEvent.getInstance().trackEvent(GameCenterActivity.this, "star_pay_finish", param);
            } catch (Throwable e) {
                e.printStackTrace();
            }

            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }

        // Same envelope as loadSkuSuccess, but the event is "onStarSubSuccess".
        @Override
        public void loadsubSuccess(List<StarSkuDetail> list) {
            try {
                SkuInfos skuInfos = new SkuInfos();
                skuInfos.setCode(ErrorCode.Server.SUCCESS.code);
                skuInfos.setData(list);
                skuInfos.setMessage("ok");
                String jsonStr = new Gson().toJson(skuInfos);
                nativeCallUnity(new JSONObject(jsonStr), "onStarSubSuccess");
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        // Same fallback as loadskuFailed, reading the stored subscription details under
        // "starSubsDetials".
        @Override
        public void loadsubFailed(int code, String desc) {
            try {
                String details = ElvaTorUtil.getDataFromSharedPreferences(GameCenterActivity.this, "starSubsDetials");
                if (!TextUtils.isEmpty(details)) {
                    nativeCallUnity(new JSONObject(details), "onStarSubSuccess");
                } else {
                    JSONObject json = new JSONObject();
                    json.put("code", code);
                    json.put("message", desc);
                    nativeCallUnity(json, "onStarSubFailed");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Reports a checked order to the tracking SDKs. It does not notify Unity or change the
        // payment guard.
        @Override
        public void checkOrder(String result) {
            try {
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                JSONObject json = new JSONObject(result);
                int code = json.optInt("code", 0);
                // Only a reply whose code is exactly 20000 goes on. A missing code counts as 0 and
                // stops here.
                if (code != 20000) {
                    return;
                }

                JSONObject dataJson = json.optJSONObject("data");
                if (dataJson == null) {
                    return;
                }

                int sandbox = dataJson.optInt("sandbox", 0);
                String sysOrderId = dataJson.optString("sys_order_id", "");
                String productId = dataJson.optString("product_id", "");
                long purchase_time = dataJson.optLong("purchase_time", 0L);
                double mark_price = dataJson.optDouble("mark_price", 0.0);
                // Purchase tracking runs only when sandbox is 2. For example, data {sandbox:2,
                // sys_order_id:"A1", product_id:"p1", purchase_time:123, mark_price:0.99} tracks a
                // pay of "0.99" for product p1 and order A1, and a purchase of 0.99 USD with time
                // "123".
                if (sandbox == 2) {
                    SuEvent.getInstance().trackPay(GameCenterActivity.this, "" + mark_price, productId, productId, "", "USD", sysOrderId);
                    SuEvent.getInstance().purchase("USD", productId, mark_price, "", "" + purchase_time);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onNewIntent(Intent intent) {
        // The new intent becomes getIntent(), so onResume sees a push opened while the game runs.
        // deepLink keeps the value taken in onCreate.
        super.onNewIntent(intent);
        setIntent(intent);
        //将新的intent传给数据sdk
        ThirdData.getInstance().onNewIntent(intent);
    }

    /**
     * Takes the deep link from the launch intent after super.onCreate, then registers the account
     * listener. SDK callbacks only reach this activity once that registration has run.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        MainActivity.Start(this);
        SavesRestoringPortable.DoSmth(this);                        //存档恢复
        super.onCreate(savedInstanceState);
        //获取deeplink初始值
        if (getIntent() != null) {
            // Only the launch intent's data URI is read. Later intents from onNewIntent never
            // change deepLink.
            Uri intentData = getIntent().getData();
            if (intentData != null) {
                deepLink = intentData.toString();
            }
        }
        //注册回调接口
        GameCenterSDK.getInstance().setElvaTorListener(iElvaTorListener);
    }

    /**
     * Reports a tapped push message to Unity. Only messages with an id and a title starting with
     * "s01_" are forwarded.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            // This runs on every resume against getIntent(), which onNewIntent replaces. A message
            // id is taken out once read, so a later resume does not report the same push again.
            if (getIntent() != null) {
                Intent intent = getIntent();
                if (intent.getExtras() != null) {
                    Logger.d("推送消息内容：" + intent.getExtras());
                    // Falls back to "message_id" when "google.message_id" is missing or empty.
                    String message_id = intent.getExtras().getString("google.message_id");
                    if (TextUtils.isEmpty(message_id)) {
                        message_id = intent.getExtras().getString("message_id");
                    }
                    intent.removeExtra("google.message_id");
                    intent.removeExtra("message_id");
                    //只处理标题以s01_开头的推送消息
                    if (!TextUtils.isEmpty(message_id)) {
                        // A push without a title makes getString return null, and startsWith then
                        // throws. The outer catch swallows this, so the message is dropped after
                        // its id has already been removed.
                        if (intent.getExtras().getString("title").startsWith("s01_")) {
                            // The message status is uploaded before Unity is called. The body
                            // extra is sent as "data".
                            GameCenterSDK.getInstance().uploadMsgStatus(message_id, 2);
                            //回调unity客户端方法
                            JSONObject json = new JSONObject();
                            json.put("code", ErrorCode.Server.SUCCESS.code);
                            json.put("data", intent.getExtras().getString("body"));
                            json.put("message", "ok");
                            nativeCallUnity(json, "gamecenter_firebase_notificaiton");
                        }
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Lets the chat SDK release its state after the Unity activity has been destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ThirdChat.getInstance().onDestroy();
    }

    /**
     * Opens the image picker with mode 2 and the requested crop size. A result sends the file path
     * to Unity as "customHead". A cancel sends nothing.
     */
    private void camera(int width, int height) {
        SampleHeadActivity.start(this, width, height, 2, new OnResultListener() {
            @Override
            public void onCancel(String s) {

            }

            @Override
            public void onResult(String fileUrl, Uri uri) {
                try {
                    JSONObject json = new JSONObject();
                    json.put("code", ErrorCode.Server.SUCCESS.code);
                    json.put("data", fileUrl);
                    json.put("message", "ok");
                    nativeCallUnity(json, "customHead");
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Same as camera, but opens the picker with mode 1. Results use the same "customHead" event,
     * so Unity cannot tell which source was used.
     */
    private void album(int width, int height) {
        SampleHeadActivity.start(this, width, height, 1, new OnResultListener() {
            @Override
            public void onCancel(String s) {

            }

            @Override
            public void onResult(String fileUrl, Uri uri) {
                try {
                    JSONObject json = new JSONObject();
                    json.put("code", ErrorCode.Server.SUCCESS.code);
                    json.put("data", fileUrl);
                    json.put("message", "ok");
                    nativeCallUnity(json, "customHead");
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Forwards every activity result to StarAccount so third-party login and bind flows can
     * finish. Results it does not handle are left to it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        StarAccount.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Dismisses and forgets the ban dialog only while it is showing. A dialog that was created but
     * is hidden keeps its reference.
     */
    private void closeBanDialog() {
        if (banDialog != null && banDialog.isShowing()) {
            banDialog.dismiss();
            banDialog = null;
        }
    }

    /**
     * Finishes a login. It closes the dialogs, runs the ban and maintenance checks when the SDK is
     * in V2 mode, then reports success to Unity and tracks it. Maintenance and a role ban stop the
     * flow before Unity hears anything. An account ban still runs the tracking, but the success
     * message is held back.
     */
    private void loginResult(BaseResponse response) {
        boolean isBan = false;
        closeBanDialog();
        closeProgress();
        try {
            // Outside V2 mode, no ban or maintenance check runs and the reply goes straight to
            // Unity.
            if (GameCenterSDK.getInstance().isV2()) {
                AccountInfo accountInfo = (AccountInfo) response.getObject();
                BanInfo banInfo = accountInfo.getBan_info();
                if (banInfo == null) {
                    List<Role> roleinfos = accountInfo.getRole_infos();
                    // Only the first role marked latest is checked. The break below stops the loop
                    // whether or not that role blocked the login.
                    for (int i = 0; i < roleinfos.size(); i++) {
                        if (roleinfos.get(i).getIs_latest() == 1) {
                            ServerStatusResult.StatuContent statuscontent = roleinfos.get(i).getContent();
                            // A latest role with status 2 shows the maintenance dialog with its
                            // content and remaining time, and returns without any Unity callback.
                            if (roleinfos.get(i).getStatus() == 2) {
                                //维护
                                maintenDialog = new MaintenDialog(this);
                                maintenDialog.update(statuscontent, roleinfos.get(i).getRemain_time());
                                maintenDialog.show();
                                return;
                            } else {
                                BanInfo roleBanInfo = roleinfos.get(i).getBan_info();
                                // A role ban counts only with a non-empty ban id. Such a ban shows
                                // a dialog that cannot be dismissed and ends the login there.
                                if (roleBanInfo != null && !TextUtils.isEmpty(roleBanInfo.getBan_id())) {
                                    //封禁
                                    banDialog = new BanDialog(this);
                                    banDialog.setCanDisDialog(false);
                                    banDialog.setBanInfo(roleBanInfo);
                                    banDialog.show();
                                    return;
                                }
                            }
                            // The latest role passed the checks, so the remaining roles are
                            // skipped.
                            break;
                        }
                    }
                } else if (!TextUtils.isEmpty(banInfo.getBan_id())) {
                    //检测到账号封禁,进行弹窗
                    isBan = true;
                    // An account ban with a non-empty ban id shows a dialog that cannot be
                    // dismissed. Unlike a role ban, the flow goes on, so the login is still
                    // tracked. A ban info with an empty ban id is treated as no ban.
                    banDialog = new BanDialog(this);
                    banDialog.setBanInfo(banInfo);
                    banDialog.setCanDisDialog(false);
                    banDialog.show();
                }
            }
            // An empty reply is reported as "onStarLoginFailed" with the network error code, even
            // when a ban dialog was just shown.
            if (TextUtils.isEmpty(response.getJsonData())) {
                JSONObject json = new JSONObject();
                json.put("code", ErrorCode.Server.NETWORK_ERROR.code);
                json.put("message", "network is disConnection");
                json.put("data", "network is disConnection");
                nativeCallUnity(json, "onStarLoginFailed");
                return;
            }
            JSONObject json = new JSONObject(response.getJsonData());
            json.put("sign_params", response.getSignStr());
            json.put("sign_body", response.getSignBody());
            // Only a banned account skips this message. Sign fields are added to the reply either
            // way.
            if (!isBan) {
                nativeCallUnity(json, "onStarLoginSuccess");
            }
            // The login is tracked even for a banned account, using the account info stored in the
            // SDK.
            Map<String, Object> param = new HashMap<>();
            if (GameCenterSDK.getInstance().getAccountInfo() != null) {
                param.put("account_id", GameCenterSDK.getInstance().getAccountInfo().getAccount_id());
            }
            param.put("time", System.currentTimeMillis());
            param.put("device_id", DeviceUtils.getDeviceId(GameCenterActivity.this));
            SuEvent.getInstance().trackEvent(GameCenterActivity.this, "star_login_success", param);


            // getAccountInfo is dereferenced without a null check here. If no account is stored,
            // the exception goes to the catch, which only closes the progress, and create_account
            // is not tracked.
            if (GameCenterSDK.getInstance().getAccountInfo().is_new_account()) {
                param = new HashMap<>();
                if (GameCenterSDK.getInstance().getAccountInfo() != null) {
                    param.put("account_id", GameCenterSDK.getInstance().getAccountInfo().getAccount_id());
                }
                param.put("device_id", DeviceUtils.getDeviceId(GameCenterActivity.this));
                param.put("advertising_id", GameCenterSDK.getInstance().getSdkParams().getAdID());
                SuEvent.getInstance().trackEvent(GameCenterActivity.this, "create_account", param);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            closeProgress();
        }
    }

    /**
     * Asks for one permission at a time. The code is stored so that onRequestPermissionsResult can
     * match the answer.
     */
    public void requestPermisson(String permissonName, int requestCode) {
        requestPermissionCode = requestCode;
        requestPermissions(new String[]{permissonName}, requestCode);
    }

    /**
     * Maps the answer for the first permission to a status for Unity: 3 when granted, 1 when
     * denied with "don't ask again", and 2 for any other denial. All three go out as
     * "requestPermissonResult" with the success code.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //需判断一次是否是请求权限的回调
        if (requestCode == requestPermissionCode) {
            // Only the first entry of grantResults is checked, so extra permissions in the same
            // callback are not reported.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //同意权限申请
                try {
                    JSONObject json = new JSONObject();
                    json.put("code", ErrorCode.Server.SUCCESS.code);
                    json.put("message", "agree");
                    JSONObject dataJson = new JSONObject();
                    dataJson.put("status", 3);
                    dataJson.put("permisson", permissions[0]);
                    json.put("data", dataJson);
                    nativeCallUnity(json, "requestPermissonResult");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                //权限回调，不同意; an interrupted request (empty arrays) counts as a plain denial
                String permission = permissions.length > 0 ? permissions[0] : "";
                // This branch needs a real permission name. With empty arrays the check is skipped
                // and the plain denial with status 2 is sent.
                if (permissions.length > 0 && !ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                    //勾选了对话框中”Don’t ask again”的选项, 此方法将返回 false
                    try {
                        JSONObject json = new JSONObject();
                        json.put("code", ErrorCode.Server.SUCCESS.code);
                        json.put("message", "Deny and don't ask again");
                        JSONObject dataJson = new JSONObject();
                        dataJson.put("status", 1);
                        dataJson.put("permisson", permission);
                        json.put("data", dataJson);
                        nativeCallUnity(json, "requestPermissonResult");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        JSONObject json = new JSONObject();
                        json.put("code", ErrorCode.Server.SUCCESS.code);
                        json.put("message", "Deny");
                        JSONObject dataJson = new JSONObject();
                        dataJson.put("status", 2);
                        dataJson.put("permisson", permission);
                        json.put("data", dataJson);
                        nativeCallUnity(json, "requestPermissonResult");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 跳转到自定义客服聊天室
     *
     * @param entryId 入口id
     */
    public void jumpToEntry(String entryId) {
        // openCustom calls this with the entry "Online" when the chat SDK is present. Unity can
        // also call it with other entry ids.
        Logger.d("自定义入口跳转：entryCode=" + entryId);
        ThirdChat.getInstance().jumpToEntry(entryId);
    }

    /**
     * The spinner here can be cancelled with the back key. The SDK's createRole callback closes
     * it.
     */
    public void requestCreateRole(String language) {
        showProgress("", true);
        GameCenterSDK.getInstance().createRole(language);
    }

    /**
     * The spinner stays up until switchRoleSuccess closes it.
     */
    public void requestSwitchRole(String roleId) {
        showProgress("", true);
        GameCenterSDK.getInstance().changeRole(roleId);
    }

    /**
     * Stores the protocol texts, the second-popup flag and a start time on the SDK singleton, then
     * decides consent from the locally stored "enable_mda" value or, when that is empty, from the
     * server. Every registered listener gets mdaResponse, which for this activity sends
     * "dma_auth_result" to Unity.
     */
    public void openMDA(String userProtocol, String pricyProtocol, boolean isNeedSecondPop) {
        GameCenterSDK.getInstance().startTime = System.currentTimeMillis();
        GameCenterSDK.getInstance().userProtocol = userProtocol;
        GameCenterSDK.getInstance().needSecondaryPopup = isNeedSecondPop;
        GameCenterSDK.getInstance().privateProtocol = pricyProtocol;
        String result = ElvaTorUtil.getDataFromSharedPreferences(this, "enable_mda");

        // An empty stored value means no decision is recorded yet, so the MDA info is fetched from
        // the server.
        if (TextUtils.isEmpty(result)) {
            //本地无MDA记录,获取MDA数据
            GameCenterSDK.getInstance().getMDAInfo(new MDAListener() {
                @Override
                public void mdaResult(BaseResponse response) {
                    //成功
                    if (response.getCode() == ErrorCode.Server.SUCCESS.code) {
                        MDAResponse mdaInfo = (MDAResponse) response.getObject();
                        // When a popup is required, one TermServiceDialog is kept and reused. It
                        // gets the new response and is shown only if it is not already visible.
                        if (mdaInfo.getPopup()) {
                            if (termServiceDialog == null) {
                                termServiceDialog = new TermServiceDialog(GameCenterActivity.this);
                            }
                            termServiceDialog.setMDAResponse(mdaInfo);
                            if (!termServiceDialog.isShowing()) {
                                termServiceDialog.show();
                            }
                        } else {
                            //不需要弹框,默认通过
                            ElvaTorUtil.saveDataToSharedPreferences(GameCenterActivity.this, "enable_mda", "true");
                            // With no popup needed, consent is saved as "true", so later calls
                            // answer from the stored value without asking the server again.
                            for (int i = 0; i < GameCenterSDK.getInstance().getElvaTorListeners().size(); i++) {
                                GameCenterSDK.getInstance().getElvaTorListeners().get(i).mdaResponse(1, 0);
                            }
                        }
                    } else {
                        //失败,回调到未设置的同一处
                        for (int i = 0; i < GameCenterSDK.getInstance().getElvaTorListeners().size(); i++) {
                            // A failed fetch reports 3 and saves nothing, so the next openMDA asks
                            // the server again.
                            GameCenterSDK.getInstance().getElvaTorListeners().get(i).mdaResponse(3, 0);
                        }
                    }
                }
            });
        } else {
            // The stored value maps to the agree code: "true" gives 1, "false" gives 2, and any
            // other text gives 3. The same code goes to every registered listener.
            for (int i = 0; i < GameCenterSDK.getInstance().getElvaTorListeners().size(); i++) {
                if ("true".equals(result)) {
                    GameCenterSDK.getInstance().getElvaTorListeners().get(i).mdaResponse(1, 0);
                } else if ("false".equals(result)) {
                    GameCenterSDK.getInstance().getElvaTorListeners().get(i).mdaResponse(2, 0);
                } else {
                    GameCenterSDK.getInstance().getElvaTorListeners().get(i).mdaResponse(3, 0);
                }
            }
        }
    }

    /**
     * Returns the launch URI as text, or null when the app was not opened from a link.
     */
    public String getOpenByUrl() {
        //返回通过url打开app的url数据
        return deepLink;
    }

    /**
     * Type "1" opens the camera picker and type "2" the album picker. Any other non-empty type
     * does nothing and sends no reply.
     */
    public void selectCustomImage(String type, int width, int height) {
        if (TextUtils.isEmpty(type)) {
            Logger.d("调用的渠道类型不能为空");
            return;
        }
        if (type.equals("1")) {
            camera(width, height);
        } else if (type.equals("2")) {
            album(width, height);
        }
    }

    /**
     * Shows a cancelable spinner. unBindSuccess, unBindFailed or cancelUnBind closes it.
     */
    public void requestUnBind(String channel) {
        showProgress("", true);
        StarAccount.getInstance().unBind(channel);
    }

    /**
     * Shows a cancelable spinner. bindSuccess, bindFailed or cancelBind closes it.
     */
    public void requestBind(String channel) {
        showProgress("", true);
        StarAccount.getInstance().bind(channel);
    }


    /**
     * One entry point for third-party actions. Its spinner cannot be cancelled with the back key.
     * A type outside 1 to 5 shows the spinner and starts nothing, so only a later closeProgress
     * removes it.
     */
    public void thirdBusness(int type, String channel) {
        showProgress("", false);
        // Type 3 is login, 1 is bind, 2 is unbind, 5 is enter game and 4 is verify. With PGS on,
        // login goes to SuAccount with way 7 instead of StarAccount.
        if (type == 3) {
            if (!openPGS) {
                StarAccount.getInstance().login(channel);
            } else {
                SuAccount.getInstance().login(channel, 7);
            }
        } else if (type == 1) {
            StarAccount.getInstance().bind(channel);
        } else if (type == 2) {
            StarAccount.getInstance().unBind(channel);
        } else if (type == 5) {
            StarAccount.getInstance().enterGame(channel);
        } else if (type == 4) {
            StarAccount.getInstance().verify(channel);
        }
    }

    /**
     * 广告展示
     */
    public void show(String gameSlotId) {
        // Shows the ad for this slot. Its play states reach Unity through the listener given in
        // initAdSDK.
        ThirdAd.getInstance().show(gameSlotId);
    }

    /**
     * 获取广告是否准备好
     *
     * @return
     */
    public boolean isReady(String gameSlotId) {
        // Asks the ad SDK whether this slot's ad is ready. No Unity callback is sent.
        return ThirdAd.getInstance().isReady(gameSlotId);
    }

    /**
     * 广告SDK初始化
     *
     * @param appId
     * @param appKey
     * @param appName
     * @param orientation 横竖屏
     * @param gameSlotIds 以逗号分隔的广告位id
     */
    public void initAdSDK(String appId, String appKey, String appName, int orientation, String gameSlotIds) {
        // split drops trailing empty strings, so only input made only of commas gives an empty
        // array. For example, "," gives length 0 and stops here, while "" gives [""] and goes on
        // with one empty id. A null argument throws.
        String[] slotArray = gameSlotIds.split(",");
        if (slotArray.length == 0) {
            Logger.i("未传入任何广告位id");
            return;
        }
        List<String> slotIds = Arrays.asList(slotArray);
        // The slot list goes to the ad SDK with a listener that converts each load and play state
        // into a Unity event and an ad tracking event.
        ThirdAd.getInstance().init(this, appId, appKey, appName, orientation, slotIds, new StarAdListener() {
            // LOADING becomes "loading", CACHED becomes "loaded" and LOAD_FAILED becomes
            // "load_failed". Any other state sends the event without a "state" key.
            @Override
            public void onRewardAdLoadStateChanged(String gameSlotId, AdConstants.RewardLoadState loadState) {
                try {
                    JSONObject json = new JSONObject();
                    json.put("gameSlotId", gameSlotId);
                    if (loadState == AdConstants.RewardLoadState.LOADING) {
                        json.put("state", "loading");
                    } else if (loadState == AdConstants.RewardLoadState.CACHED) {
                        json.put("state", "loaded");
                    } else if (loadState == AdConstants.RewardLoadState.LOAD_FAILED) {
                        // Only a failed load is also tracked, as AD_REQ_FAIL. Loading and cached
                        // states go to Unity alone.
                        json.put("state", "load_failed");
                        adEvent(gameSlotId, "AD_REQ_FAIL", 0, null);
                    }
                    JSONObject result = new JSONObject();
                    result.put("code", ErrorCode.Server.SUCCESS.code);
                    result.put("message", "ok");
                    result.put("data", json);
                    nativeCallUnity(result, "onRewardLoadStateChanged");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Each of the six known play states gets its own state string and ad tracking event.
            // The isCache, duration and message arguments are not forwarded to Unity.
            @Override
            public void onRewardAdPlayStateChanged(String gameSlotId, AdConstants.RewardPlayState playState, boolean isCache, int duration, String message) {
                try {
                    JSONObject json = new JSONObject();
                    json.put("gameSlotId", gameSlotId);
                    if (playState == AdConstants.RewardPlayState.PLAY_CLOSE) {
                        json.put("state", "play_close");
                        adEvent(gameSlotId, "AD_CLOSE", 0, null);
                    } else if (playState == AdConstants.RewardPlayState.PLAY_END) {
                        json.put("state", "play_end");
                        adEvent(gameSlotId, "AD_SHOW_END", 0, null);
                    } else if (playState == AdConstants.RewardPlayState.PLAY_FAILED) {
                        json.put("state", "play_failed");
                        adEvent(gameSlotId, "AD_SHOW_FAIL", 0, null);
                    } else if (playState == AdConstants.RewardPlayState.PLAY_SUCCESS) {
                        json.put("state", "play_success");
                        adEvent(gameSlotId, "AD_SHOW_SUCCESS", 0, null);
                    } else if (playState == AdConstants.RewardPlayState.PLAY_USER_REWARD) {
                        json.put("state", "play_user_reward");
                        adEvent(gameSlotId, "AD_USER_REWARD", 0, null);
                    } else if (playState == AdConstants.RewardPlayState.PLAY_CLICK) {
                        json.put("state", "play_click");
                        adEvent(gameSlotId, "AD_CLICK", 0, null);
                    }
                    JSONObject result = new JSONObject();
                    result.put("code", ErrorCode.Server.SUCCESS.code);
                    result.put("message", "ok");
                    result.put("data", json);
                    nativeCallUnity(result, "onRewardPlayStateChanged");
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 初始化数据sdk
     *
     * @param baseUrl
     * @param secretId
     * @param appSecret
     * @param aesKey
     * @param distinctId
     */
    public void initDataSdk(String baseUrl, String secretId, String appSecret, String aesKey, String distinctId) {
        ThirdData.getInstance().init(baseUrl, secretId, appSecret, aesKey, distinctId);
    }

    /**
     * 初始化聊天sdk
     *
     * @param environmentType
     * @param publicKey
     * @param signKey
     */
    public void initConfig(int environmentType, String publicKey, String signKey) {
        // Passes the environment type and keys through to the chat SDK, with this activity as
        // context.
        ThirdChat.getInstance().initConfig(this, environmentType, publicKey, signKey);
    }

    /**
     * 广告id
     *
     * @return
     */
    public String getAdId() {
        // Returns an empty string instead of null when the SDK params are not set yet.
        return GameCenterSDK.getInstance().getSdkParams() != null ? GameCenterSDK.getInstance().getSdkParams().getAdID() : "";
    }

    /**
     * Safe to call when no dialog was ever created. Errors from dismiss are printed instead of
     * thrown, so callbacks can call this freely.
     */
    public void closeProgress() {
        if (loadingDialog != null) {
            try {
                loadingDialog.dismiss();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    /**
     * Shows the shared dialog and returns it. The return value is null only if the first creation
     * failed.
     */
    public Dialog showProgress(CharSequence title, boolean isProgress) {
        try {
            // The title is applied only when an existing dialog is reused, never on first
            // creation.
            if (loadingDialog == null) {
                loadingDialog = new NLoadingDialog(this);
            } else {
                loadingDialog.setTitle(title);
            }
            // Listeners from earlier use are removed, so a back-key cancel or dismiss does not run
            // old handlers.
            loadingDialog.setOnCancelListener(null);
            loadingDialog.setOnDismissListener(null);
            loadingDialog.setOnKeyListener(null);
            // isProgress controls only whether the back key can cancel the dialog. A touch outside
            // never dismisses it.
            loadingDialog.setCancelable(isProgress);
            loadingDialog.setCanceledOnTouchOutside(false);
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        // The dialog may already be visible from an earlier request. In that case it is reused and
        // not shown twice.
        return loadingDialog;
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch is passed to the data SDK before normal dispatch. The return value comes
        // only from the normal dispatch.
        ThirdData.getInstance().dispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * @param isDebug 是否显示日志
     */
    public void requestDebug(boolean isDebug) {
        // One flag switches both this bridge's log and the data SDK's log.
        Logger.setDebug(isDebug);
        //数据sdk日志开关
        ThirdData.getInstance().isShowLog(isDebug);
    }

    /**
     * 上报广告事件
     *
     * @param gameSlotId
     * @param eventName
     * @param rewardAmout
     * @param rewardName
     */
    public void adEvent(String gameSlotId, String eventName, int rewardAmout, String rewardName) {
        // The reward amount is stored under "code" and the reward name under "desc". The ad
        // listener in initAdSDK passes 0 and null.
        Map<String, Object> param = new HashMap<>();
        param.put("gameSlotId", gameSlotId);
        param.put("desc", rewardName);
        param.put("code", rewardAmout);
        SuEvent.getInstance().trackEvent(GameCenterActivity.this, eventName, param);
    }

    /**
     * 获取当前设备的语言
     *
     * @return
     */
    public String requestDeviceLanguage() {
        // Reads the language from the device settings through DeviceUtils, not from the game.
        return DeviceUtils.getDeviceLanguage(this);
    }

    public String getDeviceID() {
        return DeviceUtils.getDeviceId(this);
    }

    /**
     * Returns a fixed version string.
     */
    public String getSDKVersion() {
        return "1.0.0";
    }

    /**
     * Failures are logged instead of thrown, so Unity gets no error from a bad report.
     */
    public void reportEventData(String eventKey, String eventValue) {
        try {
            ThirdData.getInstance().reportEventData(eventKey, eventValue);
        } catch (Exception e) {
            Logger.d("数据SDK reportEventData 异常：" + e.getMessage());
        }
    }

    /**
     * Shares the current player's server, role and account ids with the SDK params, the chat SDK
     * and the data SDK. It also sets up the pay SDK the first time the needed values are present.
     * The SDK params must already exist, because they are used without a null check.
     */
    public void updateUserInfo(String webLang, String starUID, String openId, String roleId, String serverId, String roleName, String pic) {
        Logger.d("调用了updateUserInfo:languageCode=" + webLang + "\n sdkAccountId=" + starUID + "\ncpAccountId=" + openId + "\nplayerId=" + roleId
                + "\nserviceId=" + serverId + "\nnickName=" + roleName + "\nheadBase64=" + pic);

        // loadGoodsDetail later reads these stored server and role ids to set up the pay SDK.
        GameCenterSDK.getInstance().getSdkParams().setServer_id(serverId);
        GameCenterSDK.getInstance().getSdkParams().setRole_id(roleId);
        GameCenterSDK.getInstance().getSdkParams().setCp_account_id(openId);
        //更新用户信息给客服库
        ThirdChat.getInstance().updateUserInfo(webLang, starUID, openId, roleId, serverId, roleName, pic);
        //更新用户信息给数据SDK
        ThirdData.getInstance().setAccountInfo(openId, roleId, serverId);

        // The pay SDK is set up here once, only when server and role are non-empty and an account
        // is logged in. requestPay and requestBaZaarPay set it up again on each call anyway.
        if (!TextUtils.isEmpty(serverId) && ! TextUtils.isEmpty(roleId) && !is_init_PSDK && GameCenterSDK.getInstance().getAccountInfo() != null){
            PayMentManager.getInstance().initPaySDK(this, GameCenterSDK.getInstance().opreation,"", SignUtil.INSTANCE.getPUBLIC_KEY(), MConstant.INSTANCE.getSIGN_KEY(),
                    GameCenterSDK.getInstance().getSdkParams().getGameName(),serverId,roleId, GameCenterSDK.getInstance().getAccountInfo().getAccount_id() + "",payMentListener);
            is_init_PSDK = true;
        }
    }

    /**
     * Shows a cancelable spinner. The result arrives through the account listener.
     */
    public void requestEnterGame(String channel) {
        showProgress("", true);
        StarAccount.getInstance().enterGame(channel);
    }

    /**
     * @param tag
     * @param channel  登录渠道
     * @param loginWay 登录类型
     */
    public void requestLogin(String tag, String channel, int loginWay) {
        // Starts a login. Guest logins go to ThirdGPG or the SDK's own login, and other channels
        // go to SuAccount. channel must not be null, because equals is called on it outside any
        // try.
        Logger.d("调用了requestLogin：" + tag + "/n channel:" + channel + "/n type:" + loginWay);
        if (needShowLoginLoading) {
            showProgress("", true);
        }
        // A guest login with login way 6 calls return_Life (or ThirdGPG code 9 with PGS). Any
        // other way calls login (or ThirdGPG code 7).
        if (channel.equals(ThirdConstants.ThirdType.TOURIST.name)) {
            if (openPGS) {
                if (6 == loginWay) {
                    ThirdGPG.getInstance().login(9);
                } else {
                    ThirdGPG.getInstance().login(7);
                }
            } else {
                if (6 == loginWay) {
                    GameCenterSDK.getInstance().return_Life(tag);
                } else {
                    GameCenterSDK.getInstance().login(tag);
                }
            }
        } else {
            // With PGS on, non-guest channels always use login way 7, whatever loginWay Unity
            // passed.
            if (openPGS) {
                SuAccount.getInstance().login(channel, 7);
            } else {
                SuAccount.getInstance().login(channel, loginWay);
            }
        }
        //上报登录与注册事件
        SuEvent.getInstance().trackLogin(this);
        // Login and register events fire on every call, before the login result is known.
        SuEvent.getInstance().fireBaseEvent("login", "", "");
        SuEvent.getInstance().fireBaseEvent("register", "", "");
        SuEvent.getInstance().trackRegister(this, channel);
        try {
            Map<String, Object> param = new HashMap<>();
            // switch_account is tracked only when an account was already logged in before this
            // call.
            if (GameCenterSDK.getInstance().getAccountInfo() != null) {
                param.put("account_id", GameCenterSDK.getInstance().getAccountInfo().getAccount_id());

                param.put("time", System.currentTimeMillis());
                SuEvent.getInstance().trackEvent(GameCenterActivity.this, "switch_account", param);
            }
            if (GameCenterSDK.getInstance().getAccountInfo() != null) {
                SuEvent.getInstance().fireBaseEvent("switch_account", "account_id", GameCenterSDK.getInstance().getAccountInfo().getAccount_id() + "");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 在Custom Tab中打开社区页面,只使用url参数
     *
     * @param params1
     * @param params2
     * @param params3
     * @param params4
     * @param url 社区url
     */
    public void showCommunity(int params1, int params2, int params3, int params4, String url) {
        // The class check is made before CustomTabsIntent is referenced, so a build without the
        // browser library logs and returns. Only url is used.
        if (!ElvaTorUtil.isPresent("androidx.browser.customtabs.CustomTabsIntent")) {
            Logger.d("没有发现必要依赖项");
            return;
        }
        CustomTabsIntent intent = new CustomTabsIntent.Builder()
                .build();
        intent.launchUrl(this, Uri.parse(url));
    }

    /**
     * setNew runs before init so the SDK knows the mode while it sets up. An empty intent is then
     * stored as the prepare intent.
     */
    public void requestInit(int gameId, int gameLabel, String operation, String language, String resVersion, boolean isNew, String apiSignKey, String apiRsaKey) {
        GameCenterSDK.getInstance().setNew(isNew);
        GameCenterSDK.getInstance().init(this, gameId, gameLabel, operation, language, resVersion, apiSignKey, apiRsaKey);
        //保存intent
        GameCenterSDK.getInstance().setPrepareIntent(new Intent());
    }

    /**
     * Sends one key and value pair. The two-argument overload below passes a params string
     * instead.
     */
    public void requestFireBaseEvent(String eventName, String key, String value) {
        //供unity进行调用,此方法只支持传入一对键值对参数
        SuEvent.getInstance().fireBaseEvent(eventName, key, value);
    }

    public void requestFireBaseEvent(String eventName, String params) {
        SuEvent.getInstance().fireBaseEvent(eventName, params);
    }

    /**
     * Must run before any callback that should reach Unity, because callUnityFunc drops messages
     * while the name is empty.
     */
    public void setUnityGameObjectName(String gameObjectName) {
        this.gameObjectName = gameObjectName;
        Logger.d("gameObjectName=" + this.gameObjectName);
    }

    /**
     * Every Unity-bound message passes here. Without a GameObject name it is logged and dropped.
     * Otherwise it goes to the named method on that GameObject.
     */
    public void callUnityFunc(String method, String jsonParams) {
        Logger.d("通知unity,funcName:" + method + ",paramStr:" + jsonParams);
        if (TextUtils.isEmpty(gameObjectName)) {
            Logger.d("gameObject is null,no listener is Ready!!!");
            return;
        }
        UnityPlayer.UnitySendMessage(gameObjectName, method, jsonParams);

    }

    /**
     * AppsFlyer id
     *
     * @return
     */
    public String getAppsFlyerId() {
        // Returns the id that SuEvent reads for this activity, without any Unity callback.
        return SuEvent.getInstance().getAppsFlyerId(this);
    }


    /**
     * 跟踪事件
     *
     * @param eventName
     * @param jsonParams
     */
    public void trackEvent(String eventName, String jsonParams) {
        // Only the top-level keys of the JSON object become map entries. Nested objects and arrays
        // stay JSON values. Text that is not valid JSON is printed and no event is tracked.
        try {
            Map<String, Object> param = new HashMap<>();
            JSONObject json = new JSONObject(jsonParams);
            Iterator<String> it = json.keys();
            String key;
            while (it.hasNext()) {
                key = it.next();
                param.put(key, json.get(key));
            }
            SuEvent.getInstance().trackEvent(this, eventName, param);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * The event is tracked with a single key and value.
     */
    public void trackEvent(String eventName, String key, String value) {
        // A null key or value is stored as given. HashMap allows both.
        Map<String, Object> param = new HashMap<>();
        param.put(key, value);
        SuEvent.getInstance().trackEvent(this, eventName, param);
    }

    /**
     * 关闭新帐号入口
     *
     * @param state
     */
    public void openBuildNewAccount(boolean state) {
        Logger.d("是否关闭新建账号入口：" + state);
        // Passes the flag straight to the SDK. The account pages read it there.
        GameCenterSDK.getInstance().setCloseBuildAccount(state);
    }

    public void openAccountModule() {
        // Opens the account page as a separate activity on top of the game.
        AccountActivity.Companion.start(GameCenterActivity.this);
    }

    public String requestDeviceModel() {
        return DeviceUtils.getDeviceModel();
    }

    public String requestDeviceManuf() {
        return DeviceUtils.getDeviceManuf();
    }

    /**
     * The page URL is passed to AuthRealNameActivity as the extra "auth_real_name_url".
     */
    public void startAuthRealName(String url) {
        Intent intent = new Intent(this, AuthRealNameActivity.class);
        intent.putExtra("auth_real_name_url", url);
        startActivity(intent);
    }

    public void supportPGS(boolean isSupport) {
        // Sets the local flag used by requestLogin and thirdBusness, and the SDK's own copy, so
        // both stay in step.
        openPGS = isSupport;
        GameCenterSDK.getInstance().setOpenPGS(isSupport);
    }

    public void queryUnreadMessageNumber() {
        // The count comes back through the listener's unReadMessage as "starUnReadMessage".
        ThirdChat.getInstance().queryUnreadMessageNumber();
    }

    public void needShowLoginLoading(boolean isNeedLogineLoading) {
        // Affects only the spinner in later requestLogin calls.
        needShowLoginLoading = isNeedLogineLoading;
    }

    //GP端支付,供unity调用
    public void requestPay(String goodsSku, String orderId, String serverId, String roleId) {
        // While an earlier purchase has not ended, the request is refused with code 10009 as
        // "onStarPayFailed", and the guard stays locked.
        if (!is_pay_end) {
            Logger.d("支付频率过快!!");
            try {
                JSONObject json = new JSONObject();
                json.put("code", 10009);
                json.put("message", "支付频率过快.");
                nativeCallUnity(json, "onStarPayFailed");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return;
        }
        // The guard is set before the login check. The not-logged-in path below unlocks it again.
        is_pay_end = false;
        showProgress("", true);
        // With no logged-in account, the request ends with only a log line. Unity gets no pay
        // event for it.
        if (GameCenterSDK.getInstance().getAccountInfo() == null) {
            closeProgress();
            Logger.i("登录后才能进行内购！");
            is_pay_end = true;
            return;
        }

        // Stored before the purchase starts, so the payment callbacks can track this order.
        paying_order_id = orderId;
        //初始化支付平台
        PayMentManager.getInstance().initPaySDK(this, GameCenterSDK.getInstance().opreation,"", SignUtil.INSTANCE.getPUBLIC_KEY(), MConstant.INSTANCE.getSIGN_KEY(),
                GameCenterSDK.getInstance().getSdkParams().getGameName(),serverId,roleId, GameCenterSDK.getInstance().getAccountInfo().getAccount_id() + "",payMentListener);
        //googlePlay支付
        PayMentManager.getInstance().googlePay(orderId,goodsSku);
    }

    /**
     * Same guard and login rules as requestPay, but the purchase goes through bazaarPay with the
     * extra argument "0".
     */
    public void requestBaZaarPay(String goodsSku, String orderId, String serverId, String roleId) {
        if (!is_pay_end) {
            Logger.d("支付频率过快!!");
            try {
                JSONObject json = new JSONObject();
                json.put("code", 10009);
                json.put("message", "支付频率过快.");
                nativeCallUnity(json, "onStarPayFailed");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return;
        }
        is_pay_end = false;
        showProgress("", true);
        // As requestPay: only a logged-in player pays, through a pay SDK set up for this role.
        if (GameCenterSDK.getInstance().getAccountInfo() == null) {
            closeProgress();
            Logger.i("登录后才能进行内购！");
            is_pay_end = true;
            return;
        }
        paying_order_id = orderId;
        PayMentManager.getInstance().initPaySDK(this, GameCenterSDK.getInstance().opreation,"", SignUtil.INSTANCE.getPUBLIC_KEY(), MConstant.INSTANCE.getSIGN_KEY(),
                GameCenterSDK.getInstance().getSdkParams().getGameName(),serverId,roleId, GameCenterSDK.getInstance().getAccountInfo().getAccount_id() + "",payMentListener);
        PayMentManager.getInstance().bazaarPay(orderId,goodsSku,"0");
    }

    /**
     * 发起sku商品拉取
     * @param goodsStr 以逗号分隔的商品id
     * @param platForm
     */
    public void loadGoodsDetail(String goodsStr,int platForm) {
        // An empty list is only logged, and no SKU event is sent to Unity.
        if (TextUtils.isEmpty(goodsStr)) {
            Logger.d("传入的sku参数为空！");
            return;
        }

        // Uses the server and role stored by updateUserInfo. Without a logged-in account, the pay
        // SDK is set up with an empty account id, so details can still be loaded.
        if (GameCenterSDK.getInstance().getAccountInfo() != null) {
            PayMentManager.getInstance().initPaySDK(this, GameCenterSDK.getInstance().opreation,"", SignUtil.INSTANCE.getPUBLIC_KEY(), MConstant.INSTANCE.getSIGN_KEY(),
                    GameCenterSDK.getInstance().getSdkParams().getGameName(),GameCenterSDK.getInstance().getSdkParams().getServer_id(),
                    GameCenterSDK.getInstance().getSdkParams().getRole_id(), GameCenterSDK.getInstance().getAccountInfo().getAccount_id() + "",payMentListener);
        } else {
            PayMentManager.getInstance().initPaySDK(this, GameCenterSDK.getInstance().opreation,"", SignUtil.INSTANCE.getPUBLIC_KEY(), MConstant.INSTANCE.getSIGN_KEY(),
                    GameCenterSDK.getInstance().getSdkParams().getGameName(),GameCenterSDK.getInstance().getSdkParams().getServer_id(),
                    GameCenterSDK.getInstance().getSdkParams().getRole_id(), "",payMentListener);
        }
        // The ids are split on commas as given, with no trimming. For example, "a, b" asks for "a"
        // and " b".
        List<String> skuList = Arrays.asList(goodsStr.split(","));
        if (platForm == 1) {
            PayMentManager.getInstance().loadGoodsDetails(1, platForm, skuList);
        } else {
            PayMentManager.getInstance().loadGoodsDetails(1, platForm, skuList);
        }
    }

    /**
     * Adds "event_name" to the caller's JSON object in place and sends it to Unity. Callers reuse
     * the same object name only as the event tag, so one Unity handler can route every event.
     */
    public void nativeCallUnity(JSONObject json, String eventName) {
        try {
            json.put("event_name", eventName);
            //通知unity侧
            callUnityFunc("StarNativeBack", json.toString());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the account id as text, or an empty string when no account is logged in.
     */
    public String getUserId_2() {
        if (GameCenterSDK.getInstance().getAccountInfo() == null) {
            return "";
        }
        return GameCenterSDK.getInstance().getAccountInfo().getAccount_id() + "";
    }

    /**
     * The clip has a null label. The method returns true whenever setPrimaryClip returns normally.
     */
    public boolean copy(String copy) {
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData mClipData = ClipData.newPlainText(null, copy);
        // 将ClipData内容放到系统剪贴板里。
        cm.setPrimaryClip(mClipData);
        return true;
    }

    /**
     * Fetches the messaging token once and sends it to Unity as "fireBaseToken", the same event
     * onNewToken uses.
     */
    public void getFireBaseToken() {
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        // A failed fetch sends code 1 with the exception message and no "data", so
                        // Unity can tell it apart from the success case.
                        if (!task.isSuccessful()) {
                            Logger.d("Fetching FCM registration token failed" + task.getException());
                            try {
                                JSONObject json = new JSONObject();
                                json.put("code", 1);
                                json.put("message", task.getException().getMessage());
                                nativeCallUnity(json, "fireBaseToken");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            return;
                        }
                        // A successful token is also passed to the chat SDK so it can receive
                        // pushes.
                        String token = task.getResult();
                        try {
                            JSONObject json = new JSONObject();
                            json.put("code", ErrorCode.Server.SUCCESS.code);
                            json.put("message", "ok");
                            json.put("data", token);
                            nativeCallUnity(json, "fireBaseToken");
                            Logger.d("正常获取到firebase token：" + token);
                            ThirdChat.getInstance().setFireBaseToken(token);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    public void showDebugger() {
        // Opens the ad SDK's debugger. No Unity callback is sent.
        ThirdAd.getInstance().showDebugger();
    }
}
