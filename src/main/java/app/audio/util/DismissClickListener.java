/*
 * Click listener that only closes the dialog it belongs to, whichever button was pressed.
 */
package app.audio.util;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
