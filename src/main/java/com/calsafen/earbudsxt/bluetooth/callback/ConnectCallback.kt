package com.calsafen.earbudsxt.bluetooth.callback

/**
 * Implementations must accept a null data array in onReceive.
 */
interface ConnectCallback {
    /**
     * Callers that pass only the connection state get flag = false.
     */
    fun onConnectionStateChanged(connected: Boolean, flag: Boolean = false)

    fun onReceive(data: ByteArray?)
}
