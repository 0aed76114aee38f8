package ui.dialog;

import android.view.View;

/**
 * Dialog settings that wrap a caller-supplied view, inset on the left and right by sideMargin
 * pixels.
 */
public final class CustomDialogParams extends DialogParams {
    public View customView;
    public int sideMargin;
}
