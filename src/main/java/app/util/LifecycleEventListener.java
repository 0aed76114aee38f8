package app.util;

/**
 * Receives the activity lifecycle events ActivityTracker dispatches.
 */
public interface LifecycleEventListener {
    void onActivityEvent(ActivityEvent event);
}
