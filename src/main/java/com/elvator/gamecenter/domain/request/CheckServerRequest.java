/*
 * Request body for checking a server. Its static create factory records the given language and
 * server id, the device id from DeviceUtils, and the SDK ad id when SDK params exist. It then adds
 * a timestamp in seconds and a seed. app_key is not filled by create.
 */
package com.elvator.gamecenter.domain.request;

import com.elvator.gamecenter.GameCenterSDK;
import com.elvator.gamecenter.utils.DeviceUtils;
import com.elvator.gamecenter.utils.SDKTools;

public class CheckServerRequest {

    private String device_id;

    private String advertising_id;

    private String app_key;

    private long ts;

    private int seed;

    private String language;

    private String server_id;

    public CheckServerRequest() {

    }

    /**
     * The device id comes from the Application held by GameCenterSDK, so that Application must be
     * available before create is called.
     */
    public static CheckServerRequest create(String language, String server_id) {
        CheckServerRequest param = new CheckServerRequest();
        param.setLanguage(language);
        param.setDevice_id(DeviceUtils.getDeviceId(GameCenterSDK.getInstance().getApplication()));
        // When SDK params are null, advertising_id stays null and the request is still built.
        if (GameCenterSDK.getInstance().getSdkParams() != null)
            param.setAdvertising_id(GameCenterSDK.getInstance().getSdkParams().getAdID());
        param.setServer_id(server_id);
        // Milliseconds become whole seconds, so 3999 ms becomes 3.
        param.setTs(System.currentTimeMillis() / 1000);
        // The seed is set after every other field, so randomSeed sees the finished object.
        param.setSeed(SDKTools.randomSeed(param));
        return param;
    }

    public void setAdvertising_id(String advertising_id) {
        this.advertising_id = advertising_id;
    }

    public void setApp_key(String app_key) {
        this.app_key = app_key;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setSeed(int seed) {
        this.seed = seed;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }


}
