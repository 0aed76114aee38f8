package androidx.appcompat.widget;

import android.database.DataSetObserver;

import tabs.TabNavigator;

/**
 * App code under a shrunk name: a data-set observer by kind, built as {@code new j1_2(target,
 * kind)}. Kind 2: the output screen's tab navigator (target) builds its titles again when its
 * adapter reports a change.
 */
public final class j1_2 extends DataSetObserver {
    public final Object target;
    public final int kind;

    public j1_2(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onChanged() {
        if (kind == 2) {
            ((TabNavigator) target).notifyDataSetChanged();
        }
    }
}
