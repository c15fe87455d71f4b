/*
 * Receives the results of headset queries, connection changes and OTA upgrade progress; every
 * method has an empty default body, so implementers override only the events they need.
 */
package com.calsafen.earbudsxt.bluetooth.callback

import com.calsafen.earbudsxt.bluetooth.model.BatteryBean
import com.calsafen.earbudsxt.data.model.bean.HeadsetBean

interface ProtocolListener {

    fun onVersionGet(headsetBean: HeadsetBean) {}

    fun onSNGet(sn: String) {}

    fun onBatteryGet(batteryBean: BatteryBean) {}

    fun onEQGet(num: Int) {}

    fun onHeadsetConnect(type: String) {}

    fun onBlueToothDisconnect() {}

    fun onUpgradeSuccess() {}

    fun onUpgradeFail(errorCode: Int) {}

    fun onUpgradeProgress(progress: Int) {}
}
