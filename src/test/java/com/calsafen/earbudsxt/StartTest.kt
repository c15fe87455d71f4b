/*
 * Checks the privacy consent on first start through SplashActivity and WelcomeActivity, moving
 * time with advance() on the main looper's clock. Settings.privacyRead is the shared state:
 * @Before clears it so that every test begins as a first start. Agreeing sets it, while
 * disagreeing leaves it false and finishes the screen. dialogView reads from
 * ShadowDialog.getLatestDialog, so the dialog must already be shown, after the delays advanced
 * here, before its buttons are clicked.
 */
package com.calsafen.earbudsxt

import com.calsafen.earbudsxt.settings.Settings
import com.calsafen.earbudsxt.ui.activity.ProductActivity
import com.calsafen.earbudsxt.ui.activity.SchemeActivity
import com.calsafen.earbudsxt.ui.activity.SplashActivity
import com.calsafen.earbudsxt.ui.activity.WelcomeActivity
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
import android.widget.TextView
import android.text.Spanned
import android.text.style.ClickableSpan

/** Job 1: the launcher, the privacy consent on the first start, and later starts. */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    /**
     * Settings.privacyRead outlives a single test, so it is reset here to make the dialog appear.
     */
    @Before
    fun firstStart() {
        Settings.privacyRead = false
    }

    @Test
    fun launcherIsSplashAndAgreeOpensProductsAndIsRemembered() {
        val app = RuntimeEnvironment.getApplication()
        // The manifest's launcher intent must name SplashActivity; the same intent then builds
        // both splash instances below.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(SplashActivity::class.java.name, launch.component!!.className)

        val splash = Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()
        assertEquals("EarbudsXT", splash.text(R.id.tv_welcome))
        // The dialog appears within 1.5 s of looper time; clicking earlier would find no dialog,
        // or one left from an earlier start.
        advance(1500)
        dialogView(R.id.btn_agree).performClick()
        assertTrue(Settings.privacyRead)
        // After agreeing, the move to ProductActivity is expected within another 1 s, and the
        // splash finishes itself.
        advance(1000)
        assertEquals(ProductActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)

        // The next start skips the dialog and opens the list after the delay.
        val dialogs = ShadowDialog.getShownDialogs().size
        val again = Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()
        // 3.5 s covers the whole delay of a start without a dialog; an unchanged count proves no
        // dialog was shown.
        advance(3500)
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size)
        assertEquals(ProductActivity::class.java.name, shadowOf(again).nextStartedActivity.component!!.className)
    }

    @Test
    fun disagreeClosesTheAppAndTheHighlightOpensThePrivacyText() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        advance(1500)
        val desc = dialogView(R.id.tv_desc) as TextView
        // The description must hold exactly one ClickableSpan, since single() fails on none or
        // several. Calling onClick directly acts as a tap on the highlighted words.
        val link = (desc.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java).single() }
        link.onClick(desc)
        // The span's activity start is read from the application's shadow rather than the
        // splash's; type 1 is the privacy text.
        val opened = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(SchemeActivity::class.java.name, opened.component!!.className)
        assertEquals(1, opened.getIntExtra("type", 0))

        // Disagreeing finishes the splash and leaves privacyRead false, so the next start asks
        // again.
        dialogView(R.id.btn_disagree).performClick()
        assertTrue(splash.isFinishing)
        assertFalse(Settings.privacyRead)
    }

    @Test
    fun welcomeScreenTakesTheSameConsentPath() {
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        // WelcomeActivity shows its dialog sooner than the splash, within 0.8 s.
        advance(800)
        dialogView(R.id.btn_agree).performClick()
        advance(1000)
        assertTrue(Settings.privacyRead)
        assertEquals(ProductActivity::class.java.name, shadowOf(welcome).nextStartedActivity.component!!.className)

        // Cleared again so that the second instance shows the dialog once more.
        Settings.privacyRead = false
        val refused = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        advance(800)
        dialogView(R.id.btn_disagree).performClick()
        assertTrue(refused.isFinishing)
        assertFalse(Settings.privacyRead)
    }
}
