/*
 * Exposes persisted app settings as Kotlin properties backed by one MMKV store with ID settings.
 * Each property hands a delegate the store, a private key constant and the value to use when
 * nothing is stored. Keys must stay unique and unchanged for saved values to be found again.
 */
package com.calsafen.earbudsxt.settings

import com.calsafen.earbudsxt.app.ext.boolean_
import com.calsafen.earbudsxt.app.ext.int_
import com.calsafen.earbudsxt.app.ext.string
import com.calsafen.earbudsxt.data.model.bean.DeviceListBean
import com.tencent.mmkv.MMKV
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

object Settings {
    private const val WELCOME = "welcome"
    private const val VERSION = "version"
    private const val ADDRESS = "address"

    private const val DEVICE = "device"
    private const val GENERAL_NOTIFY = "general_notify"
    private const val UPGRADE_HEADSET = "upgrade_headset"
    private const val NETWORK_DOWNLOAD = "network_download"

    private const val PRIVACY = "privacy"

    private const val PERMISSION_REQUESTED = "permission_requested"

    /**
     * Created on first property access, so MMKV must be initialized before any setting is read.
     */
    private val kv: MMKV by lazy {
        MMKV.mmkvWithID("settings")
    }

    /**
     * These toggles default to true; only privacyRead and permissionRequested start false.
     */
    var networkDownload by boolean_(
        kv, NETWORK_DOWNLOAD, true
    )

    var generalNotify by boolean_(
        kv, GENERAL_NOTIFY, true
    )
    var upgradeHeadset by boolean_(
        kv, UPGRADE_HEADSET, true
    )

    var version by int_(
        kv, VERSION, 0
    )
    var lastAddress by string(
        kv, ADDRESS, ""
    )

    var privacyRead by boolean_(kv, PRIVACY, false)

    var permissionRequested by boolean_(
        kv, PERMISSION_REQUESTED, false
    )

    // Parcelable entry stored in MMKV, falling back to an empty list
    val deviceList: DeviceListBean by object : ReadWriteProperty<Any, DeviceListBean> {
        private val mmkv = kv
        private val defaultValue = DeviceListBean(ArrayList())

        override fun getValue(thisRef: Any, property: KProperty<*>): DeviceListBean {
            // Returns the stored list, or the shared defaultValue instance when the key is absent.
            return mmkv.decodeParcelable(DEVICE, DeviceListBean::class.java, defaultValue)
        }

        override fun setValue(thisRef: Any, property: KProperty<*>, value: DeviceListBean) {
            mmkv.encode(DEVICE, value)
        }
    }
}
