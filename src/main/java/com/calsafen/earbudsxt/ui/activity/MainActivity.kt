/*
 * Main screen with a navigation drawer on the end side. The toolbar menu icon toggles the drawer,
 * and Back closes it before leaving. Each drawer item closes the drawer and then runs its action
 * 150 ms later: opening AddHeadset, opening MeActivity, or disconnecting through ProtocolManager.
 * On every resume, the toolbar title shows the connected device's name.
 */
package com.calsafen.earbudsxt.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.calsafen.earbudsxt.R
import com.calsafen.earbudsxt.app.base.BaseActivity
import com.calsafen.earbudsxt.app.core.click
import com.calsafen.earbudsxt.app.ext.postDelay
import com.calsafen.earbudsxt.bluetooth.ProtocolManager
import com.calsafen.earbudsxt.databinding.ActivityMainBinding
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel

class MainActivity : BaseActivity<BaseViewModel, ActivityMainBinding>() {

    companion object {
        const val OPEN = "open"

        const val CLOSE = "close"

        const val ANIMATE = "animate"
    }

    var mCurrentState = OPEN

    override fun layoutId(): Int = R.layout.activity_main

    override fun initView(savedInstanceState: Bundle?) {
        with(findViewById<DrawerLayout>(R.id.drawer)) {
            // Tints the area behind the open drawer with the black30 colour.
            setScrimColor(ContextCompat.getColor(context, R.color.black30))
        }
        findViewById<ImageView>(R.id.public_toolbar_menu).click {
            if (findViewById<DrawerLayout>(R.id.drawer).isDrawerOpen(Gravity.END)) {
                findViewById<DrawerLayout>(R.id.drawer).closeDrawer(Gravity.END)
            } else {
                findViewById<DrawerLayout>(R.id.drawer).openDrawer(Gravity.END)
            }
        }
        initListener()
    }

    fun initListener() {
        findViewById<RelativeLayout>(R.id.rl_add_device).click {
            findViewById<DrawerLayout>(R.id.drawer).closeDrawer(Gravity.END)
            // The action runs 150 ms after closeDrawer is requested, not within the same tap, and
            // the other two drawer items use the same delay.
            postDelay(this, 150) {
                startActivity(Intent(mContext, AddHeadset::class.java))
            }
        }
        findViewById<RelativeLayout>(R.id.rl_about_app).click {
            findViewById<DrawerLayout>(R.id.drawer).closeDrawer(Gravity.END)
            postDelay(this, 150) {
                startActivity(Intent(mContext, MeActivity::class.java))
            }
        }
        findViewById<RelativeLayout>(R.id.rl_disconnect).click {
            findViewById<DrawerLayout>(R.id.drawer).closeDrawer(Gravity.END)
            postDelay(this, 150) {
                // Only the disconnect call is made here; this screen does not reset the toolbar
                // title.
                ProtocolManager.instance.disconnect()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // When not connected, the title is left unchanged, so a name from an earlier connection
        // stays.
        if (ProtocolManager.instance.isConnect) {
            findViewById<TextView>(R.id.public_toolbar_title).text = ProtocolManager.instance.deviceName
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onBackPressed() {
        // Back closes an open drawer and stops there; it reaches the default handling only when
        // the drawer is closed.
        if (findViewById<DrawerLayout>(R.id.drawer).isDrawerOpen(Gravity.END)) {
            findViewById<DrawerLayout>(R.id.drawer).closeDrawer(Gravity.END)
        } else {
            super.onBackPressed()
        }
    }

}
