package com.star.sdk.data.network

object ApiConstant {
    /** Base URL of the data collector, set by StarDataManage.init without its trailing "/". */
    var BASE_URL: String = ""
}
