/*
 * Base for data-bound activities: it records itself as mContext, runs the parent's creation, then
 * applies a transparent status bar with system-window fitting. Loading and observer hooks are
 * empty, and showMsg shows a toast.
 */
package com.calsafen.earbudsxt.app.base

import android.os.Bundle
import androidx.databinding.ViewDataBinding
import com.gyf.immersionbar.ImmersionBar
import com.hjq.toast.ToastUtils
import me.hgj.jetpackmvvm.base.activity.BaseVmDbActivity
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel

abstract class BaseActivity<VM : BaseViewModel, DB : ViewDataBinding> : BaseVmDbActivity<VM, DB>() {
    lateinit var mContext: BaseActivity<*, *>

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so it is ready for anything the parent calls during creation.
        mContext = this
        super.onCreate(savedInstanceState)
        initImmersionBar()
    }

    abstract override fun layoutId(): Int

    abstract override fun initView(savedInstanceState: Bundle?)

    override fun showLoading(message: String) {
    }

    override fun dismissLoading() {
    }

    override fun createObserver() {
    }

    /**
     * Asks for action-bar support only when this activity has an action bar.
     */
    open fun initImmersionBar() {
        //设置共同沉浸式样式
        ImmersionBar.with(this)
            .transparentStatusBar()
            .fitsSystemWindows(true)
            .supportActionBar(supportActionBar != null)
            .init()
    }

    fun showMsg(msg:String){
        ToastUtils.show(msg)
    }


}
