/*
 * Carries one device name through an Android Parcel. writeToParcel and the parcel constructor must
 * stay in step, each handling the single string in the same order.
 */
package com.calsafen.earbudsxt.data.model.bean

import android.os.Parcel
import android.os.Parcelable

data class DeviceBean(val deviceName: String) : Parcelable {
    /**
     * Throws if the parcel holds a null string at this position.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!
    ) {
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(deviceName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DeviceBean> {
        override fun createFromParcel(parcel: Parcel): DeviceBean {
            return DeviceBean(parcel)
        }

        override fun newArray(size: Int): Array<DeviceBean?> {
            return arrayOfNulls(size)
        }
    }
}
