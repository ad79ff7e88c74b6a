/*
 * Builds a tourist login payload that describes the device, game and locale. Country, game id,
 * device info and a fallback language come from DeviceUtils and the SDK singleton, and the account
 * id comes from stored account info when there is any. The seed is computed last from the filled
 * request. LoginPgsRequest nests one of these as login_param.
 */
package com.elvator.gamecenter.domain.request;

import android.text.TextUtils;

import com.elvator.gamecenter.GameCenterSDK;
import com.elvator.gamecenter.utils.DeviceUtils;
import com.elvator.gamecenter.utils.SDKTools;

public class TouristLoginRequest {
    private long account_id;

    /**
     * create never sets this field, so it stays null unless setApp_key is called.
     */
    private String app_key;
    private String country;
    private DeviceInfo device_info;
    private int game_id;

    private String language;

    private String role_id;
    private String sdk_version;
    private int seed;
    private long ts;

    public TouristLoginRequest(){}
    public static TouristLoginRequest create(String language, String role_id){
        TouristLoginRequest request = new TouristLoginRequest();
        request.setCountry(DeviceUtils.getDeviceCountry(GameCenterSDK.getInstance().getApplication()));
        request.setGame_id(GameCenterSDK.getInstance().getSdkParams().getGameName());
        // A fixed version string, sent with every tourist login built here.
        request.setSdk_version("1.0.0");
        request.setDevice_info(DeviceUtils.getDevice());

        // TextUtils.isEmpty is true for both null and "", so either value selects the device
        // language from getDeviceLanguage.
        if(!TextUtils.isEmpty(language)){
            request.setLanguage(language);
        }else{
            request.setLanguage(DeviceUtils.getDeviceLanguage(GameCenterSDK.getInstance().getApplication()));
        }

        // Without account info, account_id keeps the long default of 0.
        if(GameCenterSDK.getInstance().getAccountInfo()!= null){
            request.setAccount_id(GameCenterSDK.getInstance().getAccountInfo().getAccount_id());
        }

        request.setRole_id(role_id);
        request.setTs(System.currentTimeMillis()/1000);
        // Called after role_id and ts so the seed call receives a fully filled request.
        request.setSeed(SDKTools.randomSeed(request));
        return request;
    }

    public void setAccount_id(long account_id) {
        this.account_id = account_id;
    }

    public void setApp_key(String app_key) {
        this.app_key = app_key;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setDevice_info(DeviceInfo device_info) {
        this.device_info = device_info;
    }

    public void setGame_id(int game_id) {
        this.game_id = game_id;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public void setSdk_version(String sdk_version) {
        this.sdk_version = sdk_version;
    }

    public void setSeed(int seed) {
        this.seed = seed;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }
}
