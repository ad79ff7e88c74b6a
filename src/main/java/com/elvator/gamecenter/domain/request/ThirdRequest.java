/*
 * Builds a third-party login payload. It joins caller-supplied tokens and identity values with the
 * account id, game id, device details, a timestamp in seconds and a seed taken from the
 * GameCenterSDK singleton. create fills every field except app_key and computes the seed last from
 * the filled request. ThirdAndPgsLoginRequest nests one of these as its channel_param.
 */
package com.elvator.gamecenter.domain.request;

import com.elvator.gamecenter.GameCenterSDK;
import com.elvator.gamecenter.utils.DeviceUtils;
import com.elvator.gamecenter.utils.SDKTools;

public class ThirdRequest {
    private String auth_token;
    private String payload_token;
    private String email;
    /**
     * Stays at the long default 0 when the SDK holds no account info at create time.
     */
    private long account_id;
    private String identity_credential;
    private int identity_type;
    private int game_id;
    private String name;
    private String phone;
    private DeviceInfo device_info;

    private long ts;
    private int seed;
    private String app_key;

    public ThirdRequest(){}
    /**
     * payload_token is the second parameter but is stored after phone. The order of the setters
     * only matters in that every field must be set before the seed call.
     */
    public static ThirdRequest create(String auth_token, String payload_token, String email, String identity_credential,int identity_type, String name, String phone){
        ThirdRequest request = new ThirdRequest();
        request.setAuth_token(auth_token);
        request.setEmail(email);
        // Only the account info is null-checked. The SDK params used for the game id are read
        // without a check, so a null there throws NullPointerException.
        if(GameCenterSDK.getInstance().getAccountInfo() != null){
            request.setAccount_id(GameCenterSDK.getInstance().getAccountInfo().getAccount_id());
        }
        request.setIdentity_credential(identity_credential);
        request.setIdentity_type(identity_type);
        request.setName(name);
        request.setPhone(phone);
        request.setPayload_token(payload_token);
        request.setGame_id(GameCenterSDK.getInstance().getSdkParams().getGameName());
        request.setDevice_info(DeviceUtils.getDevice());
        request.setTs(System.currentTimeMillis()/1000);
        // Runs last because it receives the request itself, so it sees the timestamp and device
        // info already set.
        request.setSeed(SDKTools.randomSeed(request));
        return request;
    }

    public void setAccount_id(long account_id) {
        this.account_id = account_id;
    }

    public void setApp_key(String app_key) {
        this.app_key = app_key;
    }

    public void setAuth_token(String auth_token) {
        this.auth_token = auth_token;
    }

    public void setDevice_info(DeviceInfo device_info) {
        this.device_info = device_info;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setGame_id(int game_id) {
        this.game_id = game_id;
    }

    public void setIdentity_credential(String identity_credential) {
        this.identity_credential = identity_credential;
    }

    public void setIdentity_type(int identity_type) {
        this.identity_type = identity_type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPayload_token(String payload_token) {
        this.payload_token = payload_token;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setSeed(int seed) {
        this.seed = seed;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }
}
