package com.calsafen.earbudsxt.ui.activity

import android.bluetooth.BluetoothAdapter
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import com.calsafen.earbudsxt.R
import me.hgj.jetpackmvvm.ext.view.gone
import me.hgj.jetpackmvvm.ext.view.visible

// Ends a scan: stops discovery, re-enables the button as "retry" and shows the empty hint when nothing was found
internal class ScanDeviceStopAction(
    private val button: AppCompatButton,
    private val adapter: BluetoothAdapter,
    private val headset: AddHeadset
) : () -> Unit {
    override fun invoke() {
        // Stops the ongoing scan even when devices were already found.
        adapter.cancelDiscovery()
        with(button) {
            text = headset.getString(R.string.retry)
            isEnabled = true
        }
        // The no-device panel replaces the search hint only for an empty list; otherwise both
        // panels stay as they are.
        if (headset.deviceList.isEmpty()) {
            headset.findViewById<ConstraintLayout>(R.id.ll_no_device).visible()
            headset.findViewById<ConstraintLayout>(R.id.ll_search_hint).gone()
        }
    }
}
