// Stand-in for the JetpackMvvm library (me.hgj.jetpackmvvm, not servable here): BaseVmDbActivity.
package me.hgj.jetpackmvvm.base.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel
import me.hgj.jetpackmvvm.network.manager.NetState

/**
 * An activity whose layout is bound through data binding; it tells onNetworkStateChanged when the
 * connectivity broadcast arrives.
 */
abstract class BaseVmDbActivity<VM : BaseViewModel, DB : ViewDataBinding> : AppCompatActivity() {

    private val networkReceiver = object : BroadcastReceiver() {
        @Suppress("DEPRECATION")
        override fun onReceive(context: Context, intent: Intent) {
            val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            onNetworkStateChanged(NetState(isSuccess = manager.activeNetworkInfo?.isConnected == true))
        }
    }

    abstract fun layoutId(): Int

    abstract fun initView(savedInstanceState: Bundle?)

    abstract fun showLoading(message: String)

    abstract fun dismissLoading()

    abstract fun createObserver()

    open fun onNetworkStateChanged(netState: NetState) {
    }

    @Suppress("DEPRECATION")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Unlike JetpackMvvm's BaseVmDbActivity, the binding returned here is neither kept in a
        // field nor given a lifecycle owner, and no view model is created before initView.
        DataBindingUtil.setContentView<DB>(this, layoutId())
        initView(savedInstanceState)
        createObserver()
        registerReceiver(networkReceiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
    }

    override fun onDestroy() {
        unregisterReceiver(networkReceiver)
        super.onDestroy()
    }
}
