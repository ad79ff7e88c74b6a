/*
 * Describes one purchase to verify: who bought it, the CP and channel order ids, the product sku,
 * and the store proof in purchase_token or receipt. create fills only those fields plus os and the
 * game id from the PayMentManager singleton. Price, device, network, server, role, seed, ts and
 * the remaining fields stay null or 0 until their setters run. HwBVerifyRequest carries a list of
 * these for batch verification.
 */
package com.elvator.gamecenter.payment.bean;

import com.elvator.gamecenter.payment.PayMentManager;

public class VerifyOrderRequest {
    /**
     * 账号
     */
    public String account_id;
    public String advertising_id;
    /**
     * cp订单
     */
    public String cp_order_id;
    public String device;
    public String device_model;
    public int game_id;
    public String ip;
    public String mac;
    public String manufacturer;
    /**
     * 渠道订单
     */
    public String order_id;
    /**
     * ANDROID
     */
    public String os;
    /**
     * 包名
     */
    public String package_name;
    /**
     * 支付类型
     */
    public int pay_type;
    /**
     * 平台类型
     */
    private String plat_type;
    public String price;
    public long price_amount_micros;
    public String price_currency_code;
    public String purchase_token;
    public String receipt;
    public String role_id;
    public int seed;
    public String server_id;
    public String sku;
    /**
     * create does not set this. HwBVerifyRequest stamps its own ts and seed at batch level, while
     * the per-entry ts and seed stay 0 unless set.
     */
    public long ts;
    public String version;



    /**
     * Reads gameId from PayMentManager.getInstance() at call time. account_id comes from the
     * argument, unlike COrderRequest.create, which reads it from the manager. No argument is
     * checked, so null values pass through.
     */
    public static VerifyOrderRequest create(String account_id,String cp_order_id,String order_id,String sku,String purchase_token,String receipt){
        VerifyOrderRequest request =new VerifyOrderRequest();
        // Uses the string ANDROID, as HwBVerifyRequest does, rather than the int 1 used by
        // BuildOrderRequest and COrderRequest.
        request.setOs("ANDROID");
        request.setAccount_id(account_id);
        request.setCp_order_id(cp_order_id);
        request.setOrder_id(order_id);
        request.setSku(sku);
        request.setGame_id(PayMentManager.getInstance().gameId);
        request.setReceipt(receipt);
        request.setPurchase_token(purchase_token);
        return request;
    }

    public void setAccount_id(String account_id) {
        this.account_id = account_id;
    }

    public void setAdvertising_id(String advertising_id) {
        this.advertising_id = advertising_id;
    }

    public void setCp_order_id(String cp_order_id) {
        this.cp_order_id = cp_order_id;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setDevice_model(String device_model) {
        this.device_model = device_model;
    }

    public void setGame_id(int game_id) {
        this.game_id = game_id;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public void setPay_type(int pay_type) {
        this.pay_type = pay_type;
    }

    public void setPlat_type(String plat_type) {
        this.plat_type = plat_type;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setPrice_amount_micros(long price_amount_micros) {
        this.price_amount_micros = price_amount_micros;
    }

    public void setPrice_currency_code(String price_currency_code) {
        this.price_currency_code = price_currency_code;
    }

    public void setPurchase_token(String purchase_token) {
        this.purchase_token = purchase_token;
    }

    public void setReceipt(String receipt) {
        this.receipt = receipt;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public void setSeed(int seed) {
        this.seed = seed;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
