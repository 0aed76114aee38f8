/*
 * Routes runtime permission requests, rationale checks and rationale dialogs through an activity
 * host. The stored mode changes nothing for requests, context or rationale checks; it matters only
 * in showRationale. There, mode 0 uses the platform fragment manager and RationaleDialogFragment.
 * Any other mode uses the support manager of an AppCompatActivity and
 * RationaleDialogFragmentCompat. Both paths cache a RationaleRequest under the dialog's tag.
 */
package app.permission;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import app.compat.KeyHandler;
import androidx.core.app.ActivityCompat;
import app.glide.WrapperAdapter;
import app.rationale.RationaleDialogFragment;
import app.rationale.RationaleDialogFragmentCompat;
import app.rationale.RationaleRequest;

import app.util.ObjectCache;

public final class PermissionHelper extends KeyHandler {
    public final int mode;

    /**
     * The host must be an Activity for every method below, and an AppCompatActivity when mode is
     * not 0, or the casts throw ClassCastException.
     */
    public PermissionHelper(Object host, int i) {
        super(host, 5);
        this.mode = i;
    }

    /**
     * The request code i comes back with the results to the host activity; both branches make the
     * same call.
     */
    @Override
    public final void requestPermissions(int i, String... permissions) {

        switch (this.mode){
            case 0:
                ActivityCompat.requestPermissions((Activity) this.host, permissions, i);
                break;
            default:
                ActivityCompat.requestPermissions((Activity) this.host, permissions, i);
        }
    }

    @Override
    public final Context getContext() {
        switch (this.mode){
            case 0:
                return (Context) this.host;
            default:
                return (Context) this.host;
        }
    }

    @Override
    public final boolean shouldShowRationale(String permission) {
        switch (this.mode){
            case 0:
                return ActivityCompat.shouldShowRequestPermissionRationale((Activity) this.host, permission);
            default:
                return ActivityCompat.shouldShowRequestPermissionRationale((Activity) this.host, permission);
        }
    }

    @Override
    public final void showRationale(int i, WrapperAdapter wrapperAdapter, String... permissions) {

        switch (this.mode){
            case 0:
                FragmentManager fragmentManager = ((Activity) this.host).getFragmentManager();
                // A dialog already registered under this tag means a rationale is on screen, so a
                // second one is not stacked.
                if (fragmentManager.findFragmentByTag("RationaleDialogFragment") instanceof RationaleDialogFragment) {
                    Log.d("BFPermissionsHelper", "Found existing fragment, not showing rationale.");
                    return;
                }
                RationaleDialogFragment dialogFragment = new RationaleDialogFragment();
                // The request is stored under the same tag string the dialog is shown with, before
                // any state check.
                ObjectCache.put(new RationaleRequest(i, wrapperAdapter, permissions), "RationaleDialogFragment");
                // Showing a dialog after the manager saved its state throws IllegalStateException.
                // The platform manager only has isStateSaved from API 26, so older versions skip
                // this check.
                if (Build.VERSION.SDK_INT < 26 || !fragmentManager.isStateSaved()) {
                    if (!dialogFragment.stateSaved) {
                        dialogFragment.show(fragmentManager, "RationaleDialogFragment");
                        return;
                    }
                    return;
                }
                return;

                default:

                    androidx.fragment.app.FragmentManager fragmentManager2 = ((AppCompatActivity) this.host).getSupportFragmentManager();
                    if (fragmentManager2.findFragmentByTag("RationaleDialogFragmentCompat") instanceof RationaleDialogFragmentCompat) {
                        Log.d("BSPermissionsHelper", "Found existing fragment, not showing rationale.");
                        return;
                    }
                    DialogFragment compatDialog = new RationaleDialogFragmentCompat();
                    ObjectCache.put(new RationaleRequest(i, wrapperAdapter, permissions), "RationaleDialogFragmentCompat");
                    // Same guard as mode 0, with no API check because the support manager has
                    // isStateSaved on every version.
                    if (!fragmentManager2.isStateSaved()) {
                        compatDialog.show(fragmentManager2, "RationaleDialogFragmentCompat");
                        return;
                    }
                    return;
        }


    }
}
