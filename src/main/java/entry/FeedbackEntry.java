package entry;

/**
 * The feedback screen the ad configuration names (AdvConfigure.feedback); the settings screen's
 * feedback row opens it, and does nothing while none is set.
 */
public final class FeedbackEntry {
    public Class<?> activityClass;
}
