/*
 * Wraps a batch of VerifyOrderRequest entries into one verification request and adds game-level
 * data around the list. create fixes os to the string ANDROID, reads the game id from the
 * PayMentManager singleton at call time, sets seed to 2 and stamps the time in seconds.
 * advertising_id, device_model and manufacturer stay null unless their setters are called.
 */
package com.elvator.gamecenter.payment.bean;

import com.elvator.gamecenter.payment.PayMentManager;

import java.util.List;

public class HwBVerifyRequest {

    /**
     * 设备平台的广告ID
     */
    public String advertising_id;
    private List<VerifyOrderRequest> consume_data_list;
    public String device_model;
    public int game_id;
    public String manufacturer;
    /**
     * 平台类型: ANDROID
     */
    public String os;
    public int seed;
    public long ts;

    /**
     * The list reference is stored as given, so later changes the caller makes to it show up in
     * the request. A null or empty list is accepted without any check.
     */
    public static HwBVerifyRequest create(List<VerifyOrderRequest> consume_data_list){
        HwBVerifyRequest request =new HwBVerifyRequest();
        request.setOs("ANDROID");
        request.setGame_id(PayMentManager.getInstance().gameId);
        request.setConsume_data_list(consume_data_list);
        // Integer division drops the milliseconds, so 5999 ms becomes 5 s.
        request.setTs(System.currentTimeMillis()/1000L);
        request.setSeed(2);

        return request;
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
