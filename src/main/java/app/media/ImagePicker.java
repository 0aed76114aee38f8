/*
 * Starts an activity to pick one image, trying up to three intents in turn and showing a failure
 * toast if none can be launched. All three use request code 12309, so a result carries the same
 * code whichever intent opened the picker. authority is the FileProvider authority that
 * BackgroundTask2 uses when it turns the picked file into a Uri.
 */
package app.media;

import android.content.Intent;
import android.os.Build;

import com.prisario.music.activity.ActivityFeedback;

import app.util.AppUtils;

import java.util.ArrayList;

import media.video.to.mp3.convert.R;

public final class ImagePicker {
    public final ArrayList items;
    public final ActivityFeedback activity;
    public String authority;
    public String mimeType;
    public boolean multiple;
    public String outputPath;
    public final ArrayList pending;
    public String subtitle;
    public String title;

    public ImagePicker(ActivityFeedback activityFeedback) {
        this.activity = activityFeedback;
        this.items = new ArrayList();
        this.pending = new ArrayList();
    }

    public final void pickImage() {
        boolean started;
        // The system photo-picker action is tried only on API 30 and later, and only when a_2.w()
        // returns at least 2; otherwise started stays false and the next intent is tried.
        if (Build.VERSION.SDK_INT >= 30 && com.google.android.gms.common.api.a_2.w() >= 2) {
            try {
                Intent intent = new Intent("android.provider.action.PICK_IMAGES");
                intent.setType("image/*");
                this.activity.startActivityForResult(intent, 12309);
                started = true;
            } catch (Exception e) {
                started = false;
            }
        } else {
            started = false;
        }
        if (!started) {
            try {
                Intent intent2 = new Intent("android.intent.action.GET_CONTENT");
                intent2.addCategory("android.intent.category.OPENABLE");
                intent2.setType("image/*");
                this.activity.startActivityForResult(intent2, 12309);
                started = true;
            } catch (Exception e) {
            }
        }
        if (!started) {
            try {
                Intent intent3 = new Intent("android.intent.action.PICK");
                intent3.setType("image/*");
                this.activity.startActivityForResult(intent3, 12309);
                started = true;
            } catch (Exception e) {
            }
        }
        // Reached only when all three launches threw.
        if (!started) {
            AppUtils.showShortToast(this.activity, R.string.failed);
        }
    }
}
