/*
 * Runs MediaStore queries through a lazily created singleton whose resolver comes from the
 * application held by ActivityTracker. getMediaIdByPath is static and takes its own Context,
 * looking up the _id of the files-table row whose _data equals a path, and returning 0 when no row
 * matches or the query fails. getFilesInFolder uses the instance resolver to list the _data paths
 * of every row in the folder's bucket, returning an empty list on failure.
 */
package app.media7;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import app.util.ActivityTracker;
import app.util.AppUtils;

import java.io.File;
import java.util.ArrayList;

public final class MediaQuery {
    /**
     * volatile so the double-checked locking in getInstance never publishes a partly built
     * instance to another thread.
     */
    public static volatile MediaQuery instance;
    public static final Uri filesUri = MediaStore.Files.getContentUri("external");
    public static final Uri imagesUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    public static final Uri videosUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    public static final Uri audioUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
    /**
     * Resolved when the instance is built, so ActivityTracker must already hold the application
     * before the first getInstance call.
     */
    public final Application app = ActivityTracker.getInstance().getApplication();
    public final ContentResolver resolver = app.getContentResolver();

    static {
        "casey_".concat(MediaQuery.class.getSimpleName());
    }

    public MediaQuery() {
    }

    public static MediaQuery getInstance() {
        if (instance == null) {
            synchronized (MediaQuery.class) {
                if (instance == null) {
                    instance = new MediaQuery();
                }
            }
        }
        return instance;
    }

    /**
     * Returns 0 both when nothing matches and when the query or parsing throws, so callers cannot
     * tell these cases apart.
     */
    public static long getMediaIdByPath(Context context, String filePath) {
        Cursor cursor = null;
        long mediaId = 0;
        try {
            cursor = context.getContentResolver().query(filesUri, new String[]{"_id"}, "_data=?", new String[]{filePath}, null);
            if (cursor != null) {
                // If several rows share the path, the loop keeps the id of the last row read.
                while (cursor.moveToNext()) {
                    mediaId = Long.parseLong(cursor.getString(cursor.getColumnIndex("_id")));
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mediaId;
    }

    /**
     * Raw list of path strings; rows whose _data is null are added as null entries.
     */
    public final ArrayList getFilesInFolder(String path) {
        ArrayList<String> paths = new ArrayList<String>();
        File directory = new File(path);
        // File.getPath drops a trailing separator, so "/sdcard/Music/" and "/sdcard/Music" produce
        // the same bucket id.
        String lowerCase = directory.getPath().toLowerCase();
        String[] strArr = new String[1];
        // the media store bucket id is the hash of the lower-cased folder path
        strArr[0] = String.valueOf(lowerCase.hashCode());
        Cursor cursor = null;
        try {
            cursor = resolver.query(filesUri, new String[]{"_data"}, "bucket_id=?", strArr, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    paths.add(cursor.getString(cursor.getColumnIndex("_data")));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs whether or not the query throws, so the cursor is closed on every path.
            AppUtils.closeCursor(cursor);
        }
        return paths;
    }
}
