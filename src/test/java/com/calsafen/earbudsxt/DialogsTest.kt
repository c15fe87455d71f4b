/*
 * Shows each dialog builder on a GeneralActivity host and checks its texts, its cancelable flag
 * and what a button tap does. Every listener routes into hear, which checks that the callback got
 * the showing dialog and appends a word to heard. tap then compares heard with exactly one
 * expected word and checks that the dialog closed. A button that reports twice, reports through
 * the wrong callback or leaves its dialog open therefore fails.
 */
package com.calsafen.earbudsxt

import android.widget.ProgressBar
import android.widget.TextView
import cn.wanlang.base.BaseDialog
import com.calsafen.earbudsxt.ui.activity.GeneralActivity
import com.calsafen.earbudsxt.ui.dialog.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Job 15: the dialogs as components: their texts, and each button closes the dialog and tells the listener. */
@RunWith(RobolectricTestRunner::class)
class DialogsTest {
    /**
     * Built lazily on first use and shared by every dialog within one test.
     */
    private val activity by lazy { Robolectric.buildActivity(GeneralActivity::class.java).setup().get() }
    private var heard = ""

    private fun hear(what: String, d: BaseDialog?) {
        assertSame(ShadowDialog.getLatestDialog(), d)
        heard += what
    }

    private fun tap(id: Int, expect: String) {
        val d = ShadowDialog.getLatestDialog()
        assertTrue(d.isShowing)
        // heard is cleared right before the click, so nothing said while building or showing the
        // dialog counts.
        heard = ""
        dialogView(id).performClick()
        assertEquals(expect, heard)
        assertFalse(d.isShowing)
    }

    private fun text(id: Int) = (dialogView(id) as TextView).text.toString()

    @Test
    fun upgradeDialogShowsItsTextsAndReportsBothButtons() {
        val listener = object : UpgradeDialog.OnListener {
            override fun onCancel(dialog: BaseDialog?) = hear("cancel", dialog)
            override fun onUpdate(dialog: BaseDialog?) = hear("update", dialog)
        }
        for ((id, expect) in listOf(R.id.btn_update to "update", R.id.btn_cancel to "cancel")) {
            // Each pass builds a fresh dialog, because the previous pass closed its own with the
            // tap.
            UpgradeDialog.Builder(activity).setTitle("V2.1").setDesc("Fixes").setUpdateText("Install")
                .setForce(id == R.id.btn_update).setListener(listener).show()
            // The cancel text is never set through the builder, so the layout's own label is what
            // gets checked.
            assertEquals(listOf("V2.1", "Fixes", "Install", "Cancel"),
                listOf(R.id.tv_title, R.id.tv_desc, R.id.btn_update, R.id.btn_cancel).map(::text))
            // setForce is true only in the update pass: a forced dialog must not be cancelable,
            // while the cancel pass expects it to be cancelable.
            assertEquals(id != R.id.btn_update, shadowOf(ShadowDialog.getLatestDialog()).isCancelable)
            tap(id, expect)
        }
    }

    @Test
    fun otherDialogsReportTheirButtonsAndShowProgress() {
        val permission = object : PermissionDialog.OnListener {
            override fun onAgree(dialog: BaseDialog?) = hear("agree", dialog)
            override fun onDisagree(dialog: BaseDialog?) = hear("disagree", dialog)
        }
        for ((id, expect) in listOf(R.id.btn_agree to "agree", R.id.btn_disagree to "disagree")) {
            PermissionDialog.Builder(activity).setListener(permission).show()
            // The permission dialog can't be cancelled with Back; only its buttons close it.
            assertFalse(shadowOf(ShadowDialog.getLatestDialog()).isCancelable)
            tap(id, expect)
        }

        LocationDialog.Builder(activity).setListener { hear("setting", it) }.show()
        tap(R.id.btn_setting, "setting")

        val connect = object : BTConnectDialog.Builder.OnListener {
            override fun onCancel(dialog: BaseDialog?) = hear("cancel", dialog)
            // The connect button reports through onConfirm, recorded as connect.
            override fun onConfirm(dialog: BaseDialog?) = hear("connect", dialog)
        }
        for ((id, expect) in listOf(R.id.btn_connect to "connect", R.id.btn_cancel to "cancel")) {
            BTConnectDialog.Builder(activity).setContent("Connect EarbudsXT?").setListener(connect).show()
            assertEquals("Connect EarbudsXT?", text(R.id.tv_content))
            tap(id, expect)
        }

        // The progress dialog has no button to tap; it is checked only for a bar value and text
        // set after show.
        val progress = DownloadProgressDialog.Builder(activity).apply { show() }
        progress.setProgress(40)
        progress.setProgressText("40%")
        assertEquals(40, (dialogView(R.id.progress) as ProgressBar).progress)
        assertEquals("40%", text(R.id.tv_progress))
    }
}
