package com.star.sdk.data.utils

import android.app.ActivityManager
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Environment
import android.os.StatFs
import java.io.File

object SystemUtils {

    fun getVersion(context: Context): String? = try {
        context.packageManager.getPackageInfo(context.packageName, 0).versionName
    } catch (e: Exception) {
        null
    }

    private fun memoryInfo(context: Context) = ActivityManager.MemoryInfo().also {
        (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).getMemoryInfo(it)
    }

    /** Available RAM in bytes. */
    fun getAvailMem(context: Context): Long = memoryInfo(context).availMem

    /** Total RAM in bytes. */
    fun getTotalMem(context: Context): Long = memoryInfo(context).totalMem

    /** Available internal storage in bytes. */
    fun getAvailableInternalMemorySize(): Long = StatFs(Environment.getDataDirectory().path).availableBytes

    /** Total internal storage in bytes. */
    fun getTotalInternalMemorySize(): Long = StatFs(Environment.getDataDirectory().path).totalBytes

    /** Names of the device's sensors. */
    fun getSensorList(context: Context): List<String> =
        (context.getSystemService(Context.SENSOR_SERVICE) as? SensorManager)
            ?.getSensorList(Sensor.TYPE_ALL)?.map { it.name } ?: emptyList()

    /** The CPU's name from /proc/cpuinfo ("Hardware" or "model name"). */
    fun getCpuName(): String? = try {
        File("/proc/cpuinfo").readLines()
            .firstOrNull { it.startsWith("Hardware") || it.startsWith("model name") }
            ?.substringAfter(":")?.trim()
    } catch (e: Exception) {
        null
    }
}
