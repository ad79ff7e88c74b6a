package com.elvator.chat.sdk.common.base

import android.os.Bundle

/** The steps WBaseActivity runs in onCreate, in this order. */
interface BaseInterface {
    fun initView(savedInstanceState: Bundle?) {}
    fun initView()
    fun initData()
}
