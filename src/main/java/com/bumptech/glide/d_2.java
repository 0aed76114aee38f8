package com.bumptech.glide;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.widget.TextView;

import com.prisario.videoconvert.base.BaseActivity;

import listener.ActionClickListener;
import media.video.to.mp3.convert.R;
import ui.dialog.CommonDialog;
import ui.dialog.CustomDialogParams;

/**
 * The app's own code moved into this package. As a base class it is the permission guide dialog:
 * each styling hook dresses one view of common_layout_visual_guide_dialog (w the title, r the
 * message, v the four tips, u the open button, s the cancel button, t the dialog's parameters) and
 * x builds and shows it. Its static helpers estimate compressed video sizes
 * and read one column of a content URI (p text, o number).
 */
public abstract class d_2 {

    public abstract void r(TextView message);

    public abstract void s(TextView negative);

    public abstract void u(TextView positive);

    public abstract void v(TextView tip1, TextView tip2, TextView tip3, TextView tip4);

    public abstract void w(TextView title);

    /** The common dialog parameters; subclasses then put their own background on them. */
    public void t(BaseActivity activity, CustomDialogParams params) {
        params.applyDefaults();
    }

    /** The open button runs runnable; cancel closes the dialogs on screen. */
    public void x(Activity activity, Runnable runnable) {
        CustomDialogParams params = new CustomDialogParams();
        params.customView = activity.getLayoutInflater().inflate(R.layout.common_layout_visual_guide_dialog, null);
        TextView title = params.customView.findViewById(R.attr.dialog_title);
        TextView message = params.customView.findViewById(R.attr.dialog_message);
        TextView tip1 = params.customView.findViewById(R.attr.dialog_tip_1);
        TextView tip2 = params.customView.findViewById(R.attr.dialog_tip_2);
        TextView tip3 = params.customView.findViewById(R.attr.dialog_tip_3);
        TextView tip4 = params.customView.findViewById(R.attr.dialog_tip_4);
        TextView positive = params.customView.findViewById(R.attr.dialog_positive_button);
        positive.setOnClickListener(new ActionClickListener(runnable, 1));
        TextView negative = params.customView.findViewById(R.attr.dialog_negative_button);
        negative.setOnClickListener(new ActionClickListener(this, 6));
        BaseActivity baseActivity = (BaseActivity) activity;
        t(baseActivity, params);
        w(title);
        r(message);
        v(tip1, tip2, tip3, tip4);
        u(positive);
        s(negative);
        CommonDialog.showCustom(baseActivity, params);
    }

    /**
     * Estimated size in bytes of a video of videoKbps (kbit/s) and durationMs when its picture goes
     * from sourceHeight down to targetHeight: the bit rate scales with the picture area. A target
     * at or above the source keeps the bit rate.
     */
    public static long d(long videoKbps, long sourceHeight, long targetHeight, long durationMs) {
        double kbps = videoKbps;
        if (sourceHeight > 0 && targetHeight > 0 && targetHeight < sourceHeight) {
            double ratio = (double) targetHeight / sourceHeight;
            kbps *= ratio * ratio;
        }
        // kbit/s times ms is bits; eight bits to a byte.
        return (long) (kbps * durationMs / 8);
    }

    /** Bit rate in kbit/s from bytes times 8000 over a duration in ms; 0 without a duration. */
    public static double h(long bytesTimes8000, long durationMs) {
        if (durationMs <= 0) {
            return 0;
        }
        return bytesTimes8000 / (double) durationMs / 1000.0;
    }

    // ---- the library scan's bookkeeping (app.media6.MediaLoadTask) ----

    /** The folder of a media file: its parent path, "" when it has none. */
    public static String m(String path) {
        String parent = new java.io.File(path).getParent();
        return parent != null ? parent : "";
    }

    /** The stored items by data path. */
    public static java.util.HashMap c(java.util.List stored) {
        java.util.HashMap map = new java.util.HashMap();
        if (stored != null) {
            for (Object element : stored) {
                map.put(((com.prisario.videoconvert.entity.MediaItem) element).dataPath, element);
            }
        }
        return map;
    }

    /**
     * Marks a scanned page's items as seen and puts into changed those that are new or whose
     * title, size or date differ from the stored item (with their name key, and keeping the stored
     * viewed mark). A stored item that is being written (state not 0) is left alone.
     */
    public static void b(java.util.List page, java.util.HashMap stored, java.util.HashSet seen, int mediaType, java.util.ArrayList changed) {
        for (Object element : page) {
            com.prisario.videoconvert.entity.MediaItem item = (com.prisario.videoconvert.entity.MediaItem) element;
            seen.add(item.dataPath);
            com.prisario.videoconvert.entity.MediaItem old = (com.prisario.videoconvert.entity.MediaItem) stored.get(item.dataPath);
            if (old != null && (old.state != 0 || (old.size == item.size && old.date == item.date
                    && android.text.TextUtils.equals(old.title, item.title)))) {
                continue;
            }
            if (android.text.TextUtils.isEmpty(item.spell)) {
                item.spell = app.audio.util.MediaUtils.toPinyinInitials(item.title);
            }
            if (old != null) {
                item.viewed = old.viewed;
            }
            changed.add(item);
        }
    }

    /** The stored, finished items (state 0) whose path the scan did not see. */
    public static void g(java.util.List stored, java.util.HashSet seen, java.util.ArrayList gone) {
        for (Object element : stored) {
            com.prisario.videoconvert.entity.MediaItem item = (com.prisario.videoconvert.entity.MediaItem) element;
            if (item.state == 0 && !seen.contains(item.dataPath)) {
                gone.add(item);
            }
        }
    }

    /** Stores the new and changed items. */
    public static void j(java.util.ArrayList items) {
        if (!items.isEmpty()) {
            androidx.work.t_2.addItems(items);
        }
    }

    /** The column's text for a content URI, or null when the provider has no such row or column. */
    public static String p(Context context, Uri uri, String column) {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /** The column's number for a content URI, or def when the provider has no such row or column. */
    public static long o(Context context, Uri uri, String column, long def) {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                return cursor.getLong(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return def;
    }
}
