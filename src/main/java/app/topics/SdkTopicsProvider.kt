/*
 * Builds Topics requests according to a version number given at construction: version 1 adds the
 * record-observation flag, and every other value uses the base request.
 */
package app.topics

import android.adservices.topics.GetTopicsRequest
import android.adservices.topics.TopicsManager
import com.google.android.gms.common.api.b_2

/** [TopicsProvider] whose requests depend on the given API version. */
class SdkTopicsProvider internal constructor(
    topicsManager: TopicsManager,
    private val apiVersion: Int,
) : TopicsProvider(topicsManager) {

    override fun createRequest(request: TopicsRequestConfig): GetTopicsRequest {
        // Only 1 selects the extended builder; any other value uses TopicsProvider.createRequest,
        // which passes no shouldRecordObservation value.
        when (apiVersion) {
            1 -> return getTopicsRequestBuilderAtLeastAdExtServicesVersion5(
                request = request,
            )

            else -> return super.createRequest(request)
        }
    }

    private fun getTopicsRequestBuilderAtLeastAdExtServicesVersion5(
        request: TopicsRequestConfig,
    ): GetTopicsRequest {
        return b_2.i(
            b_2.h(
                b_2.g(b_2.f()),
                request.shouldRecordObservation,
            )
        )
    }
}
