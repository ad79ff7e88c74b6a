/*
 * Request body that bundles a list of VerifyOrderRequest entries for verification. Its static
 * create factory sets the os text, the game id from the SDK params, the list, the current time in
 * seconds, and a fixed seed. Ad id, manufacturer and device model are not filled by create and
 * stay null until their setters are called.
 */
package com.elvator.gamecenter.domain.request;

import com.elvator.gamecenter.GameCenterSDK;

import java.util.List;

public class HwBVerifyRequest {
    public String advertising_id;
    public int game_id;
    /**
     * Unlike the order requests, which send os as the integer 1, this class sends os as text.
     */
    public String os;
    public long ts;

    public String manufacturer;
    public String device_model;
    /**
     * Private, unlike the public fields around it, so it is reached only through its getter and
     * setter.
     */
    private List<VerifyOrderRequest> consume_data_list;

    public int seed;

    /**
     * getSdkParams() must be non-null, since the game id is read from it directly. The list
     * reference is stored as given, so later changes the caller makes to that list show up in this
     * request.
     */
    public static HwBVerifyRequest create(List<VerifyOrderRequest> consume_data_list){
        HwBVerifyRequest param = new HwBVerifyRequest();
        param.setOs("ANDROID");
        param.setGame_id(GameCenterSDK.getInstance().getSdkParams().getGameName());
        param.setConsume_data_list(consume_data_list);

        // Whole seconds by integer division, so 2500 ms becomes 2.
        param.setTs(System.currentTimeMillis() / 1000);
        // The seed here is the constant 2, not a value from SDKTools.randomSeed as in the other
        // requests.
        param.setSeed(2);
        return param;
    }

    public String getAdvertising_id() {
        return advertising_id;
    }

    public List<VerifyOrderRequest> getConsume_data_list() {
        return consume_data_list;
    }

    public String getDevice_model() {
        return device_model;
    }

    public int getGame_id() {
        return game_id;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getOs() {
        return os;
    }

    public int getSeed() {
        return seed;
    }

    public long getTs() {
        return ts;
    }

    public void setAdvertising_id(String advertising_id) {
        this.advertising_id = advertising_id;
    }

    public void setConsume_data_list(List<VerifyOrderRequest> consume_data_list) {
        this.consume_data_list = consume_data_list;
    }

    public void setDevice_model(String device_model) {
        this.device_model = device_model;
    }

    public void setGame_id(int game_id) {
        this.game_id = game_id;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setSeed(int seed) {
        this.seed = seed;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }
}
