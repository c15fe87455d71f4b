/*
 * Base for data-bound fragments, matching BaseActivity: mContext is set just before the parent
 * builds the view, and the loading, observer and data hooks do nothing unless a subclass overrides
 * them.
 */
package com.calsafen.earbudsxt.app.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.ViewDataBinding
import com.hjq.toast.ToastUtils
import me.hgj.jetpackmvvm.base.fragment.BaseVmDbFragment
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel

abstract class BaseFragment<VM : BaseViewModel, DB : ViewDataBinding> : BaseVmDbFragment<VM, DB>() {
    lateinit var mContext: BaseFragment<*, *>

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Assigned on each view creation, so it stays unset until the first onCreateView.
        mContext = this
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onPause() {
        super.onPause()
    }

    abstract override fun layoutId(): Int

    abstract override fun initView(savedInstanceState: Bundle?)

    override fun lazyLoadTime(): Long {
        // Delay handed to the parent's lazy loading; the parent decides how it is used.
        return 300
    }

   fun showMsg(msg:String){
       ToastUtils.show(msg)
   }

    override fun showLoading(message: String) {
    }

    override fun dismissLoading() {
    }

    override fun createObserver() {

    }

    override fun initData() {

    }

    override fun lazyLoadData() {
    }
}
