package androidx.appcompat.app;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * App code under a shrunk name: the toolbar navigation click of the screens, built as
 * {@code new c_2(owner, kind)}. Every kind (2, 5-7, 9, 13, 14, 16-18, 20, 24 for an activity, 23 for
 * the folder fragment) presses back on the owning activity, so each screen's own back handling
 * (unsaved-changes prompts, folder up) runs.
 */
public final class c_2 implements View.OnClickListener {
    public final Object owner;
    public final int kind;

    public c_2(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        Activity activity = owner instanceof Fragment ? ((Fragment) owner).getActivity() : (Activity) owner;
        if (activity != null) {
            activity.onBackPressed();
        }
    }
}
