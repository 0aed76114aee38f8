/*
 * Handles keyboard action keys for the time fields of TimeSelectDialog and for the search box of
 * SelectVideoActivity, with a mode number choosing the behaviour. Each case casts target to the
 * type its mode expects and answers a single action id.
 */
package app.dialog2;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import app.util.AppUtils;
import com.prisario.videoconvert.activity.SelectVideoActivity;

/**
 * IME action handler:
 *  - 0-2: TimeSelectDialog, "next" moves focus to the following field
 *  - 3: TimeSelectDialog, "done" hides the keyboard
 *  - other: SelectVideoActivity, "search" hides the keyboard when there is text
 */
public final class EditorActionHandler
        implements TextView.OnEditorActionListener {

    /**
     * Set once; modes 0, 1 and 2 move focus to minuteInput, secondInput and tenthInput, so the
     * fields form a chain that ends at tenthInput.
     */
    public final int mode;
    /**
     * Must be a TimeSelectDialog for modes 0 to 3 and a SelectVideoActivity for any other mode, or
     * the cast in onEditorAction throws ClassCastException.
     */
    public final Object target;

    public EditorActionHandler(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning true consumes the action; returning false lets the editor's default handling
        // run for any other action id.
        switch (mode) {
            case 0: {
                TimeSelectDialog dialog = (TimeSelectDialog) target;
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    dialog.minuteInput.requestFocus();
                    return true;
                }
                return false;
            }
            case 1: {
                TimeSelectDialog dialog = (TimeSelectDialog) target;
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    dialog.secondInput.requestFocus();
                    return true;
                }
                return false;
            }
            case 2: {
                TimeSelectDialog dialog = (TimeSelectDialog) target;
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    dialog.tenthInput.requestFocus();
                    return true;
                }
                return false;
            }
            case 3: {
                TimeSelectDialog dialog = (TimeSelectDialog) target;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    AppUtils.hideKeyboard(dialog.tenthInput, dialog.activity);
                    return true;
                }
                return false;
            }
            default: {
                SelectVideoActivity activity = (SelectVideoActivity) target;
                // A search with empty text is still consumed, but the keyboard stays open.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (activity.searchEdit.getText() != null && activity.searchEdit.getText().length() > 0) {
                        AppUtils.hideKeyboard(activity.searchEdit, activity);
                    }
                    return true;
                }
                return false;
            }
        }
    }
}
