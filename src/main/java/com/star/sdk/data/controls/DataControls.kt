package com.star.sdk.data.controls

import android.content.Context
import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.star.sdk.data.bean.DataReportBean
import com.star.sdk.data.bean.DeviceMsgBean
import com.star.sdk.data.bean.EventBean
import com.star.sdk.data.bean.EventConfigBean
import com.star.sdk.data.bean.EventPropertiesBean
import com.star.sdk.data.network.NetWorkApi
import com.star.sdk.data.sqlite.SQLiteDB
import com.star.sdk.data.utils.DeviceUtils
import com.star.sdk.data.utils.MConstant
import com.star.sdk.data.utils.SPUtil
import com.star.sdk.data.utils.WCommonUtil
import com.star.sdk.data.utils.WCommonUtil.wLogD
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask

class DataControls(private val context: Context) {
    internal val _gson: Gson by lazy {
        Gson()
    }

    private var listEventConfig: ArrayList<EventConfigBean>? = null

    private var timer: Timer? = null
    /**
     * Retry delay in milliseconds: one minute.
     */
    private val retryDelay = 60_000L

    /** Start-up reason, reported with the next start event. */
    var startReason: String? = null

    private val startTime = System.currentTimeMillis()

    private val sdf by lazy {
        SimpleDateFormat("yyyyMMdd")
    }

    // Screen-touch event controller. Initialized in initEventStatus
    // only when the event is enabled in the remote config; null otherwise.
    var screenTouchEvent: ScreenTouchEventControls? = null

    init {
        // The device id is set before init() so that stored and new events are sent with it.
        MConstant.DEVICE_ID = DeviceUtils.getDeviceId(context)
        init()
    }

    /**
     * App-install event. Reported when the app's last update time differs from
     * the one recorded after the last successful install report.
     */
    internal fun appInstallEvent() {
        val appLastUpdateTime = WCommonUtil.getAppLastUpdateTime(context)
        // The stored value is written only after a 20000 response for the install event, so a
        // failed report is retried on the next launch.
        if (appLastUpdateTime != SPUtil.getSpLong(context, "st_app_install")) {
            EventBean("st_app_install").init(context)
                .apply {
                    eventReport(this)
                }
        }
    }

    /**
     * ==== Event reporting ============================================================
     * Before reporting, check whether the event is allowed by the config.
     *
     * @param eventBean The event to record.
     */
    private fun eventReport(eventBean: EventBean) {
        eventBean.apply {
            val eventName = st_event_name
            val whetherToReport = whetherToReport(eventName)
            "($eventName) 事件是否允许上报：$whetherToReport".wLogD()
            if (!whetherToReport) return
            val dataStr = _gson.toJson(this)
            "事件-eventName：$eventName 准备上报 dataStr:$dataStr".wLogD()
            val dataReportBean = DataReportBean(dataStr)
            // The record is stored before sending and deleted only on a 20000 response, so failed
            // reports stay in the database for the retry timer.
            saveReportData(dataReportBean)
            // Report the data.
            NetWorkApi.eventReport(dataReportBean) { code, _ ->
                processEventReportResults(code, dataReportBean.uid, eventName)
            }
        }
    }

    private fun getCurrentDate(): Long {
        // Current UTC time as yyyyMMdd.
        val dateString = sdf.format(MConstant.currentUtcTime)
        // The yyyyMMdd text becomes a number, so a later day always compares as larger.
        return dateString.toLong()
    }


    private fun getEventConfig() {
        NetWorkApi.getEventConfig { eventConfigBeans ->
            listEventConfig = ArrayList()
            eventConfigBeans?.forEach {

                initEventStatus(it)
            }
            // Lifecycle events wait until the config list is filled and time is synced; before
            // that, whetherToReport rejects every "st_" event.
            NetWorkApi.syncTime {
                // Report the app-install event.
                appInstallEvent()
                appStartEvent()
                deviceMsgEvent()
            }
        }
    }

    private fun init() {
        // Query local data and report it.
        queryLocalEventRecords()
        // Event configuration.
        getEventConfig()
    }

    /**
     * ==== Init event-configuration status ====================================
     * Merges an enabled event's config with the locally stored one and keeps it in memory.
     *
     * @param mConfig Config of each event.
     */
    private fun initEventStatus(mConfig: EventConfigBean) {
        var config = mConfig

        config.apply {
            // 当前事件是关闭的
            if (status != true) return
            // Screen-touch events are handled by their own controller.
            if ("st_app_screen_touch" == event) {
                screenTouchEvent = ScreenTouchEventControls(context, config)
            } else {
                // Compare with the locally stored config of this event.
                val query = SQLiteDB.getInstance(context)?.queryEventConfig(getConfigId())
                "查询到的配置信息（${getConfigId()}）：${_gson.toJson(query)}".wLogD()
                // First time this config is seen: counters start from zero and the config is
                // stored.
                if (query == null) {
                    starDate = null
                    clickRnk = 0
                    totalClickRnk = 0
                    SQLiteDB.getInstance(context)?.saveEventConfig(config)
                } else if (query.interval != config.interval || query.collection_limit != config.collection_limit) {
                    // Interval or limit changed; keep the stored totalClickRnk.
                    // 只改变了这个生命周期，所以获取里面的总次数
                    starDate = null
                    clickRnk = 0
                    totalClickRnk = query.totalClickRnk
                    SQLiteDB.getInstance(context)?.updateEventConfig(config)
                } else {
                    // 判断是否还能采集，如果不能采集，status改为false
                    if (query.isCanCollect(getCurrentDate())) {
                        query.status = true
                        config = query
                    } else {
                        config.status = false
                    }
                }
            }
            listEventConfig?.add(config)
        }
    }

    /**
     * ==== START: event report processing.
     *
     * @param code       20000: report succeeded; anything else (or null) retries later.
     * @param uid        The data ID of the locally stored data.
     * @param eventName  The reported event's name; 'st_app_install' records the app update time.
     */
    internal fun processEventReportResults(code: Int?, uid: String? = null, eventName: String? = null) {
        "收到事件响应-eventName:$eventName--code:$code".wLogD()
        // Any other code, null included, leaves the record stored and schedules one batch resend
        // of all local records after retryDelay.
        if (code == null || code != 20000) {
            // Retry reporting the local data later.
            startTimer()
            return
        }

        // Success: delete the data from the database.
        // 删除本地数据库数据
        SQLiteDB.getInstance(context)?.deleteByUid(uid)
        if ("st_app_install" == eventName) {
            // 如果是app 安装事件，记录成功上报安装事件的APP升级时间
            SPUtil.saveLongToSp(context, "st_app_install", WCommonUtil.getAppLastUpdateTime(context))
        }
    }

    /**
     * Query local event records and report if present.
     * 查询本地数据库所有事件记录，如果有事件数据，则上报数据
     */
    private fun queryLocalEventRecords() {
        class ReportThread : Thread() {
            override fun run() {
                SQLiteDB.getInstance(context)?.queryAllEventData()?.let { list ->
                    if (list.isNotEmpty()) {
                        val dataStr = _gson.toJson(list)
                        "查询本地事件记录结果(size:${list.size})：$dataStr".wLogD()
                        NetWorkApi.eventReport(dataStr) { code, msg ->
                            "收到多事件响应 code:$code----msg:$msg".wLogD()
                            if (code == null || code != 20000) {
                                processEventReportResults(code)
                            } else {
                                // Each stored record is deleted one by one, and an install event
                                // inside the batch also records the update time.
                                list.forEach {
                                    val eventBean = _gson.fromJson(it.data, EventBean::class.java)
                                    processEventReportResults(code, it.uid, eventBean.st_event_name)
                                }
                            }
                        }
                    }
                }
            }
        }
        ReportThread().start()
    }

    /**
     * 保存数据到本地数据库
     *
     * @param dataReportBean 数据报告bean
     */
    private fun saveReportData(dataReportBean: DataReportBean) {
        // Waited for, so the row is stored before the upload's answer can delete it.
        Thread {
            val saveEventDataInfo = SQLiteDB.getInstance(context)?.saveEventDataInfo(dataReportBean)
            "数据保存结果返回：$saveEventDataInfo".wLogD()
        }.apply { start() }.join()
    }

    /**
     * Retry reporting the local data after a delay.
     */
    private fun startTimer() {
        // Only one retry is ever pending; each new failure restarts the one-minute delay.
        stopTimer()
        timer = Timer()
        timer?.schedule(object : TimerTask() {
            override fun run() {
                try {
                    queryLocalEventRecords()
                } catch (e: Exception) {
                    "定时任务异常：$e".wLogD()
                    e.printStackTrace()
                }
            }
        }, retryDelay)
    }

    private fun stopTimer() {
        timer?.cancel()
        timer = null
    }
    // ==== END：事件上报处理 ====


    /**
     * 判断事件是否可以上报
     *
     * @param eventName 事件名称
     * @return 是否可以上报
     */
    private fun whetherToReport(eventName: String): Boolean {
        // 根据事件名称获取当前事件的详情
        val eventConfig = listEventConfig?.firstOrNull { it.event == eventName }
        if (eventConfig != null) {
            // 配置中存在当前事件
            val status = eventConfig.status
            // 如果事件是开启的
            if (true == status) {
                eventConfig.apply {
                    // 历史总点击次数+1
                    totalClickRnk = (totalClickRnk ?: 0L) + 1L
                    // 获取当前日期
                    val currentDate = getCurrentDate()
                    // 如果开始日期为0
                    if ((starDate ?: 0L) == 0L) {
                        // 记录事件开始时间
                        starDate = currentDate
                    }
                    // 判断是否还能采集，如果不能采集，status改为false
                    this.status = isCanCollect(currentDate)
                    // 点击次数+1: counted after the check, so a limit of N lets N events through
                    clickRnk = (clickRnk ?: 0L) + 1L
                    "（$eventName）事件更新》》status:${this.status}>>clickRnk：$clickRnk>>>totalClickRnk:$totalClickRnk".wLogD()
                    // 把数据更新到本地数据库
                    SQLiteDB.getInstance(context)?.updateEventConfig(this)
                }
                // A null status counts as allowed.
                return eventConfig.status ?: true
            } else {
                // 事件不开启，不采集数据
                return false
            }
        } else {
            // 配置中不存在当前事件，根据事件名称来判断是否上报
            return !eventName.startsWith("st_")
        }
    }

    /**
     * APP crash.
     *
     * @param msg
     */
    fun appCollapse(msg: String?) {
        val eventProperties =
            EventPropertiesBean(st_crashed_info = msg)
        EventBean("st_app_crash", properties = eventProperties).init(context)
            .apply {
                eventReport(this)
            }
    }

    /**
     * Record app exit.
     */
    fun appQuit() {
        // The pending retry is cancelled at exit, but a failed end report schedules a new one.
        stopTimer()
        // 退出app要记录的维度：在线时长（秒）
        val onlineTime = (System.currentTimeMillis() - startTime) / 1000
        // 退出时长
        "退出APP--onlineTime：$onlineTime".wLogD()
        val eventProperties = EventPropertiesBean(st_duration = onlineTime)
        EventBean("st_app_end", properties = eventProperties).init(context)
            .apply {
                eventReport(this)
            }
    }

    /**
     * Record app launch.
     *
     * @param backgroundDuration Time spent in background; null on a cold start.
     */
    fun appStartEvent(backgroundDuration: Long? = null) {
        val eventProperties = EventPropertiesBean(
            st_resume_from_background = backgroundDuration != null,
            st_start_reason = startReason,
            st_background_duration = backgroundDuration
        )
        EventBean("st_app_start", properties = eventProperties).init(context)
            .apply {
                eventReport(this)
            }
        // Reset the start reason to null so it isn't reused later.
        startReason = null
    }

    /**
     * Custom event.
     *
     * @param eventName  Event name.
     * @param eventValue Event value; parsed as JSON when it starts with '{'.
     */
    fun customEvent(eventName: String, eventValue: String? = null) {
        "自定义事件 eventName：$eventName\neventValue:$eventValue".wLogD()
        // Empty names and the reserved "st_" prefix are ignored, so custom events cannot imitate
        // built-in ones.
        if (TextUtils.isEmpty(eventName) || eventName.startsWith("st_")) return
        try {
            val value = if (!TextUtils.isEmpty(eventValue)) {
                // Malformed JSON throws here; the catch below logs it and the event is dropped.
                if (eventValue!!.startsWith("{")) {
                    _gson.fromJson(eventValue, JsonObject::class.java)
                } else {
                    eventValue
                }
            } else eventValue
            EventBean(eventName, properties = value).init(context)
                .apply {
                    eventReport(this)
                }
        } catch (e: Exception) {
            "(上报异常)自定义事件 eventName：$eventName\neventValue:$eventValue\nerror:${e.message}".wLogD()
        }
    }

    /**
     * 设备信息事件, 需要在设备id初始化后在上报
     *
     * @param openId
     * @param openIdType
     * @param email
     */
    fun deviceMsgEvent(openId: String? = null, openIdType: String? = null, email: String? = null) {
        val deviceMsgBean = DeviceMsgBean(st_open_id = openId, st_open_id_type = openIdType, st_email = email).initInfo(context)
        val eventBean = EventBean("st_app_device_msg", properties = deviceMsgBean)
            .init(context)
        eventReport(eventBean)
    }

}
