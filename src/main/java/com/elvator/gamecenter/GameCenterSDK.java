/*
 * Serves as the single process-wide entry point through which a game starts the SDK and runs
 * account, role, server, activity, consent and reporting requests. Most requests are queued on one
 * background pool thread, call a NetWorkUtil endpoint, then post back to the main thread. There
 * the cached accountInfo is updated on success and the registered IElvaTorListener callbacks hear
 * the outcome. The isNew flag picks the V1 or V2 endpoint wherever a request has both.
 * attachBaseContext must run before init, and init sets up signing keys, SDKParams, account
 * storage, events, device id, language config and advertising id before announcing onInit.
 */
package com.elvator.gamecenter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.elvator.gamecenter.dialog.TermServiceDialog;
import com.elvator.gamecenter.domain.BaseResponse;
import com.elvator.gamecenter.domain.ErrorCode;
import com.elvator.gamecenter.domain.SDKParams;
import com.elvator.gamecenter.domain.request.TouristLoginRequest;
import com.elvator.gamecenter.domain.result.AccountInfo;
import com.elvator.gamecenter.domain.result.InnerDeviceIdResult;
import com.elvator.gamecenter.domain.result.MDAResponse;
import com.elvator.gamecenter.domain.result.PubUrlResult;
import com.elvator.gamecenter.event.SuEvent;
import com.elvator.gamecenter.listener.IElvaTorListener;
import com.elvator.gamecenter.listener.LoadPubUrlListener;
import com.elvator.gamecenter.listener.MDAListener;
import com.elvator.gamecenter.net.NetWorkUtil;
import com.elvator.gamecenter.net.SignUtil;
import com.elvator.gamecenter.page.AccountActivity;
import com.elvator.gamecenter.thrid.ThirdData;
import com.elvator.gamecenter.unity.PublicWebActivity;
import com.elvator.gamecenter.utils.AdvertisingIdClient;
import com.elvator.gamecenter.utils.Logger;
import com.elvator.gamecenter.utils.MConstant;
import com.elvator.gamecenter.utils.StarAccount;
import com.elvator.gamecenter.utils.ElvaTorUtil;
import com.elvator.gamecenter.vm.PublicVM;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class GameCenterSDK {
    /**
     * Holds the one instance; getInstance creates it on first call, with no lock around the check.
     */
    private static GameCenterSDK instance;
    public Intent prepareIntent;
    /**
     * Assigned by every init call that gets past the null checks, repeated ones included. It is
     * the context for preferences, the consent dialog and the started activities, so openMDA,
     * loadWebUrl, getStarDeviceId and openAccountActivity need init to have run.
     */
    public Activity activity;
    private Application application;
    /**
     * Null means not logged in, which createRole checks. Successful login, PGS, bind, unbind, role
     * and return_Life responses replace it on the main thread, and clear resets it.
     */
    private AccountInfo accountInfo;
    private SDKParams sdkParams;
    public String language;
    /**
     * Last request built by login, stored on the pool thread whether or not that login succeeded.
     */
    public TouristLoginRequest touristLoginRequest;
    TermServiceDialog termServiceDialog;
    /**
     * Milliseconds since the epoch at the latest openMDA call.
     */
    public long startTime = 0L;
    public String userProtocol;
    public String privateProtocol;

    public String device_id;
    /**
     * Filled asynchronously by getFireBaseToken; stays null until the token task first succeeds.
     */
    public String firebaseToken;

    public boolean closeBuildAccount = false;
    public boolean openPGS = false;

    /**
     * Records the operation passed to init; setOperation changes only NetWorkUtil and leaves this
     * field as it was.
     */
    public String opreation;

    public boolean needSecondaryPopup = false;
    /**
     * Defaults to true, so V2 endpoints are used unless setNew(false) is called. Each queued task
     * reads it when it runs on the pool thread, so a change also affects requests already queued
     * but not yet started.
     */
    private boolean isNew = true;

    /**
     * Callbacks walk this list by index on the main thread; only notifyInitSuccess holds its
     * monitor while iterating.
     */
    private final List<IElvaTorListener> elvaTorListeners = new ArrayList();

    /**
     * A scheduled pool with one thread, so tasks passed to execute run one at a time in submission
     * order. For example, a login queued before a createRole has its network call finish before
     * createRole's call starts.
     */
    private ExecutorService pool = Executors.newScheduledThreadPool(1);

    private boolean initialized = false;

    /**
     * Bound to the main looper, so everything posted through runOnUIThread runs on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private GameCenterSDK() {

    }

    public static GameCenterSDK getInstance() {
        if (GameCenterSDK.instance == null) {
            GameCenterSDK.instance = new GameCenterSDK();
        }
        return GameCenterSDK.instance;
    }

    public void setDebug(boolean isDebug) {
        // Forwards the flag to Logger; no state is kept here.
        Logger.setDebug(isDebug);
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }

    public void attachBaseContext(Application application) {
        // Must come before init, which returns early while application is still null.
        this.application = application;
    }

    /**
     * 必须在attachBaseContext方法之后执行！
     */
    public synchronized void init(Activity activity, int gameId, int gameLabel, String operation, String language, String resVersion, String api_sign_key, String api_rsa_key) {
        try {
            Logger.d("ElvaTorSDK开始初始化");
            // Stored and pushed to NetWorkUtil before any check, so even a call rejected for a
            // null activity or application, or a repeated init, still changes the operation.
            opreation = operation;
            NetWorkUtil.setOperation(operation);
            if (activity == null) {
                Logger.d("activity is null");
                return;
            }
            if (this.application == null) {
                Logger.d("application不能为空！");
                return;
            }

            // Assigned before the initialized check, so a repeated init replaces the Activity used
            // later while skipping everything else.
            this.activity = activity;
            if (initialized) {
                Logger.w("ElvaTor init should be called only once");
                return;
            }
            // Keys are installed before the requests started below, so those requests can be
            // signed with them.
            MConstant.INSTANCE.setSIGN_KEY(api_sign_key);
            SignUtil.INSTANCE.setPublicKey(api_rsa_key);
            // Created once and kept across calls, so gameId, gameLabel, language and resVersion
            // passed to a later init are ignored.
            if (this.sdkParams == null) {
                this.sdkParams = SDKParams.create(this.application, gameId, gameLabel, language, resVersion);
            }

            StarAccount.getInstance().init(application, activity);

            // Asynchronous; init continues without waiting for the token.
            getFireBaseToken();
            SuEvent.getInstance().init(application, activity);

            // A device id cached in preferences by an earlier getStarDeviceId is reused. Otherwise
            // the server is asked, and sdkParams lacks the id until that response is handled on
            // the main thread.
            if (!TextUtils.isEmpty(ElvaTorUtil.getDataFromSharedPreferences(this.activity, "star_device_id"))) {
                this.sdkParams.setStar_device_id(ElvaTorUtil.getDataFromSharedPreferences(this.activity, "star_device_id"));
            } else {
                getStarDeviceId();
            }
            PublicVM.INSTANCE.getLanguageConfig(this.activity);

            // Runs on its own thread, so onInit can reach listeners before the advertising id is
            // set on sdkParams.
            determineAdvertisingInfo(this.application.getApplicationContext());

            // Set here, under init's lock, so a second init before the listeners hear onInit
            // returns at the check above.
            initialized = true;
            notifyInitSuccess();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolves the advertising id on a dedicated single-thread executor rather than the shared
     * pool, so a slow lookup does not hold up queued requests. The result is cached in
     * preferences, and the "no-advertisingId" marker records a failed lookup. Trace: on first
     * launch the lookup returns empty, the marker is saved and setAdID gets that empty result. On
     * the next launch the marker is read back, turned into "" and passed to setAdID without
     * querying again.
     */
    private void determineAdvertisingInfo(final Context context) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String advertisingId = ElvaTorUtil.getDataFromSharedPreferences(context, "advertisingId");
                    if (TextUtils.isEmpty(advertisingId)) {
                        advertisingId = AdvertisingIdClient.getGoogleAdId(context);
                        if (TextUtils.isEmpty(advertisingId)) {
                            ElvaTorUtil.saveDataToSharedPreferences(context, "advertisingId", "no-advertisingId");
                        } else {
                            ElvaTorUtil.saveDataToSharedPreferences(context, "advertisingId", advertisingId);
                        }
                    } else {
                        // The marker is stored only to skip the lookup and is never handed to
                        // sdkParams.
                        if ("no-advertisingId".equals(advertisingId)) {
                            advertisingId = "";
                        }
                    }
                    sdkParams.setAdID(advertisingId);
                } catch (Throwable throwable) {
                    Logger.d("获取google广告id失败,但是依然通知游戏初始化成功,不能因为没有获取到广告id阻塞游戏进程");
                    // On an exception setAdID is not called, and the saved marker stops later
                    // launches from retrying the lookup.
                    ElvaTorUtil.saveDataToSharedPreferences(context, "advertisingId", "no-advertisingId");
                }
            }
        });
        // The one task still runs; its thread ends after it.
        executor.shutdown();
    }


    public void notifyGameCenterResult(int code, int platform, Object data, String msg) {
        for (int i = 0; i < elvaTorListeners.size(); i++) {
            IElvaTorListener listener = elvaTorListeners.get(i);
        }
    }

    private void notifyInitSuccess() {
        // Posted to the main thread so listeners receive onInit on the UI thread whichever thread
        // called init.
        runOnUIThread(() -> {
            synchronized (elvaTorListeners) {
                for (int i = 0; i < elvaTorListeners.size(); i++) {
                    elvaTorListeners.get(i).onInit(ErrorCode.Server.SUCCESS.code, "初始化成功");
                }
            }
        });
    }

    public void setElvaTorListener(IElvaTorListener elvaTorListener) {
        // Appends without checking for duplicates, so a listener added twice receives every
        // callback twice.
        elvaTorListeners.add(elvaTorListener);
    }

    public void removeElvaTorListener(IElvaTorListener elvaTorListener) {
        // ArrayList.remove drops only the first matching entry; a null argument is ignored.
        try {
            if (elvaTorListener != null) {
                elvaTorListeners.remove(elvaTorListener);
            }
        } catch (Exception e) {
            Logger.w("清除starUnionListener异常：" + e.getMessage());
        }
    }

    /**
     * Copies each map entry into one JSONObject and hands that same object to every listener,
     * synchronously on the calling thread rather than through the main-thread handler. An
     * exception, such as JSONObject.put rejecting a NaN or infinite number, is printed and the
     * remaining listeners are skipped.
     */
    public void buildAfConversionData(Map<String, Object> conversionData) {
        try {
            JSONObject jsonObject = new JSONObject();
            for (String key : conversionData.keySet()) {
                jsonObject.put(key, conversionData.get(key));
            }
            for (int i = 0; i < elvaTorListeners.size(); i++) {
                elvaTorListeners.get(i).conversionData(jsonObject);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void setAccountInfo(AccountInfo accountInfo) {
        this.accountInfo = accountInfo;
    }


    public void login(String lang) {
        // Stored when the call is made, before the queued request runs.
        language = lang;
        pool.execute(() -> {
            String random = "";
            String sign = "";
            TouristLoginRequest request = TouristLoginRequest.create(random, sign);
            BaseResponse<AccountInfo> accountInfoResponse = null;
            // The V1 path sends the request without a language; only V2 sets it.
            if (!isNew) {
                accountInfoResponse = NetWorkUtil.login_V1(request);
            } else {
                request.setLanguage(lang);
                accountInfoResponse = NetWorkUtil.login_V2(request);
            }
            touristLoginRequest = request;
            // Copied into a single-assignment local because the lambda below may capture only
            // effectively final variables.
            BaseResponse response = accountInfoResponse;
            runOnUIThread(() -> {
                // Set before the listener loop, so a successful login updates accountInfo even
                // when no listener is registered.
                if (response.getCode() == ErrorCode.Server.SUCCESS.code) {
                    accountInfo = (AccountInfo) response.getObject();
                }
                for (int i = 0; i < elvaTorListeners.size(); i++) {
                    if (response.getCode() == ErrorCode.Server.SUCCESS.code) {
                        accountInfo = (AccountInfo) response.getObject();
                        elvaTorListeners.get(i).loginSuccess(response);
                    } else {
                        elvaTorListeners.get(i).loginFailed(response.getCode(), response.getMsg());
                    }
                }
            });
        });
    }


    /**
     * Unlike login, a successful switch here leaves accountInfo untouched. Failures are reported
     * through loginFailed, not a switch-specific callback.
     */
    public void switchAccount(String thirdAuthToken, String thirdPayloadToken, String email, String identityCredential, int identityType, String name, String phone) {
        pool.execute(() -> {
            BaseResponse<AccountInfo> accountInfoResponse = null;
            if (!isNew) {
                accountInfoResponse = NetWorkUtil.switchAccount_V1(thirdAuthToken, thirdPayloadToken, email, identityCredential, identityType, name, phone);
            } else {
                accountInfoResponse = NetWorkUtil.switchAccount_V2(thirdAuthToken, thirdPayloadToken, email, identityCredential, identityType, name, phone);
            }

            BaseResponse response = accountInfoResponse;
            runOnUIThread(() -> {
                for (int i = 0; i < elvaTorListeners.size(); i++) {
                    if (response.getCode() == ErrorCode.Server.SUCCESS.code) {
                        elvaTorListeners.get(i).switchAccountSuccess(response);
                    } else {
                        elvaTorListeners.get(i).loginFailed(response.getCode(), response.getMsg());
                    }
                }
            });
        });
    }

    /**
     * Uses only the PGS endpoint, with no V1 or V2 choice.
     */
    public void switchLoginPgs(String t_auth_token, String t_payload_token, String t_identity_credential, int t_identity_type, String auth_token, String identity_credential, int identity_type) {
        pool.execute(new Runnable() {
            @Override
            public void run() {
                BaseResponse accountInfoResponse = NetWorkUtil.switchAccountByPGS(t_auth_token, t_payload_token, t_identity_credential, t_identity_type, auth_token, identity_credential, identity_type);

                runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < elvaTorListeners.size(); i++) {
                            if (accountInfoResponse.getCode() == ErrorCode.Server.SUCCESS.code) {
                                // Replaced inside the listener loop, so with no listeners
                                // registered a successful response leaves accountInfo unchanged.
                                accountInfo = (AccountInfo) accountInfoResponse.getObject();
                                elvaTorListeners.get(i).switchAccountSuccess(accountInfoResponse);
                            } else {
                                elvaTorListeners.get(i).loginFailed(accountInfoResponse.getCode(), accountInfoResponse.getMsg());
                            }
                        }
                    }
                });
            }
        });

    }

    /**
     * Follows the same flow as switchLoginPgs but calls the email mapping endpoint, and it too
     * sets accountInfo only while looping over listeners.
     */
    public void switchLoginPgsEmail(String auth_token, String e_credential, String email, int verifyType, String identity_credential, int identity_type) {
        pool.execute(new Runnable() {
            @Override
            public void run() {
                BaseResponse accountInfoResponse = NetWorkUtil.switchMappingEmail(auth_token, e_credential, email, verifyType, identity_credential, identity_type);

                runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < elvaTorListeners.size(); i++) {
                            if (accountInfoResponse.getCode() == ErrorCode.Server.SUCCESS.code) {
                                accountInfo = (AccountInfo) accountInfoResponse.getObject();
                                elvaTorListeners.get(i).switchAccountSuccess(accountInfoResponse);
                            } else {
                                elvaTorListeners.get(i).loginFailed(accountInfoResponse.getCode(), accountInfoResponse.getMsg());
                            }
                        }
                    }
                });
            }
        });

    }

    /**
     * isCover chooses the cover endpoint over the plain PGS login. Both report through
     * loginSuccess and loginFailed, and accountInfo changes only while looping over listeners.
     */
    public void loginByPgs(boolean isCover, String auth_token, String name, String email, String phone, String identity_credential, int identity_type) {
        pool.execute(new Runnable() {
            @Override
            public void run() {
                BaseResponse accountInfoResponse = null;
                if (isCover) {
                    accountInfoResponse = NetWorkUtil.coverLoginByPgs(auth_token, name, email, phone, identity_credential, identity_type);
                } else {
                    accountInfoResponse = NetWorkUtil.loginPGS(auth_token, name, email, phone, identity_credential, identity_type);
                }
                BaseResponse response = accountInfoResponse;
                runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < elvaTorListeners.size(); i++) {
                            if (response.getCode() == ErrorCode.Server.SUCCESS.code) {
                                accountInfo = (AccountInfo) response.getObject();
                                elvaTorListeners.get(i).loginSuccess(response);
                            } else {
                                elvaTorListeners.get(i).loginFailed(response.getCode(), response.getMsg());
                            }
                        }
                    }
                });
            }
        });

    }

    public void bind(String thirdAuthToken, String thirdPayloadToken, String email, String identityCredential, int identityType, String name, String phone) {
        pool.execute(() -> {
            BaseResponse<AccountInfo> accountInfoResponse = null;
            if (!isNew) {
                accountInfoResponse = NetWorkUtil.bind_V1(thirdAuthToken, thirdPayloadToken, email, identityCredential, identityType, name, phone);
            } else {
                accountInfoResponse = NetWorkUtil.bind_V2(thirdAuthToken, thirdPayloadToken, email, identityCredential, identityType, name, phone);
            }
            BaseResponse response = accountInfoResponse;
            runOnUIThread(() -> {
                if (response.getCode() == ErrorCode.Server.SUCCESS.code) {
                    accountInfo = (AccountInfo) response.getObject();
                    // Recorded before any listener runs. identityType becomes a string here, so 2
                    // is stored as "2".
                    ThirdData.getInstance().setBindInfo(identityCredential, "" + identityType, email);
                }
                for (int i = 0; i < elvaTorListeners.size(); i++) {
                    if (response.getCode() == ErrorCode.Server.SUCCESS.code) {
                        elvaTorListeners.get(i).bindSuccess(response);
                    } else {
                        elvaTorListeners.get(i).bindFailed(response.getCode(), response.getMsg());
                    }
                }
            });
        });
    }

    /**
     * Successful unbinds replace accountInfo only inside the listener loop, so nothing changes
     * when the list is empty.
     */
    public void unBind(String thirdAuthToken, String thirdPayloadToken, String email, String identityCredential, int identityType, String name, String phone) {
        pool.execute(() -> {
            BaseResponse<AccountInfo> accountInfoResponse = null;
            if (!isNew) {
                accountInfoResponse = NetWorkUtil.unBind_V1(thirdAuthToken, thirdPayloadToken, email, identityCredential, identityType, name, phone);
            } else {
                accountInfoResponse = NetWorkUtil.unBind_V2(thirdAuthToken, thirdPayloadToken, email, identityCredential, identityType, name, phone);
            }
            BaseResponse response = accountInfoResponse;
            runOnUIThread(() -> {
                for (int i = 0; i < elvaTorListeners.size(); i++) {
                    if (response.getCode() == ErrorCode.Server.SUCCESS.code) {
                        accountInfo = (AccountInfo) response.getObject();
                        elvaTorListeners.get(i).unBindSuccess(response);
                    } else {
                        elvaTorListeners.get(i).unBindFailed(response.getCode(), response.getMsg());
                    }
                }
            });

        });
    }

    public void submit(String appKey, int eventType, int activityId, String activityUuid, int accountId, String serverId, String roleId) {
        // Sent without waiting for the result; the response is not passed to any listener.
        pool.execute(() -> {
            NetWorkUtil.submit(appKey, eventType, activityId, activityUuid, accountId, serverId, roleId);

        });
    }

    /**
     * Used only to verify a third-party account; accountInfo is not changed on success.
     */
    public void authAccount(String thirdAuthToken, String thirdPayloadToken, String email, String identityCredential, int identityType, String name, String phone) {
        pool.execute(() -> {
            BaseResponse<AccountInfo> accountInfoResponse = null;
            if (!isNew) {
                accountInfoResponse = NetWorkUtil.auth_third_account_V1(thirdAuthToken, thirdPayloadToken, email, identityCredential, identityType, name, phone);
            } else {
                accountInfoResponse = NetWorkUtil.auth_third_account_V2(thirdAuthToken, thirdPayloadToken, email, identityCredential, identityType, name, phone);
            }
            BaseResponse response = accountInfoResponse;
            runOnUIThread(() -> {
                for (int i = 0; i < elvaTorListeners.size(); i++) {
                    if (response.getCode() == ErrorCode.Server.SUCCESS.code) {
                        elvaTorListeners.get(i).verifySuccess(response);
                    } else {
                        elvaTorListeners.get(i).verifyFailed(response.getCode(), response.getMsg());
                    }
                }
            });
        });
    }


    /**
     * Every listener gets the raw response, success or failure, through the single serverStatus
     * callback.
     */
    public void checkServerStatus(String language, String serverId) {
        pool.execute(() -> {
            BaseResponse baseResponse = NetWorkUtil.checkServerStatus(language, serverId);
            runOnUIThread(() -> {
                for (int i = 0; i < elvaTorListeners.size(); i++) {
                    elvaTorListeners.get(i).serverStatus(baseResponse);
                }
            });
        });
    }

    public void loadServerList() {
        pool.execute(() -> {
            // Requests the list with a fixed argument of 0.
            BaseResponse response = NetWorkUtil.loadServerList(0);
            runOnUIThread(() -> {
                for (int i = 0; i < elvaTorListeners.size(); i++) {
                    elvaTorListeners.get(i).loadServerList(response);
                }
            });
        });
    }

    public void loadActivityList(String appKey, String language, String roleId, String serverId) {
        pool.execute(() -> {
            BaseResponse baseResponse = NetWorkUtil.getActivityList(appKey, language, roleId, serverId);
            runOnUIThread(() -> {
                // Only successful responses reach listeners; a failure produces no callback.
                if (baseResponse.getCode() == ErrorCode.Server.SUCCESS.code) {
                    for (int i = 0; i < getElvaTorListeners().size(); i++) {
                        getElvaTorListeners().get(i).loadActivityList(baseResponse);
                    }
                }
            });
        });
    }

    public void clear() {
        // Forgets the logged-in account locally; no request is sent.
        accountInfo = null;
    }

    public AccountInfo getAccountInfo() {

        return accountInfo;
    }

    /**
     * The response is logged and passed unchanged to every listener, whatever its code.
     */
    public void checkVs(String vs) {
        pool.execute(() -> {
            BaseResponse baseResponse = null;
            if (!isNew) {
                baseResponse = NetWorkUtil.checkVersion_v1(vs);
            } else {
                baseResponse = NetWorkUtil.checkVersion_v2(vs);
            }
            BaseResponse response = baseResponse;
            runOnUIThread(() -> {
                Logger.d("检测版本号结果:" + response.getJsonData());
                for (int i = 0; i < elvaTorListeners.size(); i++) {
                    elvaTorListeners.get(i).checkVersion(response);
                }
            });
        });
    }

    public boolean isV2() {
        // Reports isNew, true when V2 endpoints are in use.
        return isNew;
    }


    public void reportDMA(JSONObject data, String event, String prefix) {
        // Queued without waiting for the result; nothing is reported back.
        pool.execute(() -> {
            NetWorkUtil.dataReport(data, event, prefix);
        });

    }

    public void createRole(String language) {
        // Without a logged-in account no request is sent, and each listener immediately gets its
        // own NOT_LOGIN response, on the calling thread rather than through the handler.
        if (GameCenterSDK.getInstance().getAccountInfo() == null) {
            for (int i = 0; i < elvaTorListeners.size(); i++) {
                BaseResponse baseResponse = new BaseResponse();
                baseResponse.setCode(ErrorCode.Server.NOT_LOGIN.code);
                baseResponse.setMsg(ErrorCode.Server.NOT_LOGIN.msg);
                elvaTorListeners.get(i).createRole(baseResponse);
            }
            return;
        }
        pool.execute(() -> {
            BaseResponse accountInfoBaseResponse = NetWorkUtil.create_role(language);
            runOnUIThread(() -> {
                if (accountInfoBaseResponse.getCode() == ErrorCode.Server.SUCCESS.code) {
                    this.accountInfo = (AccountInfo) accountInfoBaseResponse.getObject();
                }
                for (int i = 0; i < elvaTorListeners.size(); i++) {
                    elvaTorListeners.get(i).createRole(accountInfoBaseResponse);
                }
            });
        });
    }

    /**
     * Sends the request without checking for a login. switchRoleSuccess is called on success and
     * on failure alike, so listeners must check the response code.
     */
    public void changeRole(String roleId) {
        pool.execute(() -> {
            BaseResponse accountInfoBaseResponse = NetWorkUtil.change_role(roleId);
            runOnUIThread(() -> {
                if (accountInfoBaseResponse.getCode() == ErrorCode.Server.SUCCESS.code) {
                    this.accountInfo = (AccountInfo) accountInfoBaseResponse.getObject();
                }
                for (int i = 0; i < elvaTorListeners.size(); i++) {
                    elvaTorListeners.get(i).switchRoleSuccess(accountInfoBaseResponse);
                }
            });
        });
    }

    /**
     * The V1 endpoint ignores language. The outcome is reported through the login callbacks.
     */
    public void return_Life(String language) {
        pool.execute(() -> {
            BaseResponse accountInfoBaseResponse = null;
            if (!isNew) {
                accountInfoBaseResponse = NetWorkUtil.returnLife_V1();
            } else {
                accountInfoBaseResponse = NetWorkUtil.returnLife_V2(language);
            }
            BaseResponse response = accountInfoBaseResponse;
            runOnUIThread(() -> {
                // Updated before the loop, so it applies even when no listener is registered.
                if (response.getCode() == ErrorCode.Server.SUCCESS.code) {
                    this.accountInfo = (AccountInfo) response.getObject();
                }
                for (int i = 0; i < elvaTorListeners.size(); i++) {
                    if (response.getCode() == ErrorCode.Server.SUCCESS.code) {
                        elvaTorListeners.get(i).loginSuccess(response);
                    } else {
                        elvaTorListeners.get(i).loginFailed(response.getCode(), response.getMsg());

                    }
                }
            });
        });
    }

    /**
     * The "enable_mda" preference caches the consent decision. When it is empty, MDA info is
     * fetched: a popup response shows the dialog with no listener callback yet, a response without
     * a popup saves "true" and reports mdaResponse(1, 0), and a failed request reports (3, 0). A
     * cached "true" reports 1, "false" reports 2, and any other value reports 3. The cached branch
     * runs synchronously on the calling thread, while the fetched branch runs on the main thread.
     */
    public void openMDA(String userProtocol, String privateProtocol, boolean needSecondaryPopup) {
        GameCenterSDK.getInstance().startTime = System.currentTimeMillis();
        GameCenterSDK.getInstance().userProtocol = userProtocol;
        GameCenterSDK.getInstance().needSecondaryPopup = needSecondaryPopup;
        GameCenterSDK.getInstance().privateProtocol = privateProtocol;
        String mda = ElvaTorUtil.getDataFromSharedPreferences(activity, "enable_mda");
        if (TextUtils.isEmpty(mda)) {
            GameCenterSDK.getInstance().getMDAInfo(new MDAListener() {
                @Override
                public void mdaResult(BaseResponse response) {
                    if (response.getCode() == ErrorCode.Server.SUCCESS.code) {
                        MDAResponse mdaResponse = (MDAResponse) response.getObject();
                        if (mdaResponse.getPopup()) {
                            // Created once and reused. Each call refreshes its contents, and show
                            // is skipped while it is already visible, so repeated openMDA calls do
                            // not stack dialogs.
                            if (termServiceDialog == null) {
                                termServiceDialog = new TermServiceDialog(activity);
                            }
                            termServiceDialog.setMDAResponse(mdaResponse);
                            if (!termServiceDialog.isShowing()) {
                                termServiceDialog.show();
                            }
                        } else {
                            ElvaTorUtil.saveDataToSharedPreferences(activity, "enable_mda", "true");
                            for (int i = 0; i < GameCenterSDK.getInstance().getElvaTorListeners().size(); i++) {
                                GameCenterSDK.getInstance().getElvaTorListeners().get(i).mdaResponse(1, 0);
                            }
                        }
                    } else {
                        for (int i = 0; i < GameCenterSDK.getInstance().getElvaTorListeners().size(); i++) {
                            GameCenterSDK.getInstance().getElvaTorListeners().get(i).mdaResponse(3, 0);
                        }
                    }
                }
            });
        } else {
            for (int i = 0; i < GameCenterSDK.getInstance().getElvaTorListeners().size(); i++) {
                if ("true".equals(mda)) {
                    GameCenterSDK.getInstance().getElvaTorListeners().get(i).mdaResponse(1, 0);
                } else if ("false".equals(mda)) {
                    GameCenterSDK.getInstance().getElvaTorListeners().get(i).mdaResponse(2, 0);
                } else {
                    GameCenterSDK.getInstance().getElvaTorListeners().get(i).mdaResponse(3, 0);
                }
            }
        }

    }

    public void getMDAInfo(MDAListener listener) {
        // A null listener is allowed; the request is still sent and its result dropped.
        pool.execute(() -> {
            BaseResponse mdaInfo = NetWorkUtil.getMDAInfo();
            runOnUIThread(() -> {
                if (listener != null) {
                    listener.mdaResult(mdaInfo);
                }
            });
        });
    }

    public void getFireBaseToken() {
        // Task listeners added without an executor run on the main thread. A failed task returns
        // early and leaves any earlier token in place.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        if (!task.isSuccessful()) {
                            return;
                        }
                        firebaseToken = task.getResult();
                        Logger.d("获取的设备推送token：" + firebaseToken);
                    }
                });
    }

    private void loadPubUrl(String moduleCode, LoadPubUrlListener listener) {
        // On success the response object is cast to PubUrlResult and only its value reaches the
        // listener. A null listener still sends the request.
        pool.execute(() -> {
            BaseResponse baseResponse = NetWorkUtil.loadPubUrl(moduleCode);
            runOnUIThread(() -> {
                if (baseResponse.getCode() == ErrorCode.Server.SUCCESS.code) {
                    if (listener != null) {
                        listener.loadSuccess(((PubUrlResult) baseResponse.getObject()).getValue());
                    }
                } else {
                    if (listener != null) {
                        listener.loadFailed();
                    }
                }
            });
        });
    }

    public void loadWebUrl(String params, String key) {
        // Falls back to this key when key is null or empty; for example, key "" looks up
        // "sdk_webview_marketing_url".
        String pubUrlKey = "sdk_webview_marketing_url";
        if (!TextUtils.isEmpty(key)) {
            pubUrlKey = key;
        }
        GameCenterSDK.getInstance().loadPubUrl(pubUrlKey, new LoadPubUrlListener() {
            @Override
            public void loadSuccess(String website) {
                // Starts PublicWebActivity from the Activity stored by init, passing the fetched
                // address as "url" and the caller's params unchanged.
                Intent intent = new Intent(activity, PublicWebActivity.class);
                intent.putExtra("url", website);
                intent.putExtra("params", params);
                activity.startActivity(intent);
            }

            @Override
            public void loadFailed() {

            }
        });
    }

    public ExecutorService getPool() {
        // Returns the shared one-thread pool, so work submitted by callers queues behind pending
        // SDK requests and delays them in turn.
        return pool;
    }

    public void setOperation(String operation) {
        // Changes only NetWorkUtil; the opreation field keeps the value from init.
        NetWorkUtil.setOperation(operation);
    }

    public void getStarDeviceId() {
        pool.execute(() -> {
            BaseResponse deviceIdResponse = NetWorkUtil.starDeviceId();
            runOnUIThread(() -> {
                // On success the id is saved under "star_device_id" so the next init reuses it
                // instead of asking again. On failure nothing is stored and the next init retries.
                if (deviceIdResponse.getCode() == ErrorCode.Server.SUCCESS.code) {
                    InnerDeviceIdResult innerDeviceIdResult = (InnerDeviceIdResult) deviceIdResponse.getObject();
                    ElvaTorUtil.saveDataToSharedPreferences(activity, "star_device_id", innerDeviceIdResult.getInner_device_id());
                    sdkParams.setStar_device_id(innerDeviceIdResult.getInner_device_id());
                    Logger.d("获取到自定义设备id：" + innerDeviceIdResult.getInner_device_id());

                }
            });
        });
    }

    public SDKParams getSdkParams() {
        return sdkParams;
    }

    public List<IElvaTorListener> getElvaTorListeners() {
        // Returns the list itself, not a copy, so changes made through it alter who is notified.
        return elvaTorListeners;
    }


    public void openAccountActivity(String lang) {
        // Language is synced before AccountActivity is started from the Activity stored by init.
        syncGameLanguage(lang);
        AccountActivity.Companion.start(activity);
    }

    public void syncGameLanguage(String language) {
        PublicVM.INSTANCE.syncGameLanguage(activity, language);
    }

    public void runOnUIThread(Runnable runnable) {
        // Posts even when called on the main thread, so the runnable runs on a later loop pass
        // instead of inline.
        mHandler.post(runnable);
    }

    public Intent getPrepareIntent() {
        return prepareIntent;
    }

    public void setPrepareIntent(Intent prepareIntent) {
        this.prepareIntent = prepareIntent;
    }

    public void uploadMsgStatus(String message_id, int status) {
        pool.execute(new Runnable() {
            @Override
            public void run() {
                // sdkParams is read on the pool thread, so init must have created it.
                // Concatenating with "" turns a null game name into the string "null".
                NetWorkUtil.messageStatus(message_id, ""+sdkParams.getGameName(),status);
            }
        });
    }

    public boolean isOpenPGS() {
        return openPGS;
    }

    public void setCloseBuildAccount(boolean closeBuildAccount) {
        // Only stored here.
        this.closeBuildAccount = closeBuildAccount;
    }

    public Application getApplication() {
        return application;
    }

    public void setOpenPGS(boolean openPGS) {
        // Only stored here and read back through isOpenPGS.
        this.openPGS = openPGS;
    }
}
