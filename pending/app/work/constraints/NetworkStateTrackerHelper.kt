/*
 * Builds a NetworkState snapshot from a ConnectivityManager with four flags: whether the active
 * network info reports connected, whether the active network has the validated capability, whether
 * the active network is metered, and a flag derived from roaming. A SecurityException while
 * reading capabilities gives "not validated" and is not rethrown.
 */
package app.work.constraints

import android.annotation.SuppressLint
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.work.Logger
import compat.ConnectivityManagerCompat
import netcompat.ActiveNetworkCompat
import netcompat.NetworkCapabilitiesCompat
import network.NetworkState

object NetworkStateTrackerHelper {
    val TAG: String = Logger.tagWithPrefix("NetworkStateTracker")

    @SuppressLint("MissingPermission")
    fun getActiveNetworkState(connectivityManager: ConnectivityManager): NetworkState {
        val activeNetworkInfo = connectivityManager.activeNetworkInfo
        val isActiveNetworkInfoConnected = activeNetworkInfo != null && activeNetworkInfo.isConnected
        // Null capabilities and a SecurityException both give false, so the snapshot is still
        // built when capabilities cannot be read.
        val hasValidatedNetwork: Boolean = try {
            val networkCapability = NetworkCapabilitiesCompat.getNetworkCapabilities(
                connectivityManager,
                ActiveNetworkCompat.activeNetwork(connectivityManager),
            )
            if (networkCapability != null) {
                NetworkCapabilitiesCompat.hasCapability(
                    networkCapability,
                    NetworkCapabilities.NET_CAPABILITY_VALIDATED,
                )
            } else {
                false
            }
        } catch (e: SecurityException) {
            Logger.get().c(TAG, "Unable to validate active network", e)
            false
        }
        val isActiveNetworkMetered = ConnectivityManagerCompat.isActiveNetworkMetered(connectivityManager)
        // This is true only when active network info exists and reports not roaming. With no
        // active network info it is false.
        val isActiveNetworkRoaming = if (activeNetworkInfo == null) false else !activeNetworkInfo.isRoaming
        return NetworkState(
            isActiveNetworkInfoConnected,
            hasValidatedNetwork,
            isActiveNetworkMetered,
            isActiveNetworkRoaming,
        )
    }
}
