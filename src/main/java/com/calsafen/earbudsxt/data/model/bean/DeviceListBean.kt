/*
 * Parcels a mutable list of DeviceBean. writeList writes the list, and CREATOR calls the parcel
 * constructor to rebuild it.
 */
package com.calsafen.earbudsxt.data.model.bean

import android.os.Parcel
import android.os.Parcelable

data class DeviceListBean(val devices: MutableList<DeviceBean>) : Parcelable {
    constructor(parcel: Parcel) : this(
        arrayListOf<DeviceBean>().apply {
            val list = ArrayList<DeviceBean>()
            // The class loader lets readList recreate each DeviceBean element from its written
            // class. The temporary list is then copied into the new ArrayList.
            parcel.readList(list, DeviceBean.CREATOR.javaClass.classLoader)
            addAll(list)
        }) {

    }

    override fun writeToParcel(parcel: Parcel, flag: Int) {
        parcel.writeList(devices)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DeviceListBean> {
        override fun createFromParcel(parcel: Parcel): DeviceListBean {
            return DeviceListBean(parcel)
        }

        override fun newArray(size: Int): Array<DeviceListBean?> {
            return arrayOfNulls(size)
        }
    }
}
