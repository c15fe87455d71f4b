/*
 * Shows Bluetooth devices in item_product rows, setting only tv_text to each device's name. A
 * device whose name is null gets an empty label.
 */
package com.calsafen.earbudsxt.ui.adapter

import android.bluetooth.BluetoothDevice
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.calsafen.earbudsxt.R

class DeviceAdapter(data: MutableList<BluetoothDevice>) :
    BaseQuickAdapter<BluetoothDevice, BaseViewHolder>(R.layout.item_product, data) {
    override fun convert(holder: BaseViewHolder, item: BluetoothDevice) {
        holder.getView<TextView>(R.id.tv_text).text = item.name
    }

}
