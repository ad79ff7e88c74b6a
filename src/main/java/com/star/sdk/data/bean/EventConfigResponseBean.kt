package com.star.sdk.data.bean

/**
 * 云端返回数据集合体
 */
data class EventConfigResponseBean(
    val rules: List<EventConfigBean>? = null//当前app的事件配置数据
)
