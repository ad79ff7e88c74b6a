/*
 * Holds one ban record, with every field nullable; all fields except ban_id default to 0 rather
 * than null.
 */
package com.elvator.gamecenter.domain.result

data class BanInfo (
    /**
     * 封禁事件id
     */
    var ban_id:String? = null,
    /**
     * 封禁类型
     */
    var ban_type:Int? = 0,
    /**
     * 封禁结束时间
     */
    var baned_end:Long? = 0,
    /**
     * 封禁开始时间
     */
    var baned_start:Long? = 0,
    /**
     * 封禁剩余时间
     */
    var baned_remain_time:Long? = 0
)
