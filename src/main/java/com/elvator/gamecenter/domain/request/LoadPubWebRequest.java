/*
 * Request body for loading a web module by its module code. Its static create factory adds the SDK
 * ad id, the device model and manufacturer from DeviceUtils, a timestamp in seconds, and a seed.
 */
package com.elvator.gamecenter.domain.request;

import com.elvator.gamecenter.GameCenterSDK;
import com.elvator.gamecenter.utils.DeviceUtils;
import com.elvator.gamecenter.utils.SDKTools;

public class LoadPubWebRequest {

    public String module_code;

    public String advertising_id;
    public String manufacturer;
    public String device_model;
    public long ts;
    public int seed;

    /**
     * getSdkParams() must return non-null here, since the ad id is read from it without a check.
     */
    public static LoadPubWebRequest create(String module_code){
        LoadPubWebRequest param = new LoadPubWebRequest();
        param.setModule_code(module_code);
        param.setAdvertising_id(GameCenterSDK.getInstance().getSdkParams().getAdID());
        // Integer division drops the milliseconds, so 1234 ms becomes 1.
        param.setTs(System.currentTimeMillis() / 1000);
        param.setDevice_model(DeviceUtils.getDeviceModel());
        param.setManufacturer(DeviceUtils.getDeviceManuf());
        // The seed is set after model and manufacturer, so randomSeed is handed the complete
        // object.
        param.setSeed(SDKTools.randomSeed(param));
        return param;
    }

    public String getModule_code() {
        return module_code;
    }

    public void setAdvertising_id(String advertising_id) {
        this.advertising_id = advertising_id;
    }

    public void setDevice_model(String device_model) {
        this.device_model = device_model;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setModule_code(String module_code) {
        this.module_code = module_code;
    }

    public void setSeed(int seed) {
        this.seed = seed;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }
}
