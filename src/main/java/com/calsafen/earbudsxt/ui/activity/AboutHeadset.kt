/*
 * Shows the about screen and turns taps on its three rows into launches of other screens. The
 * privacy and user-agreement rows both open SchemeActivity, differing only in the type extra,
 * while the software row opens MeActivity. initView sets the title first and then attaches the
 * listeners.
 */
package com.calsafen.earbudsxt.ui.activity

import android.content.Intent
import android.os.Bundle
import android.widget.RelativeLayout
import com.calsafen.earbudsxt.R
import com.calsafen.earbudsxt.app.base.BaseActivity
import com.calsafen.earbudsxt.app.constant.AppConstant
import com.calsafen.earbudsxt.app.core.click
import com.calsafen.earbudsxt.databinding.ActivityAboutHeadsetBinding
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel

/**
 * Description : 关于耳机和软件
 */
class AboutHeadset : BaseActivity<BaseViewModel, ActivityAboutHeadsetBinding>() {

    override fun layoutId(): Int = R.layout.activity_about_headset

    override fun initView(savedInstanceState: Bundle?) {
        setTitle(getString(R.string.about_headset))
        initListener()
    }

    private fun initListener() {
        findViewById<RelativeLayout>(R.id.ll_privacy).click {
            // 隐私政策
            Intent(this, SchemeActivity::class.java).apply {
                // The extra under AppConstant.type picks what SchemeActivity shows: TYPE_PRIVACY
                // for the privacy policy, TYPE_USER_PROTOCOL for the user agreement.
                putExtra(AppConstant.type, AppConstant.TYPE_PRIVACY)
                // Inside apply, this is the Intent, so the activity's startActivity launches the
                // Intent just configured.
                startActivity(this)
            }
        }
        findViewById<RelativeLayout>(R.id.ll_user_protocol).click {
            //用户协议
            Intent(this, SchemeActivity::class.java).apply {
                putExtra(AppConstant.type, AppConstant.TYPE_USER_PROTOCOL)
                startActivity(this)
            }
        }

        findViewById<RelativeLayout>(R.id.ll_software).click {
            // This row opens the same MeActivity that MainActivity's about-app drawer item opens.
            startActivity(Intent(mContext, MeActivity::class.java))
        }
    }

}
