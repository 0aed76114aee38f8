package androidx.work;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import app.audio.util.MediaUtils;
import app.convert.store.DatabaseCallback;
import app.convert.store.MediaItemSink;
import app.glide.WrapperAdapter;
import app.support.MultiDelegate;
import app.util.MultiRoleHolder;
import app.media.db.MediaRowLoader;
import app.media.db.RecentMediaQuery;
import app.media.db.TitleFolderQuery;

import com.prisario.videoconvert.entity.MediaItem;

import java.util.ArrayList;
import java.util.List;

import media.video.to.mp3.convert.R;
import permission.PermissionListener;
import permission.PermissionRequest;

/**
 * The app's media store (table mediatbl of convert.db, reached through MediaItemSink) and its
 * runtime-permission helpers. An instance is a one-row query on mediatbl: n() is its SQL, k() its
 * arguments and r(Cursor) builds the result from the first row.
 */
public abstract class t_2 implements DatabaseCallback {

    public abstract String[] k();

    public abstract Object r(Cursor cursor);

    public String n() {
        return "select * from mediatbl where data = ?";
    }

    @Override
    public Object execute2(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery(n(), k());
        try {
            return cursor.moveToFirst() ? r(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    @Override
    public boolean isTransactional() {
        return false;
    }

    // ---- permissions ----

    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Asks for the request's permissions. Already held: the result goes straight to the host as
     * all granted. Otherwise the rationale dialog comes first when the system says one is due.
     */
    public static void requestPermissions(PermissionRequest request) {
        String[] permissions = request.permissions;
        if (hasPermissions(request.helper.getContext(), permissions)) {
            int[] results = new int[permissions.length];
            dispatchPermissionResult(request.requestCode, permissions, results, request.helper.host);
            return;
        }
        boolean showRationale = false;
        for (String permission : permissions) {
            if (request.helper.shouldShowRationale(permission)) {
                showRationale = true;
                break;
            }
        }
        if (showRationale) {
            request.helper.showRationale(request.requestCode, request.rationale, permissions);
        } else {
            request.helper.requestPermissions(request.requestCode, permissions);
        }
    }

    /**
     * Splits a permission result: the granted ones go to onPermissionsResult, and any refusal
     * calls onPermissionDenied, on each receiver that is a PermissionListener.
     */
    public static void dispatchPermissionResult(int requestCode, String[] permissions, int[] grantResults, Object... receivers) {
        ArrayList<String> granted = new ArrayList<>();
        ArrayList<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        for (Object receiver : receivers) {
            if (receiver instanceof PermissionListener) {
                PermissionListener listener = (PermissionListener) receiver;
                if (!granted.isEmpty()) {
                    listener.onPermissionsResult(requestCode, granted);
                }
                if (!denied.isEmpty()) {
                    listener.onPermissionDenied(requestCode);
                }
            }
        }
    }

    // ---- media rows ----

    /** The list icon of an item that shows no thumbnail. */
    public static int defaultIcon(MediaItem item) {
        return item.mediaType == 0 || item.mediaType == 2 ? R.drawable.vector_video_def : R.drawable.vector_music_icon;
    }

    /** Every stored item of a media type, in that type's list order. */
    public static List<MediaItem> itemsOfType(int mediaType) {
        RecentMediaQuery query = new RecentMediaQuery(0);
        query.state = mediaType;
        return list(query);
    }

    /** Items of a media type in one folder (all folders when null) whose title holds keyword. */
    public static List<MediaItem> searchItems(int mediaType, String folder, String keyword) {
        TitleFolderQuery query = new TitleFolderQuery();
        query.mediaType = mediaType;
        query.folder = folder;
        query.keyword = keyword;
        return list(query);
    }

    /** The stored item with this data path, or null. */
    public static MediaItem itemByPath(String path) {
        MediaRowLoader loader = new MediaRowLoader(1);
        loader.source = path;
        return (MediaItem) MediaItemSink.getInstance().runInTransaction(loader).data;
    }

    /** Adds the items; an item whose path is stored already replaces that row. */
    public static void addItems(List<MediaItem> items) {
        MediaItemSink.getInstance().runInTransaction(new Write(0, items, 0));
    }

    /** Writes every column of the stored rows of these items. */
    public static void updateItems(List<MediaItem> items) {
        MediaItemSink.getInstance().runInTransaction(new Write(1, items, 0));
    }

    public static void g(List<MediaItem> items) {
        MediaItemSink.getInstance().runInTransaction(new WrapperAdapter(items));
    }

    public static void i(MediaItem item) {
        MediaItemSink.getInstance().runInTransaction(new MultiRoleHolder(item));
    }

    /** Stores the item's duration. */
    public static void saveDuration(MediaItem item) {
        MediaItemSink.getInstance().runInTransaction(new MultiDelegate(item, 0));
    }

    /** Stores a new MediaStore id for the item; true when its row was found. */
    public static boolean saveMediaStoreId(int mediaStoreId, MediaItem item) {
        Object result = MediaItemSink.getInstance().runInTransaction(new Write(4, single(item), mediaStoreId)).data;
        return Boolean.TRUE.equals(result);
    }

    /** Stores the item's state (0 done, 1 converting, 2 failed). */
    public static void saveState(int state, MediaItem item) {
        MediaItemSink.getInstance().runInTransaction(new Write(5, single(item), state));
    }

    /** Throws the failure a coroutine step resumed with. */
    public static void throwOnFailure(Object result) {
        kotlin.ResultKt.throwOnFailure(result);
    }

    private static List<MediaItem> list(DatabaseCallback query) {
        Object data = MediaItemSink.getInstance().runInTransaction(query).data;
        return data != null ? (List<MediaItem>) data : new ArrayList<MediaItem>();
    }

    private static List<MediaItem> single(MediaItem item) {
        ArrayList<MediaItem> list = new ArrayList<>(1);
        list.add(item);
        return list;
    }

    /**
     * One write on mediatbl, rows matched by data path. kind: 0 insert or replace, 1 update all
     * columns, 4 m_id = value, 5 state = value. (Deleting and storing a duration are the
     * callbacks WrapperAdapter, MultiRoleHolder and MultiDelegate already hold.)
     */
    private static final class Write implements DatabaseCallback {
        final int kind;
        final List<MediaItem> items;
        final int value;

        Write(int kind, List<MediaItem> items, int value) {
            this.kind = kind;
            this.items = items;
            this.value = value;
        }

        @Override
        public Object execute2(SQLiteDatabase db) {
            int changed = 0;
            for (MediaItem item : items) {
                String[] where = {item.dataPath};
                switch (kind) {
                    case 0:
                        if (db.insertWithOnConflict("mediatbl", null, row(item), SQLiteDatabase.CONFLICT_REPLACE) != -1) {
                            changed++;
                        }
                        break;
                    case 1:
                        changed += db.update("mediatbl", row(item), "data = ?", where);
                        break;
                    default: {
                        ContentValues values = new ContentValues();
                        if (kind == 4) {
                            values.put("m_id", value);
                        } else {
                            values.put("state", value);
                        }
                        changed += db.update("mediatbl", values, "data = ?", where);
                    }
                }
            }
            return changed > 0;
        }

        @Override
        public boolean isTransactional() {
            return items.size() > 1;
        }

        private static ContentValues row(MediaItem item) {
            ContentValues values = new ContentValues();
            String title = item.title != null ? item.title : "";
            values.put("m_id", item.mediaStoreId);
            values.put("title", title);
            values.put("data", item.dataPath);
            values.put("size", item.size);
            values.put("duration", item.duration);
            values.put("media_type", item.mediaType);
            // The name sort reads spell: an item stored without one gets its title's initials.
            values.put("spell", TextUtils.isEmpty(item.spell) ? MediaUtils.toPinyinInitials(title) : item.spell);
            values.put("extension", item.extension);
            values.put("folder", item.folder != null ? item.folder : "");
            values.put("artist", item.artist);
            values.put("album", item.album);
            values.put("album_id", item.albumId);
            values.put("audio_type", item.audioType);
            values.put("output_type", item.outputType);
            values.put("state", item.state);
            values.put("date", item.date);
            values.put("viewed", item.viewed);
            values.put("width", item.width);
            values.put("height", item.height);
            values.put("mimeType", item.mimeType);
            return values;
        }
    }
}
