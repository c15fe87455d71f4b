package com.calsafen.earbudsxt.ui.fragment

/**
 * Bundle keys used only by HeadsetFragment.newInstance.
 */
internal const val ARG_PARAM1 = "param1"
internal const val ARG_PARAM2 = "param2"
