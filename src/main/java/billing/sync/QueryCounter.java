package billing.sync;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.b_2;

/**
 * Counts the answers of one purchase sync (one query per product type) and holds the callback of
 * the restore that asked for it, if any.
 */
public final class QueryCounter {
    public int finished;
    public int total;
    public b_2 callback;
}
