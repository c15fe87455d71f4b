/*
 * Banner adapter whose pages are full-size, center-cropped ImageViews built in code. Binding loads
 * each page's image through the image extension, from path, res, or both.
 */
package com.calsafen.earbudsxt.ui.adapter

import android.view.ViewGroup
import android.widget.ImageView
import com.calsafen.earbudsxt.app.core.image
import com.wl.lawyer.mvp.model.bean.BannerDataBean
import com.youth.banner.adapter.BannerAdapter

class BannerImageAdapter(datas: List<BannerDataBean>) :
    BannerAdapter<BannerDataBean, BannerViewHolder>(datas) {

    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): BannerViewHolder {
        val imageView = ImageView(parent?.context)
        //注意，必须设置为match_parent，这个是viewpager2强制要求的
        imageView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        return BannerViewHolder(imageView)
    }

    override fun onBindView(
        holder: BannerViewHolder?,
        data: BannerDataBean?,
        position: Int,
        size: Int
    ) {
        // The path load runs first.
        data?.path?.let {
            holder?.imageView?.image(data.path!!)
        }
        // If both path and res are present, the res load is started second. A null res skips this
        // step.
        data?.res?.toInt()?.let {
            holder?.imageView?.image(data.res!!)
        }
    }
}
