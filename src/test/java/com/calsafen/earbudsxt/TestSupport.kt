package com.calsafen.earbudsxt

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.os.Looper
import android.view.View
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.calsafen.earbudsxt.app.network.ApiService
import com.calsafen.earbudsxt.bluetooth.SppConnector
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBluetoothDevice
import org.robolectric.shadows.ShadowDialog
import standin.earbuds.EarbudsStandIn
import standin.server.ApiServerStandIn
import java.time.Duration

/** The API server stand-in, started once; the app reaches it through ApiService.SERVER_URL. */
object Server {
    val standIn: ApiServerStandIn by lazy { ApiServerStandIn().also { ApiService.SERVER_URL = it.start() } }
    val url: String get() = standIn.let { ApiService.SERVER_URL }
}

/** Runs the main looper (and lets background work go on) until [done] holds. */
fun idleUntil(timeoutMs: Long = 10_000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        if (System.currentTimeMillis() > end) throw AssertionError("condition not met in $timeoutMs ms")
        Thread.sleep(10)
    }
}

/** Moves the main looper's clock on by [ms]. */
fun advance(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

fun grantBluetooth() = shadowOf(RuntimeEnvironment.getApplication())
    .grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN)

/** A headset with the earbuds stand-in on the far end of its SPP socket. */
fun earbuds(name: String = "EarbudsXT", address: String = "00:11:22:33:44:55"): Pair<BluetoothDevice, EarbudsStandIn> {
    grantBluetooth()
    val device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address)
    shadowOf(device).setName(name)
    val socket = shadowOf(device.createRfcommSocketToServiceRecord(SppConnector.SPP_UUID))
    return device to EarbudsStandIn(socket.outputStreamSink, socket.inputStreamFeeder).apply { start() }
}

/** Connects the app to a new earbuds stand-in, as a tap in the headset list does. */
fun connectedEarbuds(): EarbudsStandIn {
    ShadowBluetoothDevice.reset()
    val (device, buds) = earbuds()
    var connected = false
    val callback = object : com.calsafen.earbudsxt.bluetooth.callback.ConnectCallback {
        override fun onConnectionStateChanged(connected0: Boolean, isSwitchingChannel: Boolean) { connected = connected0 }
        override fun onReceive(data: ByteArray?) {}
    }
    SppConnector.instance.addConnectCallback(callback)
    SppConnector.instance.connect(device)
    idleUntil { connected }
    SppConnector.instance.removeConnectCallback(callback)
    return buds
}

fun dialogView(id: Int): View = ShadowDialog.getLatestDialog().findViewById(id)

fun Activity.text(id: Int): String = findViewById<TextView>(id).text.toString()
