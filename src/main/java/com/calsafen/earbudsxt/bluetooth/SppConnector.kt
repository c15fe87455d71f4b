package com.calsafen.earbudsxt.bluetooth

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import android.os.Handler
import android.os.Looper
import com.calsafen.earbudsxt.bluetooth.callback.ConnectCallback
import java.io.IOException
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.thread

/**
 * Serial-port (SPP) link to the headset. The socket connects and reads on its own thread; every
 * callback is delivered on the main looper.
 */
@SuppressLint("MissingPermission")
class SppConnector private constructor() {

    private val mMainHandler = Handler(Looper.getMainLooper())
    private val mCallbacks = CopyOnWriteArrayList<ConnectCallback>()
    private var mDevice: BluetoothDevice? = null
    @Volatile
    private var mSocket: BluetoothSocket? = null
    private var mReadThread: Thread? = null

    val deviceName: String
        get() = mDevice?.name ?: ""

    val deviceAddress: String
        get() = mDevice?.address ?: ""

    // The MAC the server keeps is the Bluetooth address.
    val deviceMac: String
        get() = deviceAddress

    fun addConnectCallback(callback: ConnectCallback) {
        mCallbacks.addIfAbsent(callback)
    }

    fun removeConnectCallback(callback: ConnectCallback) {
        mCallbacks.remove(callback)
    }

    fun connect(device: BluetoothDevice) {
        mDevice = device
        mReadThread = thread(name = "spp-read") {
            val socket: BluetoothSocket
            try {
                socket = device.createRfcommSocketToServiceRecord(SPP_UUID)
                mSocket = socket
                socket.connect()
            } catch (e: IOException) {
                notifyState(false)
                return@thread
            }
            notifyState(true)
            val buffer = ByteArray(1024)
            try {
                val input = socket.inputStream
                while (true) {
                    val length = input.read(buffer)
                    if (length < 0) break
                    val data = buffer.copyOf(length)
                    mMainHandler.post { mCallbacks.forEach { it.onReceive(data) } }
                }
            } catch (e: IOException) {
                // the link closed
            }
            try {
                socket.close()
            } catch (e: IOException) {
            }
            notifyState(false)
        }
    }

    /**
     * Writes on the caller's thread (a pipe breaks once the thread that last wrote to it has died).
     */
    fun write(bytes: ByteArray) {
        try {
            mSocket?.outputStream?.run {
                write(bytes)
                flush()
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    fun disconnect() {
        try {
            mSocket?.close()
        } catch (e: IOException) {
        }
        mSocket = null
        // A read blocked on a pipe (as under Robolectric) ends on interrupt, not on close.
        mReadThread?.interrupt()
    }

    private fun notifyState(connected: Boolean) {
        mMainHandler.post { mCallbacks.forEach { it.onConnectionStateChanged(connected) } }
    }

    companion object {
        val SPP_UUID: UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")

        val instance: SppConnector by lazy { SppConnector() }
        @JvmName("sharedInstance") fun getInstance() = instance
    }
}
