// Stand-in for the JetpackMvvm library (me.hgj.jetpackmvvm, not servable here): the View visibility extensions.
package me.hgj.jetpackmvvm.ext.view

import android.view.View

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.gone() {
    visibility = View.GONE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

val View.isInvisible: Boolean
    get() = visibility == View.INVISIBLE
