/*
 * Holds one log tag built by Logger.tagWithPrefix from "BatteryChrgTracker".
 */
package app.work.constraints

import androidx.work.Logger

object BatteryChargingTag {
    val TAG: String = Logger.tagWithPrefix("BatteryChrgTracker")
}
