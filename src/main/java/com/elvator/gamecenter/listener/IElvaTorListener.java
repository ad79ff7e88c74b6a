/*
 * Declares one callback per SDK result: init, consent, login, binding, verification, roles,
 * servers, activities and the customer-service SDK. None of the methods has a default, so an
 * implementer must define all of them.
 */
package com.elvator.gamecenter.listener;

import com.elvator.gamecenter.domain.BaseResponse;

import org.json.JSONObject;

/**
 * 星合sdk回调接口: every result of GameCenterSDK reaches its registered listeners through these
 * methods, on the main thread.
 */
public interface IElvaTorListener {
    void onInit(int code, String msg);

    /**
     * TermServiceDialog passes 1 for agree or 2 for refuse as the first argument. The second is
     * its step: 1, or 2 after the second prompt.
     */
    void mdaResponse(int agree, int functionIds);

    void conversionData(JSONObject data);

    void loginFailed(int code, String message);

    void serverStatus(BaseResponse response);

    void onRefresh();

    void loginSuccess(BaseResponse response);

    void loginCancel();

    void realNameFinish();

    void bindFailed(int code, String message);

    void bindSuccess(BaseResponse response);

    void unBindFailed(int code, String message);

    void cancelBind();

    void cancelUnBind();

    void unBindSuccess(BaseResponse response);

    void switchAccountSuccess(BaseResponse response);

    void verifySuccess(BaseResponse response);

    void verifyFailed(int code, String message);

    void verifyCancel();

    void createRole(BaseResponse response);

    void switchRoleSuccess(BaseResponse response);

    void checkVersion(BaseResponse response);

    void loadServerList(BaseResponse response);

    void loadActivityList(BaseResponse response);

    void openCustom();

    void onNewToken(String token);

    void customerSdkInit(int code, String msg);

    void unReadMessage(String jsonStr);
}
