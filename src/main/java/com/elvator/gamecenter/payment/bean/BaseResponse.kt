/*
 * Generic response envelope: a status code and message around a nullable data payload of type T.
 */
package com.elvator.gamecenter.payment.bean

data class BaseResponse<T>(
    var code: Int = 0,
    var message: String? = null,
    var data: T? = null,
    var jsonData: String? = null,
    var signStr: String? = null,
    var request_id: String? = null
)
