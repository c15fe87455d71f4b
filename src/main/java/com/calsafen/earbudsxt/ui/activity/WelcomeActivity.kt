/*
 * Splash screen that, after a postDelay of 800, checks Settings.privacyRead. On first run it shows
 * PrivacyDialog. Agreeing stores the flag and opens ProductActivity after 1000 more. Disagreeing
 * only closes the screen. Once the flag is set, later launches skip the dialog and open
 * ProductActivity after 3000 more.
 */
package com.calsafen.earbudsxt.ui.activity

import android.content.Intent
import android.os.Bundle
import cn.wanlang.base.BaseDialog
import com.calsafen.earbudsxt.R
import com.calsafen.earbudsxt.app.base.BaseActivity
import com.calsafen.earbudsxt.app.ext.postDelay
import com.calsafen.earbudsxt.databinding.ActivityWelcomeBinding
import com.calsafen.earbudsxt.settings.Settings
import com.calsafen.earbudsxt.ui.dialog.PrivacyDialog
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel

class WelcomeActivity : BaseActivity<BaseViewModel, ActivityWelcomeBinding>() {
    override fun layoutId(): Int = R.layout.activity_welcome
    override fun initView(savedInstanceState: Bundle?) {
        postDelay(this, 800) {
            if (!Settings.privacyRead) {
                PrivacyDialog.Builder(mContext)
                    .setListener(object : PrivacyDialog.OnListener {
                        override fun onAgree(dialog: BaseDialog?) {
                            // Saved before navigating, so every later launch takes the else
                            // branch.
                            Settings.privacyRead = true
                            postDelay(this@WelcomeActivity, 1000) {
                                startActivity(
                                    Intent(
                                        this@WelcomeActivity,
                                        ProductActivity::class.java
                                    )
                                )
                                // Finishing removes the splash from the back stack, so Back from
                                // ProductActivity does not return here.
                                finish()
                            }
                        }

                        override fun onDisagree(dialog: BaseDialog?) {
                            // Nothing is saved here, so the dialog shows again on the next launch.
                            finish()
                        }
                    }).show()
            } else {
                // Returning users wait 800 plus 3000 in total, while first-run users wait 800,
                // plus the dialog time, plus 1000.
                postDelay(this@WelcomeActivity, 3000) {
                    startActivity(
                        Intent(
                            this@WelcomeActivity,
                            ProductActivity::class.java
                        )
                    )
                    finish()
                }
            }
        }
    }
}
