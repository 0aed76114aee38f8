/*
 * Turns a content or file Uri into a filesystem path through the activity's ContentResolver. A
 * file Uri returns its path directly. Otherwise the first row's _data column is used, and if that
 * column is absent, the row's display name and size are matched against the audio MediaStore table
 * and then the video one. Any exception or empty result gives null, and each cursor is closed in
 * finally, also on early returns.
 */
package app.audio;

import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;

import app.util.AppUtils;

import com.prisario.videoconvert.activity.RingtoneListActivity;

public abstract class FilePathResolver {
    public static final Uri AUDIO_URI = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
    public static final Uri CONTACTS_URI = ContactsContract.Contacts.CONTENT_URI;

    public static String getPathFromUri(Uri uri, RingtoneListActivity recorderActivity) {
        String str = null;
        Cursor cursor = null;
        try {
            if ("file".equals(uri.getScheme())) {
                return uri.getPath();
            }
            cursor = recorderActivity.getContentResolver().query(uri, null, null, null, null);
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            int columnForData = cursor.getColumnIndex("_data");
            if (columnForData != -1) {
                str = cursor.getString(columnForData);
                return str;
            }
            // The fallback needs both _display_name and _size; if either is missing, the result is
            // null.
            columnForData = cursor.getColumnIndex("_display_name");
            int columnSize = cursor.getColumnIndex("_size");
            if (columnForData == -1 || columnSize == -1) {
                return null;
            }
            String displayName = cursor.getString(columnForData);
            long size = cursor.getLong(columnSize);
            // Video is searched only when audio finds no match.
            str = queryDataColumn(recorderActivity, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, displayName, size);
            if (str == null) {
                str = queryDataColumn(recorderActivity, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, displayName, size);
            }
            return str;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            AppUtils.closeCursor(cursor);
        }
    }

    /**
     * Returns _data from the first row whose display name and size both equal the given values.
     * Returns null when no row matches or the query throws.
     */
    public static String queryDataColumn(RingtoneListActivity recorderActivity, Uri uri, String displayName, long size) {
        String str = null;
        Cursor cursor = null;
        try {
            cursor = recorderActivity.getContentResolver().query(uri, new String[]{"_data"}, "_display_name=? and _size = ?", new String[]{displayName, String.valueOf(size)}, null);
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            str = cursor.getString(0);
            return str;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            AppUtils.closeCursor(cursor);
        }
    }
}
