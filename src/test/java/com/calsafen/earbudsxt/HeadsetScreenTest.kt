/*
 * Drives MainActivity with its HeadsetFragment against earbuds connected before each test. It
 * checks the home screen's name, batteries, firmware badge and EQ wheel, the drawer's rows, and
 * the connect and disconnect notices. Values are set on buds before launch, so the screen's first
 * queries get those answers, and idleUntil waits for the asynchronous replies. After each test the
 * activity is destroyed, and waiting for ProtocolManager to report no connection keeps one test's
 * link out of the next.
 */
package com.calsafen.earbudsxt

import android.os.SystemClock
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.ViewModelProvider
import com.calsafen.earbudsxt.app.weight.BatteryLevelView
import com.calsafen.earbudsxt.app.weight.BatteryView
import com.calsafen.earbudsxt.bluetooth.ProtocolManager
import com.calsafen.earbudsxt.ui.activity.AddHeadset
import com.calsafen.earbudsxt.ui.activity.MainActivity
import com.calsafen.earbudsxt.ui.activity.MeActivity
import com.calsafen.earbudsxt.ui.activity.ProductActivity
import com.calsafen.earbudsxt.ui.fragment.HeadsetFragment
import com.calsafen.earbudsxt.viewmodel.request.RequestUpgradeModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import standin.earbuds.EarbudsStandIn

/** Jobs 4 and 5: the headset home (MainActivity + HeadsetFragment) and the connect notices. */
@RunWith(RobolectricTestRunner::class)
class HeadsetScreenTest {
    private lateinit var buds: EarbudsStandIn
    private lateinit var controller: ActivityController<MainActivity>

    @Before
    fun connect() {
        // The value is discarded; the read only makes sure Server.standIn is initialized before
        // the buds connect.
        Server.standIn
        buds = connectedEarbuds()
    }

    @After
    fun disconnect() {
        controller.pause().stop().destroy()
        idleUntil { !ProtocolManager.instance.isConnect }
    }

    private fun launch(): Pair<MainActivity, HeadsetFragment> {
        // controller is kept so disconnect can run the lifecycle down to destroy.
        controller = Robolectric.buildActivity(MainActivity::class.java).setup().visible()
        val main = controller.get()
        // The cast fails if fragment_container holds anything other than HeadsetFragment.
        val fragment = main.supportFragmentManager.findFragmentById(R.id.fragment_container) as HeadsetFragment
        return main to fragment
    }

    @Test
    fun homeShowsNameBatteriesNewFirmwareSetsEqAndTellsWhichBudConnected() {
        buds.eq = 4
        // A level of -1 for the left bud shows it dimmed to half alpha with its battery hidden,
        // while the right bud stays at full alpha.
        buds.leftLevel = -1
        buds.boxLevel = 35
        val (main, fragment) = launch()
        assertEquals("EarbudsXT", main.text(R.id.public_toolbar_title))
        val left = main.findViewById<View>(R.id.iv_headset_left)
        idleUntil { left.alpha == 0.5f }
        assertEquals(View.GONE, main.findViewById<View>(R.id.battery_left).visibility)
        val right = main.findViewById<BatteryLevelView>(R.id.battery_right)
        assertEquals(View.VISIBLE, right.visibility)
        assertEquals(1f, main.findViewById<View>(R.id.iv_headset_right).alpha)
        // The right bud's battery icon is checked by the resource it was created from.
        assertEquals(R.mipmap.icon_level_9, shadowOf(right.drawable).createdFromResId)
        assertEquals("35%", main.text(R.id.tv_battery_box))
        assertTrue(main.findViewById<BatteryView>(R.id.battery_box).isSafeState())
        // The new-firmware badge appears once the version answer has been compared; next, the
        // buds' MAC must show up among the server's saved ones.
        idleUntil { main.findViewById<View>(R.id.icon_new).visibility == View.VISIBLE }
        idleUntil { "00:11:22:33:44:55" in Server.standIn.savedMacs }

        // The wheel was reset to the buds' preset (index 0), so a tap on the top option (6) is a change.
        idleUntil { fragment.mEQChecked }
        val eq = main.findViewById<View>(R.id.equalizer)
        // The tap lands r pixels above the wheel's centre, with r = 0.28 of its smaller measured
        // side. A 1000 by 800 wheel gives r = 224 and a tap at (500, 176).
        val r = minOf(eq.measuredWidth, eq.measuredHeight) * 0.28f
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            val t = SystemClock.uptimeMillis()
            // Each event gets a fresh timestamp as both down and event time. Going through
            // dispatchTouchEvent lets the view's own touch handling pick the option.
            eq.dispatchTouchEvent(MotionEvent.obtain(t, t, action, eq.width / 2f, eq.height / 2f - r, 0))
        }
        // The choice reaches the buds, moving their stored value from 4 to 5.
        idleUntil { buds.eq == 5 }

        buds.notifyConnect("left")
        // A connect notice for the left bud must surface as the connected_left toast.
        idleUntil { ShadowToast.getTextOfLatestToast() == main.getString(R.string.connected_left) }
    }

    @Test
    fun sameFirmwareHasNoBadgeDrawerOpensScreensAndDisconnectGoesBack() {
        buds.versions = listOf("1.0.4", "1.0.4")
        val (main, fragment) = launch()
        val model = ViewModelProvider(fragment).get(RequestUpgradeModel::class.java)
        // Waiting for headsetUpgradeState proves the version check has finished, so GONE below
        // means no badge rather than a check still pending.
        idleUntil { model.headsetUpgradeState.value != null }
        assertEquals(View.GONE, main.findViewById<View>(R.id.icon_new).visibility)

        // A finger tap on the layout's own menu button, through the window, opens the drawer.
        val menu = main.findViewById<View>(R.id.public_toolbar_menu)
        // The menu's window position plus half its size gives its centre, in the coordinates the
        // decor view's dispatch expects.
        val at = IntArray(2).also { menu.getLocationInWindow(it) }
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            val t = SystemClock.uptimeMillis()
            main.window.decorView.dispatchTouchEvent(
                MotionEvent.obtain(t, t, action, at[0] + menu.width / 2f, at[1] + menu.height / 2f, 0))
        }
        // The slide runs in computeScroll, which a drawn frame calls.
        val drawer = main.findViewById<DrawerLayout>(R.id.drawer)
        // Each poll moves the clock 16 ms and runs one scroll step, until the END drawer counts as
        // open.
        idleUntil { advance(16); drawer.computeScroll(); drawer.isDrawerOpen(Gravity.END) }
        for ((row, screen) in listOf(R.id.rl_add_device to AddHeadset::class, R.id.rl_about_app to MeActivity::class)) {
            main.findViewById<View>(row).performClick()
            // Nothing has started 100 ms after the row tap, but the screen has started by 150 ms,
            // so each row opens its screen with a delay between those two times.
            advance(100)
            assertNull(shadowOf(main).nextStartedActivity)
            advance(50)
            assertEquals(screen.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        }

        // Disconnecting ends the link, finishes MainActivity, goes back to ProductActivity and
        // shows the device_disconnect toast.
        main.findViewById<View>(R.id.rl_disconnect).performClick()
        advance(150)
        idleUntil { main.isFinishing }
        assertTrue(!ProtocolManager.instance.isConnect)
        assertEquals(ProductActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        assertEquals(main.getString(R.string.device_disconnect), ShadowToast.getTextOfLatestToast())
    }
}
