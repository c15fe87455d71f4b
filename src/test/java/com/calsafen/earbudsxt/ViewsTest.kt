/*
 * Tests the rules of the custom views without a screen. EqualizerView is measured and laid out
 * inside a FrameLayout at its default size, and touches are placed by angle and radius around its
 * centre. heard collects each index the select listener reports, so the checks see both which
 * option was chosen and whether a repeat was left unreported. The progress views must reject
 * values outside 0..100, and the battery views count as safe only above their threshold.
 */
package com.calsafen.earbudsxt

import android.view.MotionEvent
import android.view.MotionEvent.*
import android.widget.FrameLayout
import com.calsafen.earbudsxt.app.weight.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.security.InvalidParameterException
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin

/** Job 15: the rules the custom views rest on. */
@RunWith(RobolectricTestRunner::class)
class ViewsTest {
    private val context get() = RuntimeEnvironment.getApplication()
    private val heard = mutableListOf<Int>()
    /**
     * Lazy, so the view is built only when a test first touches it, once Robolectric has the
     * application ready.
     */
    private val eq by lazy {
        EqualizerView(context).apply {
            FrameLayout(context).addView(this)
            // measure(0, 0) is UNSPECIFIED in both axes, so the view takes its own default size;
            // the test expects 375 by 357.
            measure(0, 0)
            layout(0, 0, measuredWidth, measuredHeight)
            setOnSelectListener(object : EqualizerView.OnSelectListener {
                override fun onSelect(index: Int) { heard += index }
            })
        }
    }

    /** A touch at [deg] clockwise from the positive x axis, [ring] times the smaller side from the centre. */
    private fun touch(action: Int, deg: Int, ring: Double = 0.24): Boolean {
        val a = Math.toRadians(deg.toDouble())
        // r is a fraction of the smaller side: the default 0.24 lands on the option ring, while 0,
        // 0.14 and 0.35 fall off it.
        val r = min(eq.width, eq.height) * ring
        // Angles grow clockwise because screen y points down.
        val e = MotionEvent.obtain(0, 0, action, (eq.width / 2 + r * cos(a)).toFloat(), (eq.height / 2 + r * sin(a)).toFloat(), 0)
        return eq.dispatchTouchEvent(e)
    }

    private fun tap(deg: Int) = touch(ACTION_DOWN, deg) && touch(ACTION_UP, deg)

    @Test
    fun equalizerTapAndDragSnapToTheNearestOptionAndTellOnlyChanges() {
        assertEquals(375 to 357, eq.width to eq.height)
        tap(0)
        tap(150)
        tap(135)
        tap(350)
        // Options sit 45° apart. 0° picks 0; 150° snaps to 135°, option 3; 135° is option 3 again,
        // so it is not reported; 350° is nearest 360°, option 0.
        assertEquals(listOf(0, 3, 0), heard)

        // Outside the ring (centre, inside, beyond) the touch is declined.
        assertFalse(touch(ACTION_DOWN, 90, 0.0) || touch(ACTION_DOWN, 90, 0.14) || touch(ACTION_DOWN, 90, 0.35))

        heard.clear()
        // Valid indices are 0..7, so -1 and 8 throw.
        for (bad in listOf(-1, 8)) assertThrows(InvalidParameterException::class.java) { eq.resetIndex(bad) }
        // Option 2 sits at 90°, so a tap there is no change and is not reported.
        eq.resetIndex(2)
        tap(90)
        assertEquals(listOf<Int>(), heard)

        // A drag turns the wheel by the swept angle (225° + 160° across 0°) and snaps: option 1, not the DOWN angle.
        eq.resetIndex(5)
        // The finger sweeps from 300° to 460°, 160° in all. Option 5 at 225° turns to 385°, which
        // is 25°; the nearest option is 45°, option 1.
        touch(ACTION_DOWN, 300)
        for (deg in listOf(340, 380, 420, 460)) touch(ACTION_MOVE, deg)
        touch(ACTION_UP, 460)
        assertEquals(listOf(1), heard)
    }

    @Test
    fun progressIsBoundedAndTheThresholdItselfIsUnsafe() {
        val battery = BatteryView(context)
        val level = BatteryLevelView(context)
        // Each update is checked the same way: -1 and 101 throw, while 0 and 100 are accepted.
        for (update in listOf<(Int) -> Unit>(battery::updateProgress, level::updateProgress, CircularView(context)::updateProgress)) {
            for (bad in listOf(-1, 101)) assertThrows(InvalidParameterException::class.java) { update(bad) }
            update(0)
            update(100)
        }
        battery.threshold = 30
        level.threshold = 30
        // With the threshold at 30, both 29 and 30 are unsafe and only 31 is safe.
        val safe = listOf(29, 30, 31).map { p ->
            battery.updateProgress(p)
            level.updateProgress(p)
            listOf(battery.isSafeState(), level.isSafeState())
        }
        assertEquals(listOf(listOf(false, false), listOf(false, false), listOf(true, true)), safe)
    }
}
