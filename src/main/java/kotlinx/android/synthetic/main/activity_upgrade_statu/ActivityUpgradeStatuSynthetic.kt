// What the Kotlin Android Extensions plugin would generate for activity_upgrade_statu (no such plugin under Maven).
package kotlinx.android.synthetic.main.activity_upgrade_statu

import android.app.Activity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import com.calsafen.earbudsxt.R
import com.calsafen.earbudsxt.app.weight.BatteryView
import com.calsafen.earbudsxt.app.weight.CircularView

/**
 * Each property runs findViewById on every access instead of caching the view. It is defined on
 * every Activity, so it compiles anywhere, but !! throws NullPointerException when the current
 * layout has no view with that id.
 */
val Activity.iv_headset_left: ImageView get() = findViewById<ImageView>(R.id.iv_headset_left)!!
val Activity.iv_headset_right: ImageView get() = findViewById<ImageView>(R.id.iv_headset_right)!!
val Activity.battery: BatteryView get() = findViewById<BatteryView>(R.id.battery)!!
val Activity.battery_msg: TextView get() = findViewById<TextView>(R.id.battery_msg)!!
val Activity.btn_status: AppCompatButton get() = findViewById<AppCompatButton>(R.id.btn_status)!!
val Activity.tv_version: TextView get() = findViewById<TextView>(R.id.tv_version)!!
/**
 * The type argument is only a cast target: if a view with this id has another class, the read
 * fails with ClassCastException.
 */
val Activity.upgrade_circular: CircularView get() = findViewById<CircularView>(R.id.upgrade_circular)!!
val Activity.tv_progress: TextView get() = findViewById<TextView>(R.id.tv_progress)!!
val Activity.tv_upgrade_finish_hint: TextView get() = findViewById<TextView>(R.id.tv_upgrade_finish_hint)!!
val Activity.ll_battery: LinearLayout get() = findViewById<LinearLayout>(R.id.ll_battery)!!
val Activity.ll_fail: LinearLayout get() = findViewById<LinearLayout>(R.id.ll_fail)!!
