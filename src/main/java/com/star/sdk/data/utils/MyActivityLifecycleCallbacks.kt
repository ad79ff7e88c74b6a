package com.star.sdk.data.utils

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.star.sdk.data.StarDataManage

/**
 * Tells StarDataManage when the app comes to the foreground (first activity started), goes to the
 * background (last one stopped), is opened (first activity created) and quits (last one destroyed).
 */
class MyActivityLifecycleCallbacks : Application.ActivityLifecycleCallbacks {
    private var created = 0
    private var started = 0

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        if (created++ == 0) StarDataManage.getInstance().onActivityCreated(0, activity.intent)
    }

    override fun onActivityStarted(activity: Activity) {
        if (started++ == 0) StarDataManage.getInstance().applicationState(1)
    }

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {
        if (--started == 0) StarDataManage.getInstance().applicationState(0)
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {
        if (--created == 0) StarDataManage.getInstance().onActivityDestroyed()
    }
}
