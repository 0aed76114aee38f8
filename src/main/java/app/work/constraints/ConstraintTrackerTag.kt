/*
 * Holds one log tag built by Logger.tagWithPrefix from "ConstraintTracker".
 */
package app.work.constraints

import androidx.work.Logger

object ConstraintTrackerTag {
    val TAG: String = Logger.tagWithPrefix("ConstraintTracker")
}
