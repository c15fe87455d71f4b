/*
 * Shows the after-sales screen: it asks RequestPostSaleModel for data when the view is set up and
 * reacts to the result in an observer. Each postSaleState emission loads the returned picture into
 * iv_website from ApiService.SERVER_URL plus website_pic, and makes a tap on that image open
 * website_link in a browser picked through a chooser.
 */
package com.calsafen.earbudsxt.ui.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.ImageView
import androidx.activity.viewModels
import com.calsafen.earbudsxt.R
import com.calsafen.earbudsxt.app.base.BaseActivity
import com.calsafen.earbudsxt.app.core.click
import com.calsafen.earbudsxt.app.core.image
import com.calsafen.earbudsxt.app.network.ApiService
import com.calsafen.earbudsxt.databinding.ActivityPostSaleBinding
import com.calsafen.earbudsxt.viewmodel.request.RequestPostSaleModel
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel

class PostSaleActivity : BaseActivity<BaseViewModel, ActivityPostSaleBinding>() {

    private val requestPostSaleModel: RequestPostSaleModel by viewModels()

    override fun layoutId(): Int {
        return R.layout.activity_post_sale
    }

    override fun initView(savedInstanceState: Bundle?) {
        setTitle(R.string.post_sale)
        // Only starts the request; the result arrives through postSaleState, which createObserver
        // watches.
        requestPostSaleModel.getPostSaleData()
    }

    override fun createObserver() {
        super.createObserver()
        requestPostSaleModel.postSaleState.observe(this) {
            val imageView = findViewById<ImageView>(R.id.iv_website)
            // website_pic is joined straight onto SERVER_URL, so it must be a path relative to
            // that server.
            image(imageView, ApiService.SERVER_URL + it.website_pic)
            val website = it.website_link
            // Each emission sets the tap handler again, using the link from the latest emission.
            findViewById<ImageView>(R.id.iv_website).click {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.addCategory(Intent.CATEGORY_BROWSABLE)
                intent.data = Uri.parse(website)
                // Without a matching browser, resolveActivity returns null and the tap does
                // nothing, rather than startActivity throwing ActivityNotFoundException.
                if (intent.resolveActivity(packageManager) != null) {
                    startActivity(Intent.createChooser(intent, getString(R.string.choose_browser)))
                }
            }
        }
    }

}
