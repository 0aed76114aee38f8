/*
 * Runs the same rationale flow on AndroidX screens. The positive button asks for the request's
 * permissions, and the negative one reports the request code as denied to a PermissionListener
 * activity. The request comes from its own ObjectCache key and is read once per instance.
 */
package app.rationale;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import app.util.ObjectCache;
import permission.PermissionListener;

/**
 * RationaleDialogFragment for AndroidX screens; the request is taken from ObjectCache under
 * "RationaleDialogFragmentCompat".
 */
public class RationaleDialogFragmentCompat extends DialogFragment {

    private RationaleRequest request;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setCancelable(false);
        if (request == null) {
            request = (RationaleRequest) ObjectCache.get("RationaleDialogFragmentCompat", true);
        }
        // requireActivity throws when the fragment is not attached, so the button lambdas always
        // capture a non-null activity.
        FragmentActivity activity = requireActivity();
        RationaleRequest req = request;
        // A missing request makes the fragment dismiss itself without a state check and return a
        // bare Dialog.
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
}
