/*
 * Battery level and charging flag for the left earbud, right earbud and box; levels default to -1.
 */
package com.calsafen.earbudsxt.bluetooth.model

data class BatteryBean(
    val leftLevel: Int = -1,
    val leftCharging: Boolean = false,
    val rightLevel: Int = -1,
    val rightCharging: Boolean = false,
    val boxLevel: Int = -1,
    val boxCharging: Boolean = false
)
