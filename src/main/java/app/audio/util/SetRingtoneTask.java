/*
 * Runnable that marks a MediaStore audio row as ringtone, notification or alarm according to bits
 * in flags, and can also make it the system default of that type. It then records the request
 * through MediaItemSink, fires a change event and shows a success toast. An error while updating
 * the row is only printed and the later steps still run. Any other exception ends in a failure
 * toast.
 */
package app.audio.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import app.audio.entity.RingtoneRequest;
import app.convert.store.MediaItemSink;
import app.util.AppUtils;
import media.video.to.mp3.convert.R;

public final class SetRingtoneTask implements Runnable {
    public final int audioId;
    public final Activity activity;
    public final int flags;
    public final boolean setAsDefault;

    public SetRingtoneTask(int flags, int audioId, Activity activity, boolean setAsDefault) {
        this.flags = flags;
        this.audioId = audioId;
        this.activity = activity;
        this.setAsDefault = setAsDefault;
    }

    @Override
    public void run() {
        int audioId = this.audioId;
        Context context = this.activity;
        int flags = this.flags;

        // Bits 2, 4 and 8 select alarm, notification and ringtone; the last matching bit wins
        int ringtoneFlag = (flags & 2) != 0 ? 4 : 0;
        if ((flags & 4) != 0) ringtoneFlag = 2;

        try {
            if ((flags & 8) != 0) ringtoneFlag = RingtoneManager.TYPE_RINGTONE;
            // The row is addressed by appending the id to the external audio content URI.
            Uri uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, audioId);
            try {
                ContentResolver resolver = context.getContentResolver();
                ContentValues values = new ContentValues();
                // From API 29 the row is first marked pending. The second update clears the
                // pending mark in the same write that sets the type columns.
                if (Build.VERSION.SDK_INT >= 29) {
                    values.put(MediaStore.Audio.Media.IS_PENDING, 1);
                    resolver.update(uri, values, null, null);
                }
                values.clear();
                if (Build.VERSION.SDK_INT >= 29) {
                    values.put(MediaStore.Audio.Media.IS_PENDING, 0);
                }
                // At most one of the three type columns becomes 1, and none does when ringtoneFlag
                // is 0. IS_MUSIC is set in every case.
                values.put(MediaStore.Audio.Media.IS_RINGTONE, ringtoneFlag == 1 ? 1 : 0);
                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, ringtoneFlag == 2 ? 1 : 0);
                values.put(MediaStore.Audio.Media.IS_ALARM, ringtoneFlag == 4 ? 1 : 0);
                values.put(MediaStore.Audio.Media.IS_MUSIC, 1);
                resolver.update(uri, values, null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Skipped when no type bit was set. Without permission to write system settings this
            // call throws a SecurityException, which lands in the outer catch.
            if (setAsDefault && ringtoneFlag != 0) {
                RingtoneManager.setActualDefaultRingtoneUri(context, ringtoneFlag, uri);
            }
            MediaItemSink sink = MediaItemSink.getInstance();
            RingtoneRequest request = new RingtoneRequest();
            request.audioId = audioId;
            request.flags = flags;
            // The transaction result is read but does not change the outcome.
            Object result = sink.runInTransaction(request).data;
            if (result != null) {
                Boolean updated = (Boolean) result;
            }
            EventBus.getInstance().notifyChanged(1);
            AppUtils.showShortToast(context, R.string.dlg_ringtone_success);
        } catch (Exception e) {
            AppUtils.showShortToast(context, R.string.dlg_ringtone_failed);
        }
    }
}
