package com.calsafen.earbudsxt.app.global

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.calsafen.earbudsxt.app.core.mlog

/**
 * Logs each activity's lifecycle steps; changes nothing.
 */
class ActivityLifecycleCallbacksImpl : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = mlog(activity, "onActivityCreated")
    override fun onActivityStarted(activity: Activity) = mlog(activity, "onActivityStarted")
    override fun onActivityResumed(activity: Activity) = mlog(activity, "onActivityResumed")
    override fun onActivityPaused(activity: Activity) = mlog(activity, "onActivityPaused")
    override fun onActivityStopped(activity: Activity) = mlog(activity, "onActivityStopped")
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = mlog(activity, "onActivitySaveInstanceState")
    override fun onActivityDestroyed(activity: Activity) = mlog(activity, "onActivityDestroyed")
}
