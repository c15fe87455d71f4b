/*
 * Models earbud firmware versions as either one version or a left and right pair, built through
 * the companion factories.
 */
package com.calsafen.earbudsxt.data.model.bean

sealed class HeadsetBean {
    companion object {
        fun single(version: String) = SingleHeadset(version)
        fun double(leftVersion: String, rightVersion: String) =
            Headset(leftVersion, rightVersion)
    }

    /**
     * Both variants yield leftVersion, so double("1.2", "1.3").version is "1.2".
     */
    val version: String
        get() = when (this) {
            is SingleHeadset -> leftVersion
            is Headset -> leftVersion
        }

    data class SingleHeadset(val leftVersion: String) : HeadsetBean()
    data class Headset(val leftVersion: String, val rightVersion: String) : HeadsetBean()
}
