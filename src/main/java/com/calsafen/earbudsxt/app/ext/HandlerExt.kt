package com.calsafen.earbudsxt.app.ext

import androidx.lifecycle.LifecycleOwner
import com.calsafen.earbudsxt.livedata.LifecycleHandler

/**
 * Runs block on the main thread after ms; dropped if the owner is destroyed first.
 */
fun LifecycleOwner.postDelay(ms: Long, block: () -> Unit) {
    LifecycleHandler(this).postDelayed({ block() }, ms)
}

@JvmName("postDelayOn")
fun postDelay(owner: LifecycleOwner, ms: Long, block: () -> Unit) = owner.postDelay(ms, block)
