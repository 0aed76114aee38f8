package popup;

import android.app.Dialog;

/**
 * The dialog on screen, if a dialog keeps one here; an app-open ad waits while it shows.
 */
public final class DialogHolder {
    public static Dialog currentDialog;

    private DialogHolder() {
    }
}
