package com.calsafen.earbudsxt.ui.fragment

/**
 * Bundle keys used only by newInstance in this file.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
