package com.star.union.ad.bean

/**
 * 请求广告返回
 */
data class AdResDetail(
    // 广告位信息列表
    var slot_confs: List<AdData>? = null,
)
