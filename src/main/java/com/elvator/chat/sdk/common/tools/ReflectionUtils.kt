/*
 * Reaches optional libraries only through reflection, so this module compiles and runs without
 * them. isPresent tests for a class by name. queryUnreadMessageNumberBack uses isPresent to skip
 * the call with an error log when the class is absent. logCollect loads its class directly and
 * lets every reflective exception reach its caller.
 */
package com.elvator.chat.sdk.common.tools

import android.util.Log

import com.elvator.chat.sdk.http.Logger

import java.lang.reflect.InvocationTargetException

/**
 *反射工具类，用于通过反射调用可选依赖中的方法。
 */


object ReflectionUtils {

    /**
     * 检测当前类是否存在
     */
    fun isPresent(name: String): Boolean {
        Logger.d("检测当前类是否存在：$name")
        var isClass = true
        try {
            // Uses the calling thread's context class loader, and only a ClassNotFoundException
            // turns the result false.
            val classLoader = Thread.currentThread().contextClassLoader
            classLoader?.loadClass(name)
        } catch (e: ClassNotFoundException) {
            isClass = false
        }
        return isClass
    }

    /**
     * 通过反射调用 LogCollect 的 collectLog
     */
    @Throws(
        ClassNotFoundException::class,
        IllegalAccessException::class,
        InstantiationException::class,
        NoSuchMethodException::class,
        InvocationTargetException::class
    )
    fun logCollect() {
        val clazz = Class.forName("com.star.dot.tools.LogCollect")
        val constructor = clazz.getDeclaredConstructor()
        // Access is forced so that a non-public constructor and method still work; the call passes
        // fixed arguments.
        constructor.isAccessible = true
        val collect = constructor.newInstance()
        val collectLog = clazz.getDeclaredMethod(
            "collectLog",
            String::class.java, String::class.java)
        collectLog.isAccessible = true
        collectLog.invoke(collect, "tag", "0000")
    }

    /**
     *查询未读消息的回调
     * 如果客服库存在，则调用，不存在则出Log提示
     * @param sdkAccountId SDK账号ID
     * @param cpAccountId CP账号ID
     * @param cpActivePlayerId CP角色ID
     * @param badge 未读消息数量
     */
    fun queryUnreadMessageNumberBack(
        sdkAccountId: String? = null,
        cpAccountId: String? = null,
        cpActivePlayerId: String? = null,
        badge: Int) {
        val className = "com.star.union.network.ElvaTorSDK"
        val name = "queryUnreadMessageResult"
        if (!isPresent(className)) {
            Log.e("ElvaTorSDK", "严重警告：没有找到客诉相关的依赖，相关服务不可用，如果调用相关API可能会出现崩溃！！！！")
            return
        }
        try {
            val clazz = Class.forName(className)
            val method = clazz.getMethod(name, String::class.java)
            // The JSON is built by concatenation: a badge of 3 gives "badge":3, and a null id is
            // written as the text "null" inside quotes.
            val str = "{\"msg\":\"\",\"type\":0,\"badge\":" + badge + ",\"sdk_account_id\":\"" + sdkAccountId +
                    "\",\"cp_account_id\":\"" + cpAccountId + "\",\"cp_active_player_id\":\"" + cpActivePlayerId + "\"}"
            // getMethod finds only a public method taking one String, and newInstance needs an
            // accessible no-arg constructor; the reflective failures listed below are printed, not
            // rethrown.
            method.invoke(clazz.newInstance(), str)
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        } catch (e: InvocationTargetException) {
            e.printStackTrace()
        } catch (e: InstantiationException) {
            e.printStackTrace()
        } catch (e: NoSuchMethodException) {
            e.printStackTrace()
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
        }
    }
}
