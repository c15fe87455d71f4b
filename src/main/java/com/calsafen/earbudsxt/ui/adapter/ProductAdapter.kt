/*
 * Binds each BluetoothDevice to an item_product row, writing only its name into tv_text. It is the
 * same as DeviceAdapter.
 */
package com.calsafen.earbudsxt.ui.adapter

import android.bluetooth.BluetoothDevice
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.calsafen.earbudsxt.R

class ProductAdapter(data: MutableList<BluetoothDevice>) :
    BaseQuickAdapter<BluetoothDevice, BaseViewHolder>(R.layout.item_product, data) {
    override fun convert(holder: BaseViewHolder, item: BluetoothDevice) {
        holder.getView<TextView>(R.id.tv_text).text = item.name
    }

}
