/*
 * Holds one log tag built by Logger.tagWithPrefix from "BatteryNotLowTracker".
 */
package app.work.constraints

import androidx.work.Logger

object BatteryNotLowTag {
    val TAG: String = Logger.tagWithPrefix("BatteryNotLowTracker")
}
