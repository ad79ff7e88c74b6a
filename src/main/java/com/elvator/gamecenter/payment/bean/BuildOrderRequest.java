/*
 * Holds the fields of an order-creation request, with setters only. The static create method fills
 * the fields from its arguments. It reads the app key, game id and package name from the
 * PayMentManager singleton, fixes os to 1 and the SDK version string, and stamps the current time.
 * create never sets seed, so seed stays 0.
 */
package com.elvator.gamecenter.payment.bean;

import com.elvator.gamecenter.payment.PayMentManager;

public class BuildOrderRequest {
    private String account_id;
    private String app_key;
    private int game_id;
    /**
     * 1为android
     */
    private int os;
    private String server_id;
    private String role_id;
    private String package_name;
    private String pay_channel;
    /**
     * Unix time in whole seconds when built through create.
     */
    private long ts;

    /**
     * 支付方式
     */
    private int pay_type;
    /**
     * sdk 版本号
     */
    private String sdk_version;
    /**
     * 使用随机种子
     */
    private int seed;
    /**
     * cp端订单id
     */
    private String cp_order_id;
    /**
     * cp端产品id
     */
    private String cp_product_id;
    /**
     * 币种
     */
    private String currency_code;
    /**
     * 平台产品id
     */
    private String product_id;
    /**
     * 充值金额
     */
    private String price;
    /**
     * 此次商品购买的数量
     */
    private int quantity;

    /**
     * Passed through unchanged from create's priceAmount argument. Nothing here derives it from
     * the string price or checks that the two agree.
     */
    private long price_amount_micros;

    /**
     * Reads PayMentManager.getInstance() at call time for app_key, gameId and the package name, so
     * the manager must already hold the wanted values. Later changes to the manager do not reach a
     * request that is already built. No argument is checked, so nulls pass straight into the
     * fields.
     */
    public static BuildOrderRequest create(String cpOrderId,String serverId,String roleId,String acountId,String cp_product_id,String currencyCode,String payChannel,String productId,int payType,String price,int quantity,long priceAmount){
        BuildOrderRequest request =new BuildOrderRequest();
        request.setAccount_id(acountId);
        request.setApp_key(PayMentManager.getInstance().app_key);
        // Fixed to 1, the value the os field comment gives for Android.
        request.setOs(1);
        request.setGame_id(PayMentManager.getInstance().gameId);
        request.setServer_id(serverId);
        request.setRole_id(roleId);
        request.setPackage_name(PayMentManager.getInstance().getPackageName());
        request.setSdk_version("1.0.0");

        request.setCp_order_id(cpOrderId);
        request.setCp_product_id(cp_product_id);
        request.setCurrency_code(currencyCode);
        request.setPay_channel(payChannel);
        request.setProduct_id(productId);
        request.setPay_type(payType);
        request.setPrice(price);
        request.setQuantity(quantity);
        request.setPrice_amount_micros(priceAmount);
        // Integer division drops the fraction of a second, so 1234567 ms becomes 1234 s.
        request.setTs(System.currentTimeMillis()/1000L);
        return request;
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
