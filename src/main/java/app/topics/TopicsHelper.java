/*
 * Static pass-throughs to the platform Topics API: one reads a topic's id, the other asks a
 * TopicsManager for topics, delivering the outcome to outcomeReceiver on callbackExecutor.
 */
package app.topics;

import android.adservices.topics.GetTopicsRequest;
import android.adservices.topics.Topic;
import android.adservices.topics.TopicsManager;
import android.os.OutcomeReceiver;

import java.util.concurrent.Executor;

public abstract class TopicsHelper {
    public static int getTopicId(Topic topic) {
        return topic.getTopicId();
    }

    public static void getTopics(TopicsManager topicsManager, GetTopicsRequest getTopicsRequest, Executor callbackExecutor, OutcomeReceiver outcomeReceiver) {
        topicsManager.getTopics(getTopicsRequest, callbackExecutor, outcomeReceiver);
    }
}
