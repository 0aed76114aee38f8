/*
 * Plain snapshot of one lifecycle event: its context, type and counters.
 */
package app.util;

import android.content.Context;

public final class ActivityEvent {
    public int activityCount;
    public Context context;
    public int startedCount;

    public int eventType;
    public int createdCount;

}
