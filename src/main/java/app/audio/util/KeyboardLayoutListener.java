/*
 * Detects soft-keyboard visibility by comparing the root view's height with the visible window
 * frame on every global layout pass. Mode 0, set by the two-argument constructor, reports changes
 * to one SoftKeyboardListener using a 148 dp threshold and must be registered with attach. Mode 1,
 * set by the one-argument constructor, registers itself at once and walks a list of
 * ProgressListener entries with a 100 dp threshold, calling onProgress with the height difference
 * when the keyboard appears and onFinished when it goes away. keyboardShown carries the last state
 * between passes so that only transitions are reported.
 */
package app.audio.util;

import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;

import com.prisario.videoconvert.base.BaseActivity;

import java.util.Iterator;
import java.util.LinkedList;

import app.util.AppUtils;

public final class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final int mode;
    /**
     * Holds either the single keyboard listener for mode 0 or the LinkedList of ProgressListener
     * entries for mode 1, and onGlobalLayout casts it according to mode.
     */
    public Object listener;
    public final View view;

    /**
     * Starts false, so the first pass that sees a large height difference counts as the keyboard
     * opening.
     */
    public boolean keyboardShown;

    public KeyboardLayoutListener(View view, SoftKeyboardListener listener) {
        this.mode = 0;
        this.view = view;
        // The listener must actually be a BaseActivity, otherwise this cast throws
        // ClassCastException.
        this.listener = (BaseActivity) listener;
    }

    public KeyboardLayoutListener(View view) {
        this.mode = 1;
        this.view = view;
        this.listener = new LinkedList();
        this.keyboardShown = false;
        view.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    /**
     * Needed for mode 0, whose constructor does not register with the ViewTreeObserver.
     */
    public final void attach() {
        this.view.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public final void detach() {
        this.view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        // After the listener is cleared, mode 0 skips its callback through the null check.
        this.listener = null;
    }

    @Override // android.view.ViewTreeObserver.OnGlobalLayoutListener
    public final void onGlobalLayout() {
        boolean keyboardOpen = true;
        View view = this.view;
        switch (this.mode) {
            case 0:
                Rect rect = new Rect();
                // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so this converts 148 dp to pixels; at
                // density 2.0 that is 296 px.
                int dp = (int) TypedValue.applyDimension(1, 148.0f, view.getResources().getDisplayMetrics());
                view.getWindowVisibleDisplayFrame(rect);
                // Keyboard height is estimated as root height minus visible frame height; for
                // example 2000 minus 1400 gives 600, which is at least 296, so the keyboard counts
                // as open.
                if (view.getRootView().getHeight() - (rect.bottom - rect.top) < dp) {
                    keyboardOpen = false;
                }
                // Notifies only when the state changes, and records the new state even when no
                // listener is set.
                if (keyboardOpen != this.keyboardShown) {
                    this.keyboardShown = keyboardOpen;
                    SoftKeyboardListener baseActivity = (SoftKeyboardListener) this.listener;
                    if (baseActivity != null) {
                        baseActivity.onSoftKeyboardChanged(keyboardOpen);
                        break;
                    }
                }
                break;
            default:
                Rect frame = new Rect();
                view.getWindowVisibleDisplayFrame(frame);
                int rootHeight = view.getRootView().getHeight();
                int bottom = frame.bottom;
                int top = frame.top;
                int heightDiff = rootHeight - (bottom - top);
                int threshold = AppUtils.dpToPx(view.getContext(), 100.0f);
                LinkedList listeners = (LinkedList) this.listener;
                // The strict comparisons leave a difference exactly equal to the threshold in the
                // current state, so neither callback fires at that value.
                if (!this.keyboardShown && heightDiff > threshold) {
                    this.keyboardShown = true;
                    Iterator it = listeners.iterator();
                    while (it.hasNext()) {
                        ProgressListener progressListener = (ProgressListener) it.next();
                        // Null entries in the listener list are skipped.
                        if (progressListener != null) {
                            progressListener.onProgress(heightDiff);
                        }
                    }
                    break;
                } else if (this.keyboardShown && heightDiff < threshold) {
                    this.keyboardShown = false;
                    Iterator it = listeners.iterator();
                    while (it.hasNext()) {
                        ProgressListener progressListener = (ProgressListener) it.next();
                        if (progressListener != null) {
                            progressListener.onFinished();
                        }
                    }
                    break;
                }
                break;
        }
    }
}
