/*
 * Exercises UpgradeStatuActivity against an earbuds peer on the SPP link. Each test records a
 * downloaded firmware file, opens the screen, waits for the battery check, then drives the upgrade
 * with simulated time. @Before connects through connectedEarbuds, and @After disconnects and waits
 * until ProtocolManager reports no connection, so every test gets its own link. Changes to the
 * buds object decide the outcome: its battery levels, a corrupted chunk or a stop.
 */
package com.calsafen.earbudsxt

import android.content.Intent
import android.view.View
import com.calsafen.earbudsxt.app.constant.AppConstant
import com.calsafen.earbudsxt.bluetooth.ProtocolManager
import com.calsafen.earbudsxt.bluetooth.SppConnector
import com.calsafen.earbudsxt.ui.activity.ProductActivity
import com.calsafen.earbudsxt.ui.activity.UpgradeStatuActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.earbuds.EarbudsStandIn
import zlc.season.rxdownload4.file
import zlc.season.rxdownload4.task.Task
import java.io.File
import java.nio.file.Files

/** Job 13: the upgrade screen, from the battery check to success or failure. */
@RunWith(RobolectricTestRunner::class)
class UpgradeStatusTest {
    private lateinit var buds: EarbudsStandIn

    @Before
    fun connect() {
        buds = connectedEarbuds()
    }

    @After
    fun close() {
        // Wait until the protocol layer sees the link closed before the next test connects.
        SppConnector.instance.disconnect()
        idleUntil { !ProtocolManager.instance.isConnect }
    }

    /** Opens the screen for a firmware file whose download is recorded, once the battery check has run. */
    private fun open(): UpgradeStatuActivity {
        // The firmware URL is on the server. The file is copied to the location url.file() gives
        // for it, and the URL goes to the screen as its file_url extra.
        val url = Server.url + "files/firmware.bin"
        Task(url, savePath = Files.createTempDirectory("ota").toString())
        File("stubs/standin/server/files/firmware.bin").copyTo(url.file())
        val intent = Intent(RuntimeEnvironment.getApplication(), UpgradeStatuActivity::class.java)
        val screen = Robolectric.buildActivity(UpgradeStatuActivity::class.java, intent.putExtra(AppConstant.file_url, url))
            .setup().get()
        // The battery check is answered over the link asynchronously; the message turning visible
        // marks it as done.
        idleUntil { screen.view(R.id.battery_msg).visibility == View.VISIBLE }
        return screen
    }

    private fun UpgradeStatuActivity.view(id: Int): View = findViewById(id)

    /**
     * Each loop moves the clock 10 ms and idles, so timed steps keep firing while background I/O
     * gets real time; idleUntil stops it after 20 s.
     */
    private fun runUntil(done: () -> Boolean) = idleUntil(20_000) { advance(10); done() }

    @Test
    fun batteryCheckLetsTheUpgradeStartOnlyAbove40() {
        val ready = open()
        assertEquals(ready.getString(R.string.battery_adequate), ready.text(R.id.battery_msg))
        assertTrue(ready.view(R.id.btn_status).isEnabled)
        // A left level of 30, below the limit of 40, makes the next screen report low battery and
        // keep the start button disabled.
        buds.leftLevel = 30
        val low = open()
        assertEquals(low.getString(R.string.battery_low), low.text(R.id.battery_msg))
        assertFalse(low.view(R.id.btn_status).isEnabled)
    }

    @Test
    fun upgradeRunsToSuccessBackIsHeldAndFinishGoesToProducts() {
        val screen = open()
        // Starting relabels and disables the button; back is then caught by a confirm dialog
        // instead of finishing the screen.
        screen.view(R.id.btn_status).performClick()
        assertEquals(screen.getString(R.string.on_upgrade), screen.text(R.id.btn_status))
        assertFalse(screen.view(R.id.btn_status).isEnabled)
        screen.onBackPressed()
        assertFalse(screen.isFinishing)
        // Confirming only closes the dialog; the upgrade carries on.
        dialogView(R.id.btn_confirm).performClick()
        assertFalse(ShadowDialog.getLatestDialog().isShowing)

        // The finish label appears once the transfer completes, and the progress must then read
        // 100.
        runUntil { screen.text(R.id.btn_status) == screen.getString(R.string.upgrade_finish) }
        assertEquals("100", screen.text(R.id.tv_progress))
        assertEquals(screen.getString(R.string.device_reboot_hint), screen.text(R.id.tv_upgrade_finish_hint))
        screen.view(R.id.btn_status).performClick()
        assertEquals(ProductActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
    }

    @Test
    fun badBlockAndTenSilentSecondsShowTheFailPanel() {
        // The peer corrupts its next chunk, so the upgrade fails and the fail panel replaces the
        // battery panel. The button becomes a confirm that closes the screen.
        buds.corruptNextChunk = true
        val bad = open()
        bad.view(R.id.btn_status).performClick()
        runUntil { bad.view(R.id.ll_fail).visibility == View.VISIBLE }
        assertEquals(View.INVISIBLE, bad.view(R.id.ll_battery).visibility)
        assertEquals(bad.getString(R.string.confirm), bad.text(R.id.btn_status))
        bad.view(R.id.btn_status).performClick()
        assertTrue(bad.isFinishing)

        val silent = open()
        // A stopped peer never answers: the fail panel is still GONE at 9 s after the start click
        // and visible at 10 s.
        buds.stop()
        silent.view(R.id.btn_status).performClick()
        advance(9_000)
        assertEquals(View.GONE, silent.view(R.id.ll_fail).visibility)
        advance(1_000)
        assertEquals(View.VISIBLE, silent.view(R.id.ll_fail).visibility)
    }
}
