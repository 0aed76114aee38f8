/*
 * Value type for one topic made of taxonomy version, model version and topic code, with equality
 * over all three fields and a matching hash.
 */
package app.topics;

import app.dispatch.NumberPadUtils;
import text.ColorInterpolator;

public final class TopicVersion {
    public final int code;
    public final long modelVersion;
    public final long taxonomyVersion;

    /**
     * Argument order differs from field order: the topic code comes last.
     */
    public TopicVersion(long taxonomyVersion, long modelVersion, int code) {
        this.taxonomyVersion = taxonomyVersion;
        this.modelVersion = modelVersion;
        this.code = code;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TopicVersion)) {
            return false;
        }
        TopicVersion topicVersion = (TopicVersion) obj;
        return taxonomyVersion == topicVersion.taxonomyVersion && modelVersion == topicVersion.modelVersion && code == topicVersion.code;
    }

    @Override
    public final int hashCode() {
        // Each long is folded to 32 bits, then combined by multiplying by 31; taxonomy 2, model 5,
        // code 10 gives (2*31+5)*31+10 = 2087.
        return (((int) (taxonomyVersion ^ (taxonomyVersion >>> 32)) * 31) + (int) (modelVersion ^ (modelVersion >>> 32))) * 31 + code;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("TaxonomyVersion=").append(taxonomyVersion).append(", ModelVersion=").append(modelVersion)
                .append(", TopicCode=");
        return NumberPadUtils.join("Topic { ", ColorInterpolator.appendToString(code, " }", builder));
    }
}
