/*
 * Covers the app update on MeActivity, the firmware check and download on UpgradeHeadsetActivity,
 * and RequestUpgradeModel's direct server calls. The server's answers drive the screens: version
 * 1.0.21 for the app and firmware 1.0.4. Tests also post their own UpgradeBean or
 * HeadsetUpgradeBean into the view models' LiveData to reach the no-update and failed-download
 * paths. Firmware tests connect an earbuds peer and set its versions and battery levels, and
 * Settings.networkDownload decides whether mobile data may be used. @After disconnects, so a later
 * test does not inherit the link.
 */
package com.calsafen.earbudsxt

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import com.calsafen.earbudsxt.bluetooth.SppConnector
import com.calsafen.earbudsxt.data.model.bean.HeadsetUpgradeBean
import com.calsafen.earbudsxt.data.model.bean.UpgradeBean
import com.calsafen.earbudsxt.settings.Settings
import com.calsafen.earbudsxt.ui.activity.MeActivity
import com.calsafen.earbudsxt.ui.activity.UpgradeHeadsetActivity
import com.calsafen.earbudsxt.ui.activity.UpgradeStatuActivity
import com.calsafen.earbudsxt.viewmodel.request.RequestUpgradeModel
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Jobs 11, 12 and 14: the app update, the firmware check and download, the view models' server calls. */
@RunWith(RobolectricTestRunner::class)
class UpgradeTest {

    /**
     * Reading the lazy property starts the server before any screen asks it for data.
     */
    @Before
    fun server() { Server.standIn }

    @After
    fun disconnect() {
        SppConnector.instance.disconnect()
        // Idle once so that callbacks posted by the disconnect run inside this test.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * MeActivity counts as ready once the upgrade button turns visible, that is, after the version
     * check reported a newer build.
     */
    private fun me() = Robolectric.buildActivity(MeActivity::class.java).setup().get().also { a ->
        idleUntil { a.findViewById<View>(R.id.btn_upgrade).visibility == View.VISIBLE }
    }

    /**
     * Returns the controller rather than the activity, so a test can destroy one screen before
     * building the next.
     */
    private fun headset() = Robolectric.buildActivity(UpgradeHeadsetActivity::class.java).setup()

    @Test
    fun appUpdateDownloadsWithProgressThenAsksInstallPermissionThenInstalls() {
        val a = me()
        assertEquals("Current version: 1.0.20", a.text(R.id.tv_version))
        assertEquals("New version available: 1.0.21", a.text(R.id.tv_version_msg))
        // Install permission is denied first, so the path that asks for it through settings has to
        // run.
        shadowOf(a.packageManager).setCanRequestPackageInstalls(false)
        // Index of the next dialog, the download progress dialog shown by the click, which is read
        // back after it closes.
        val shown = ShadowDialog.getShownDialogs().size
        a.findViewById<View>(R.id.btn_upgrade).performClick()
        // An AlertDialog on top marks the download as done. The progress dialog before it must
        // read 100.00% and be dismissed, and the saved APK must equal the server's bytes.
        idleUntil { ShadowDialog.getLatestDialog() is AlertDialog }
        val progress = ShadowDialog.getShownDialogs()[shown]
        assertEquals("100.00%", progress.findViewById<android.widget.TextView>(R.id.tv_progress).text)
        assertFalse(progress.isShowing)
        assertArrayEquals(File("stubs/standin/server/files/app-release.apk").readBytes(),
            File(a.getExternalFilesDir("apk"), "app-release.apk").readBytes())

        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The dialog's positive button must open the unknown-sources settings for this package.
        shadowOf(Looper.getMainLooper()).idle()
        val settings = shadowOf(a).nextStartedActivity
        assertEquals(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.action)
        assertEquals("package:com.calsafen.earbudsxt", settings.dataString)
        // Granting the permission and returning RESULT_OK to the activity lets it go on to start
        // the install.
        shadowOf(a.packageManager).setCanRequestPackageInstalls(true)
        shadowOf(a).receiveResult(settings, Activity.RESULT_OK, null)
        val install = shadowOf(a).nextStartedActivity
        // The install is a VIEW of the APK MIME type through the app's FileProvider; only the
        // authority is compared, with the last two path segments cut off.
        assertEquals(Intent.ACTION_VIEW to "application/vnd.android.package-archive", install.action to install.type)
        assertEquals("content://com.calsafen.earbudsxt.fileprovider", install.data.toString().substringBeforeLast("/").substringBeforeLast("/"))
    }

    @Test
    fun noUpdateWhenVersionCodeIsNotNewerAndAFailedDownloadSaysSo() {
        val a = me()
        // Hidden by hand, so the next check can show that a version that is not newer leaves the
        // button hidden.
        val btn = a.findViewById<View>(R.id.btn_upgrade).apply { visibility = View.GONE }
        val state = ViewModelProvider(a).get(RequestUpgradeModel::class.java).upgradeState
        // 1.0.20 with code 20 equals the current version the screen shows, so nothing changes: the
        // button stays GONE and the message still names 1.0.21.
        state.value = UpgradeBean(Server.url + "files/app-release.apk", "1.0.20", 20, "")
        assertEquals(View.GONE, btn.visibility)
        assertEquals("New version available: 1.0.21", a.text(R.id.tv_version_msg))

        // A newer build whose file the server lacks: the click downloads, fails with a "Download
        // failed" toast and starts no install.
        state.value = UpgradeBean(Server.url + "files/missing.apk", "1.0.22", 22, "")
        btn.performClick()
        idleUntil { ShadowToast.getTextOfLatestToast() == "Download failed" }
        assertNull(shadowOf(a).nextStartedActivity)
    }

    @Test
    fun firmwareLatestOrNewerDownloadedAtOnceAndConfirmNeedsBothBuds() {
        // Both buds at 1.0.4 match the server's firmware, so the screen reports that the current
        // version is the latest.
        val buds = connectedEarbuds()
        buds.versions = listOf("1.0.4", "1.0.4")
        val latest = headset()
        val l = latest.get()
        idleUntil { l.findViewById<View>(R.id.tv_message).visibility == View.VISIBLE }
        assertEquals("Firmware version: 1.0.4", l.text(R.id.tv_version))
        assertEquals(l.getString(R.string.current_is_latest), l.text(R.id.tv_message))
        assertEquals("EarbudsXT", l.text(R.id.tv_name))
        // The first screen is destroyed before the second is built on the same link.
        latest.destroy()

        buds.versions = listOf("1.0.3", "1.0.3")
        // With the right level at -1, the right bud image dims to 0.5 alpha and the confirm stays
        // disabled with its hint shown. The download has already run because mobile data is
        // allowed.
        buds.rightLevel = -1
        Settings.networkDownload = true
        val a = headset().get()
        val btn = a.findViewById<Button>(R.id.btn_upgrade)
        // The make_sure label shows the firmware is downloaded, and the dimmed right image shows
        // the battery reply was applied.
        idleUntil { btn.text == a.getString(R.string.make_sure) && a.findViewById<View>(R.id.iv_headset_right).alpha == 0.5f }
        assertEquals("New version available: 1.0.4", a.text(R.id.tv_message))
        assertEquals("Improves connection stability and battery life.", a.text(R.id.tv_upgrade_desc))
        assertEquals(1f, a.findViewById<View>(R.id.iv_headset_left).alpha)
        assertFalse(btn.isEnabled)
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.tv_headset_message).visibility)

        // Once the right bud reads 80 and the peer sends a battery notice, the button enables and
        // the hint goes away.
        buds.rightLevel = 80
        buds.notifyBattery()
        idleUntil { btn.isEnabled }
        assertEquals(View.GONE, a.findViewById<View>(R.id.tv_headset_message).visibility)
    }

    @Test
    fun firmwareDownloadWaitsForWifiWhenMobileDataIsNotAllowedThenConfirmOpensTheUpgrade() {
        // Chinese qualifiers make the release notes come back in Chinese.
        RuntimeEnvironment.setQualifiers("zh")
        connectedEarbuds()
        // With mobile data not allowed and no Wi-Fi, the download button stays disabled.
        Settings.networkDownload = false
        val a = headset().get()
        val btn = a.findViewById<Button>(R.id.btn_upgrade)
        idleUntil { btn.visibility == View.VISIBLE }
        assertEquals("提升连接稳定性和续航。", a.text(R.id.tv_upgrade_desc))
        assertEquals(a.getString(R.string.download), btn.text)
        assertFalse(btn.isEnabled)

        // Reporting a connected Wi-Fi network and broadcasting the connectivity change lets the
        // screen enable the download.
        shadowOf(a.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        a.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        idleUntil { btn.isEnabled }
        // The first click downloads, then the label turns to make_sure and the button enables. The
        // second click opens the upgrade screen with the file URL and version 1.0.3, and finishes
        // this one.
        btn.performClick()
        idleUntil { btn.text == a.getString(R.string.make_sure) && btn.isEnabled }
        btn.performClick()
        val next = shadowOf(a).nextStartedActivity
        assertEquals(UpgradeStatuActivity::class.java.name, next.component!!.className)
        assertEquals(Server.url + "files/firmware.bin", next.getStringExtra("file_name"))
        assertEquals("1.0.3", next.getStringExtra("version"))
        assertTrue(a.isFinishing)
    }

    @Test
    fun failedFirmwareDownloadSaysSoAndTheButtonTriesAgain() {
        connectedEarbuds()
        Settings.networkDownload = true
        val a = headset().get()
        val btn = a.findViewById<Button>(R.id.btn_upgrade)
        idleUntil { btn.text == a.getString(R.string.make_sure) }
        // Baseline toast count, so the failure and the retry can each be shown to add exactly one
        // toast.
        val toasts = ShadowToast.shownToastCount()
        // Posting a bean for a missing file restarts the download against it. It fails, the button
        // returns to an enabled download label, and a click tries again.
        ViewModelProvider(a).get(RequestUpgradeModel::class.java).headsetUpgradeState.value =
            HeadsetUpgradeBean(Server.url + "files/missing.bin", "1.0.5", "")
        idleUntil { ShadowToast.shownToastCount() == toasts + 1 }
        assertEquals("Download failed", ShadowToast.getTextOfLatestToast())
        assertEquals(a.getString(R.string.download), btn.text)
        assertTrue(btn.isEnabled)
        btn.performClick()
        idleUntil { ShadowToast.shownToastCount() == toasts + 2 }
    }

    @Test
    fun viewModelChecksAvailabilityAndSavesSnWithMac() {
        // Built directly, outside any activity; checkAvailable must post 1, and saveSN must reach
        // the server, which records both the serial and the MAC.
        val m = RequestUpgradeModel()
        m.checkAvailable()
        m.saveSN("SN-TEST-1", "AA:BB:CC:DD:EE:01")
        idleUntil { m.availableState.value == 1 && "SN-TEST-1" in Server.standIn.savedSns }
        assertTrue("AA:BB:CC:DD:EE:01" in Server.standIn.savedMacs)
    }
}
