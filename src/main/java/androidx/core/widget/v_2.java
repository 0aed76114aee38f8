/*
 * Passes each of the four ActionMode.Callback events of a TextView's selection mode straight to
 * the wrapped callback and returns its answers unchanged.
 */
package androidx.core.widget;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

/**
 * App code under a shrunk name: the selection action-mode callback of a TextView, handed on to the
 * wrapped callback.
 */
public final class v_2 implements ActionMode.Callback {
    /**
     * Receives every call; it must be non-null, since each method calls it without a check.
     */
    public final ActionMode.Callback callback;
    public final TextView textView;

    public v_2(ActionMode.Callback callback, TextView textView) {
        this.callback = callback;
        this.textView = textView;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // A false answer from the wrapped callback cancels the action mode, as ActionMode.Callback
        // defines.
        return callback.onCreateActionMode(mode, menu);
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return callback.onPrepareActionMode(mode, menu);
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        return callback.onActionItemClicked(mode, item);
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        callback.onDestroyActionMode(mode);
    }
}
