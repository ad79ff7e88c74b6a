package com.star.sdk.network.net

/**
 * A failed request with the code fetchRequest hands back in its BaseResponse.
 */
class ApiException(val errorMessage: String?, val errorCode: Int) : Exception(errorMessage)
