/*
 * Lists the phone's bonded Bluetooth devices once the needed runtime permissions are held, and
 * connects to the tapped one through the connectHeadset extension. initView checks the
 * permissions. With all of them granted it fills the list at once. Otherwise PermissionDialog asks
 * first, and agreeing leads to the system request, whose answer comes back in
 * onRequestPermissionsResult. That answer fills the list only when every permission was granted.
 * connectHeadset registers a one-shot ConnectCallback on SppConnector before it starts the
 * connection.
 */
package com.calsafen.earbudsxt.ui.activity

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import androidx.appcompat.widget.AppCompatButton
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.wanlang.base.BaseDialog
import com.calsafen.earbudsxt.R
import com.calsafen.earbudsxt.app.base.BaseActivity
import com.calsafen.earbudsxt.app.core.click
import com.calsafen.earbudsxt.bluetooth.SppConnector
import com.calsafen.earbudsxt.bluetooth.callback.ConnectCallback
import com.calsafen.earbudsxt.databinding.ActivityProductBinding
import com.calsafen.earbudsxt.settings.Settings
import com.calsafen.earbudsxt.ui.adapter.ProductAdapter
import com.calsafen.earbudsxt.ui.dialog.PermissionDialog
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel

/**
 * Connects to [device] through SppConnector, shared by ProductActivity and AddHeadset. MainActivity
 * opens once connected (the caller finishes too when [thenFinish]); a failure shows connect_fail.
 * The callback is dropped after the first state change, or with the screen if none came.
 */
internal fun BaseActivity<*, *>.connectHeadset(device: BluetoothDevice, thenFinish: Boolean = false) {
    val callback = object : ConnectCallback {
        override fun onConnectionStateChanged(connected: Boolean, isSwitchingChannel: Boolean) {
            // Removing the callback on the first report means a later state change, such as a drop
            // after a successful connect, neither opens MainActivity again nor shows connect_fail.
            SppConnector.instance.removeConnectCallback(this)
            if (connected) {
                startActivity(Intent(mContext, MainActivity::class.java))
                // Finishing after startActivity leaves MainActivity on top without the calling
                // screen behind it; with thenFinish false the caller stays in the back stack.
                if (thenFinish) finish()
            } else {
                showMsg(getString(R.string.connect_fail))
            }
        }

        // Incoming data is ignored; this callback only waits for the connection result.
        override fun onReceive(data: ByteArray?) {}
    }
    // Registered before connect(device), so a result reported during or right after that call
    // still reaches the callback.
    SppConnector.instance.addConnectCallback(callback)
    // On destroy the callback is removed even if no state change came, so it cannot call
    // startActivity or showMsg on a destroyed screen; when a result did arrive, the removal simply
    // runs a second time.
    lifecycle.addObserver(LifecycleEventObserver { _, event ->
        if (event == Lifecycle.Event.ON_DESTROY) SppConnector.instance.removeConnectCallback(callback)
    })
    SppConnector.instance.connect(device)
}

class ProductActivity : BaseActivity<BaseViewModel, ActivityProductBinding>() {

    // The runtime permissions needed to read paired devices (and to scan from AddHeadset)
    private val permissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        arrayOf(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN)
    } else {
        arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)
    }

    override fun layoutId(): Int = R.layout.activity_product

    override fun initView(savedInstanceState: Bundle?) {
        setTitle(R.string.my_headset)
        findViewById<AppCompatButton>(R.id.btn_add_headset).click {
            startActivity(Intent(mContext, AddHeadset::class.java))
        }
        // Every permission must already be granted; a single missing one shows the dialog instead
        // of the list.
        if (permissions.all { ContextCompat.checkSelfPermission(this, it) == PackageManager.PERMISSION_GRANTED }) {
            showDevices()
        } else {
            PermissionDialog.Builder(mContext)
                .setListener(object : PermissionDialog.OnListener {
                    override fun onAgree(dialog: BaseDialog?) {
                        // The flag is set only here, so a disagreement leaves it as it was.
                        Settings.permissionRequested = true
                        // The answer arrives later in onRequestPermissionsResult, under
                        // REQUEST_PERMISSIONS.
                        ActivityCompat.requestPermissions(mContext, permissions, REQUEST_PERMISSIONS)
                    }

                    // The screen stays, without the list.
                    override fun onDisagree(dialog: BaseDialog?) {}
                }).show()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An empty grantResults means the request was interrupted. A partial grant, such as
        // CONNECT allowed and SCAN denied, also leaves the list unshown, and nothing here asks
        // again.
        if (requestCode == REQUEST_PERMISSIONS && grantResults.isNotEmpty()
            && grantResults.all { it == PackageManager.PERMISSION_GRANTED }
        ) {
            showDevices()
        }
    }

    private fun showDevices() {
        // The bonded set is copied at this moment, so pairings made later don't appear until
        // showDevices runs again.
        ProductAdapter(BluetoothAdapter.getDefaultAdapter().bondedDevices.toMutableList()).apply {
            findViewById<RecyclerView>(R.id.rv_product).run {
                layoutManager = LinearLayoutManager(mContext)
                adapter = this@apply
            }
            // Positions index the adapter's own data list. connectHeadset runs without thenFinish,
            // so this screen stays under MainActivity once connected.
            setOnItemClickListener { _, _, position -> connectHeadset(data[position]) }
        }
    }

    companion object {
        /**
         * Compared with requestCode in onRequestPermissionsResult; results under any other code
         * are ignored there.
         */
        private const val REQUEST_PERMISSIONS = 1
    }
}
