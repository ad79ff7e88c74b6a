/*
 * Declares the account-channel operations that StarAccount forwards to. They cover setup with
 * init, login and verification by channel name and an int account type, store queries, and payment
 * reported through an OnPayListener. The host also forwards activity results and resume events
 * through it.
 */
package com.elvator.gamecenter.thrid;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.elvator.gamecenter.listener.OnPayListener;

import java.util.List;

/**
 * 账号渠道接口
 */
public interface IElvaTorAccount {
    void init(Application application, Activity activity);

    boolean isBindChannel(int thirdType);

    /**
     * accountType is the flow code StarAccount passes: 1 bind, 2 unbind, 3 login, 5 enter game;
     * verifyAccount gets 4.
     */
    void login(String thirdChannel, int accountType);

    void verifyAccount(String thirdChannel, int accountType);

    void loginNewAccount();

    void loadSubsDetail(List<String> subsIds);

    void loadAllSku(List<String> productIds);

    void pay(String thirdChannel, String productId, String productName, String productDesc, String orderNo, OnPayListener payListener);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void showLoginDialog(Activity activity);

    void share(Activity activity, String url);

    void onResume();
}
