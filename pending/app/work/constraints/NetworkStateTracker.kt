/*
 * Tracks network state by listening for connectivity-change broadcasts. On each broadcast it
 * recomputes the state with NetworkStateTrackerHelper from the system ConnectivityManager and
 * passes the result to setState. The initial state comes from the same helper call.
 */
package app.work.constraints

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import androidx.work.Logger
import ui.advtest.TaskExecutor

class NetworkStateTracker(context: Context, taskExecutor: TaskExecutor) :
    BroadcastReceiverConstraintTracker(context, taskExecutor) {
    private val connectivityManager: ConnectivityManager

    init {
        connectivityManager =
            appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    }

    override fun getInitialState(): Any {
        return NetworkStateTrackerHelper.getActiveNetworkState(connectivityManager)
    }

    override fun getIntentFilter(): IntentFilter {
        val intentFilter = IntentFilter()
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        return intentFilter
    }

    override fun onBroadcastReceived(intent: Intent) {
        // A broadcast with a missing or different action is ignored, so setState runs only for
        // connectivity changes.
        if (intent.action == null || intent.action != ConnectivityManager.CONNECTIVITY_ACTION) {
            return

        }
        Logger.get().a(NetworkStateTrackerHelper.TAG, "Network broadcast received")
        setState(NetworkStateTrackerHelper.getActiveNetworkState(connectivityManager))
    }
}
