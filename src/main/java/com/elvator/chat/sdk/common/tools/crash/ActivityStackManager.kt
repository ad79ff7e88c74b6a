/*
 * Keeps the live activities in creation order once init has registered this object with the
 * application: onActivityCreated adds each one and onActivityDestroyed removes it.
 * exceptionBirthActivity reads that list to pick the activity a throwable most likely came from.
 */
package com.elvator.chat.sdk.common.tools.crash

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.util.concurrent.CopyOnWriteArrayList

/** The live activities, newest last, to find the one an exception came from. */
object ActivityStackManager : Application.ActivityLifecycleCallbacks {
    /**
     * Copy-on-write, so iteration reads a snapshot and a concurrent add or remove cannot disturb
     * the search in exceptionBirthActivity. The last element is the newest created.
     */
    private val activities = CopyOnWriteArrayList<Activity>()
    private var registered = false

    @Synchronized
    fun init(app: Application) {
        // Registering twice would add each activity twice; the flag and @Synchronized keep it to
        // one registration.
        if (registered) return
        registered = true
        app.registerActivityLifecycleCallbacks(this)
    }

    /** The newest activity whose class appears in the exception's stack, else the newest one. */
    fun exceptionBirthActivity(e: Throwable): Activity? {
        // Walks the throwable and each cause in turn, collecting every class name in their stack
        // frames; a crash in an activity's onCreate puts that activity's class name in the set.
        val classes = generateSequence(e) { it.cause }.flatMap { it.stackTrace.asSequence() }.map { it.className }.toSet()
        return activities.lastOrNull { it.javaClass.name in classes } ?: activities.lastOrNull()
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activities.add(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        activities.remove(activity)
    }

    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
