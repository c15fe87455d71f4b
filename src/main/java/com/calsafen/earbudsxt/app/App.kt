/*
 * Runs one-time setup when the application process starts, keeping MMKV data in an mmkv folder
 * under internal files and exposing the instance statically.
 */
package com.calsafen.earbudsxt.app

import androidx.multidex.MultiDex
import com.calsafen.earbudsxt.app.global.ActivityLifecycleCallbacksImpl
import com.hjq.toast.ToastUtils
import com.tencent.mmkv.MMKV
import me.hgj.jetpackmvvm.base.BaseApp

class App : BaseApp() {
    companion object {
        /**
         * Set in onCreate; reading it before then throws.
         */
        lateinit var instance: App
    }

    override fun onCreate() {
        super.onCreate()
        val rootDir = filesDir
        MMKV.initialize("${rootDir.absolutePath}/mmkv")
        instance = this
        MultiDex.install(this)
        ToastUtils.init(this)
        registerActivityLifecycleCallbacks(ActivityLifecycleCallbacksImpl())
    }
}
