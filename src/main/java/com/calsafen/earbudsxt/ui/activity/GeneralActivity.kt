/*
 * Hosts the general settings screen, where two rows open the manual list and after-sales screens
 * and a switch row shows and edits Settings.networkDownload. A tap anywhere on that row flips the
 * switch, and the switch's change listener is the only code here that writes the new value back to
 * Settings.
 */
package com.calsafen.earbudsxt.ui.activity

import android.content.Intent
import android.os.Bundle
import android.widget.RelativeLayout
import androidx.appcompat.widget.SwitchCompat
import com.calsafen.earbudsxt.R
import com.calsafen.earbudsxt.app.base.BaseActivity
import com.calsafen.earbudsxt.app.core.click
import com.calsafen.earbudsxt.databinding.ActivityGeneralBinding
import com.calsafen.earbudsxt.settings.Settings
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel

class GeneralActivity : BaseActivity<BaseViewModel, ActivityGeneralBinding>() {

    override fun layoutId(): Int = R.layout.activity_general

    override fun initView(savedInstanceState: Bundle?) {
        setTitle(R.string.general)
        initNav()
        initListener()
    }

    fun initNav() {
        findViewById<RelativeLayout>(R.id.ll_manual).click {
            startActivity(Intent(mContext, ManualListActivity::class.java))
        }
        findViewById<RelativeLayout>(R.id.ll_post_sale).click {
            startActivity(Intent(mContext, PostSaleActivity::class.java))
        }

    }

    fun initListener() {
        // The switch state is set from Settings before the listener below is attached, so loading
        // the saved value does not write it back.
        findViewById<SwitchCompat>(R.id.sb_network_download).isChecked = Settings.networkDownload
        findViewById<RelativeLayout>(R.id.ll_network_download).click {
            val sb = findViewById<SwitchCompat>(R.id.sb_network_download)
            // Changing isChecked in code fires the OnCheckedChangeListener attached below, so a
            // row tap reaches Settings through that listener. Setting the same value again would
            // not fire it.
            sb.isChecked = !findViewById<SwitchCompat>(R.id.sb_network_download).isChecked
        }
        findViewById<SwitchCompat>(R.id.sb_network_download).setOnCheckedChangeListener { _, isChecked ->
            Settings.networkDownload = isChecked
        }
    }

}
