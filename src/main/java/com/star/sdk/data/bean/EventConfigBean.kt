package com.star.sdk.data.bean

import android.text.TextUtils
import com.star.sdk.data.utils.MConstant

/**
 * 事件采集规则
 *
 * @param event 事件名称
 * @param status 开关
 * @param interval 间隔时长
 * @param collection_limit 采集次数上限
 *
 */
data class EventConfigBean(val event: String,           //事件名称
                      var status: Boolean? = null,      //开关
                      var interval: Int? = null,        //间隔时长
                      var collection_limit: Long? = null,//采集次数上限
                      var starDate: Long? = null,       /**第一次记录时间*/
                      var clickRnk: Long? = null,
                      var totalClickRnk: Long? = null,
                      var uid: String? = null,          //角色id 或者 设备id
                      var eventConfigId: String? = null) {
    /**
     * 更新 角色id，如果已经切换了角色id，则会更新到最新ID
     */
    private fun updateUid() {
        uid = if (TextUtils.isEmpty(MConstant.ROLE_ID)) {
            MConstant.DEVICE_ID
        } else {
            MConstant.ROLE_ID
        }
    }
    /**
     * 根据 事件名称 和 角色id/设备id 组成唯一 ID。
     *
     * 注意：当角色id 不存在的情况下，会自动使用设备id
     *
     * @return 返回组合字段
     */
    fun getConfigId(): String? {
        // Refreshing uid on every call makes the ID follow a role switch.
        updateUid()
        eventConfigId = "${event}_$uid"
        return eventConfigId
    }

    /**
     * 是否可以收集上传。
     * @param cDate 点击发生的时间
     * @param isLimitNumber 判断是否需要限制点击发生的次数， 默认：需要进行限制
     * @return true 可以收集，false 不收集上传
     */
    fun isCanCollect(cDate: Long, isLimitNumber: Boolean = true): Boolean {
        val start = starDate ?: cDate
        // A starDate of 0 counts as unset, so the window starts at cDate and elapsed is 0. With
        // interval 1000, starDate 5000 and cDate 5800, elapsed is 800.
        val windowStart = start.takeIf { it != 0L } ?: cDate
        //采集次数上限
        val limit = collection_limit?.toLong() ?: 0L
        //间隔时长
        val itval = interval ?: 0
        //第一次记录时间和这次时间的时间差
        val elapsed = cDate - windowStart

        //是否需要限制次数
        if (isLimitNumber) {
            //点击次数小于采集上限，并且时间差在指定间隔内，才能进行采集
            if (((clickRnk ?: 0L) < limit) && elapsed <= itval) {
                // Counters are not reset here. A null collection_limit means 0, so this branch
                // never passes without a limit.
                return true
            }
        }

        //判断是否超过了第一次记录时间的间隔
        if (elapsed <= itval) {
            // 在间隔时间内，不进行采集上传
            return false
        }
        //清空第一次记录时间 和 当前记录次数
        starDate = null
        // Once the interval has passed, the window restarts: the next call's cDate becomes the
        // start.
        clickRnk = 0
        return true
    }
}
