/*
 * Launch screen that hands control to the rest of the app. initView records whether the entry ad
 * is suppressed and calls goToMain. On the first pass in a process, goToMain initializes the app
 * and starts an AppWallTask; on later passes it posts a delayed message to the static handler.
 * Permission callbacks and the return from the settings dialog call goToMain again once every
 * permission in the array is held; otherwise they show the settings dialog or finish.
 */
package com.prisario.videoconvert.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.work.t_2;

import com.prisario.videoconvert.base.BaseActivity;

import app.ads.AdvManager;

import app.util.AppUtils;

import ui.dialog.MediaItemHolder;

import app.ads2.AdManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import app.convert.ui.MessageHandler;

import media.video.to.mp3.convert.R;

import app.common.AppBootstrap;

import permission.AppSettingsDialog;

import app.glide.WrapperAdapter;

import app.tasks.AppWallTask;

import app.util.ActivityTracker;

import app.audio.util.MediaUtils;

public class WelcomeActivity extends BaseActivity {

    /**
     * Static, so it outlives any one instance; the message posted in goToMain carries only a
     * WeakReference, so a pending message does not keep a finished activity reachable.
     */
    public static final MessageHandler handler = new MessageHandler(Looper.myLooper(), 0);

    public boolean backAllowed = true;
    /**
     * Chosen once at class load by SDK level: three media read permissions on Android 13 and
     * above, two external storage permissions below that.
     */
    public static String[] permissions;

    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions = new String[]{
                    Manifest.permission.READ_MEDIA_AUDIO,
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_VIDEO
            };
        } else {
            permissions = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            };
        }
    }

    @Override
    public final boolean shouldStyleStatusBar() {
        return false;
    }

    @Override
    public final void initView(View container, Bundle savedInstanceState) {
        Intent intent = getIntent();
        // A missing intent counts as not hiding the ad.
        boolean hideEnterAd = intent != null && intent.getBooleanExtra("hideEnterAd", false);
        AdvManager.getInstance();
        AdManager.isPaused = hideEnterAd;
        goToMain();
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_welcome;
    }

    @Override
    public final void onPermissionDenied(int requestCode) {
        MediaItemHolder dialog = MediaUtils.createMusicDialog(this);
        WrapperAdapter manager = new WrapperAdapter(this, dialog);
        new AppSettingsDialog(this, manager, 12306).show();
    }

    @Override
    public final int getStatusBarColor() {
        return getResources().getColor(R.color.activity_background);
    }

    public final void goToMain() {
        // From here on, back presses are ignored, so the user cannot leave while initialization or
        // the delayed hand-off is pending.
        backAllowed = false;
        // Uses the same ActivityTracker flag that BaseActivity.onPreCreate checks, so
        // initialization runs only once per process, whichever activity starts first.
        if (!ActivityTracker.getInstance().enabled) {
            AppBootstrap.initialize(getApplicationContext());
            ActivityTracker.getInstance().enabled = true;
            new AppWallTask(this, 3).start();
        } else {
            // Message code 0, sent after 1500 ms.
            handler.sendMessageDelayed(handler.obtainMessage(0, new WeakReference<>(this)), 1500);
        }
    }

    @Override
    public final boolean onPreCreate(Bundle savedInstanceState) {
        // When the launcher is tapped while this task already has other activities, this new
        // instance just finishes and the existing task stays on top.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            if (intent != null) {
                final String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return true;
                }
            }
        }
        AppUtils.adaptNotch(this);
        super.onPreCreate(savedInstanceState);
        return false;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 12306 must match the request code passed to AppSettingsDialog in onPermissionDenied.
        if (12306 == requestCode) {
            if (t_2.hasPermissions(this, permissions)) {
                goToMain();
            } else {
                finish();
            }
        }
    }

    @Override
    public final void onBackPressed() {
        if (backAllowed) {
            super.onBackPressed();
        }
    }

    @Override
    public final void onPermissionsResult(int requestCode, ArrayList grantedPermissions) {
        // Goes on when every permission in the array is held. Otherwise the settings dialog
        // appears only if the list passed in is as long as the array: with 3 requested, a list of
        // 3 shows it, a list of 1 does nothing.
        if (t_2.hasPermissions(this, permissions)) {
            goToMain();
        } else if (grantedPermissions.size() == permissions.length) {
            onPermissionDenied(requestCode);
        }
    }
}
