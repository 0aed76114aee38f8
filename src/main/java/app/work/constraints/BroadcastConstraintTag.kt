/*
 * Holds one log tag built by Logger.tagWithPrefix from "BrdcstRcvrCnstrntTrckr".
 */
package app.work.constraints

import androidx.work.Logger

object BroadcastConstraintTag {
    val TAG: String = Logger.tagWithPrefix("BrdcstRcvrCnstrntTrckr")
}
