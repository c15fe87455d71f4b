/*
 * Wraps a Bluetooth adapter so that starting device discovery can be passed around as a plain
 * callback.
 */
package com.calsafen.earbudsxt.ui.activity

import android.bluetooth.BluetoothAdapter

internal class ScanDeviceStartAction(private val adapter: BluetoothAdapter) : () -> Unit {
    override fun invoke() {
        adapter.startDiscovery()
    }

}
