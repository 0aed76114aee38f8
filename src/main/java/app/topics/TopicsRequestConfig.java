/*
 * Settings for a Topics request holding only whether the observation is recorded; equality, hash
 * and text all depend on that one flag.
 */
package app.topics;

public final class TopicsRequestConfig {
    public final boolean shouldRecordObservation;

    public TopicsRequestConfig(boolean shouldRecordObservation) {
        this.shouldRecordObservation = shouldRecordObservation;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TopicsRequestConfig)) {
            return false;
        }
        TopicsRequestConfig topicsRequestConfig = (TopicsRequestConfig) obj;
        return shouldRecordObservation == topicsRequestConfig.shouldRecordObservation;
    }

    @Override
    public final int hashCode() {
        // 1231 and 1237 are Boolean.hashCode for true and false, so the two configs hash to values
        // two apart.
        return 1169068184 + (shouldRecordObservation ? 1231 : 1237);
    }

    @Override
    public final String toString() {
        return "GetTopicsRequest: " + "adsSdkName=" + "com.google.android.gms.ads" + ", shouldRecordObservation=" + shouldRecordObservation;
    }
}
