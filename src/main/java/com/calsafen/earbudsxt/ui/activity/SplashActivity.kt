/*
 * Splash screen that plays a scale animation on the welcome text, then moves on to
 * ProductActivity. When Settings.privacyRead is false, it first shows PrivacyDialog: agreeing
 * saves the flag and navigates after one second, and disagreeing closes the app screen. The class
 * also acts as an AutoSize onAdaptListener, which turns adaptation off for this activity on
 * tablets. A second instance that is not the task root finishes at once.
 */
package com.calsafen.earbudsxt.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import androidx.appcompat.widget.AppCompatTextView
import com.calsafen.earbudsxt.BuildConfig
import com.calsafen.earbudsxt.R
import com.calsafen.earbudsxt.app.base.BaseActivity
import com.calsafen.earbudsxt.app.ext.postDelay
import com.calsafen.earbudsxt.app.utils.ActivityUtils
import com.calsafen.earbudsxt.databinding.ActivitySplashBinding
import com.calsafen.earbudsxt.settings.Settings
import com.calsafen.earbudsxt.ui.dialog.PrivacyDialog
import cn.wanlang.base.BaseDialog
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel
import me.jessyan.autosize.AutoSizeConfig
import me.jessyan.autosize.onAdaptListener

class SplashActivity : BaseActivity<BaseViewModel, ActivitySplashBinding>(), onAdaptListener {

    override fun onAdaptBefore(target: Any?, activity: Activity) {
        // On tablets, AutoSize scaling is stopped for this activity, so layouts use their real
        // dimensions.
        if (ActivityUtils.isTablet(baseContext)) {
            AutoSizeConfig.getInstance().stop(activity)
        }
    }

    /**
     * Nothing is needed after adaptation.
     */
    override fun onAdaptAfter(target: Any?, activity: Activity) {
    }

    override fun layoutId(): Int {
        return R.layout.activity_splash
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // If the activity is launched on top of an existing task, it finishes at once.
        // super.onCreate still runs, because finish() does not return from onCreate.
        if (!isTaskRoot()) {
            finish()
        }
        super.onCreate(savedInstanceState)
    }

    override fun initView(savedInstanceState: Bundle?) {
        addAnimation()
        // The 1500 ms delay matches the animation duration, so the dialog or the wait begins once
        // the text has finished scaling.
        postDelay(1500) {
            // Saves the current version code on every launch, whichever branch follows.
            Settings.version = BuildConfig.VERSION_CODE
            if (!Settings.privacyRead) {
                //显示隐私政策
                PrivacyDialog.Builder(mContext)
                    .setListener(object : PrivacyDialog.OnListener {
                        override fun onAgree(dialog: BaseDialog?) {
                            // The flag is saved before navigating, so the dialog is skipped on
                            // later launches.
                            Settings.privacyRead = true
                            postDelay(1000) {
                                startActivity(Intent(this@SplashActivity, ProductActivity::class.java))
                                finish()
                            }
                        }

                        override fun onDisagree(dialog: BaseDialog?) {
                            // The flag stays false, so the dialog appears again on the next
                            // launch.
                            finish()
                        }
                    })
                    .show()
            } else {
                // A returning user waits 1500 + 2000 = 3500 ms in total before ProductActivity
                // opens.
                postDelay(2000) {
                    startActivity(Intent(this@SplashActivity, ProductActivity::class.java))
                    finish()
                }
            }
        }

    }

    private fun addAnimation() {
        val tvWelcome = findViewById<AppCompatTextView>(R.id.tv_welcome)
        val scaleAnimation =
            ScaleAnimation(0.1f, 1.0f, 0.1f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        scaleAnimation.duration = 1500
        // A repeatCount of 0 plays the animation once.
        scaleAnimation.repeatCount = 0
        tvWelcome.startAnimation(scaleAnimation)
    }
}
