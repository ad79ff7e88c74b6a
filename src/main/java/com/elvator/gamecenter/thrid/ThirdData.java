package com.elvator.gamecenter.thrid;

import android.content.Intent;
import android.view.MotionEvent;

import com.star.sdk.data.StarDataSdk;
import com.elvator.gamecenter.GameCenterApplication;

public class ThirdData {

    private static ThirdData instance;

    /**
     * Lazily creates one shared instance. The lock keeps two threads from each building their own.
     */
    public static synchronized ThirdData getInstance(){
        if(instance == null){
            instance = new ThirdData();
        }
        return instance;
    }

    /**
     * Does nothing when GameCenterApplication.application is still null, so it must be called
     * after that field is set.
     */
    public void init(String androidId, String gpsId, String appKey, String adid, String appId){
        if(GameCenterApplication.application != null){
            StarDataSdk.getSdkApi().init(GameCenterApplication.application,androidId,gpsId,appKey,adid,appId);
        }
    }

    /**
     * Passes calls straight through to StarDataSdk with no null or init check.
     */
    public void onNewIntent(Intent intent){
        StarDataSdk.getSdkApi().onNewIntent(intent);
    }

    public void reportEventData(String eventName, String eventValue){
        StarDataSdk.getSdkApi().reportEventData(eventName,eventValue);
    }

    public void setAccountInfo(String accountID, String accountName, String gender){
        StarDataSdk.getSdkApi().setAccountInfo(accountID,accountName,gender);
    }

    public void setBindInfo(String phoneNumber, String email, String account){
        StarDataSdk.getSdkApi().setBindInfo(phoneNumber,email,account);
    }

    public void isShowLog(boolean isShowLog){
        StarDataSdk.getSdkApi().isShowLog(isShowLog);
    }

    public void dispatchTouchEvent(MotionEvent motionEvent){
        StarDataSdk.getSdkApi().dispatchTouchEvent(motionEvent);
    }
}
