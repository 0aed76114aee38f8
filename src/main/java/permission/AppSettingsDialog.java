package permission;

import android.app.Activity;
import android.content.Intent;

import app.glide.WrapperAdapter;
import app.util.ObjectCache;

import com.lb.library.permission.AppSettingsDialogHolderActivity;

/**
 * The "open the app settings" prompt shown after a permission was refused for good. show() hands
 * itself to AppSettingsDialogHolderActivity, which builds the dialog from builder and reports the
 * settings screen's result under requestCode.
 */
public final class AppSettingsDialog {
    public final Activity activity;
    public final WrapperAdapter builder;
    public final int requestCode;

    public AppSettingsDialog(Activity activity, WrapperAdapter builder, int requestCode) {
        this.activity = activity;
        this.builder = builder;
        this.requestCode = requestCode;
    }

    public void show() {
        ObjectCache.put(this, AppSettingsDialogHolderActivity.TAG_DIALOG_HOLDER);
        activity.startActivityForResult(new Intent(activity, AppSettingsDialogHolderActivity.class), requestCode);
    }
}
