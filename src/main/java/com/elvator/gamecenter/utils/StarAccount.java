package com.elvator.gamecenter.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.elvator.gamecenter.thrid.IElvaTorAccount;
import com.elvator.gamecenter.thrid.SuAccount;

/**
 * 账号入口: Unity's account calls, each with the channel name, go to the channel set (SuAccount).
 * Types as in SuAccount: 1 bind, 2 unbind, 3 login, 4 verify, 5 enter game (via ThirdGPG).
 */
public class StarAccount {
    private static StarAccount instance;
    private final IElvaTorAccount account = SuAccount.getInstance();

    public static synchronized StarAccount getInstance() {
        if (instance == null) {
            instance = new StarAccount();
        }
        return instance;
    }

    public void init(Application application, Activity activity) {
        account.init(application, activity);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        account.onActivityResult(requestCode, resultCode, data);
    }

    public void login(String channel) {
        account.login(channel, 3);
    }

    public void bind(String channel) {
        account.login(channel, 1);
    }

    public void unBind(String channel) {
        account.login(channel, 2);
    }

    public void verify(String channel) {
        account.verifyAccount(channel, 4);
    }

    public void enterGame(String channel) {
        account.login(channel, 5);
    }
}
