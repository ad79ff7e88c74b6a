/*
 * Asks for platform product data for a list of CP product ids under one pay channel. create reads
 * the app key and game id from the PayMentManager singleton when it runs. The id list is stored by
 * reference, without copying or checks.
 */
package com.elvator.gamecenter.payment.bean;

import com.elvator.gamecenter.payment.PayMentManager;

import java.util.List;

public class PidRequest {
    private String app_key;
    private List<String> cp_product_ids;
    private String pay_channel;
    private int game_id;

    public static PidRequest create(String pay_channel,List<String> cp_product_ids){
        PidRequest request =new PidRequest();
        request.setApp_key(PayMentManager.getInstance().app_key);
        request.setCp_product_ids(cp_product_ids);//商品id集合
        request.setPay_channel(pay_channel);
        request.setGame_id(PayMentManager.getInstance().gameId);
        return request;
    }
    public void setApp_key(String app_key) {
        this.app_key = app_key;
    }

    public void setCp_product_ids(List<String> cp_product_ids) {
        this.cp_product_ids = cp_product_ids;
    }

    public void setGame_id(int game_id) {
        this.game_id = game_id;
    }

    public void setPay_channel(String pay_channel) {
        this.pay_channel = pay_channel;
    }
}
