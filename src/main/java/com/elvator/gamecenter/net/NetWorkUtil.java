/*
 * Wraps the game-center server API as static methods that each pick a path, build a request body
 * and send it through one shared OkHttp client. Every endpoint method except messageStatus
 * delegates to post, which serializes the body with Gson, adds the stored sdk_token, sends it
 * synchronously and maps the reply into a BaseResponse shaped by the caller's Type. The base
 * address lives in SERVER_URL and server_url, which setOperation sets; the retry interceptor reads
 * them only when the client is first built. Any reply parsed as AccountInfo that carries a
 * non-empty sdk_token replaces the stored token, so later posts send the new one.
 */
package com.elvator.gamecenter.net;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.elvator.gamecenter.GameCenterSDK;
import com.elvator.gamecenter.domain.BaseResponse;
import com.elvator.gamecenter.domain.ErrorCode;
import com.elvator.gamecenter.domain.request.ActivityListRequest;
import com.elvator.gamecenter.domain.request.BindInfoRqBean;
import com.elvator.gamecenter.domain.request.CVRequest;
import com.elvator.gamecenter.domain.request.CheckServerRequest;
import com.elvator.gamecenter.domain.request.DataReport;
import com.elvator.gamecenter.domain.request.EmailBindRqBean;
import com.elvator.gamecenter.domain.request.EmailIsBindRqBean;
import com.elvator.gamecenter.domain.request.LanguageConfigRq;
import com.elvator.gamecenter.domain.request.LoadPubWebRequest;
import com.elvator.gamecenter.domain.request.LoginEmailPGSRequest;
import com.elvator.gamecenter.domain.request.LoginPgsRequest;
import com.elvator.gamecenter.domain.request.LoginRequestBean;
import com.elvator.gamecenter.domain.request.ResetPwdRqBean;
import com.elvator.gamecenter.domain.request.ServerListRequest;
import com.elvator.gamecenter.domain.request.SubMitRequest;
import com.elvator.gamecenter.domain.request.SwitchRoleLogin;
import com.elvator.gamecenter.domain.request.ThirdAndPgsLoginRequest;
import com.elvator.gamecenter.domain.request.ThirdRequest;
import com.elvator.gamecenter.domain.request.TouristLoginRequest;
import com.elvator.gamecenter.domain.request.VerifyCodeBean;
import com.elvator.gamecenter.domain.result.AccountInfo;
import com.elvator.gamecenter.domain.result.ActivityListResult;
import com.elvator.gamecenter.domain.result.CVResult;
import com.elvator.gamecenter.domain.result.EmailIsBindBeanResult;
import com.elvator.gamecenter.domain.result.InnerDeviceIdResult;
import com.elvator.gamecenter.domain.result.LanguageConfigResult;
import com.elvator.gamecenter.domain.result.MDAResponse;
import com.elvator.gamecenter.domain.result.PubUrlResult;
import com.elvator.gamecenter.domain.result.ServerListResult;
import com.elvator.gamecenter.domain.result.ServerStatusResult;
import com.elvator.gamecenter.domain.result.VerifyCodeResult;
import com.elvator.gamecenter.net.interceptor.CommonRequestInterceptor;
import com.elvator.gamecenter.net.interceptor.RetryAndChangeUrlInterceptor;
import com.elvator.gamecenter.utils.Logger;
import com.elvator.gamecenter.utils.MConstant;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONException;
import org.json.JSONObject;

public class NetWorkUtil {
    /**
     * Base prefix joined to each endpoint path at call time, so a change made through setOperation
     * reaches the url of the next request even after the client exists.
     */
    public static String SERVER_URL = "http://172.16.49.184:53520/";

    // 备用地址列表，仅正式环境设置
    public static String[] server_url;

    /**
     * Shared client, created lazily by getHttpClient and reused for every request afterwards, so
     * its interceptors, timeouts and TLS settings stay fixed once the first call has built it.
     */
    private static OkHttpClient client;
    /**
     * Returns the cached client when the field is set; otherwise builds one, stores it in client
     * and returns it.
     */
    private static OkHttpClient getHttpClient() {
        if (client != null) {
            return client;
        }
        // No level is set on the logging interceptor here, so what it prints depends on the level
        // it has by default.
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        // The retry interceptor receives SERVER_URL and server_url as they stand at this moment. A
        // later setOperation assigns new values to the static fields but does not reach this
        // instance, because the client is never rebuilt.
        RetryAndChangeUrlInterceptor retry = new RetryAndChangeUrlInterceptor(SERVER_URL, server_url);
        CommonRequestInterceptor common = new CommonRequestInterceptor();
        // Application interceptors run in the order they are added: the common interceptor first,
        // then retry, then logging, so the logger sees each request after the first two have
        // handled it. Connect, read and write each time out after 15 seconds. The TLS socket
        // factory, trust manager and hostname verifier all come from ElvaTorSSLSocketClient.
        client = new OkHttpClient.Builder()
                .addInterceptor(common)
                .addInterceptor(retry)
                .addInterceptor(httpLoggingInterceptor)
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .sslSocketFactory(ElvaTorSSLSocketClient.getSSLSocketFactory(), ElvaTorSSLSocketClient.X509)
                .hostnameVerifier(ElvaTorSSLSocketClient.getHostnameVerifier())
                .build();
        return client;

    }

    /**
     * 设置接口地址
     * @param type 正式"formal"、"Release"、开发"dev"，其他为预发
     */
    public static void setOperation(String type) {
        // The setting gamecenter.server (README) points every mode at a server on this machine.
        String server = System.getProperty("gamecenter.server");
        // A non-null gamecenter.server property takes priority over type. Trailing slashes are
        // stripped, so a value ending in two slashes loses both and SERVER_URL plus a path
        // starting with '/' gives a single slash. Backups are cleared, so a client built
        // afterwards gets no list.
        if (server != null) {
            SERVER_URL = server.replaceAll("/+$", "");
            server_url = null;
            return;
        }
        // Matching is exact and case-sensitive. Only "formal" fills the backup list, and "Release"
        // needs its capital R. Anything else, including "release" or null, falls through to the
        // final branch.
        if ("formal".equals(type)) {
            SERVER_URL = "https://open-gateway.production.example";
            server_url = new String[]{"https://open-gateway.production.example",
                    "https://open-gateway.production-backup.example",
                    "https://open-gateway.cdn.example"};
        } else if ("Release".equals(type)) {
            // Branches other than formal leave server_url as it was, so a list set by an earlier
            // formal call stays in place.
            SERVER_URL = "https://open-gateway.release.example";
        } else if ("dev".equals(type)) {
            SERVER_URL = "https://open-gateway.develop.example";
        } else {
            SERVER_URL = "https://open-gateway.preversion.example";
        }
    }

    /**
     * A raw TypeToken still yields the full BaseResponse<Object> type, because the anonymous
     * subclass records its type argument and getType returns that.
     */
    public static BaseResponse<Object> resetPwdEmail(ResetPwdRqBean resetPwdRqBean) {
        TypeToken typeToken = new TypeToken<BaseResponse<Object>>() {
        };
        return post(SERVER_URL + "/sdk_manager/account/bind/email/reset_password", resetPwdRqBean, Object.class, typeToken.getType());
    }

    /**
     * The factory takes email before the language and moves name and phone to the end, so its
     * argument order differs from this method's. The language is read from the SDK singleton at
     * call time.
     */
    public static BaseResponse<AccountInfo> loginPGS(String auth_token, String name, String email,
                                                     String phone, String identity_credential, int identity_type) {

        return post(SERVER_URL + "/sdk_manager/account/login/mapping/v2",
                LoginPgsRequest.create(auth_token,
                        email,
                        GameCenterSDK.getInstance().language,
                        identity_credential,
                        identity_type, name, phone), AccountInfo.class, getAccountType());
    }

    /**
     * Same body as loginPGS, sent to the cover variant of the mapping path.
     */
    public static BaseResponse<AccountInfo> coverLoginByPgs(String auth_token,
                                                            String name,
                                                            String email, String phone,
                                                            String identity_credential, int identity_type) {

        return post(SERVER_URL + "/sdk_manager/account/login/mapping/cover/v2",
                LoginPgsRequest.create(auth_token,
                        email,
                        GameCenterSDK.getInstance().language,
                        identity_credential,
                        identity_type, name, phone), AccountInfo.class, getAccountType());
    }

    public static BaseResponse<AccountInfo> switchAccountByPGS(String t_auth_token, String t_payload_token, String t_identity_credential, int t_identity_type,
                                                               String auth_token, String identity_credential, int identity_type) {

        // ThirdAndPgsLoginRequest takes the third-party identity first and the Play Games identity
        // after it. Keep the argument order when editing either one.
        return post(SERVER_URL + "/sdk_manager/account/login/mapping/channel/v2",
                ThirdAndPgsLoginRequest.create(t_auth_token,
                        t_payload_token,
                        t_identity_credential, t_identity_type,
                        auth_token,
                        identity_credential,
                        identity_type), AccountInfo.class, getAccountType());
    }

    /**
     * Builds the same ThirdRequest as switchAccount_V2; only the version in the path differs.
     */
    public static BaseResponse<AccountInfo> switchAccount_V1(String auth_token, String payload_token, String email,
                                                             String identity_credential, int identity_type, String name,
                                                             String phone) {

        return post(SERVER_URL + "/sdk_manager/account/login/channel/v1",
                ThirdRequest.create(auth_token, payload_token, email,
                        identity_credential, identity_type, name, phone), AccountInfo.class, getAccountType());
    }

    public static BaseResponse<AccountInfo> switchAccount_V2(String auth_token, String payload_token, String email,
                                                             String identity_credential, int identity_type, String name,
                                                             String phone) {

        return post(SERVER_URL + "/sdk_manager/account/login/channel/v2",
                ThirdRequest.create(auth_token, payload_token, email,
                        identity_credential, identity_type, name, phone), AccountInfo.class, getAccountType());
    }

    /**
     * The caller's tourist request is sent as given, apart from the sdk_token that post adds when
     * one is stored.
     */
    public static BaseResponse<AccountInfo> login_V1(TouristLoginRequest touristLoginRequest) {

        return post(SERVER_URL + "/sdk_manager/account/login/tourist/v1", touristLoginRequest
                , AccountInfo.class, getAccountType());
    }

    public static BaseResponse<AccountInfo> login_V2(TouristLoginRequest touristLoginRequest) {

        return post(SERVER_URL + "/sdk_manager/account/login/tourist/v2", touristLoginRequest
                , AccountInfo.class, getAccountType());
    }

    public static BaseResponse<AccountInfo> returnLife_V1() {

        // Both request fields are empty strings; returnLife_V2 passes a language in the first field.
        return post(SERVER_URL + "/sdk_manager/account/login/cover/v1", TouristLoginRequest.create("", ""),
                AccountInfo.class, getAccountType());
    }

    /**
     * Builds a fresh Type for BaseResponse<AccountInfo> on each call. The account endpoints pass
     * it to post for the first parse of the envelope.
     */
    public static Type getAccountType() {
        return new TypeToken<BaseResponse<AccountInfo>>() {
        }.getType();
    }

    public static BaseResponse<AccountInfo> create_role(String language) {

        // language is passed as the first argument here, while change_role passes a role_id as the second.
        return post(SERVER_URL + "/sdk_manager/account/login/role/create", TouristLoginRequest.create(language, ""),
                AccountInfo.class, getAccountType());
    }

    /**
     * The role change reuses the tourist body with only role_id filled. switchRoleLogin posts to
     * this same path with a SwitchRoleLogin body instead.
     */
    public static BaseResponse<AccountInfo> change_role(String role_id) {

        return post(SERVER_URL + "/sdk_manager/account/login/role/change", TouristLoginRequest.create("", role_id),
                AccountInfo.class, getAccountType());
    }

    /**
     * Role switch from the account centre: the same role-change path, with the fuller
     * SwitchRoleLogin body.
     */
    public static BaseResponse<AccountInfo> switchRoleLogin(SwitchRoleLogin switchRoleLogin) {
        return post(SERVER_URL + "/sdk_manager/account/login/role/change", switchRoleLogin,
                AccountInfo.class, getAccountType());
    }

    /**
     * Same body shape as create_role, sent to the v2 cover path.
     */
    public static BaseResponse<AccountInfo> returnLife_V2(String language) {

        return post(SERVER_URL + "/sdk_manager/account/login/cover/v2", TouristLoginRequest.create(language, ""),
                AccountInfo.class, getAccountType());
    }

    /**
     * unBind_V1, unBind_V2, bind_V1, bind_V2 and both auth_third_account methods post an identical
     * ThirdRequest built from the same seven arguments; only the path differs.
     */
    public static BaseResponse<AccountInfo> unBind_V1(String auth_token, String payload_token, String email, String identity_credential
            , int identity_type, String name, String phone) {

        return post(SERVER_URL + "/sdk_manager/account/unbind/account/v1",
                ThirdRequest.create(auth_token, payload_token, email,
                        identity_credential, identity_type, name, phone), AccountInfo.class, getAccountType());
    }

    /**
     * 绑定第三方账号接口
     */
    public static BaseResponse<AccountInfo> bind_V2(String auth_token, String payload_token, String email,
                                                    String identity_credential, int identity_type, String name,
                                                    String phone) {

        return post(SERVER_URL + "/sdk_manager/account/bind/account/v2",
                ThirdRequest.create(auth_token, payload_token, email,
                        identity_credential, identity_type, name, phone), AccountInfo.class, getAccountType());
    }

    public static BaseResponse<AccountInfo> unBind_V2(String auth_token, String payload_token, String email, String identity_credential
            , int identity_type, String name, String phone) {

        return post(SERVER_URL + "/sdk_manager/account/unbind/account/v2",
                ThirdRequest.create(auth_token, payload_token, email,
                        identity_credential, identity_type, name, phone), AccountInfo.class, getAccountType());
    }

    public static BaseResponse<AccountInfo> auth_third_account_V1(String auth_token, String payload_token, String email,
                                                                  String identity_credential, int identity_type, String name
            , String phone) {

        // The reply is parsed as AccountInfo, so a token in it replaces the stored sdk_token, just
        // as it does after a login.
        return post(SERVER_URL + "/sdk_manager/account/info/identity/v1",
                ThirdRequest.create(auth_token, payload_token, email,
                        identity_credential, identity_type, name, phone), AccountInfo.class, getAccountType());
    }

    public static BaseResponse<AccountInfo> bind_V1(String auth_token, String payload_token, String email, String identity_credential,
                                                    int identity_type, String name, String phone) {

        return post(SERVER_URL + "/sdk_manager/account/bind/account/v1",
                ThirdRequest.create(auth_token, payload_token, email, identity_credential, identity_type, name, phone),
                AccountInfo.class, getAccountType());
    }

    public static BaseResponse<AccountInfo> auth_third_account_V2(String auth_token, String payload_token, String email,
                                                                  String identity_credential, int identity_type, String name
            , String phone) {

        return post(SERVER_URL + "/sdk_manager/account/info/identity/v2",
                ThirdRequest.create(auth_token, payload_token, email,
                        identity_credential, identity_type, name, phone), AccountInfo.class, getAccountType());
    }

    /**
     * Sends a tourist body with both fields empty, so the server receives those two fields plus
     * sdk_token when one is stored.
     */
    public static BaseResponse<MDAResponse> getMDAInfo() {
        Type type = new TypeToken<BaseResponse<MDAResponse>>() {
        }.getType();

        return post(SERVER_URL + "/sdk_manager/dma/popup", TouristLoginRequest.create("", ""), MDAResponse.class, type);
    }

    /**
     * A freshly constructed SwitchRoleLogin is sent as is, so the server receives whatever its
     * fields hold by default.
     */
    public static BaseResponse<InnerDeviceIdResult> starDeviceId() {
        TypeToken typeToken = new TypeToken<BaseResponse<InnerDeviceIdResult>>() {
        };
        return post(SERVER_URL + "/sdk_manager/account/login/device/generate",
                new SwitchRoleLogin(), InnerDeviceIdResult.class, typeToken.getType());
    }

    /*****************************绑定邮箱相关***********************************************/

    // 发送验证码
    public static BaseResponse<VerifyCodeResult> sendEmailVerifyCode(String email, int type) {
        Type verifyCodeType = new TypeToken<BaseResponse<VerifyCodeResult>>() {
        }.getType();

        // create is called on a new instance rather than statically, and the bean it returns is
        // what gets posted.
        VerifyCodeBean verifyCodeBean = new VerifyCodeBean().create(email, type);

        return post(SERVER_URL + "/sdk_manager/account/bind/code/send",
                verifyCodeBean, VerifyCodeResult.class, verifyCodeType);
    }

    // 绑定邮箱账号
    public static BaseResponse<AccountInfo> emailBind(EmailBindRqBean rqBean, boolean isv2) {

        Type bindType = new TypeToken<BaseResponse<AccountInfo>>() {
        }.getType();
        // isv2 chooses between the two path versions; the body and the reply type stay the same.
        String url = isv2 ? "/sdk_manager/account/bind/email/v2" : "/sdk_manager/account/bind/email/v1";

        return post(SERVER_URL + url,
                rqBean, AccountInfo.class, bindType);
    }

    // 登陆邮箱账号
    public static BaseResponse<AccountInfo> emailLogin(LoginRequestBean requestBean, boolean isv2) {

        Type loginType = new TypeToken<BaseResponse<AccountInfo>>() {
        }.getType();
        // The login reply is AccountInfo, so a successful login stores the sdk_token it carries
        // for every later post.
        String url = isv2 ? "/sdk_manager/account/login/email/v2" : "/sdk_manager/account/login/email/v1";

        return post(SERVER_URL + url
                , requestBean, AccountInfo.class, loginType);
    }

    // 解绑邮箱账号
    public static BaseResponse<AccountInfo> emailUnBind(EmailBindRqBean rqBean, boolean isv2) {

        Type unBindType = new TypeToken<BaseResponse<AccountInfo>>() {
        }.getType();
        String url = isv2 ? "/sdk_manager/account/unbind/email/v2" : "/sdk_manager/account/unbind/email/v1";

        return post(SERVER_URL + url,
                rqBean, AccountInfo.class, unBindType);
    }

    // 切换账号(绑定邮箱)
    public static BaseResponse<AccountInfo> switchMappingEmail(String auth_token,
                                                               String e_credential,
                                                               String email,
                                                               int verifyType,
                                                               String identity_credential,
                                                               int identity_type) {

        return post(SERVER_URL + "/sdk_manager/account/login/mapping/email/v2",
                LoginEmailPGSRequest.create(auth_token, e_credential, email, verifyType, identity_credential, identity_type)
                , AccountInfo.class, getAccountType());
    }

    // 检查邮箱是否被绑定过
    public static BaseResponse<EmailIsBindBeanResult> emailIsBind(EmailIsBindRqBean checkBindInfoRq) {
        Type checkBindInfoType = new TypeToken<BaseResponse<EmailIsBindBeanResult>>() {
        }.getType();

        return post(SERVER_URL +
                        "/sdk_manager/account/bind/email/check"
                , checkBindInfoRq, EmailIsBindBeanResult.class, checkBindInfoType);
    }

    // 绑定信息查询接口
    public static BaseResponse<AccountInfo> getBindInfo(BindInfoRqBean bindInfoRqBean, boolean isv2) {
        Type bindInfoType = new TypeToken<BaseResponse<AccountInfo>>() {
        }.getType();
        String url = isv2 ? "/sdk_manager/account/info/bind/v2" : "/sdk_manager/account/info/bind/v1";

        return post(SERVER_URL + url
                , bindInfoRqBean, AccountInfo.class, bindInfoType);
    }

    // 活动列表接口
    public static BaseResponse<ActivityListResult> getActivityList(String app_key, String language,
                                                                    String role_id, String server_id) {

        Type activityType = new TypeToken<BaseResponse<ActivityListResult>>() {
        }.getType();

        return post(SERVER_URL + "/sdk_manager/activity/list",
                ActivityListRequest.create(app_key, language, role_id, server_id),
                ActivityListResult.class, activityType);
    }

    // 活动提交
    public static BaseResponse<Object> submit(String app_key,
                                              int event_type,
                                              int activity_id,
                                              String activity_uuid,
                                              int account_id,
                                              String server_id,
                                              String role_id) {

        Type submitType = new TypeToken<BaseResponse<Object>>() {
        }.getType();

        return post(SERVER_URL + "/sdk_manager/activity/submit",
                SubMitRequest.create(app_key, event_type, activity_id, activity_uuid, account_id, server_id, role_id),
                Object.class, submitType);
    }

    // 消息状态上报
    public static BaseResponse<Object> messageStatus(String message_id, String game_id, int status) {
        TypeToken typeToken = new TypeToken<BaseResponse<Object>>() {
        };
        // The three values go into the path as given, joined by '/'. For example, message_id m1,
        // game_id g2 and status 3 end in status_notify/m1/g2/3. This is the only GET, so no body
        // and no sdk_token is sent.
        return get(SERVER_URL + "/event/message/status_notify/" +
                message_id + "/" + game_id + "/" + status, Object.class, typeToken.getType());
    }


    // 获取版本配置信息
    public static BaseResponse<CVResult> checkVersion_v1(String version) {
        Type checkVersionType = new TypeToken<BaseResponse<CVResult>>() {
        }.getType();
        // v1 and v2 send the same CVRequest and parse the same CVResult; only the path differs.
        return post(SERVER_URL + "/sdk_manager/sdk_game_version/check/v1",
                CVRequest.create(version), CVResult.class, checkVersionType);
    }

    // 获取版本配置信息
    public static BaseResponse<CVResult> checkVersion_v2(String version) {
        Type checkVersionType = new TypeToken<BaseResponse<CVResult>>() {
        }.getType();
        return post(SERVER_URL + "/sdk_manager/sdk_game_version/check/v2",
                CVRequest.create(version), CVResult.class, checkVersionType);
    }

    // 获取服务器状态
    public static BaseResponse<ServerStatusResult> checkServerStatus
    (String language, String server_id) {
        Type serverStatusType = new TypeToken<BaseResponse<ServerStatusResult>>() {
        }.getType();

        return post(SERVER_URL + "/sdk_manager/server/check",
                CheckServerRequest.create(language, server_id), ServerStatusResult.class, serverStatusType);
    }

    // 获取服务器列表
    public static BaseResponse<ServerListResult> loadServerList
    (int include_un_open) {
        Type loadServerType = new TypeToken<BaseResponse<ServerListResult>>() {
        }.getType();
        // include_un_open is the only caller-supplied field in the body.
        return post(SERVER_URL + "/sdk_manager/server/list",
                ServerListRequest.create(include_un_open), ServerListResult.class, loadServerType);
    }

    // 公共URL获取接口
    public static BaseResponse<PubUrlResult> loadPubUrl(String module_code) {
        Type pubUrlType = new TypeToken<BaseResponse<PubUrlResult>>() {
        }.getType();

        // The path sits under /common rather than /sdk_manager, unlike the other posts.
        return post(SERVER_URL + "/common/config",
                LoadPubWebRequest.create(module_code), PubUrlResult.class, pubUrlType);
    }

    // 获取支持的语言列表
    public static BaseResponse<LanguageConfigResult> getLanguageConfig() {
        Type type = new TypeToken<BaseResponse<LanguageConfigResult>>() {
        }.getType();
        // The request object is sent as constructed, with no fields set here.
        LanguageConfigRq languageConfigRq = new LanguageConfigRq();
        return post(SERVER_URL + "/sdk_manager/common/conf/language", languageConfigRq, LanguageConfigResult.class, type);
    }

    /**
     * 数据上报接口
     */
    public static BaseResponse<Object> dataReport(JSONObject rqParameter, String event, String prefix) {
        Type type = new TypeToken<BaseResponse<Object>>() {
        }.getType();

        Map<String, Object> params = new HashMap<>();
        // Walks the object's keys with a raw Iterator and copies each value as the JSONObject
        // holds it. Nested objects and arrays therefore go into params as JSONObject and JSONArray
        // instances.
        Iterator keys = rqParameter.keys();
        while (keys.hasNext()) {
            String key = (String) keys.next();
            try {
                params.put(key, rqParameter.get(key));
            } catch (JSONException e) {
                // A failure while reading a listed key is rethrown as an unchecked exception. This
                // loop runs before post, so the exception reaches the caller of dataReport instead
                // of becoming a NETWORK_ERROR reply.
                throw new RuntimeException(e);
            }
        }

        // Each entry of rqParameter becomes an entry of params, and event and prefix are
        // passed to DataReport alongside it.
        DataReport dataReport = new DataReport(params, event, prefix, "device_id");

        // Object is the reply class, so only code, message and the raw object come back.
        return post(SERVER_URL + "/report", dataReport, Object.class, type);
    }

    /**
     * Runs a blocking GET and shapes the reply the way post does, with these differences: no body
     * or sdk_token is added, no headers are collected, signBody is left unset, and setSignStr
     * receives the body text instead of header JSON.
     */
    private static <T> BaseResponse<T> get(String url, Class<T> tClass, Type type) {
        BaseResponse<T> baseResp = new BaseResponse<>();
        try {
            Request request = new Request.Builder()
                    .url(url)
                    .get()
                    .build();

            // execute blocks the calling thread until the interceptors and the network finish. On
            // Android that means callers must stay off the main thread.
            Call call = getHttpClient().newCall(request);
            Response response = call.execute();
            // Only status 200 is read. Any other status, including other 2xx codes, yields
            // NETWORK_ERROR.
            if (response.code() == 200) {
                String json = response.body().string();

                // A 200 with an empty body skips this block and returns baseResp untouched, with
                // no code or message set.
                if (!TextUtils.isEmpty(json)) {
                    // The first parse fills the envelope using the generic type. The object is
                    // then written back to JSON and parsed again as tClass. When tClass is null,
                    // the object from the first parse is kept, jsonData and signStr stay unset and
                    // no token is updated.
                    BaseResponse<T> result = new Gson().fromJson(json, type);
                    if (result.getObject() != null) {
                        String data = new Gson().toJson(result.getObject());
                        if (tClass != null) {
                            T t = new Gson().fromJson(data, tClass);
                            result.setObject(t);
                            result.setJsonData(json);
                            result.setSignStr(json);
                            updateSdkToken(tClass, t);
                        }
                    }
                    // The pretty-printed copy is used only for the debug log; the method returns
                    // result itself.
                    Gson gsonForLog = new GsonBuilder().setPrettyPrinting().create();
                    String jsonForLog = gsonForLog.toJson(result);
                    Logger.d("response: url:" + url + ", body:" + jsonForLog);
                    return result;
                }
            } else {
                // The error reply is not read, so it is closed to free its connection.
                response.close();
                baseResp.setCode(ErrorCode.Server.NETWORK_ERROR.code);
                baseResp.setMsg(ErrorCode.Server.NETWORK_ERROR.msg);
            }
        } catch (Throwable e) {
            Logger.d("出现异常:" + e.getMessage());
            e.printStackTrace();
            baseResp.setCode(ErrorCode.Server.NETWORK_ERROR.code);
            baseResp.setMsg(ErrorCode.Server.NETWORK_ERROR.msg);
        }
        return baseResp;
    }

    /**
     * Only replies whose class is exactly AccountInfo are inspected. An empty or null token leaves
     * the stored one as it is, though the debug line is written either way. An exception from the
     * cast or the getter is logged as a warning and goes no further.
     */
    private static <T> void updateSdkToken(Class<T> tClass, T o) {
        if (AccountInfo.class == tClass) {
            try {
                String sdk_token = ((AccountInfo) o).getSdk_token();
                if (!TextUtils.isEmpty(sdk_token)) {
                    MConstant.INSTANCE.setSdkToken(sdk_token);
                }
                Logger.d("更新SdkToken");
            } catch (Exception e) {
                Logger.w("更新SdkToken异常：" + e.getMessage());
            }
        }
    }

    /**
     * Wraps the url and body into a POST request; no headers are set here.
     */
    private static Request getRequest(String url, RequestBody requestBody) {
        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();
        return request;
    }

    /**
     * Serializes o, sends it as a JSON POST and returns a BaseResponse whose fields depend on the
     * outcome. A 200 with a body returns the parsed reply; any other status or any thrown error
     * returns NETWORK_ERROR; a 200 with an empty body returns an empty response.
     */
    private static <T> BaseResponse<T> post(String url, Object o, Class<T> tClass, Type type) {
        BaseResponse<T> baseResp = new BaseResponse<>();
        try {
            String json = new Gson().toJson(o);
            // The body that is sent carries sdk_token. The request log below prints only the url,
            // since bodies carry passwords and access tokens.
            String body = addSdkToken(json);
            // The charset parameter makes RequestBody.create encode the string as UTF-8.
            MediaType MEDIA_TYPE = MediaType.get("application/json; charset=utf-8");
            RequestBody requestBody = RequestBody.create(MEDIA_TYPE, body);
            Logger.d("request: url:" + url);
            Request request = getRequest(url, requestBody);
            Call call = getHttpClient().newCall(request);
            Response response = call.execute();
            // Response headers are collected with lower-cased names into a JSON object that
            // becomes signStr. When a name repeats, JSONObject.put keeps only the last value, so
            // two set-cookie lines leave just the second.
            Headers headers = response.headers();
            JSONObject jsonObject = new JSONObject();
            for (int i = 0; i < headers.size(); i++) {
                jsonObject.put(headers.name(i).toLowerCase(), headers.value(i));
            }
            // As in get, only status 200 counts as success.
            if (response.code() == 200) {
                String jsonStr = response.body().string();

                if (!TextUtils.isEmpty(jsonStr)) {
                    // The same two-step parse as get, except that signBody gets the raw reply text
                    // and signStr gets the header JSON built above.
                    BaseResponse<T> result = new Gson().fromJson(jsonStr, type);
                    if (result.getObject() != null) {
                        String data = new Gson().toJson(result.getObject());
                        if (tClass != null) {
                            T t = new Gson().fromJson(data, tClass);
                            result.setObject(t);
                            result.setJsonData(jsonStr);
                            result.setSignBody(jsonStr);
                            result.setSignStr(jsonObject.toString());
                            updateSdkToken(tClass, t);
                        }
                    }
                    Gson gsonForLog = new GsonBuilder().setPrettyPrinting().create();
                    String jsonForLog = gsonForLog.toJson(result);
                    Logger.d("response: url:" + url + ", body:" + jsonForLog);
                    return result;
                }
            } else {
                // The error reply is not read, so it is closed to free its connection.
                response.close();
                baseResp.setCode(ErrorCode.Server.NETWORK_ERROR.code);
                baseResp.setMsg(ErrorCode.Server.NETWORK_ERROR.msg);
            }
        } catch (Throwable e) {
            Logger.d("出现异常:" + e.getMessage());
            e.printStackTrace();
            baseResp.setCode(ErrorCode.Server.NETWORK_ERROR.code);
            baseResp.setMsg(ErrorCode.Server.NETWORK_ERROR.msg);
        }
        return baseResp;
    }

    /**
     * Adds the sdk_token key, or overwrites it if present, when a token is stored: {"a":1} with
     * token t becomes {"a":1,"sdk_token":"t"}. Text that does not parse as a JSON object, such as
     * "null" from a null body, is sent unchanged because the exception is ignored.
     */
    private static String addSdkToken(String json) {
        String sdkToken = MConstant.INSTANCE.getSdkToken();
        if (!TextUtils.isEmpty(sdkToken)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                jsonObject.put("sdk_token", sdkToken);
                json = jsonObject.toString();
            } catch (Exception ignored) {
            }
        }
        return json;
    }
}
