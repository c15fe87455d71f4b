/*
 * Checks that the network-download switch on GeneralActivity and Settings.networkDownload stay in
 * step in both directions and reach the MMKV store named settings. It also checks that the manual
 * and after-sales rows open their screens. Each write is verified by reading the store directly
 * with a default opposite to the expected value, so a missing key can't pass.
 */
package com.calsafen.earbudsxt

import android.view.View
import androidx.appcompat.widget.SwitchCompat
import com.calsafen.earbudsxt.settings.Settings
import com.calsafen.earbudsxt.ui.activity.GeneralActivity
import com.calsafen.earbudsxt.ui.activity.ManualListActivity
import com.calsafen.earbudsxt.ui.activity.PostSaleActivity
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * Job 8. Native graphics give this class a Robolectric sandbox of its own, so Settings opens its store
 * in this test's files folder, where a new store is opened too.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class GeneralTest {

    @Test
    fun networkDownloadSwitchIsKeptAcrossANewStoreAndLinksOpenManualsAndAfterSales() {
        // Set before the screen is built, so the switch's starting state comes from Settings.
        Settings.networkDownload = true
        val a = Robolectric.buildActivity(GeneralActivity::class.java).setup().get()
        val sb = a.findViewById<SwitchCompat>(R.id.sb_network_download)
        assertTrue(sb.isChecked)
        // A tap on the row, not on the switch itself, toggles it.
        a.findViewById<View>(R.id.ll_network_download).performClick()
        assertFalse(sb.isChecked)
        assertFalse(Settings.networkDownload)
        assertFalse(MMKV.mmkvWithID("settings").decodeBool("network_download", true))
        // A second GeneralActivity reads the stored false, not the first screen's state.
        assertFalse(Robolectric.buildActivity(GeneralActivity::class.java).setup().get()
            .findViewById<SwitchCompat>(R.id.sb_network_download).isChecked)
        // Tapping the switch itself also writes through to the store.
        sb.performClick()
        assertTrue(MMKV.mmkvWithID("settings").decodeBool("network_download", false))
        // Writing version leaves the device list empty and reads back unchanged.
        Settings.version = 20
        assertTrue(Settings.deviceList.devices.isEmpty())
        assertEquals(20, Settings.version)

        a.findViewById<View>(R.id.ll_manual).performClick()
        // nextStartedActivity removes the intent it returns, so the next check sees only the
        // after-sales start.
        assertEquals(ManualListActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        a.findViewById<View>(R.id.ll_post_sale).performClick()
        assertEquals(PostSaleActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
    }
}
