/*
 * Base for the per-item operations that OperationRunner drives. Subclasses supply a direct attempt
 * (tryRun), a document-tree fallback (execute) and an optional media-store route
 * (needsPermission). prepare picks among them and turns the outcome into a status code. getPath
 * reads the item's dataPath, which every route acts on.
 */
package file.operation;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import app.appwall.AppWallUtils;
import app.helper.ConvertItemInfo;
import app.util.ScopedStorage;

import com.prisario.videoconvert.entity.MediaItem;

import java.util.ArrayList;

import storage.TaggedValue;

public abstract class FileTask {
    public final ConvertItemInfo pair;

    public FileTask(ConvertItemInfo pair) {
        this.pair = pair;
    }

    public abstract boolean tryRun(OperationRunner task);

    public abstract boolean execute(Context context, OperationRunner task);

    /**
     * The default reports failure, so on the API 30 branch of prepare a subclass without an
     * override always yields 1.
     */
    public boolean needsPermission(Context context) {
        return false;
    }

    // 0: done, 1: failed, 2: document tree access has to be requested first
    public final int prepare(Context context, boolean breakHasPermission, OperationRunner task) {
        String path = getPath();
        if (TextUtils.isEmpty(path)) {
            return 1;
        }
        // On API 30 and later, with ScopedStorage disabled and a_2.v() false, only needsPermission
        // decides and tryRun and execute are skipped.
        if (Build.VERSION.SDK_INT >= 30 && !ScopedStorage.isScopedStorageEnabled() && !com.google.android.gms.common.api.a_2.v()) return needsPermission(context) ? 0 : 1;
        if (tryRun(task)) return 0;
        ArrayList<String> grants = (ArrayList<String>) AppWallUtils.loadGifts(context);
        // The isEmpty test is covered by size < 2, so zero or one entry from loadGifts returns 1.
        if (grants.isEmpty() || grants.size() < 2) return 1;
        String rootPath = AppWallUtils.findNonExternalPath(context);
        // Items outside the root from findNonExternalPath cannot use the tree fallback and fail.
        if (!isInside(rootPath)) return 1;
        String documentUri = ((SharedPreferences) TaggedValue.getInstance().first).getString("key_document_uri", null);
        // With no stored document uri the tree has not been granted yet, so the caller is asked to
        // request it.
        if (TextUtils.isEmpty(documentUri)) return 2;
        boolean deleted = execute(context, task);
        // A failed execute gives 2 (ask for access) when breakHasPermission is true, otherwise 1.
        // The runner passes true only while doneLatch is still open, so after one grant a second
        // failure is final.
        return !deleted && breakHasPermission ? 2 : !deleted ? 1 : 0;
    }

    public final String getPath() {
        return ((MediaItem) pair.mediaItem).dataPath;
    }

    public boolean isInside(String rootPath) {
        return getPath().startsWith(rootPath);
    }
}
