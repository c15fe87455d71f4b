/*
 * Covers ProductActivity's list of bonded headsets and its permission dialog, plus AddHeadset's
 * scan, found-device list and connect dialog, using Robolectric's Bluetooth, location and
 * permission shadows. row forces a RecyclerView to lay out so a holder exists for the requested
 * position. started reads and consumes the next started intent, returning its class name or, for
 * an intent without a component, its action. After each test SppConnector is disconnected and the
 * main looper drained, so no connection or posted callback carries into the next test.
 */
package com.calsafen.earbudsxt

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.location.LocationManager
import android.os.Looper
import android.provider.Settings as SystemSettings
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calsafen.earbudsxt.bluetooth.SppConnector
import com.calsafen.earbudsxt.settings.Settings
import com.calsafen.earbudsxt.ui.activity.AddHeadset
import com.calsafen.earbudsxt.ui.activity.MainActivity
import com.calsafen.earbudsxt.ui.activity.ProductActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBluetoothDevice
import org.robolectric.shadows.ShadowToast

/** Jobs 2 and 3: the paired headsets, the permission dialog, and the scan in AddHeadset. */
@RunWith(RobolectricTestRunner::class)
class ProductScreensTest {

    @After
    fun disconnect() {
        SppConnector.instance.disconnect()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun row(a: Activity, list: Int, at: Int): View = a.findViewById<RecyclerView>(list).run {
        // measure(0, 0) passes UNSPECIFIED specs, and the fixed 1000 by 2000 layout gives the rows
        // room. Without this pass, findViewHolderForAdapterPosition returns null and !! throws.
        measure(0, 0); layout(0, 0, 1000, 2000)
        findViewHolderForAdapterPosition(at)!!.itemView
    }

    private fun started(a: Activity): String? = shadowOf(a).nextStartedActivity?.let { it.component?.className ?: it.action }

    private fun locationOn(on: Boolean) =
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager::class.java)).setLocationEnabled(on)

    @Test
    fun pairedHeadsetsListedAndATapConnectsToMain() {
        val (device, _) = earbuds()
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(setOf(device))
        val product = Robolectric.buildActivity(ProductActivity::class.java).setup().visible().get()
        // The first row starts below the action bar.
        val bar = product.window.decorView.findViewById<View>(androidx.appcompat.R.id.action_bar_container)
        // Both y values are window coordinates, so the check holds whatever the status bar height.
        val (rowAt, barAt) = listOf(product.findViewById<RecyclerView>(R.id.rv_product).getChildAt(0), bar)
            .map { IntArray(2).also(it::getLocationInWindow)[1] }
        assertTrue(rowAt >= barAt + bar.height)
        product.findViewById<View>(R.id.btn_add_headset).performClick()
        assertEquals(AddHeadset::class.java.name, started(product))

        val item = row(product, R.id.rv_product, 0)
        assertEquals("EarbudsXT", item.findViewById<TextView>(R.id.tv_text).text.toString())
        // The only socket the device hands out is closed: the connect fails.
        device.createRfcommSocketToServiceRecord(SppConnector.SPP_UUID).close()
        item.performClick()
        idleUntil { ShadowToast.getTextOfLatestToast() == product.getString(R.string.connect_fail) }
        assertNull(started(product))

        // Resetting the shadow and calling earbuds() again gives the device a usable socket, so
        // the same row now connects and MainActivity starts.
        ShadowBluetoothDevice.reset()
        earbuds()
        item.performClick()
        // peek leaves the intent in place for started to read and consume.
        idleUntil { shadowOf(product).peekNextStartedActivity() != null }
        assertEquals(MainActivity::class.java.name, started(product))
    }

    @Test
    fun permissionDialogDisagreeLeavesNoListAndAgreeAsks() {
        // The flag is cleared first so the test can see that only agreeing sets it.
        Settings.permissionRequested = false
        val refused = Robolectric.buildActivity(ProductActivity::class.java).setup().get()
        dialogView(R.id.btn_disagree).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(refused.isFinishing)
        // A null adapter shows the list was never filled after the refusal.
        assertNull(refused.findViewById<RecyclerView>(R.id.rv_product).adapter)
        assertFalse(Settings.permissionRequested)

        val product = Robolectric.buildActivity(ProductActivity::class.java).setup().get()
        dialogView(R.id.btn_agree).performClick()
        assertTrue(Settings.permissionRequested)
        val asked = shadowOf(product).lastRequestedPermission.requestedPermissions
        assertTrue(android.Manifest.permission.BLUETOOTH_CONNECT in asked)
        grantBluetooth()
        // IntArray(asked.size) is all zeros, and 0 is PERMISSION_GRANTED, so every permission
        // counts as granted and showDevices runs. With no bonded devices the list has 0 items.
        product.onRequestPermissionsResult(1, asked, IntArray(asked.size))
        assertEquals(0, product.findViewById<RecyclerView>(R.id.rv_product).adapter!!.itemCount)
    }

    @Test
    fun scanListsEachFoundDeviceOnceAndConnectsTheChosenOne() {
        val (device, _) = earbuds()
        val other = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("66:77:88:99:AA:BB")
        shadowOf(other).setName("Other")
        locationOn(true)
        val add = Robolectric.buildActivity(AddHeadset::class.java).setup().get()
        val search = add.findViewById<Button>(R.id.btn_search)
        search.performClick()
        // Starting a scan turns on discovery, shows the search hint and disables the button while
        // the scan runs.
        assertTrue(BluetoothAdapter.getDefaultAdapter().isDiscovering)
        assertEquals(View.VISIBLE, add.findViewById<View>(R.id.ll_search_hint).visibility)
        assertFalse(search.isEnabled)
        // Other is reported twice, before and after the earbuds. The list keeps first-seen order
        // and drops the repeat, giving [other, device].
        for (d in listOf(other, device, other)) {
            add.sendBroadcast(Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, d))
        }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(other, device), add.deviceList)
        assertEquals(2, add.findViewById<RecyclerView>(R.id.rv_device).adapter!!.itemCount)

        // Row 1 is the earbuds; the tap asks through a connect dialog before anything connects.
        row(add, R.id.rv_device, 1).performClick()
        assertEquals("Connect to EarbudsXT?", (dialogView(R.id.tv_content) as TextView).text.toString())
        dialogView(R.id.btn_connect).performClick()
        // After a successful connect, AddHeadset starts MainActivity and finishes itself.
        idleUntil { add.isFinishing }
        assertEquals(MainActivity::class.java.name, started(add))
    }

    @Test
    fun emptyScanShowsNoDeviceAndRetryAndLocationOffAsksForSettings() {
        grantBluetooth()
        locationOn(true)
        val add = Robolectric.buildActivity(AddHeadset::class.java).setup().get()
        val search = add.findViewById<Button>(R.id.btn_search)
        search.performClick()
        // The scan still counts as running 11 s after the tap and has ended by 12 s, so its
        // timeout lies between the two.
        advance(11_000)
        assertEquals(View.GONE, add.findViewById<View>(R.id.ll_no_device).visibility)
        advance(1_000)
        assertFalse(BluetoothAdapter.getDefaultAdapter().isDiscovering)
        assertEquals(View.VISIBLE, add.findViewById<View>(R.id.ll_no_device).visibility)
        assertEquals(View.GONE, add.findViewById<View>(R.id.ll_search_hint).visibility)
        // When the scan ends, the button turns into an enabled retry button.
        assertEquals(add.getString(R.string.retry), search.text.toString())
        assertTrue(search.isEnabled)

        locationOn(false)
        // With location off, the search shows the location dialog instead of scanning. Its button
        // opens the system location settings, read back as an action because that intent has no
        // component.
        search.performClick()
        dialogView(R.id.btn_setting).performClick()
        assertEquals(SystemSettings.ACTION_LOCATION_SOURCE_SETTINGS, started(add))
        assertFalse(BluetoothAdapter.getDefaultAdapter().isDiscovering)
    }
}
