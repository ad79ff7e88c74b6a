/*
 * Request body for reporting a completed purchase. Its static create factory merges payment
 * details from the caller with account, game and package data from the GameCenterSDK singleton. It
 * falls back to the singleton's server and role when the caller passes none, and copies the single
 * order number into three id fields. A timestamp in seconds and a seed are added last. create
 * never sets app_key, so it stays null unless setApp_key is called.
 */
package com.elvator.gamecenter.domain.request;

import android.text.TextUtils;

import com.elvator.gamecenter.GameCenterSDK;
import com.elvator.gamecenter.utils.SDKTools;

public class COrderRequest {

    /**
     * 订单流水号
     */
    private String cp_order_id;

    /**
     * 实际上含义和订单号一致
     */
    private String transaction_id;

    /**
     * 道具 ID
     */
    private String cp_product_id;

    /**
     * 产品id
     */
    private String product_id;

    /**
     * 货币类型
     */
    private String currency_code;

    /**
     * Filled by create with the fixed text "1.0.0".
     */
    private String sdk_version;

    private String app_key;

    private String package_name;

    private String payload;

    private int pay_type;

    private String pay_channel;

    /**
     * 订单的总金额
     */
    private String price;

    /**
     * 毫(百万分之一)
     */
    private long price_amount_micros;

    /**
     * Purchase token supplied by the caller of create, stored unchanged.
     */
    private String purchase_token;

    /**
     * 购买产品的数量
     */
    private int quantity;

    /**
     * Receipt text supplied by the caller, stored unchanged.
     */
    private String receipt;

    private String role_id;

    private String server_id;

    private String account_id;

    /**
     * 应用商店
     */
    private String store;

    /**
     * Copied from the sysOrderId argument of create; it has a getter but no other use in this
     * class.
     */
    private String sys_order_id;

    /**
     * Written only by create, always with the same order number as cp_order_id; it has no getter.
     */
    private String flow_id;

    /**
     * 操作系统
     */
    private int os;

    private int game_id;

    /**
     * Time of creation in whole seconds; there is no getter, so only setTs changes it after
     * create.
     */
    private long ts;

    /**
     * Filled by SDKTools.randomSeed in create after all other fields are set; there is no getter.
     */
    private int seed;

    /**
     * The empty constructor lets create fill every field through setters.
     */
    public COrderRequest() {

    }

    /**
     * @param payType              支付类型
     * @param payChannel           支付渠道
     * @param serverId             服务器id，为空时取SDK参数中的值
     * @param roleId               角色id，为空时取SDK参数中的值
     * @param sysOrderId           系统订单号
     * @param price                订单总价
     * @param productId            产品id
     * @param priceAmountMicros    价格单位-百万分之一
     * @param purchaseToken        购买凭据
     * @param quantity             数量
     * @param receipt              凭证
     * @param currencyCode         货币类型
     * @param payload              自定义字段
     * @param store                应用商店
     * @param orderNo              订单流水号
     * @return 订单请求
     */
    public static COrderRequest create(int payType, String payChannel, String serverId, String roleId, String sysOrderId, String price, String productId, long priceAmountMicros, String purchaseToken, int quantity, String receipt,String currencyCode,String  payload,String store,String orderNo) {
        // getSdkParams() must be non-null before this runs, since game id and package name are
        // read from it directly.
        COrderRequest param = new COrderRequest();
        // account_id is left null when no account info is present; otherwise the id is turned into
        // text, so 42 becomes "42".
        if (GameCenterSDK.getInstance().getAccountInfo() != null)
            param.setAccount_id(GameCenterSDK.getInstance().getAccountInfo().getAccount_id() + "");
        param.setGame_id(GameCenterSDK.getInstance().getSdkParams().getGameName());
        // The os code is always 1 here.
        param.setOs(1);
        param.setPackage_name(GameCenterSDK.getInstance().getSdkParams().getPackageName());
        // TextUtils.isEmpty treats both null and "" as empty. For example, serverId "" with an SDK
        // server of "s1" gives "s1", while serverId "7" keeps "7".
        if (TextUtils.isEmpty(serverId)) {
            param.setServer_id(GameCenterSDK.getInstance().getSdkParams().getServer_id());
        } else {
            param.setServer_id((serverId));
        }
        // The same fallback applies to the role: a null or empty roleId takes the role stored in
        // the SDK params.
        if (TextUtils.isEmpty(roleId)) {
            param.setRole_id(GameCenterSDK.getInstance().getSdkParams().getRole_id());
        } else {
            param.setRole_id((roleId));
        }

        param.setPay_type(payType);

        param.setPay_channel(payChannel);

        param.setPrice(price);

        param.setPrice_amount_micros(priceAmountMicros);

        param.setProduct_id(productId);

        param.setPurchase_token(purchaseToken);

        param.setQuantity(quantity);

        param.setReceipt(receipt);

        param.setSdk_version("1.0.0");

        param.setSys_order_id((sysOrderId));
        param.setCurrency_code(currencyCode);
        param.setPayload(payload);
        param.setStore(store);
        // One order number fills cp_order_id, transaction_id and flow_id, so right after create
        // all three hold the same value.
        param.setCp_order_id(orderNo);
        param.setTransaction_id(orderNo);
        param.setFlow_id(orderNo);
        // cp_product_id is always set to productId, so product_id and cp_product_id match after
        // create.
        param.setCp_product_id((productId));
        // Whole seconds by integer division: 5500 ms becomes 5.
        param.setTs(System.currentTimeMillis() / 1000);
        // The seed is set last, so randomSeed sees the finished object, including ts.
        param.setSeed(SDKTools.randomSeed(param));
        return param;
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

    public String getSys_order_id() {
        return sys_order_id;
    }

    /**
     * Right after create this equals getCp_order_id, until either setter changes one of them.
     */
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
