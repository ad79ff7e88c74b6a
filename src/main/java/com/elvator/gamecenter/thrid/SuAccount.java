/*
 * Routes account operations to one singleton per third-party channel. init starts the channels.
 * login and verifyAccount pick a channel by comparing the given string with the
 * ThirdConstants.ThirdType names. An unknown channel reports code 10002 to every listener, and
 * accountType picks which failure callback is used. login records the chosen channel, and
 * onActivityResult reads it to decide whether LINE receives activity results.
 */
package com.elvator.gamecenter.thrid;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.elvator.gamecenter.GameCenterSDK;
import com.elvator.gamecenter.domain.result.AccountInfo;
import com.elvator.gamecenter.domain.result.BindResult;
import com.elvator.gamecenter.listener.IElvaTorListener;
import com.elvator.gamecenter.listener.OnPayListener;
import com.elvator.gamecenter.utils.Logger;

import java.util.List;
import java.util.Objects;

/**
 * starunion各个渠道的集合
 */
public class SuAccount implements IElvaTorAccount {
    /**
     * The channel from the last login call, and "" before any login. verifyAccount does not change
     * it.
     */
    private String third_Channel = "";

    private static SuAccount instance;

    /**
     * Lazily creates the single shared instance on the first call.
     */
    public static SuAccount getInstance() {
        if (instance == null) {
            instance = new SuAccount();
        }
        return instance;
    }

    /**
     * Only the activity is passed on. ThirdEmail comes from a Kotlin companion, and requireNonNull
     * throws NullPointerException if that returns null.
     */
    @Override
    public void init(Application application, Activity activity) {
        ThirdGoogle.getInstance().init(activity);
        ThirdFB.getInstance().init(activity);
        ThirdVK.getInstance().init(activity);
        ThirdGPG.getInstance().init(activity);
        ThirdLine.getInstance().init(activity);
        ThirdHW.getInstance().init(activity);
        ThirdTwitter.getInstance().init(activity);
        Objects.requireNonNull(ThirdEmail.Companion.getInstance()).init(activity);
    }

    /**
     * Scans every bind record and returns true if any identity_type equals thirdType. For example,
     * records with types 1 and 3 and thirdType 3 give true. With no account info the answer is
     * false.
     */
    @Override
    public boolean isBindChannel(int thirdType) {
        boolean isbind = false;
        AccountInfo accountInfo = GameCenterSDK.getInstance().getAccountInfo();
        if (accountInfo != null) {
            List<BindResult> bindResults = accountInfo.getBind_infos();
            for (int i = 0; i < bindResults.size(); i++) {
                if (bindResults.get(i).getIdentity_type() == thirdType) {
                    isbind = true;
                }
            }
        }

        return isbind;
    }

    /**
     * accountType is passed through to the channel unchanged. The tourist channel does nothing and
     * calls back no listener.
     */
    @Override
    public void login(String thirdChannel, int accountType) {
        third_Channel = thirdChannel;
        if (ThirdConstants.ThirdType.GOOGLE.name.equals(thirdChannel)) {  //Google Login
            ThirdGoogle.getInstance().login(accountType);
        } else if (ThirdConstants.ThirdType.FACEBOOK.name.equals(thirdChannel)) {
            ThirdFB.getInstance().login(accountType);
        } else if (ThirdConstants.ThirdType.TOURIST.name.equals(thirdChannel)) {
            // 游客无需第三方登录
        } else if (ThirdConstants.ThirdType.TWITTER.name.equals(thirdChannel)) {
            ThirdTwitter.getInstance().login(accountType);
        } else if (ThirdConstants.ThirdType.LINE.name.equals(thirdChannel)) { //line login
            ThirdLine.getInstance().login(accountType);
        } else if (ThirdConstants.ThirdType.VK.name.equals(thirdChannel)) { // VK login
            ThirdVK.getInstance().login(accountType);
        } else if (ThirdConstants.ThirdType.GPG.name.equals(thirdChannel)) { // GPG login
            // Only for accountType 5, GPG parameters are first set with GPG's name and type and
            // empty strings, and login then follows.
            if (accountType == 5) {
                ThirdGPG.getInstance().setThirdParam("", ThirdConstants.ThirdType.GPG.name, ThirdConstants.ThirdType.GPG.type, "");
            }
            ThirdGPG.getInstance().login(accountType);
        } else if (ThirdConstants.ThirdType.HUAWEI.name.equals(thirdChannel)) {
            ThirdHW.getInstance().login(accountType);
        } else if (ThirdConstants.ThirdType.EMAIL.name.equals(thirdChannel)) {
            Objects.requireNonNull(ThirdEmail.Companion.getInstance()).login(accountType);
        } else {
            Logger.d("无效的登录渠道");
            List<IElvaTorListener> elvaTorListeners = GameCenterSDK.getInstance().getElvaTorListeners();
            // Holding the list's monitor keeps any code that also synchronizes on this list from
            // changing it during the loop.
            synchronized (elvaTorListeners) {
                for (int i = 0; i < elvaTorListeners.size(); i++) {
                    // Here 1 maps to bindFailed, 3 to loginFailed and 2 to unBindFailed. Any other
                    // accountType, 4 included, gets no callback in login.
                    if (accountType == 1) {
                        elvaTorListeners.get(i).bindFailed(10002, "NOT FOUND CHANNEL");
                    } else if (accountType == 3) {
                        elvaTorListeners.get(i).loginFailed(10002, "NOT FOUND CHANNEL");
                    } else if (accountType == 2) {
                        elvaTorListeners.get(i).unBindFailed(10002, "NOT FOUND CHANNEL");
                    }

                }
            }
        }

    }


    /**
     * Uses the same channel routing as login, but it does not record third_Channel, and GPG skips
     * the accountType 5 parameter step. Its unknown-channel branch also reports verifyFailed for
     * accountType 4.
     */
    @Override
    public void verifyAccount(String thirdChannel, int accountType) {
        if (ThirdConstants.ThirdType.GOOGLE.name.equals(thirdChannel)) {  //Google Login
            ThirdGoogle.getInstance().login(accountType);
        } else if (ThirdConstants.ThirdType.FACEBOOK.name.equals(thirdChannel)) {
            ThirdFB.getInstance().login(accountType);
        } else if (ThirdConstants.ThirdType.TOURIST.name.equals(thirdChannel)) {
            // 游客无需第三方验证
        } else if (ThirdConstants.ThirdType.TWITTER.name.equals(thirdChannel)) {
            ThirdTwitter.getInstance().login(accountType);
        } else if (ThirdConstants.ThirdType.LINE.name.equals(thirdChannel)) { //line login
            ThirdLine.getInstance().login(accountType);
        } else if (ThirdConstants.ThirdType.VK.name.equals(thirdChannel)) { // VK login
            ThirdVK.getInstance().login(accountType);
        } else if (ThirdConstants.ThirdType.GPG.name.equals(thirdChannel)) { // GPG login
            ThirdGPG.getInstance().login(accountType);
        } else if (ThirdConstants.ThirdType.HUAWEI.name.equals(thirdChannel)) {
            ThirdHW.getInstance().login(accountType);
        } else if (ThirdConstants.ThirdType.EMAIL.name.equals(thirdChannel)) {
            Objects.requireNonNull(ThirdEmail.Companion.getInstance()).login(accountType);
        } else {
            Logger.d("无效的登录渠道");
            List<IElvaTorListener> elvaTorListeners = GameCenterSDK.getInstance().getElvaTorListeners();
            synchronized (elvaTorListeners) {
                for (int i = 0; i < elvaTorListeners.size(); i++) {
                    if (accountType == 1) {
                        elvaTorListeners.get(i).bindFailed(10002, "NOT FOUND CHANNEL");
                    } else if (accountType == 3) {
                        elvaTorListeners.get(i).loginFailed(10002, "NOT FOUND CHANNEL");
                    } else if (accountType == 2) {
                        elvaTorListeners.get(i).unBindFailed(10002, "NOT FOUND CHANNEL");
                    } else if (accountType == 4) {
                        elvaTorListeners.get(i).verifyFailed(10002, "NOT FOUND CHANNEL");
                    }
                }
            }
        }

    }

    @Override
    public void loginNewAccount() {

    }


    @Override
    public void loadSubsDetail(List<String> subsIds) {

    }

    @Override
    public void loadAllSku(List<String> productIds) {

    }

    @Override
    public void pay(String thirdChannel, String productId, String productName, String productDesc, String orderNo, OnPayListener payListener) {
        // 此处不处理任何渠道的支付
        if (ThirdConstants.ThirdType.GOOGLE.name.equals(thirdChannel)) {
        } else if (ThirdConstants.ThirdType.FACEBOOK.name.equals(thirdChannel)) {
        }
    }

    /**
     * Google, Facebook, VK and Huawei receive every result. LINE receives results only when the
     * last login call named LINE, so a LINE verifyAccount alone does not route results to it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //google和FB都需要拦截
        ThirdGoogle.getInstance().onActivityResult(requestCode, resultCode, data);
        ThirdFB.getInstance().onActivityResult(requestCode, resultCode, data);
        ThirdVK.getInstance().onActivityResult(requestCode, resultCode, data);
        if (ThirdConstants.ThirdType.LINE.name.equals(third_Channel)) {
            ThirdLine.getInstance().onActivityResult(requestCode, resultCode, data);
        }
        ThirdHW.getInstance().onActivityResult(requestCode, resultCode, data);
    }



    /**
     * No login dialog exists in this implementation, so the call only logs.
     */
    @Override
    public void showLoginDialog(Activity activity) {
        Logger.d("不支持的登录渠道！！");
    }

    /**
     * Sharing always goes through Facebook, whatever channel is in use.
     */
    @Override
    public void share(Activity activity, String url) {
        ThirdFB.getInstance().share(activity, url);
    }

    @Override
    public void onResume() {

    }


}
