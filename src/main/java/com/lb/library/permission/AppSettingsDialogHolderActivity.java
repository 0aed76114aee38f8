/*
 * Activity that takes a pending settings dialog from the object cache, shows it, and reports back
 * to its caller. The positive button opens this app's system details page and forwards that
 * screen's result. The negative button finishes as canceled, and a missing dialog finishes at
 * once. Saving state puts the dialog back in the cache so a recreated instance finds it again.
 */
package com.lb.library.permission;

import app.dispatch.NumberPadUtils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.PersistableBundle;

import app.util.ObjectCache;
import app.util.AppUtils;

import media.video.to.mp3.convert.R;

import permission.AppSettingsDialog;

import language.ActivityLifecycleHelper;

/**
 * Activity that shows the app settings dialog kept in the object cache.
 */
public class AppSettingsDialogHolderActivity extends Activity implements DialogInterface.OnClickListener {

    /**
     * Cache key for both the lookup in onCreate and the saves in onSaveInstanceState.
     */
    public static final String TAG_DIALOG_HOLDER = "AppSettingsDialogHolderActivity";
    private static final int APP_SETTINGS_RC = 7534;
    public static final int CANCELED_RESULT = Activity.RESULT_CANCELED;
    public AppSettingsDialog dialog;

    @Override
    public final void attachBaseContext(Context newBase) {
        super.attachBaseContext(ActivityLifecycleHelper.wrapContext(newBase));
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(ActivityLifecycleHelper.applyConfiguration(this, newConfig));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityLifecycleHelper.onCreate(this);
        dialog = (AppSettingsDialog) ObjectCache.get(TAG_DIALOG_HOLDER, true);
        if (dialog != null) {
             // This activity is passed in as the context and, through onClick, as the button
             // callback.
             dialog.builder.createPermissionDialog(this,  true , this,  this)
                    .show();
        } else {
            // With no cached dialog there is nothing to show, so the caller gets RESULT_CANCELED.
            setResult(CANCELED_RESULT);
            finish();
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code is forwarded, and the settings screen's result and data go straight to
        // the caller.
        setResult(resultCode, data);
        finish();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState, PersistableBundle out) {
        // Save the dialog in the object cache
        ObjectCache.put(dialog, TAG_DIALOG_HOLDER);
        // Caching before super means the onCreate of a recreated activity finds the dialog again.
        super.onSaveInstanceState(outState, out);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // Save the dialog in the object cache
        ObjectCache.put(dialog, TAG_DIALOG_HOLDER);
        super.onSaveInstanceState(outState);
    }

    @Override
    public final void onResume() {
        super.onResume();
        ActivityLifecycleHelper.onResume(this);
    }

    @Override
    public final void onDestroy() {
        ActivityLifecycleHelper.onDestroy(this);
        // Dialogs tied to this activity are dismissed before super so their windows do not leak.
        ui.dialog.BaseDialog.dismissForActivity(this);
        super.onDestroy();
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Close dialog
        ui.dialog.BaseDialog.dismissForActivity(this);

        if (which == DialogInterface.BUTTON_POSITIVE) {
            // Create app settings intent
            try {
                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                        .setData(Uri.fromParts("package", getPackageName(), null));
                intent.addFlags(0);
                // The result comes back through onActivityResult, which then finishes this
                // activity.
                startActivityForResult(intent, APP_SETTINGS_RC);
            } catch (Exception e) {
                // Any failure to start settings shows a toast instead.
                AppUtils.showShortToast(this, R.string.permission_open_failed);
            }
        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
            setResult(CANCELED_RESULT);
            finish();
        } else {
            // Any other button, such as the neutral one, is treated as a programming error.
            throw new IllegalStateException(NumberPadUtils.r(which, "Unknown button type: "));
        }
    }
}
