/*
 * Shows the manual image for one product. The product arrives as a serializable extra, its name is
 * passed to RequestManualModel.getManual, and the observer on manualState loads the returned image
 * path, prefixed with the server URL, into the img_manual view. No request is made when the
 * activity is started without extras.
 */
package com.calsafen.earbudsxt.ui.activity

import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatImageView
import com.calsafen.earbudsxt.R
import com.calsafen.earbudsxt.app.base.BaseActivity
import com.calsafen.earbudsxt.app.constant.AppConstant
import com.calsafen.earbudsxt.app.core.normalImage
import com.calsafen.earbudsxt.app.network.ApiService
import com.calsafen.earbudsxt.data.model.bean.ManualItemBean
import com.calsafen.earbudsxt.databinding.ActivityManualBinding
import com.calsafen.earbudsxt.ui.adapter.BannerImageAdapter
import com.calsafen.earbudsxt.viewmodel.request.RequestManualModel
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel

class ManualActivity : BaseActivity<BaseViewModel, ActivityManualBinding>() {

    private val manualModel: RequestManualModel by viewModels()
    private val bannerImageAdapter: BannerImageAdapter by lazy { BannerImageAdapter(mutableListOf()) }

    private var product: ManualItemBean? = null

    override fun initView(savedInstanceState: Bundle?) {
        setTitle(R.string.manual)
        intent.extras?.let {
            // The extra is stored under AppConstant.product by the item click in
            // ManualListActivity.
            product = it.getSerializable(AppConstant.product) as ManualItemBean
        }
        product?.let {
            manualModel.getManual(it.name)
        }
    }

    override fun layoutId(): Int {
        return R.layout.activity_manual
    }

    override fun createObserver() {
        super.createObserver()
        manualModel.manualState.observe(mContext) {
            // manualImg is appended directly to SERVER_URL with no separator added, so it must be
            // a path relative to that base; for example, uploads/a.png yields SERVER_URL followed
            // by uploads/a.png.
            findViewById<AppCompatImageView>(R.id.img_manual).normalImage(ApiService.SERVER_URL + it.manualImg)
        }
    }
}
