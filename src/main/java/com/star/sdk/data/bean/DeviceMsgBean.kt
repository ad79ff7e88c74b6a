/*
 * Holds a device profile as a data class. Build values such as board, manufacturer, compile time,
 * fingerprint and the first supported ABI are set at construction. initInfo then fills network,
 * identity, language, sensor, screen and CPU fields from helper utilities using a Context. Fields
 * that initInfo does not touch, such as IMEI, open ID and email, keep their constructor values.
 */
package com.star.sdk.data.bean

import android.content.Context
import android.os.Build
import android.text.TextUtils
import com.star.sdk.data.utils.DeviceUtils
import com.star.sdk.data.utils.MConstant
import com.star.sdk.data.utils.NetWorkUtil
import com.elvator.gamecenter.utils.ScreenUtils
import com.star.sdk.data.utils.SystemUtils

/** Description : 设备信息 */
data class DeviceMsgBean(
        /** Mac地址 */
        var st_mac_address: String? = null,
        /** CPU型号 */
        var st_cpu_name: String? = null,
        /** 安卓ID */
        var st_android_id: String? = null,
        /** 主板名 */
        val st_board: String = Build.BOARD,
        /** 获取wifi代理 */
        var st_proxy: Boolean? = null,
        /** 当前包环境 */
        var st_cpu_abi: String? = Build.SUPPORTED_ABIS[0],
        /** 设备分辨率 */
        var st_device_display: String? = null,
        /** 厂商 */
        val st_device_manufacturer: String = Build.MANUFACTURER,
        /** 本机语言 */
        var st_device_language: String? = null,
        /** 编译时间 */
        val st_compile_time: Long = Build.TIME,
        /** ROM唯一ID */
        val st_compile_uuid: String? = Build.FINGERPRINT,
        /** 设备传感器列表 */
        var st_device_sensor_list: String? = null,
        /** 局域网ip */
        var st_lan_ip: String? = null,
        /** imei标识 */
        var st_imei: String? = null,
        /** ID标识码 */
        var st_open_id: String? = null,
        /** ID标识码的类型 */
        var st_open_id_type: String? = null,
        /** 设备上的邮箱地址 */
        var st_email: String? = null
) {
    /**
     * Changes this instance and returns it, so the call can follow construction, as in
     * DeviceMsgBean().initInfo(ctx).
     */
    fun initInfo(context: Context?): DeviceMsgBean {
        // With no Context nothing is filled, and the instance comes back unchanged with only its
        // build values.
        if (context == null) {
            return this
        }
        st_proxy = NetWorkUtil.isWifiProxy(context)
        st_mac_address = DeviceUtils.getMac()
        st_lan_ip = NetWorkUtil.getHostIp()
        st_android_id = DeviceUtils.getAndroidId(context)
        st_device_language = DeviceUtils.getDeviceLanguage(context)
        // The sensor list is stored as a JSON string through the shared Gson instance, not as a
        // list.
        st_device_sensor_list = MConstant.gson.toJson(SystemUtils.getSensorList(context))
        // Stored as width*height, so a 1080 by 2340 screen gives "1080*2340".
        st_device_display = "${ScreenUtils.getScreenWidth(context)}*${ScreenUtils.getScreenHeight(context)}"

        val cpuName = SystemUtils.getCpuName()
        // A null or empty CPU name leaves st_cpu_name as it was instead of overwriting it.
        if (!TextUtils.isEmpty(cpuName)) {
            st_cpu_name = cpuName
        }
        return this
    }
}
