/*
 * Click handler that closes every open BaseDialog, whatever view was clicked.
 */
package app.update;

import android.view.View;

import ui.dialog.BaseDialog;

public final class UpdateClickListener implements android.view.View.OnClickListener {
    @Override
    public final void onClick(View view) {
        BaseDialog.dismissAll();
    }
}
