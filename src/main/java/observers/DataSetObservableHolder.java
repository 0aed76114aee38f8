package observers;

import android.database.DataSetObservable;

/**
 * Wrapper for a {@link DataSetObservable}.
 */
public abstract class DataSetObservableHolder {
    /**
     * Final and created per instance, so registered observers are never lost by replacement.
     */
    public final DataSetObservable observable = new DataSetObservable();

}
