package com.bumptech.glide;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import com.prisario.videoconvert.entity.MediaItem;

import java.util.Locale;

/**
 * The app's small helpers kept under this name: system ringtone uris (i, e), the time text of the
 * wave views' scale (r) and start-up (s).
 */
public abstract class c_2 {

    /**
     * Nothing to prepare at start-up: the helpers here keep no state.
     */
    public static void s() {
    }

    /** True when the uri can be opened for reading. */
    public static boolean i(Context context, Uri uri) {
        try (AssetFileDescriptor fd = context.getContentResolver().openAssetFileDescriptor(uri, "r")) {
            return fd != null;
        } catch (Exception e) {
            return false;
        }
    }

    /** Fills the item's size, mime type and extension from the uri. */
    public static void e(Context context, MediaItem item, Uri uri) {
        ContentResolver resolver = context.getContentResolver();
        try (Cursor cursor = resolver.query(uri, new String[]{OpenableColumns.SIZE}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                item.size = cursor.getLong(0);
            }
        } catch (Exception e) {
            // size stays as it was
        }
        String mimeType = resolver.getType(uri);
        if (mimeType != null) {
            item.mimeType = mimeType;
            String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
            if (extension != null) {
                item.extension = extension;
            }
        }
    }

    /** "mm:ss", or "h:mm:ss" from an hour on, for a time in milliseconds. */
    public static String r(int millis) {
        int seconds = millis / 1000;
        if (seconds >= 3600) {
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
