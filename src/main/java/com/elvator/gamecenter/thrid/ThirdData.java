/*
 * Singleton that passes initialization, intents, touch events, event reports, account and binding
 * info, and the log switch straight to the StarDataSdk API, with every argument unchanged.
 */
package com.elvator.gamecenter.thrid;

import android.content.Intent;
import android.view.MotionEvent;

import com.star.sdk.data.StarDataSdk;
import com.elvator.gamecenter.GameCenterApplication;

public class ThirdData {

    private static ThirdData instance;

    /**
     * Lazily creates the single instance; synchronized so that concurrent first calls get the same
     * object.
     */
    public static synchronized ThirdData getInstance(){
        if(instance == null){
            instance = new ThirdData();
        }
        return instance;
    }

    /**
     * Does nothing while GameCenterApplication.application is null. No other method here checks
     * it, so those calls still go to StarDataSdk even when init was skipped.
     */
    public void init(String baseUrl, String secretId, String appSecret, String aesKey, String distinctId){
        if(GameCenterApplication.application != null){
            StarDataSdk.getSdkApi().init(GameCenterApplication.application,baseUrl,secretId,appSecret,aesKey,distinctId);
        }
    }

    public void onNewIntent(Intent intent){
        StarDataSdk.getSdkApi().onNewIntent(intent);
    }

    public void reportEventData(String eventName, String eventValue){
        StarDataSdk.getSdkApi().reportEventData(eventName,eventValue);
    }

    public void setAccountInfo(String accountId, String roleId, String serverId){
        StarDataSdk.getSdkApi().setAccountInfo(accountId,roleId,serverId);
    }

    public void setBindInfo(String openId, String openIdType, String email){
        StarDataSdk.getSdkApi().setBindInfo(openId,openIdType,email);
    }

    public void isShowLog(boolean isShowLog){
        StarDataSdk.getSdkApi().isShowLog(isShowLog);
    }

    public void dispatchTouchEvent(MotionEvent motionEvent){
        StarDataSdk.getSdkApi().dispatchTouchEvent(motionEvent);
    }
}
