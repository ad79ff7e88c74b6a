/*
 * Collects a purchase verification payload. Order ids, SKU, receipt and purchase token come from
 * the caller; device id, package name, game id, advertising id, model and manufacturer are read
 * from DeviceUtils and the SDK singleton. Most fields are public and also have setters, and create
 * uses only the setters. It stamps the time in seconds and computes the seed last from the filled
 * request.
 */
package com.elvator.gamecenter.domain.request;

import com.elvator.gamecenter.GameCenterSDK;
import com.elvator.gamecenter.utils.DeviceUtils;
import com.elvator.gamecenter.utils.SDKTools;

public class VerifyOrderRequest {
    /**
     * create leaves ip, mac, pay_type, server_id, role_id, price, price_amount_micros and
     * price_currency_code unset, so they keep null or 0 unless set afterwards.
     */
    public long account_id;
    public long ts;
    public String ip ;
    public String mac;
    public String version;
    /**
     * create fills this with DeviceUtils.getDeviceId, while the hardware model goes to
     * device_model.
     */
    public String device;
    public String os;
    public String package_name;
    public int game_id ;
    public int pay_type ;
    public String server_id ;
    public String role_id ;
    public String cp_order_id;
    public String order_id ;
    public String price;
    public long price_amount_micros;
    public String price_currency_code ;
    public String sku ;
    public String receipt ;
    public String device_model;
    public String manufacturer;
    public String purchase_token ;
    public String advertising_id;

    public int seed;

    public VerifyOrderRequest(){}

    /**
     * Needs SDK params to be present. Package name, game id and advertising id are read without a
     * null check, so a null getSdkParams throws NullPointerException at the package name step.
     */
    public static VerifyOrderRequest create(long account_id, String cpOrderID, String orderID , String sku,String purchase_token, String receipt){
        VerifyOrderRequest request = new VerifyOrderRequest();
        request.setDevice(DeviceUtils.getDeviceId(GameCenterSDK.getInstance().getApplication()));
        // The OS label and version are fixed literals and do not depend on the device.
        request.setOs("ANDROID");
        request.setPackage_name(GameCenterSDK.getInstance().getSdkParams().getPackageName());
        request.setVersion("1.0.0");
        request.setAccount_id(account_id);
        request.setCp_order_id(cpOrderID);
        request.setGame_id(GameCenterSDK.getInstance().getSdkParams().getGameName());
        request.setOrder_id(orderID);
        request.setSku(sku);

        request.setReceipt(receipt);
        request.setPurchase_token(purchase_token);
        request.setAdvertising_id(GameCenterSDK.getInstance().getSdkParams().getAdID());
        request.setTs(System.currentTimeMillis()/1000);

        request.setDevice_model(DeviceUtils.getDeviceModel());
        request.setManufacturer(DeviceUtils.getDeviceManuf());

        // Set last so the seed call sees ts, device_model and manufacturer already filled.
        request.setSeed(SDKTools.randomSeed(request));
        return request;
    }

    public void setAccount_id(long account_id) {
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

    /**
     * pay_type keeps the int default of 0 unless this is called.
     */
    public void setPay_type(int pay_type) {
        this.pay_type = pay_type;
    }

    /**
     * Writes the private plat_type declared at the end of the class, which Java allows inside
     * method bodies. create never calls this, so plat_type stays null by default.
     */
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

    /**
     * Unlike most fields it is private and has no getter, so outside code can only write it,
     * through setPlat_type.
     */
    private String plat_type;
}
