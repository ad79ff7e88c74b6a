package com.star.sdk.data.utils

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.star.sdk.data.StarDataManage

/**
 * Tells StarDataManage when the app comes to the foreground (an activity starts while none is
 * started), goes to the background (no started activity is left), is opened (the first activity
 * created) and quits (no created activity is left). It is registered by init, often after the first
 * activity was created and started: that activity's stop and destroy still count.
 */
class MyActivityLifecycleCallbacks : Application.ActivityLifecycleCallbacks {
    private val created = HashSet<Activity>()
    private val started = HashSet<Activity>()

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        if (created.isEmpty()) StarDataManage.getInstance().onActivityCreated(0, activity.intent)
        created.add(activity)
    }

    override fun onActivityStarted(activity: Activity) {
        if (started.isEmpty()) StarDataManage.getInstance().applicationState(1)
        started.add(activity)
    }

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {
        started.remove(activity)
        if (started.isEmpty()) StarDataManage.getInstance().applicationState(0)
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {
        created.remove(activity)
        if (created.isEmpty()) StarDataManage.getInstance().onActivityDestroyed()
    }
}
