package app.topics

import android.adservices.topics.GetTopicsRequest
import android.adservices.topics.GetTopicsResponse
import android.adservices.topics.TopicsManager
import com.google.android.gms.common.api.b_2
import kotlinx.coroutines.suspendCancellableCoroutine
import outcome.OutcomeCallback

/** Provider for interfacing with the Topics API. */
abstract class TopicsProvider
internal constructor(topicsManager: TopicsManager) {

    private val topicsManager: TopicsManager = topicsManager

    /**
     * Requests the topics from the Topics API.
     *
     * @param topicsRequest The [TopicsRequestConfig] for this request.
     * @return The received [Topics].
     */
    open suspend fun getTopics(topicsRequest: TopicsRequestConfig): Topics = fetchTopics(topicsRequest)

    // The callback runs inline on the delivering thread. Each topic copies its taxonomy version,
    // model version and id, and the response order is kept.
    private suspend fun fetchTopics(topicsRequestConfig: TopicsRequestConfig): Topics =
        suspendCancellableCoroutine<GetTopicsResponse> { cont ->
            topicsManager.getTopics(
                createRequest(topicsRequestConfig),
                { obj: Runnable -> obj.run() },
                OutcomeCallback(cont),
            )
        }
            .getTopics()
            .map { topic ->
                TopicVersion(
                    topic.taxonomyVersion,
                    topic.modelVersion,
                    topic.topicId,
                )
            }
            .let(::Topics)

    /**
     * Creates a base [GetTopicsRequest] for the topics request.
     *
     * Inheriting classes should override this method to customize the returned object.
     */
    protected open fun createRequest(request: TopicsRequestConfig): GetTopicsRequest =
        b_2.i(
            b_2.g(b_2.f())
        )
}
