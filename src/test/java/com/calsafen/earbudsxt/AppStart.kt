/*
 * Starts the app under Robolectric the way a launcher would, with the device from earbuds() set as
 * the adapter's only bonded device. It then prints the visible texts of the screen and of any
 * showing dialog, and saves both as one PNG image. The activity is resolved from the package's
 * launch intent, not named here, so a manifest change changes what this run opens. The drawing
 * relies on the native graphics mode set on the class.
 */
package com.calsafen.earbudsxt

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * The README's start: runs the API server and earbuds stand-ins (the earbuds paired as a bonded device),
 * launches the manifest's launcher activity, prints the texts on screen and writes target/start/screen.png.
 * Run it with `mvn -B test -Dtest=AppStart`.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @Test
    fun start() {
        println("API server stand-in at ${Server.url}")
        // Only the device is used; the second half of the pair is dropped.
        val (device, _) = earbuds()
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(setOf(device))
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val screen = Class.forName(launch.component!!.className) as Class<Activity>
        // visible() attaches the window so views get real sizes. The bitmap below needs them,
        // since a width or height of 0 makes createBitmap throw.
        val activity = Robolectric.buildActivity(screen, launch).setup().visible().get()
        advance(1600)
        // Only the most recent dialog is considered, and only while it is still showing.
        val dialog = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
        val windows = listOfNotNull(activity.window.decorView, dialog?.window?.decorView)
        println("Screen: ${activity.javaClass.simpleName}")
        windows.forEach { printTexts(it) }

        // The activity's window is first in windows, so it sets the image size and any dialog is
        // painted over it.
        val root = windows.first()
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        root.draw(canvas)
        windows.drop(1).forEach {
            // save and restore keep each window's translation from carrying over to the next one.
            canvas.save()
            // Centers the overlay: a 1080-pixel-wide screen and a 900-pixel-wide dialog give an x
            // offset of (1080 - 900) / 2 = 90.
            canvas.translate((root.width - it.width) / 2f, (root.height - it.height) / 2f)
            it.draw(canvas)
            canvas.restore()
        }
        // mkdirs creates the output folder, relative to the working directory, when it is missing.
        val file = File("target/start/screen.png").apply { parentFile.mkdirs() }
        // PNG ignores the quality argument; use closes the stream after writing.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${file.absolutePath}")
    }

    private fun printTexts(view: View) {
        // A view that isn't VISIBLE ends the walk for its whole subtree.
        if (view.visibility != View.VISIBLE) return
        // Buttons are TextViews too, so their labels are printed along with plain texts.
        if (view is TextView && view.text.isNotBlank()) println("  " + view.text)
        if (view is ViewGroup) (0 until view.childCount).forEach { printTexts(view.getChildAt(it)) }
    }
}
