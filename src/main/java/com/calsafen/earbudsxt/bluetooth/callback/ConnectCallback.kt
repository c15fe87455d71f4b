package com.calsafen.earbudsxt.bluetooth.callback

/**
 * Implementations must accept a null data array in onReceive.
 */
interface ConnectCallback {
    /**
     * Callers that pass only the connection state get isSwitchingChannel = false.
     */
    fun onConnectionStateChanged(connected: Boolean, isSwitchingChannel: Boolean = false)

    fun onReceive(data: ByteArray?)
}
