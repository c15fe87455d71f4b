/*
 * Kotlin extensions for unit conversion, Glide image loading, click listeners and an empty log
 * hook, plus top-level two-argument forms callable without a receiver. The View conversions
 * delegate to the view's Context. The image loaders share a white placeholder and error colour
 * with automatic disk caching.
 */
package com.calsafen.earbudsxt.app.core

import android.content.Context
import android.content.res.Resources
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.calsafen.earbudsxt.R

var tag = "headset"

/**
 * Uses the system display metrics, not this Context's, so any density override on the Context is
 * ignored; 10 dp at density 2.0 gives 20.0.
 */
fun Context.dp2px(dpValue: Float): Float {
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, Resources.getSystem().displayMetrics)
}
/**
 * Adds 0.5 before truncating, so positive input rounds half up: 25 px at density 2.0 is 12.5 +
 * 0.5, which gives 13.
 */
fun Context.px2dp(pxValue: Float): Int {
    val scale = this.resources.displayMetrics.density
    return (pxValue / scale + 0.5f).toInt()
}
fun Context.sp2px(spValue: Float): Float {
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, Resources.getSystem().displayMetrics)
}
/**
 * Uses scaledDensity, which includes the user's font scale, and rounds the same way as px2dp.
 */
fun Context.px2sp(pxValue: Float): Int {
    val fontScale = resources.displayMetrics.scaledDensity
    return (pxValue / fontScale + 0.5f).toInt()
}

fun View.px2dp(pxValue: Float): Int {
    return this.context!!.px2dp(pxValue)
}
fun View.dp2px(dpValue: Float): Float {
    return this.context!!.dp2px(dpValue);
}
fun View.sp2px(spValue: Float): Float {
    return this.context!!.sp2px(spValue);
}
fun View.px2sp(pxValue: Float): Int {
    return this.context!!.px2sp(pxValue)
}

/**
 * Center-crops the image to fill the view; normalImage below is the same without the crop.
 */
fun ImageView.image(path: String) {
    val options = RequestOptions().placeholder(R.color.white)
        .error(R.color.white)
        .transform(CenterCrop())
        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
    Glide.with(this.context).load(path).apply(options).into(this)
}

fun ImageView.normalImage(path: String) {
    val options = RequestOptions().placeholder(R.color.white)
        .error(R.color.white)
        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
    Glide.with(this.context).load(path).apply(options).into(this)
}

fun ImageView.image(path: Int?) {
    val options = RequestOptions().placeholder(R.color.white)
        .error(R.color.white)
        .transform(CenterCrop())
        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
    // A null path throws before any load begins.
    Glide.with(this.context).load(path!!).apply(options).into(this)
}

/**
 * The body is empty, so calls log nothing.
 */
fun Any.mlog(any: Any) {
}

fun View.click(block: () -> Unit) = setOnClickListener { block() }

// Two-argument forms; @JvmName keeps their JVM names apart from the extensions of the same shape.
@JvmName("dp2pxOf") fun dp2px(view: View, dpValue: Float): Float = view.dp2px(dpValue)
@JvmName("mlogOf") fun mlog(receiver: Any, any: Any) = receiver.mlog(any)
@JvmName("imageOf") fun image(imageView: ImageView, path: String) = imageView.image(path)
