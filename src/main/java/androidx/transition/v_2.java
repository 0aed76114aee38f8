package androidx.transition;

import android.view.View;

/**
 * App code under a shrunk name: holds the view that DelayedAction posts its callback on.
 */
public final class v_2 {
    public final View a;

    public v_2(View view) {
        this.a = view;
    }
}
