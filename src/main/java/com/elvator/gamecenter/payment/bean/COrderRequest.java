/*
 * Holds the fields sent to report or complete a purchase: the player's identity, order and product
 * data, and store proof such as a purchase token or receipt. The static create method takes the
 * account, server and role ids from the PayMentManager singleton rather than from its arguments,
 * and copies the rest from its parameters. It writes one order id into three fields and one
 * product id into two. Most fields have a getter and a setter, and subscription_id is also public.
 */
package com.elvator.gamecenter.payment.bean;

import com.elvator.gamecenter.payment.PayMentManager;

public class COrderRequest {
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
     * create does not set this, so it stays 0 unless setTs is called. BuildOrderRequest and
     * HwBVerifyRequest stamp theirs inside their own create.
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

    private String cp_order_id;
    private String cp_product_id;
    private String currency_code;
    private String product_id;
    private String price;
    /**
     * 此次商品购买的数量
     */
    private int quantity;
    private long price_amount_micros;

    private String purchase_token;
    /**
     * The only public field in this class, so it can be read or written directly as well as
     * through its accessors.
     */
    public String subscription_id;
    private String receipt;
    private String store;
    private String payload;

    /**
     * Filled from create's sysOrderId and kept apart from cp_order_id, which receives orderId
     * instead.
     */
    private String sys_order_id;

    /**
     * Receives the same orderId as cp_order_id and flow_id in create.
     */
    private String transaction_id;
    private String flow_id;


    // serverId and roleId are accepted but the values from PayMentManager are used instead
    public static COrderRequest create(int payType,String subscriptionId,String payChannel,String serverId,String roleId,String sysOrderId,String price,String productId,long priceAmount,String purchaseToken,int quantity,String receipt,String currencyCode,String payload,String store,String orderId){
        COrderRequest request =new COrderRequest();
        request.setAccount_id(PayMentManager.getInstance().account_id);
        request.setApp_key(PayMentManager.getInstance().app_key);
        request.setGame_id(PayMentManager.getInstance().gameId);
        // Fixed to 1, the Android value given by the os field comment.
        request.setOs(1);
        request.setServer_id(PayMentManager.getInstance().server_id);
        request.setRole_id(PayMentManager.getInstance().role_id);

        request.setPay_type(payType);
        request.setPay_channel(payChannel);//哪个渠道的支付方式
        request.setPrice(price);
        request.setPrice_amount_micros(priceAmount);
        request.setProduct_id(productId);//平台商品id
        // purchaseToken, receipt, payload and store pass straight through. create does not check
        // whether any of them is null or empty.
        request.setPurchase_token(purchaseToken);
        request.setQuantity(quantity);
        request.setReceipt(receipt);
        request.setPackage_name(PayMentManager.getInstance().getPackageName());

        request.setSys_order_id(sysOrderId);
        request.setCurrency_code(currencyCode);
        request.setPayload(payload);
        request.setSubscription_id(subscriptionId);
        request.setStore(store);
        // One orderId fills cp_order_id, transaction_id and flow_id. For example, orderId "A1"
        // makes all three equal to "A1".
        request.setCp_order_id(orderId);

        request.setTransaction_id(orderId);
        request.setFlow_id(orderId);

        // productId fills both product_id and cp_product_id, since create takes no separate CP
        // product id.
        request.setCp_product_id(productId);
        return request;
    }
    public String getAccount_id() {
        return account_id;
    }

    public String getApp_key() {
        return app_key;
    }

    public String getCp_order_id() {
        return cp_order_id;
    }

    public String getCurrency_code() {
        return currency_code;
    }

    public int getGame_id() {
        return game_id;
    }

    public int getOs() {
        return os;
    }

    public String getPackage_name() {
        return package_name;
    }

    public String getPay_channel() {
        return pay_channel;
    }

    public int getPay_type() {
        return pay_type;
    }

    public String getPayload() {
        return payload;
    }

    public String getPrice() {
        return price;
    }

    public long getPrice_amount_micros() {
        return price_amount_micros;
    }

    public String getProduct_id() {
        return product_id;
    }

    public String getPurchase_token() {
        return purchase_token;
    }

    public int getQuantity() {
        return quantity;
    }

    public String getReceipt() {
        return receipt;
    }

    public String getRole_id() {
        return role_id;
    }

    public String getSdk_version() {
        return sdk_version;
    }

    public String getServer_id() {
        return server_id;
    }

    public String getStore() {
        return store;
    }

    public String getSubscription_id() {
        return subscription_id;
    }

    public String getSys_order_id() {
        return sys_order_id;
    }

    public String getTransaction_id() {
        return transaction_id;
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

    public void setFlow_id(String flow_id) {
        this.flow_id = flow_id;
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

    public void setPayload(String payload) {
        this.payload = payload;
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

    public void setPurchase_token(String purchase_token) {
        this.purchase_token = purchase_token;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setReceipt(String receipt) {
        this.receipt = receipt;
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

    public void setStore(String store) {
        this.store = store;
    }

    public void setSubscription_id(String subscription_id) {
        this.subscription_id = subscription_id;
    }

    public void setSys_order_id(String sys_order_id) {
        this.sys_order_id = sys_order_id;
    }
    public void setTransaction_id(String transaction_id) {
        this.transaction_id = transaction_id;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

}
