/*
 * Holds one log tag built by Logger.tagWithPrefix from "StorageNotLowTracker".
 */
package app.work.constraints

import androidx.work.Logger

object StorageNotLowTag {
    val TAG: String = Logger.tagWithPrefix("StorageNotLowTracker")
}
