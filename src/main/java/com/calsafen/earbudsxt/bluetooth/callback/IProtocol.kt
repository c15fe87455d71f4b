/*
 * Declares the commands a headset connection must support: queries, reset, EQ setting and OTA
 * upgrade control.
 */
package com.calsafen.earbudsxt.bluetooth.callback

interface IProtocol {

    val isConnect : Boolean

    fun disconnect()

    fun getVersion()

    fun getSN()

    fun getBattery()

    fun getEQ()

    fun reset()

    fun startOtaUpgrade(filePath: String)

    fun stopOtaUpgrade()

    fun setEQ(eqNum: Int)
}
