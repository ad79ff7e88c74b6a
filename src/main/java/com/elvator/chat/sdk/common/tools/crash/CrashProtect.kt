/*
 * Runs a fixed list of crash-protection strategies on an Application, in list order, and logs
 * throwables with saving on. A null Application gets only the start log.
 */
package com.elvator.chat.sdk.common.tools.crash

import android.app.Application
import com.elvator.chat.sdk.common.tools.WCommonUtil

class CrashProtect {

    var protectStrategyList: ArrayList<IProtect> = ArrayList<IProtect>().apply {
        add(IProtectApp())
        add(IProtectActivityStartUp())
        add(IProtectThread())
    }

    fun doProtect(app: Application?) {

        WCommonUtil.wLogE("CrashProtect开始初始化")
        app?.let { application ->
            protectStrategyList.forEach { iProtect ->
                iProtect.protect(application)
            }
        }
    }

    fun writeLog(e: Throwable){
        WCommonUtil.wLogE("异常日志："+e.stackTraceToString(),isSave = true)
    }


}
