/*
 * Builds a server list query stamped with a device id, an optional advertising id, a timestamp in
 * seconds and a seed. create gathers these from the GameCenterSDK singleton and sets the seed
 * last, from the already filled request.
 */
package com.elvator.gamecenter.domain.request;

import com.elvator.gamecenter.GameCenterSDK;
import com.elvator.gamecenter.utils.DeviceUtils;
import com.elvator.gamecenter.utils.SDKTools;

public class ServerListRequest {
    private String advertising_id;
    private String app_key;
    private String device_id;
    private int include_un_open;
    private int seed;
    private long ts;

    public ServerListRequest(){
    }
    public static ServerListRequest create(int include_un_open){
        ServerListRequest request = new ServerListRequest();
        request.setInclude_un_open(include_un_open);
        // Only the advertising id is guarded. When the SDK params are null it stays null, while
        // the device id still comes from the application.
        if(GameCenterSDK.getInstance().getSdkParams() != null){
            request.setAdvertising_id(GameCenterSDK.getInstance().getSdkParams().getAdID());
        }
        request.setDevice_id(DeviceUtils.getDeviceId(GameCenterSDK.getInstance().getApplication()));
        // Dividing milliseconds by 1000 gives whole seconds, so 12,345 ms becomes 12.
        request.setTs(System.currentTimeMillis()/1000);
        // Runs after every other field is set because it receives the request itself. The call
        // does not see any field set after it.
        request.setSeed(SDKTools.randomSeed(request));
        return request;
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

    public void setInclude_un_open(int include_un_open) {
        this.include_un_open = include_un_open;
    }

    public void setSeed(int seed) {
        this.seed = seed;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }
}
