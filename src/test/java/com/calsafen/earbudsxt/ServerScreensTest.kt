/*
 * Drives the screens that fetch from the API server under Robolectric. Each test builds an
 * activity and waits with idleUntil for server data or a picture to reach the main looper. It then
 * checks the views and the Intent that the next tap starts. The @Before read of Server.standIn
 * starts the server and sets ApiService.SERVER_URL before any screen asks for data. The assertions
 * depend on the server's fixed content: two manuals, three policy texts and one after-sales
 * picture.
 */
package com.calsafen.earbudsxt

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.calsafen.earbudsxt.ui.activity.*
import com.calsafen.earbudsxt.viewmodel.request.RequestManualModel
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Jobs 6 to 10: the screens that read from the API server stand-in. */
@RunWith(RobolectricTestRunner::class)
class ServerScreensTest {

    /**
     * Reading the lazy property starts the server on first use and writes its address into
     * ApiService.SERVER_URL before the activity is built.
     */
    @Before
    fun server() { Server.standIn }

    /**
     * Each call takes one entry off the activity's queue of started intents, so calls must come in
     * the same order as the clicks.
     */
    private fun opened(a: android.app.Activity, id: Int): Intent {
        a.findViewById<View>(id).performClick()
        return shadowOf(a).nextStartedActivity
    }

    /**
     * Waits until the ImageView holds a BitmapDrawable, which shows the image request finished and
     * decoded; it gives up after idleUntil's 10 s default.
     */
    private fun picture(v: ImageView) = idleUntil { v.drawable is BitmapDrawable }

    @Test
    fun aboutHeadsetRowsOpenPolicyTextsAndSoftware() {
        val a = Robolectric.buildActivity(AboutHeadset::class.java).setup().get()
        // map keeps the click order, so the intents line up with the class list expected below.
        val intents = listOf(R.id.ll_privacy, R.id.ll_user_protocol, R.id.ll_software).map { opened(a, it) }
        assertEquals(listOf(SchemeActivity::class.java.name, SchemeActivity::class.java.name, MeActivity::class.java.name),
            intents.map { it.component!!.className })
        // Only the two SchemeActivity intents carry a type extra: 1 for the privacy text and 2 for
        // the user agreement. The default 0 would fail the check if the extra were missing.
        assertEquals(listOf(1, 2), intents.take(2).map { it.getIntExtra("type", 0) })
    }

    @Test
    fun schemeShowsTheThreePolicyTextsAsHtmlAndLicencesConfirmToMain() {
        // Each type gets its own activity instance; type 3, the licences text, is the only one
        // whose confirm button is visible.
        listOf(1 to "Privacy Policy", 2 to "User Agreement", 3 to "Open Source Licences").forEach { (type, title) ->
            val a = Robolectric.buildActivity(SchemeActivity::class.java, Intent().putExtra("type", type)).setup().get()
            val tv = a.findViewById<TextView>(R.id.tv_scheme)
            // The text arrives asynchronously from the server, so wait until it is set before
            // casting it.
            idleUntil { tv.text.isNotEmpty() }
            // The server's HTML must arrive parsed: as a Spanned, with no '<' left over from tags,
            // and with at least one StyleSpan produced by bold or italic markup.
            val text = tv.text as Spanned
            assertTrue(text.startsWith(title))
            assertFalse(text.contains("<"))
            assertTrue(text.getSpans(0, text.length, StyleSpan::class.java).isNotEmpty())
            val confirm = a.findViewById<View>(R.id.btn_confirm)
            // GONE, not INVISIBLE, for types 1 and 2; for type 3 the button must also open
            // MainActivity.
            assertEquals(if (type == 3) View.VISIBLE else View.GONE, confirm.visibility)
            if (type == 3) assertEquals(MainActivity::class.java.name, opened(a, R.id.btn_confirm).component!!.className)
        }
    }

    @Test
    fun manualListFromServerAndATapShowsThatManualsPicture() {
        val list = Robolectric.buildActivity(ManualListActivity::class.java).setup().get()
        val rv = list.findViewById<RecyclerView>(R.id.rv_item)
        // The rows come from the server list, so wait until both are laid out; getChildAt(1) is
        // then the Lite row, as the next check confirms.
        idleUntil { rv.childCount == 2 }
        assertEquals(listOf("EarbudsXT Pro", "EarbudsXT Lite"),
            (0..1).map { rv.getChildAt(it).findViewById<TextView>(R.id.tv_text).text.toString() })
        // Wait for the second row's icon to load before checking that no tint was applied to it.
        picture(rv.getChildAt(1).findViewById(R.id.iv_icon))
        // The manual's picture keeps its own colours.
        assertNull(rv.getChildAt(1).findViewById<ImageView>(R.id.iv_icon).imageTintList)
        // The intent started by the tap is passed unchanged to build ManualActivity, so whatever
        // the list put into it reaches the detail screen.
        rv.getChildAt(1).performClick()
        val open = shadowOf(list).nextStartedActivity
        assertEquals(ManualActivity::class.java.name, open.component!!.className)

        val manual = Robolectric.buildActivity(ManualActivity::class.java, open).setup().get()
        picture(manual.findViewById(R.id.img_manual))
        // The activity-scoped view model holds the manual the screen loaded, and value!! fails the
        // test if nothing was posted. Name and image path must belong to the tapped Lite row, not
        // the first row.
        val state = ViewModelProvider(manual).get(RequestManualModel::class.java).manualState.value!!
        assertEquals("EarbudsXT Lite" to "files/lite_manual.png", state.name to state.manualImg)
    }

    @Test
    fun afterSalesPictureAndItsLinkOpenABrowserChooser() {
        val a = Robolectric.buildActivity(PostSaleActivity::class.java).setup().get()
        val iv = a.findViewById<ImageView>(R.id.iv_website)
        picture(iv)
        iv.performClick()
        // No app can handle the link yet, so the click starts nothing.
        assertNull(shadowOf(a).nextStartedActivity)

        // Registering a browsable VIEW handler for this address lets the click take its chooser
        // path.
        val link = Uri.parse("https://example.com/after-sales")
        shadowOf(a.packageManager).addResolveInfoForIntent(
            Intent(Intent.ACTION_VIEW, link).addCategory(Intent.CATEGORY_BROWSABLE),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser"; name = "browser.Main" } })
        // With a handler present, the click starts an ACTION_CHOOSER whose EXTRA_INTENT wraps a
        // VIEW of the link.
        iv.performClick()
        val chooser = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val view = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_VIEW to link, view.action to view.data)
    }
}
