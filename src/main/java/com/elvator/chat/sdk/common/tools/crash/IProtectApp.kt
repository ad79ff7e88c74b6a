/*
 * Keeps the main thread running after exceptions by posting a task that runs Looper.loop() inside
 * try/catch, so messages go on being handled there. A caught exception is logged, the activity
 * tied to it is finished and a fresh guarded loop is posted. The exception is rethrown instead
 * when it looks like a system crash or comes under 100 ms after the previous caught one.
 */
package com.elvator.chat.sdk.common.tools.crash

import android.app.Application
import android.os.Handler
import android.os.Looper

class IProtectApp : IProtect {

    private fun protectApp(preException: CrashException?) {
        Handler(Looper.getMainLooper()).post {
            try {
                Looper.loop()
            }catch (e:Exception){
                CrashProtect().writeLog(e)
                val crashException = CrashException(e)
                if (crashException.analysis(preException)){
                    ActivityStackManager.exceptionBirthActivity(e)?.finish()
                    protectApp(crashException)
                }else{
                    throw e
                }
            }
        }

    }

    override fun protect(app: Application) {
        ActivityStackManager.init(app)
        protectApp(null)
    }

    class CrashException(e: Throwable) : Exception(e){
        val createTime: Long = System.currentTimeMillis()

        /**
         * 分析
         * 当throwable为系统提供的class 就return
         * 异常太频繁也 return
         *
         */
        fun analysis(pre: CrashException?):Boolean{
            // Example: a crash 50 ms after the last gives 50 < 100, so this returns false and the
            // exception is rethrown.
            return !isSystemCrash() && !(pre !=null && (createTime - pre.createTime) < 100)
        }

        /**
         * cause is the caught exception, so cause?.cause is its own cause; a class with a null
         * loader, or with the loader of Exception, counts as a system crash.
         */
        fun isSystemCrash():Boolean{
            val length = cause?.cause?.stackTrace?.size ?:0
            if (length > 0){
               val firstStack = cause?.cause?.stackTrace?.first() ?:return false
               val loader = Class.forName(firstStack.className).classLoader
                return !(loader != null && loader != Exception::class.java.classLoader)
            }
            return false
        }

    }
}
