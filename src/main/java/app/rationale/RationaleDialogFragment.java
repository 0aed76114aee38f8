/*
 * Shows a permission rationale built by the request's config. The positive button dismisses it and
 * asks the system for the request's permissions. The negative button dismisses it and reports the
 * request code as denied to the activity, when that activity is a PermissionListener. The request
 * is read from ObjectCache at most once per fragment instance.
 */
package app.rationale;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

import app.util.ObjectCache;
import permission.PermissionListener;

/**
 * Shows why permissions are needed (framework fragments). OK asks for them; cancel tells the
 * screen they were denied. The request is taken from ObjectCache under "RationaleDialogFragment".
 */
public class RationaleDialogFragment extends DialogFragment {

    public boolean stateSaved;
    private RationaleRequest request;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Not cancelable, so only the dialog's two buttons close it.
        setCancelable(false);
        if (request == null) {
            request = (RationaleRequest) ObjectCache.get("RationaleDialogFragment", true);
        }
        Activity activity = getActivity();
        RationaleRequest req = request;
        // Without a request there is nothing to ask for, so the fragment removes itself and still
        // returns a bare Dialog.
        if (req == null) {
            dismissAllowingStateLoss();
            return new Dialog(activity);
        }
        return req.config.createPermissionDialog(activity, false,
                (dialog, which) -> {
                    dialog.dismiss();
                    ActivityCompat.requestPermissions(activity, req.permissions, req.requestCode);
                },
                (dialog, which) -> {
                    dialog.dismiss();
                    if (activity instanceof PermissionListener) {
                        ((PermissionListener) activity).onPermissionDenied(req.requestCode);
                    }
                });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        stateSaved = true;
        super.onSaveInstanceState(outState);
    }
}
