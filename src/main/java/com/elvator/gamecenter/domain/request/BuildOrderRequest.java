/*
 * Request body for creating an order. Its static create factory combines the caller's product,
 * price and payment values with the account, game, package, server and role read from the
 * GameCenterSDK singleton. It then adds a timestamp in seconds and a seed. The class has setters
 * only, and create never sets app_key, so app_key stays null unless setApp_key is called.
 */
package com.elvator.gamecenter.domain.request;

import com.elvator.gamecenter.GameCenterSDK;
import com.elvator.gamecenter.utils.SDKTools;

public class BuildOrderRequest {

    private String cp_product_id;


    /**
     * 毫(百万分之一)
     */
    private long price_amount_micros;

    private String currency_code;


    private String sdk_version;

    private String app_key;


    private String role_id;


    private String cp_order_id;


    private String account_id;


    private String pay_channel;


    private String product_id;


    private int pay_type;


    private String package_name;


    private String price;


    private int quantity;


    private int game_id;


    private String server_id;


    private int os;

    private long ts;
    private int seed;

    /**
     * The empty constructor is what create uses before it fills every field through setters.
     */
    public BuildOrderRequest(){

    }

    /**
     * GameCenterSDK.getInstance().getSdkParams() must return a non-null value before this runs,
     * because its result is used directly for game id, package, server and role.
     */
    public static BuildOrderRequest create(String cp_order_id, String cp_product_id, String currency_code, String pay_channel, String product_id, int pay_type, String price, int quantity, long price_amount_micros){
        BuildOrderRequest param = new BuildOrderRequest();
        // When no account info is present, account_id is left null rather than failing.
        if (GameCenterSDK.getInstance().getAccountInfo() != null)
            param.setAccount_id(GameCenterSDK.getInstance().getAccountInfo().getAccount_id() + "");
        param.setGame_id(GameCenterSDK.getInstance().getSdkParams().getGameName());
        // The os code is always 1 for orders built here.
        param.setOs(1);
        param.setPackage_name(GameCenterSDK.getInstance().getSdkParams().getPackageName());
        param.setServer_id(GameCenterSDK.getInstance().getSdkParams().getServer_id());
        param.setRole_id(GameCenterSDK.getInstance().getSdkParams().getRole_id());
        // The SDK version sent is the fixed text "1.0.0", not a value read at runtime.
        param.setSdk_version("1.0.0");
        param.setCp_order_id(cp_order_id);
        param.setCp_product_id(cp_product_id);
        param.setCurrency_code(currency_code);
        param.setPay_channel(pay_channel);
        param.setProduct_id(product_id);
        param.setPay_type(pay_type);
        param.setPrice(price);
        param.setQuantity(quantity);
        param.setPrice_amount_micros(price_amount_micros);
        // The timestamp is in seconds: integer division drops the milliseconds, so 9999 ms becomes
        // 9.
        param.setTs(System.currentTimeMillis() / 1000);
        // The seed is computed last, so randomSeed sees every other field, including ts.
        param.setSeed(SDKTools.randomSeed(param));
        return param;
    }

    public void setAccount_id(String account_id) {
        this.account_id = account_id;
    }

    public void setApp_key(String app_key) {
        this.app_key = app_key;
    }

    public void setCp_order_id(String cp_order_id) {
        this.cp_order_id = cp_order_id;
    }

    public void setCp_product_id(String cp_product_id) {
        this.cp_product_id = cp_product_id;
    }

    public void setCurrency_code(String currency_code) {
        this.currency_code = currency_code;
    }

    public void setGame_id(int game_id) {
        this.game_id = game_id;
    }

    public void setOs(int os) {
        this.os = os;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public void setPay_channel(String pay_channel) {
        this.pay_channel = pay_channel;
    }

    public void setPay_type(int pay_type) {
        this.pay_type = pay_type;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setPrice_amount_micros(long price_amount_micros) {
        this.price_amount_micros = price_amount_micros;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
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

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }
}
