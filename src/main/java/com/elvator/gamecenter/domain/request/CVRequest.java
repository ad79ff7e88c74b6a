/*
 * Request body sent with an app version. Its static create factory takes the package name and ad
 * id from the SDK params and the device id and device details from DeviceUtils. It then adds a
 * timestamp in seconds and a seed. app_key is not filled by create.
 */
package com.elvator.gamecenter.domain.request;

import com.elvator.gamecenter.GameCenterSDK;
import com.elvator.gamecenter.utils.DeviceUtils;
import com.elvator.gamecenter.utils.SDKTools;

public class CVRequest {
    private String package_name;
    private String version;
    private String advertising_id;
    private String app_key;
    private String device_id;
    private long ts;
    private int seed;
    /**
     * Holds the DeviceInfo object built by DeviceUtils.getDevice.
     */
    private DeviceInfo device_info;

    /**
     * getSdkParams() must be non-null before this runs, because the package name is read from it
     * on the first assignment.
     */
    public static CVRequest create(String version) {
        CVRequest param = new CVRequest();
        param.setPackage_name(GameCenterSDK.getInstance().getSdkParams().getPackageName());
        param.setVersion(version);
        if (GameCenterSDK.getInstance().getSdkParams() != null)
            param.setAdvertising_id(GameCenterSDK.getInstance().getSdkParams().getAdID());
        // The device id is derived from the Application held by GameCenterSDK, so the SDK must
        // already hold an Application.
        param.setDevice_id(DeviceUtils.getDeviceId(GameCenterSDK.getInstance().getApplication()));
        param.setTs(System.currentTimeMillis() / 1000);
        param.setDevice_info(DeviceUtils.getDevice());
        // The seed is computed after ts and device_info are filled, so randomSeed is handed the
        // complete object.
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

    public void setDevice_info(DeviceInfo device_info) {
        this.device_info = device_info;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public void setSeed(int seed) {
        this.seed = seed;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
