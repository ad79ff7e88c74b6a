/*
 * Carries a payment channel and a list of product ids for a product lookup, with the game id taken
 * from the shared SDK parameters.
 */
package com.elvator.gamecenter.domain.request;

import com.elvator.gamecenter.GameCenterSDK;

import java.util.List;

public class PidRequest {
    private String app_key;
    private int game_id;
    private String pay_channel;
    private List<String> cp_product_ids;

    public PidRequest(){}

    /**
     * Needs GameCenterSDK's SDK params to be set, or the game id lookup throws
     * NullPointerException. app_key is left null. The list reference is stored as given, so later
     * changes to that list show up in the request.
     */
    public static PidRequest create(String pay_channel, List<String> cp_product_ids){
        PidRequest request = new PidRequest();
        request.setGame_id(GameCenterSDK.getInstance().getSdkParams().getGameName());
        request.setCp_product_ids(cp_product_ids);
        request.setPay_channel(pay_channel);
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
