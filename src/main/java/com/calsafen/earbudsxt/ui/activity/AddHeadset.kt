/*
 * Lets the user scan for nearby Bluetooth devices, see them in a list and connect to one. A
 * receiver registered in initView adds each ACTION_FOUND device to deviceList once, matched by
 * address, and refreshes the adapter that displays that same list. Search first requires location
 * services to be on, then runs ScanDeviceStartAction, shows the searching hint, disables the
 * button and posts ScanDeviceStopAction after SCAN_TIME. Tapping a row opens a confirmation dialog
 * whose confirm calls connectHeadset. onDestroy unregisters the receiver, which relies on initView
 * having registered it.
 */
package com.calsafen.earbudsxt.ui.activity

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.LocationManager
import android.os.Bundle
import android.provider.Settings
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.location.LocationManagerCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.wanlang.base.BaseDialog
import com.calsafen.earbudsxt.R
import com.calsafen.earbudsxt.app.base.BaseActivity
import com.calsafen.earbudsxt.app.core.click
import com.calsafen.earbudsxt.app.ext.postDelay
import com.calsafen.earbudsxt.databinding.ActivityAddHeadsetBinding
import com.calsafen.earbudsxt.ui.adapter.DeviceAdapter
import com.calsafen.earbudsxt.ui.dialog.BTConnectDialog
import com.calsafen.earbudsxt.ui.dialog.LocationDialog
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel
import me.hgj.jetpackmvvm.ext.view.gone
import me.hgj.jetpackmvvm.ext.view.visible

class AddHeadset : BaseActivity<BaseViewModel, ActivityAddHeadsetBinding>() {

    companion object {
        // How long one scan runs before ScanDeviceStopAction ends it
        private const val SCAN_TIME = 12_000L
    }

    // Devices found by discovery, each address once; ScanDeviceStopAction reads it
    val deviceList = mutableListOf<BluetoothDevice>()

    /**
     * The adapter holds this same list object, so adding to deviceList and then calling
     * notifyDataSetChanged is enough to show new rows.
     */
    private val deviceAdapter = DeviceAdapter(deviceList)

    /**
     * Fetched on first use, which is the first search.
     */
    private val btAdapter: BluetoothAdapter by lazy { BluetoothAdapter.getDefaultAdapter() }

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Broadcasts without a device extra are ignored.
            val device = intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE) ?: return
            // A device reported several times during discovery keeps one row, because rows are
            // matched by address.
            if (deviceList.none { it.address == device.address }) {
                deviceList.add(device)
                deviceAdapter.notifyDataSetChanged()
            }
        }
    }

    override fun layoutId(): Int = R.layout.activity_add_headset

    override fun initView(savedInstanceState: Bundle?) {
        setTitle(R.string.add_headset)
        findViewById<RecyclerView>(R.id.rv_device).run {
            layoutManager = LinearLayoutManager(mContext)
            adapter = deviceAdapter
        }
        // position indexes deviceList directly, which relies on the adapter's rows matching that
        // list.
        deviceAdapter.setOnItemClickListener { _, _, position -> askConnect(deviceList[position]) }
        findViewById<AppCompatButton>(R.id.btn_search).click { search() }
        // The filter admits only ACTION_FOUND, so onReceive handles nothing else; registration is
        // undone in onDestroy.
        registerReceiver(receiver, IntentFilter(BluetoothDevice.ACTION_FOUND))
    }

    private fun search() {
        if (!LocationManagerCompat.isLocationEnabled(getSystemService(Context.LOCATION_SERVICE) as LocationManager)) {
            // Discovery finds nothing while location services are off.
            LocationDialog.Builder(mContext)
                .setListener { startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)) }
                .show()
            // Returning here leaves the button enabled and the hints unchanged, so the user can
            // search again after turning location on.
            return
        }
        ScanDeviceStartAction(btAdapter)()
        findViewById<ConstraintLayout>(R.id.ll_search_hint).visible()
        findViewById<ConstraintLayout>(R.id.ll_no_device).gone()
        val button = findViewById<AppCompatButton>(R.id.btn_search)
        // Stays disabled for the 12,000 ms of SCAN_TIME, which blocks a second scan from being
        // started; ScanDeviceStopAction receives this button.
        button.isEnabled = false
        postDelay(SCAN_TIME, ScanDeviceStopAction(button, btAdapter, this))
    }

    private fun askConnect(device: BluetoothDevice) {
        BTConnectDialog.Builder(mContext)
            .setContent(getString(R.string.connect_to, device.name))
            .setListener(object : BTConnectDialog.Builder.OnListener {
                // The dialog has closed itself already; nothing else to do.
                override fun onCancel(dialog: BaseDialog?) {}

                override fun onConfirm(dialog: BaseDialog?) {
                    connectHeadset(device, thenFinish = true)
                }
            }).show()
    }

    override fun onDestroy() {
        // Unregistering before super.onDestroy stops discovery broadcasts from reaching deviceList
        // and the adapter during teardown.
        unregisterReceiver(receiver)
        super.onDestroy()
    }
}
