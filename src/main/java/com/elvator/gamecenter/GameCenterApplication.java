package com.elvator.gamecenter;

import android.app.Application;

import com.elvator.gamecenter.thrid.ThirdChat;

/**
 * The host's Application (manifest android:name): hands itself to the SDK before any init and
 * lets the customer-service SDK set itself up.
 */
public class GameCenterApplication extends Application {
    public static Application application;

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        GameCenterSDK.getInstance().attachBaseContext(this);
        ThirdChat.getInstance().initApplication(this);
    }
}
