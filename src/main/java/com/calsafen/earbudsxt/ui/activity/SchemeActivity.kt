/*
 * Shows one of three HTML texts, chosen by the AppConstant.type int extra, in a single TextView.
 * initView reads the extra, sets the title and calls the matching RequestSchemeModel loader, and
 * createObserver renders each schemeState result. For the open-source case only, a confirm button
 * is revealed that starts MainActivity.
 */
package com.calsafen.earbudsxt.ui.activity

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.text.HtmlCompat
import com.calsafen.earbudsxt.R
import com.calsafen.earbudsxt.app.base.BaseActivity
import com.calsafen.earbudsxt.app.constant.AppConstant
import com.calsafen.earbudsxt.app.core.click
import com.calsafen.earbudsxt.databinding.ActivitySchemeBinding
import com.calsafen.earbudsxt.viewmodel.request.RequestSchemeModel
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel
import me.hgj.jetpackmvvm.ext.view.visible

/**
 * Shows the privacy policy, user agreement or open source licence, chosen by the type extra.
 */
class SchemeActivity : BaseActivity<BaseViewModel, ActivitySchemeBinding>() {
    private val requestSchemeModel: RequestSchemeModel by viewModels()
    /**
     * Read by the schemeState observer, so it has to be set before the open-source response
     * arrives; initView sets it before the request call.
     */
    var isOpenSource = false
    /**
     * Holds the raw type extra; a value that matches no branch leaves the screen untitled and
     * loads nothing.
     */
    var schemeType = 0

    override fun layoutId(): Int {
        return R.layout.activity_scheme
    }

    override fun initView(savedInstanceState: Bundle?) {
        val extras = intent.extras
        // With no extras at all, no request is made, and the observer never fires.
        extras?.run {
            // getInt gives 0 when the key is missing.
            this@SchemeActivity.schemeType = getInt(AppConstant.type)
            when (schemeType) {
                AppConstant.TYPE_PRIVACY -> {
                    setTitle(getString(R.string.privacy))
                    requestSchemeModel.getPrivacy()
                }
                AppConstant.TYPE_USER_PROTOCOL -> {
                    setTitle(getString(R.string.user_protocol))
                    requestSchemeModel.getUserProtocol()
                }
                AppConstant.TYPE_OPEN_SOURCE -> {
                    setTitle(getString(R.string.open_source_license))
                    isOpenSource = true
                    requestSchemeModel.getOpenSource()
                }
            }
        }
    }

    override fun createObserver() {
        super.createObserver()
        requestSchemeModel.schemeState.observe(this) {
            // FROM_HTML_MODE_COMPACT separates block elements with single line breaks instead of
            // blank lines.
            findViewById<TextView>(R.id.tv_scheme).text =
                HtmlCompat.fromHtml(it.content, HtmlCompat.FROM_HTML_MODE_COMPACT)
            if (isOpenSource) {
                findViewById<Button>(R.id.btn_confirm).run {
                    // The button is only made visible here, after the content has loaded.
                    visible()
                    click {
                        // Starts MainActivity without finishing this screen, so Back returns here.
                        startActivity(Intent(mContext, MainActivity::class.java))
                    }
                }
            }
        }
    }
}
