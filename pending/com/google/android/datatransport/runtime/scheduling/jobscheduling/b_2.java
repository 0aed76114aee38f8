package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import app.dialog2.IndexCallback;
import app.dialog2.TimeSelectDialog;

import com.prisario.videoconvert.view.MicroAdjustView;

/**
 * The app's own callback moved into this package: `new b_2(owner, kind)`, one kind per caller.
 * Kind 4: a MicroAdjustView's time picked in TimeSelectDialog (IndexCallback). Kind 15: a
 * TimeSelectDialog's window insets, which move its sheet clear of the keyboard.
 */
public final class b_2 implements IndexCallback, OnApplyWindowInsetsListener {
    public final Object b;
    public final int kind;

    public b_2(Object owner, int kind) {
        this.b = owner;
        this.kind = kind;
    }

    @Override
    public void onItemSelected(int position) {
        if (kind == 4) {
            // The picked time is taken as is (the dialog kept it within the view's range), shown,
            // and reported like a step of the buttons.
            MicroAdjustView view = (MicroAdjustView) b;
            view.curTime = position;
            view.setTime(position);
            if (view.listener != null) {
                view.listener.onItemAction(position, view);
            }
        }
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        if (kind == 15) {
            TimeSelectDialog dialog = (TimeSelectDialog) b;
            dialog.animateTranslation(dialog.computeInsetOffset(insets));
        }
        return ViewCompat.onApplyWindowInsets(v, insets);
    }
}
