package app.topics

import java.util.Objects

/**
 * Topics returned by the Topics API.
 *
 * @property topics A list of [TopicVersion]s.
 */
class Topics internal constructor(internal val topics: List<TopicVersion>) {
    /**
     * Checks whether two [Topics] objects contain the same information.
     *
     * Two [Topics] are considered equal if and only if they contain the same number of topics and
     * the same topics. The order of the topics is not important.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Topics) return false

        // The size check is needed because sets drop duplicates. [a, a, b] and [a, b, b] are the
        // same size and have equal sets, so they still count as equal.
        if (topics.size != other.topics.size) return false

        // Validate that all the topics are the same regardless of order.
        return HashSet(
            topics
        ) == HashSet(
            other.topics
        )
    }

    /**
     * Returns the hash code of this topics response.
     */
    override fun hashCode(): Int {
        return Objects.hash(HashSet(topics))
    }

    /** Returns the readable string of this topics response.  */
    override fun toString(): String {
        return "Topics=$topics"
    }
}
