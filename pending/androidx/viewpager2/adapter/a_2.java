/*
 * Layout-change listener that waits until the given FrameLayout has a parent, then unregisters
 * itself and hands the holder to the owner's g method.
 */
package androidx.viewpager2.adapter;

import android.view.View;
import android.widget.FrameLayout;

public final class a_2 implements View.OnLayoutChangeListener {
    public final f_2 c;
    public final FrameLayout a;
    public final g_2 b;

    public a_2(f_2 owner, FrameLayout frameLayout, g_2 holder) {
        this.c = owner;
        this.a = frameLayout;
        this.b = holder;
    }

    @Override // android.view.View.OnLayoutChangeListener
    public final void onLayoutChange(View view, int left, int top, int right, int bottom,
                                     int oldLeft, int oldTop, int oldRight, int oldBottom) {
        FrameLayout frameLayout = this.a;
        // Only act once the container has been attached to a parent
        if (frameLayout.getParent() != null) {
            // Unregistered before calling g, so the handoff runs at most once even though later
            // layout passes keep firing.
            frameLayout.removeOnLayoutChangeListener(this);
            this.c.g(this.b);
        }
    }
}
