package com.calsafen.earbudsxt.app.utils

import android.content.Context
import android.content.res.Configuration

object ActivityUtils {
    /**
     * A large or extra-large screen layout counts as a tablet.
     */
    fun isTablet(context: Context): Boolean =
        (context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >=
            Configuration.SCREENLAYOUT_SIZE_LARGE
}
