/*
 * Gives every IElvaTorListener callback it overrides a no-op default. The callbacks cover init,
 * login, real-name, binding and unbinding, verification, roles, version checks, server and
 * activity lists, tokens and customer-service messages. A page implementing this interface
 * overrides only the callbacks it reacts to and leaves the rest as defaults.
 */
package com.elvator.gamecenter.listener

import com.elvator.gamecenter.domain.BaseResponse
import org.json.JSONObject

/**
 * The account pages' listener: every callback has an empty body, so a page overrides only what it
 * handles.
 */
interface StarAccountListener : IElvaTorListener {
    override fun onInit(code: Int, msg: String?) {}
    override fun mdaResponse(agree: Int, functionIds: Int) {}
    override fun conversionData(data: JSONObject?) {}
    /**
     * Failure callbacks take an Int code and a nullable message, while success callbacks take the
     * whole response, which may also be null.
     */
    override fun loginFailed(code: Int, message: String?) {}
    /**
     * The star projection lets a response with any payload type reach these callbacks.
     */
    override fun serverStatus(response: BaseResponse<*>?) {}
    override fun onRefresh() {}
    override fun loginSuccess(response: BaseResponse<*>?) {}
    override fun loginCancel() {}
    override fun realNameFinish() {}
    override fun bindFailed(code: Int, message: String?) {}
    override fun bindSuccess(response: BaseResponse<*>?) {}
    override fun unBindFailed(code: Int, message: String?) {}
    override fun cancelBind() {}
    override fun cancelUnBind() {}
    override fun unBindSuccess(response: BaseResponse<*>?) {}
    override fun switchAccountSuccess(response: BaseResponse<*>?) {}
    override fun verifySuccess(response: BaseResponse<*>?) {}
    override fun verifyFailed(code: Int, message: String?) {}
    override fun verifyCancel() {}
    override fun createRole(response: BaseResponse<*>?) {}
    override fun switchRoleSuccess(response: BaseResponse<*>?) {}
    override fun checkVersion(response: BaseResponse<*>?) {}
    override fun loadServerList(response: BaseResponse<*>?) {}
    override fun loadActivityList(response: BaseResponse<*>?) {}
    override fun openCustom() {}
    override fun onNewToken(token: String?) {}
    override fun customerSdkInit(code: Int, msg: String?) {}
    override fun unReadMessage(jsonStr: String?) {}
}
