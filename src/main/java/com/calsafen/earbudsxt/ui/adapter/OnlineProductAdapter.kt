/*
 * Binds ManualItemBean entries to item_product rows, showing the item name and loading a remote
 * icon for each.
 */
package com.calsafen.earbudsxt.ui.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.calsafen.earbudsxt.R
import com.calsafen.earbudsxt.app.core.image
import com.calsafen.earbudsxt.app.network.ApiService
import com.calsafen.earbudsxt.data.model.bean.ManualItemBean

class OnlineProductAdapter(data: MutableList<ManualItemBean>) :
    BaseQuickAdapter<ManualItemBean, BaseViewHolder>(R.layout.item_product, data) {
    override fun convert(holder: BaseViewHolder, item: ManualItemBean) {
        holder.getView<TextView>(R.id.tv_text).text = item.name
        // The URL is ApiService.SERVER_URL joined to item.image by plain concatenation, with no
        // separator added. Item.image must therefore supply any needed slash.
        holder.getView<ImageView>(R.id.iv_icon)
            .image(ApiService.SERVER_URL + item.image)
    }

}
