/*
 * Runnable that shows the soft keyboard for a view. The constructor's argument order sets the
 * mode: (View, InputMethodManager) requests focus first, while (InputMethodManager, View) only
 * asks to show.
 */
package app.util;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class ShowKeyboardTask implements Runnable {
    public final InputMethodManager inputMethod;
    public final View view;
    public final int mode;

    @Override
    public final void run() {
        switch (mode) {
            case 0: {

                View view = this.view;
                // Focus is requested first because the input method shows only for the focused
                // view.
                view.requestFocus();
                inputMethod.showSoftInput(view, 0);
                break;
            }
            case 1: {

                View view = this.view;
                inputMethod.showSoftInput(view, 0);
            }
        }
    }


    public ShowKeyboardTask(View view, InputMethodManager inputMethod) {
        this.mode = 0;

        this.view = view;
        this.inputMethod = inputMethod;
    }

    public ShowKeyboardTask(InputMethodManager inputMethod, View view) {
        this.mode = 1;

        this.inputMethod = inputMethod;
        this.view = view;
    }
}
