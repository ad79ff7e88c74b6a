/*
 * Holds one analytics event record. Most fields take defaults from MConstant and Build when the
 * object is built, so account, role and device ids are whatever MConstant holds at that moment.
 * init(context) then fills in app, screen, memory, disk, emulator and device-type details on the
 * same object and returns it, so it can be chained after the constructor. The top-level zone value
 * reads the time zone once, on first access.
 */
package com.star.sdk.data.bean

import android.content.Context
import android.os.Build
import android.text.TextUtils
import com.star.sdk.data.utils.DeviceUtils
import com.star.sdk.data.utils.EmulatorChecker
import com.star.sdk.data.utils.MConstant
import com.elvator.gamecenter.utils.ScreenUtils
import com.star.sdk.data.utils.SystemUtils
import com.star.sdk.data.utils.WCommonUtil

// 时区，首次访问时获取
val zone: String by lazy { WCommonUtil.getTimeZone() }

data class EventBean(
    val st_event_name: String,
    var st_event_time: Long = MConstant.currentUtcTime,
    var st_account_id: String? = MConstant.ACCOUNT_ID,
    var st_role_id: String? = MConstant.ROLE_ID,
    var st_distinct_id: String? = MConstant.DISTINCT_ID,
    val st_os_version: String = Build.VERSION.RELEASE,
    val st_os: String = "Android",
    var st_device_id: String? = MConstant.DEVICE_ID,
    var st_screen_width: Int? = null,
    var st_screen_height: Int? = null,
    val st_device_model: String? = Build.MODEL,
    var st_device_type: String? = "Phone",
    var st_app_version: String? = null, // 应用版本号
    var st_bundle_id: String? = null, // 应用包名
    val st_lib_version: String? = "2.0.5", // sdk版本
    var st_install_time: Long? = null, // 应用安装时间
    var st_simulator: Boolean? = null, // 是否模拟器
    var st_ram: String? = null, // 内存
    var st_disk: String? = null, // 硬盘
    val st_system_language: String? = WCommonUtil.getSystemLocale(), // 语言
    var st_type: String = "track",
    var properties: Any? = null
) {
    fun init(context: Context): EventBean {
        // 初始化基础属性信息
        try {
            // A device id already present from MConstant is kept; it is only looked up when null
            // or empty.
            if (TextUtils.isEmpty(st_device_id)) {
                st_device_id = DeviceUtils.getDeviceId(context)
            }
            st_bundle_id = context.packageName
            st_app_version = SystemUtils.getVersion(context)
            st_screen_width = ScreenUtils.getScreenWidth(context)
            st_screen_height = ScreenUtils.getScreenHeight(context)
            st_install_time = WCommonUtil.getAppLastUpdateTime(context)
            // Stored as "available/total", e.g. 1024 available and 4096 total give "1024/4096".
            st_ram = "${SystemUtils.getAvailMem(context)}/${SystemUtils.getTotalMem(context)}"
            st_disk = "${SystemUtils.getAvailableInternalMemorySize()}/${SystemUtils.getTotalInternalMemorySize()}"
            st_simulator = EmulatorChecker.isEmulatorV2()
            // This replaces the "Phone" default whenever this line is reached.
            st_device_type = if (WCommonUtil.isTablet(context)) "Tablet" else "Phone"
        } catch (e: Exception) {
            // An exception skips the assignments after it. Fields already set keep their values,
            // the rest stay at their defaults, and the object is still returned.
            WCommonUtil.wLogE("初始基础事件属性异常：$e")
        }
        return this
    }
}
