/*
 * Sends the payment SDK's JSON requests to the gateway and decodes the replies into BaseResponse
 * objects. Each order, verification, consume and product call builds a request bean and passes it
 * to post. post serializes the bean with Gson, adds sdk_token, sends it on a shared OkHttp client
 * and turns any failure into a NETWORK_ERROR response instead of throwing. SERVER_URL and
 * server_url are static state set by setOperation. Endpoint URLs read SERVER_URL on every call,
 * while the shared client's retry interceptor keeps the values it saw when the client was first
 * built. getIptCoinsPay is a separate GET path with its own client and a plain string result.
 */
package com.elvator.gamecenter.payment.http;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.elvator.gamecenter.domain.ErrorCode;
import com.elvator.gamecenter.payment.Logger;
import com.elvator.gamecenter.payment.PayMentManager;
import com.elvator.gamecenter.payment.bean.BaseResponse;
import com.elvator.gamecenter.payment.bean.BuildOrderRequest;
import com.elvator.gamecenter.payment.bean.COrderRequest;
import com.elvator.gamecenter.payment.bean.CheckOrderResponse;
import com.elvator.gamecenter.payment.bean.HwBVerifyRequest;
import com.elvator.gamecenter.payment.bean.OrderDetail;
import com.elvator.gamecenter.payment.bean.PidRequest;
import com.elvator.gamecenter.payment.bean.PidResponse;
import com.elvator.gamecenter.payment.bean.VerifyOrderRequest;
import com.elvator.gamecenter.payment.http.interceptor.CommonRequestInterceptor;
import com.elvator.gamecenter.payment.http.interceptor.RetryAndChangeUrlInterceptor;

import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONObject;

public class HttpUtils {
    /**
     * Base for every endpoint path below, changed by setOperation. A call made before setOperation
     * uses this value, which matches the "Release" setting.
     */
    public static String SERVER_URL = "https://open-gateway.center-public-release.staruniongame.com";

    /**
     * Alternate hosts handed to RetryAndChangeUrlInterceptor. Only the "formal" branch of
     * setOperation fills this array, and the gamecenter.server override sets it to null.
     */
    public static String[] server_url;

    /**
     * Built lazily by getHttpClient and then reused for every post.
     */
    private static OkHttpClient client;

    /**
     * Sends the same request body as buildOrder; only the endpoint path differs, create/url
     * instead of create/common.
     */
    public static BaseResponse<OrderDetail> buildIBTOrder(String cp_order_id, String server_id, String role_id, String account_id, String cp_product_id, String currency_code, String pay_channel, String product_id, int payType, String price, int quantity, long price_amount_micros) {
        // 使用TypeToken构建泛型的类型
        TypeToken<BaseResponse<OrderDetail>> typeToken = new TypeToken<BaseResponse<OrderDetail>>() {
        };
        return post(SERVER_URL + "/sdk_manager/payment/order/create/url", BuildOrderRequest.create(cp_order_id, server_id, role_id, account_id, cp_product_id, currency_code, pay_channel, product_id, payType, price, quantity, price_amount_micros), OrderDetail.class, typeToken.getType());
    }

    public static BaseResponse<OrderDetail> buildOrder(String cp_order_id, String server_id, String role_id, String account_id, String cp_product_id, String currency_code, String pay_channel, String product_id, int payType, String price, int quantity, long price_amount_micros) {
        // 使用TypeToken构建泛型的类型
        TypeToken<BaseResponse<OrderDetail>> typeToken = new TypeToken<BaseResponse<OrderDetail>>() {
        };
        return post(SERVER_URL + "/sdk_manager/payment/order/create/common", BuildOrderRequest.create(cp_order_id, server_id, role_id, account_id, cp_product_id, currency_code, pay_channel, product_id, payType, price, quantity, price_amount_micros), OrderDetail.class, typeToken.getType());
    }

    /**
     * Plain GET on a new client without the shared interceptors, with no connection retry and
     * 15-second timeouts. It returns the body only for HTTP 200. Any other status or any thrown
     * error gives an empty string, so callers cannot tell a failure from an empty body.
     */
    private static String getIptCoinsPay(String host) {
        String url = host;
        String ret = "";
        Request request = new Request.Builder().url(url).addHeader("Connection", "close").addHeader("sign_version", "1.0.1").get().build();
        OkHttpClient client = new OkHttpClient.Builder().retryOnConnectionFailure(false).connectTimeout(15, TimeUnit.SECONDS).readTimeout(15, TimeUnit.SECONDS).writeTimeout(15, TimeUnit.SECONDS).build();
        try {
            Response response = client.newCall(request).execute();
            if (response.code() == 200) {
                ret = response.body().string();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static String getIptCoinsPayResponse(String txHash) {
        // txHash is appended as is, without URL encoding, so it must already be valid in a query
        // string.
        String url = "https://api.catappult.io/broker/8.20200101/transactions" + "?hash=" + txHash;
        return getIptCoinsPay(url);
    }

    private static Request getRequest(String url, RequestBody body) {
        return new Request.Builder().url(url).post(body).build();
    }

    public static Request getRequestG(String host) {
        return getRequestG(host, null);
    }

    public static Request getRequestG(String host, Object o) {
        // Uses the same Connection and sign_version headers as getIptCoinsPay. o is attached as
        // the request tag and can be read back from the built Request.
        return new Request.Builder().url(host).addHeader("Connection", "close").addHeader("sign_version", "1.0.1").get().tag(o).build();
    }

    /**
     * Parses the body as a JSON object and adds or overwrites sdk_token; for example, {"a":1} with
     * token t becomes {"a":1,"sdk_token":"t"}. An empty token, or a body that is not a JSON
     * object, leaves the string unchanged because the parse error is swallowed.
     */
    private static String addSdkToken(String json) {
        String sdk_token = PayMentManager.getInstance().sdkToken;
        if (!TextUtils.isEmpty(sdk_token)) {
            try {
                JSONObject jsonObj = new JSONObject(json);
                jsonObj.put("sdk_token", sdk_token);
                json = jsonObj.toString();
            } catch (Exception ignored) {
            }
        }
        return json;
    }

    private static <T> void updateSdkToken(Class<T> dataType, T data) {
    }

    /**
     * The first call builds the client and captures SERVER_URL and server_url at that moment, so
     * setOperation must run before the first post for the retry interceptor to see its hosts.
     * Interceptors run in the order added: common headers, then retry and host change, then
     * logging.
     */
    private static OkHttpClient getHttpClient() {
        if (client != null) {
            return client;
        }
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        RetryAndChangeUrlInterceptor retry = new RetryAndChangeUrlInterceptor(SERVER_URL, server_url);
        CommonRequestInterceptor common = new CommonRequestInterceptor();
        client = new OkHttpClient.Builder().addInterceptor(common).addInterceptor(retry).addInterceptor(logging).connectTimeout(15, TimeUnit.SECONDS).readTimeout(15, TimeUnit.SECONDS).writeTimeout(15, TimeUnit.SECONDS).build();
        return client;
    }

    /**
     * Every path returns a BaseResponse. A 200 reply with a non-empty body is decoded with type.
     * Any other status, and any exception including a JSON parse error, sets NETWORK_ERROR with a
     * fixed message. A 200 reply with an empty body returns a fresh BaseResponse with default
     * fields.
     */
    private static <T> BaseResponse<T> post(String url, Object o, Class<T> dataType, Type type) {
        BaseResponse<T> response = new BaseResponse<>();
        try {
            String json = new Gson().toJson(o);
            // 日志中不输出sdk_token
            String logJson = json;
            json = addSdkToken(json);

            RequestBody body = RequestBody.create(
                    MediaType.get("application/json; charset=utf-8"),
                    json
            );
            Logger.d("request: url:" + url + ", body:" + logJson);
            Request request = getRequest(url, body);
            // The call runs synchronously on the calling thread, so it must not be made on the
            // Android main thread.
            Response result = getHttpClient().newCall(request).execute();
            if (result.code() == 200) {
                json = result.body().string();
                if (!TextUtils.isEmpty(json)) {
                    response = new Gson().fromJson(json, type);
                    if (response.getData() != null) {
                        // data is written back to JSON and decoded again with dataType, so the
                        // stored value is built from that class; jsonData keeps the raw response
                        // body. When dataType is null, data stays as first decoded.
                        String data = new Gson().toJson(response.getData());
                        if (dataType != null) {
                            T detail = new Gson().fromJson(data, dataType);
                            response.setData(detail);
                            response.setJsonData(json);
                            updateSdkToken(dataType, detail);
                        }
                    }
                    Logger.d("response: url:" + url + ", body:" + new GsonBuilder()
                            .setPrettyPrinting().create().toJson(response));
                }
            } else {
                response.setCode(ErrorCode.Server.NETWORK_ERROR.code);
                response.setMessage("net work has exception");
            }
        } catch (Throwable e) {
            Logger.d("出现异常:" + e.getMessage());
            e.printStackTrace();
            response.setCode(ErrorCode.Server.NETWORK_ERROR.code);
            response.setMessage("net work has exception");
        }
        return response;
    }

    public static BaseResponse<CheckOrderResponse> checkOrder(int payType, String product_id, String currency_code, String role_id, String server_id, String receipt, String purchase_token, long price_amount_micros, String payload, int quantity, String store, String transaction_id) {
        java.lang.reflect.Type type = new TypeToken<BaseResponse<CheckOrderResponse>>() {
        }.getType();
        // Passes an empty second argument, the slot that checkOrder_HW fills with sys_order_id,
        // and leaves the last three slots empty.
        return post(SERVER_URL + "/sdk_manager/payment/order/verify/google", COrderRequest.create(payType, "", product_id, currency_code, role_id, server_id, receipt, purchase_token, price_amount_micros, payload, quantity, store, transaction_id, "", "", ""), CheckOrderResponse.class, type);
    }

    public static BaseResponse<CheckOrderResponse> checkOrder_BZ(int payType, String product_id, String currency_code, String role_id, String server_id, String receipt, String purchase_token, long price_amount_micros, String payload, int quantity, String store, String transaction_id, String subscription_id) {
        java.lang.reflect.Type type = new TypeToken<BaseResponse<CheckOrderResponse>>() {
        }.getType();
        // Like checkOrder, except that subscription_id goes in the last slot.
        return post(SERVER_URL + "/sdk_manager/payment/order/verify/bazaar", COrderRequest.create(payType, "", product_id, currency_code, role_id, server_id, receipt, purchase_token, price_amount_micros, payload, quantity, store, transaction_id, "", "", subscription_id), CheckOrderResponse.class, type);
    }

    public static BaseResponse<CheckOrderResponse> checkOrder_Fx(int payType, String product_id, String currency_code, String role_id, String server_id, String receipt, String purchase_token, long price_amount_micros, String payload, int quantity, String store, String transaction_id, String first, String second, String third) {
        java.lang.reflect.Type type = new TypeToken<BaseResponse<CheckOrderResponse>>() {
        }.getType();
        // first, second and third fill the three trailing slots that the other verify calls leave
        // empty.
        return post(SERVER_URL + "/sdk_manager/payment/order/verify/flexion", COrderRequest.create(payType, "", product_id, currency_code, role_id, server_id, receipt, purchase_token, price_amount_micros, payload, quantity, store, transaction_id, first, second, third), CheckOrderResponse.class, type);
    }

    public static BaseResponse<CheckOrderResponse> checkOrder_HW(String sys_order_id, int payType, String product_id, String currency_code, String role_id, String server_id, String receipt, String purchase_token, long price_amount_micros, String payload, int quantity, String store, String transaction_id) {
        java.lang.reflect.Type type = new TypeToken<BaseResponse<CheckOrderResponse>>() {
        }.getType();
        // The only verify call that passes a sys_order_id.
        return post(SERVER_URL + "/sdk_manager/payment/order/verify/huawei", COrderRequest.create(payType, sys_order_id, product_id, currency_code, role_id, server_id, receipt, purchase_token, price_amount_micros, payload, quantity, store, transaction_id, "", "", ""), CheckOrderResponse.class, type);
    }

    public static BaseResponse<Object> consumeBatch(List<VerifyOrderRequest> verify_list) {
        java.lang.reflect.Type type = new TypeToken<BaseResponse<Object>>() {
        }.getType();
        // With Object.class, Gson decodes data again as a generic value, which is a map when the
        // data is a JSON object.
        return post(SERVER_URL + "/sdk_manager/payment/order/consume/huawei", HwBVerifyRequest.create(verify_list), Object.class, type);
    }

    public static BaseResponse<PidResponse> getProductIds(String pay_channel, List<String> productList) {
        TypeToken<BaseResponse<PidResponse>> typeToken = new TypeToken<BaseResponse<PidResponse>>() {
        };
        return post(SERVER_URL + "/sdk_manager/payment/product/list", PidRequest.create(pay_channel, productList), PidResponse.class, typeToken.getType());
    }

    /**
     * "formal" turns off debug logging and sets a primary URL plus three fallback hosts. "Release"
     * sets the release URL, and any other value, null included, sets the develop URL. The Release
     * and develop branches leave server_url and the debug flag as they were.
     */
    public static void setOperation(String operation) {
        if ("formal".equals(operation)) {
            Logger.setDebug(false);
            SERVER_URL = "https://open-gateway.center-public-production.allstarunion.com";
            server_url = new String[]{"https://elvator-game-center-open-gateway.akamaized.net", "https://open-gateway.center-public-production.allstarcluster.com", "https://open-gateway.center-public-production.allstarunion.com",};

        } else if ("Release".equals(operation)) {
            SERVER_URL = "https://open-gateway.center-public-release.staruniongame.com";

        } else {
            SERVER_URL = "http://platform.develop.allstarunion.com:30010/";
        }
        // 设置 gamecenter.server 时改用该地址（本机的替身服务器）
        String server = System.getProperty("gamecenter.server");
        // When the gamecenter.server property is set, it replaces the URL chosen above. Trailing
        // slashes are stripped, so a value ending in "//" loses both, and the fallback list is set
        // to null.
        if (server != null) {
            SERVER_URL = server.replaceAll("/+$", "");
            server_url = null;
        }
    }

}
