package com.star.union.ad.bean

/**
 * Every field is optional; absent numeric fields default to 0, strings to null.
 */
data class AdData(
    // 广告ID
    var agg_ad_id: String? = null,
    // 广告名称
    var agg_ad_name: String? = null,
    // 广告描述
    var slot_desc: String? = null,
    // 广告位ID
    var slot_id: String? = null,
    // 广告位名称
    var slot_name: String? = null,
    // 广告位状态
    var slot_status: Int? = 0,
    // 广告位类型
    var slot_type: Int? = 0,
)
