// Stand-in for the JetpackMvvm library (me.hgj.jetpackmvvm, not servable here): BaseApp.
package me.hgj.jetpackmvvm.base

import android.app.Application

open class BaseApp : Application()
