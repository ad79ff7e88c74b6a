package com.star.sdk.data.controls

import android.content.Context
import android.view.MotionEvent
import com.star.sdk.data.bean.DataReportBean
import com.star.sdk.data.bean.EventBean
import com.star.sdk.data.bean.EventConfigBean
import com.star.sdk.data.network.NetWorkApi
import com.star.sdk.data.sqlite.SQLiteDB
import com.star.sdk.data.utils.MConstant
import com.star.sdk.data.utils.WCommonUtil.wLogD
import java.text.SimpleDateFormat

/**
 * "st_app_screen_touch": each touch (finger down) counts against the rule's limits, kept per role
 * (or device) in SQLite; an allowed touch is stored and uploaded with its position.
 */
class ScreenTouchEventControls(private val context: Context, private var config: EventConfigBean) {

    init {
        updateAccountInfo()
    }

    /** Switches to the counters of the current role, keeping the rule's interval and limit. */
    fun updateAccountInfo() {
        val stored = SQLiteDB.getInstance(context)?.queryEventConfig(config.getConfigId())
        if (stored == null) {
            config = config.copy(starDate = null, clickRnk = 0, totalClickRnk = 0)
            SQLiteDB.getInstance(context)?.saveEventConfig(config)
        } else {
            config = stored.copy(status = true, interval = config.interval, collection_limit = config.collection_limit)
        }
    }

    fun dispatchTouchEvent(event: MotionEvent?) {
        if (event?.actionMasked != MotionEvent.ACTION_DOWN) return
        val currentDate = SimpleDateFormat("yyyyMMdd").format(MConstant.currentUtcTime).toLong()
        val allowed = config.run {
            totalClickRnk = (totalClickRnk ?: 0L) + 1L
            if ((starDate ?: 0L) == 0L) starDate = currentDate
            // counted after the check, so a limit of N lets N touches through
            isCanCollect(currentDate).also { clickRnk = (clickRnk ?: 0L) + 1L }
        }
        SQLiteDB.getInstance(context)?.updateEventConfig(config)
        "(st_app_screen_touch) 事件是否允许上报：$allowed".wLogD()
        if (!allowed) return
        val properties = mapOf("st_touch_x" to event.rawX, "st_touch_y" to event.rawY)
        val report = DataReportBean(MConstant.gson.toJson(EventBean("st_app_screen_touch", properties = properties).init(context)))
        SQLiteDB.getInstance(context)?.saveEventDataInfo(report)
        NetWorkApi.eventReport(report) { code, _ ->
            if (code == 20000) SQLiteDB.getInstance(context)?.deleteByUid(report.uid)
        }
    }
}
