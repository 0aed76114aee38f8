/*
 * Renames or moves an item's file from its dataPath to the full path in pair.targetPath. It offers
 * three routes that FileTask.prepare chooses between: a plain File.renameTo in tryRun, a
 * MediaStore display-name update in needsPermission, and a Storage Access Framework move plus
 * rename in execute. Each route checks afterwards whether the target path exists to judge success.
 * The two file-system routes check pause and cancel before touching anything.
 */
package file.operation;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

import app.helper.ConvertItemInfo;
import app.media7.MediaQuery;
import app.util.FlagHolder;
import app.work.WorkHelper;
import storage.SafFileUtils;

import com.prisario.videoconvert.entity.MediaItem;

import java.io.File;

public final class RenameOperation extends FileTask {
    public RenameOperation(ConvertItemInfo pair) {
        super(pair);
    }

    @Override
    public final boolean tryRun(OperationRunner task) {
        File source = new File(getPath());
        if (!source.exists()) return false;
        // The target is a full path, so renameTo can move across folders as well as rename.
        String targetPath = (String) pair.targetPath;
        if (task != null) {
            task.awaitResume();
            FlagHolder token = task.cancelToken;
            if (token != null && token.isEnabled()) return false;
        }
        if (!source.renameTo(new File(targetPath))) return false;
        // A true result from renameTo is not enough; the destination must also exist afterwards.
        return new File(targetPath).exists();
    }

    @Override
    public final boolean needsPermission(Context context) {
        String rawPath = ((MediaItem) pair.mediaItem).dataPath;
        // A zero id means the path is not indexed in MediaStore, and a plain File rename is tried
        // instead.
        long mediaId = MediaQuery.getMediaIdByPath(context, rawPath);
        Uri uri = null;
        if (mediaId != 0) {
            uri = ContentUris.withAppendedId(MediaStore.Files.getContentUri(WorkHelper.selectStorageRoot(context, rawPath)), mediaId);
        }
        if (uri == null) {
            return new File(((MediaItem) pair.mediaItem).dataPath).renameTo(new File((String) pair.targetPath));
        }
        MediaItem media = (MediaItem) pair.mediaItem;
        String mimeType = media.mimeType;
        if (TextUtils.isEmpty(mimeType)) mimeType = null;
        int updated = 0;
        String targetPath = (String) pair.targetPath;
        try {
            ContentValues values = new ContentValues();
            // Only the file name of targetPath is written, so the folder does not change. An empty
            // target writes a null display name.
            values.put("_display_name", !TextUtils.isEmpty(targetPath) ? new File(targetPath).getName() : null);
            if (!TextUtils.isEmpty(mimeType)) {
                // The item's known mime type is sent again; when it is empty the column is left
                // out.
                values.put("mime_type", mimeType);
            }
            // Any exception is printed and leaves updated at 0.
            updated = context.getContentResolver().update(uri, values, null, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Either one updated row or an existing target counts as success: 0 rows with the file
        // present still returns true.
        return updated > 0 || new File(targetPath).exists();
    }

    @Override
    public final boolean execute(Context context, OperationRunner task) {
        try {
            String sourcePath = ((MediaItem) pair.mediaItem).dataPath;
            String targetPath = (String) pair.targetPath;
            File source = new File(sourcePath);
            if (!source.exists()) return false;
            File dest = new File(targetPath);
            String newName = dest.getName();
            if (task != null) {
                task.awaitResume();
                FlagHolder token = task.cancelToken;
                if (token != null && token.isEnabled()) return false;
            }

            // Missing destination folders are created through SafFileUtils first, so the move has
            // a parent document to target.
            if (!dest.getParentFile().exists()) {
                SafFileUtils.createDirectory(context, dest.getParent());
            }

            ContentResolver resolver = context.getContentResolver();
            // All three paths become document uris through SafFileUtils, so DocumentsContract can
            // act on them.
            Uri fileUri = Uri.parse(SafFileUtils.toDocumentUri(context, sourcePath));
            Uri parentDocUri = Uri.parse(SafFileUtils.toDocumentUri(context, source.getParent()));
            Uri destParentUri = Uri.parse(SafFileUtils.toDocumentUri(context, dest.getParent()));
            // move into the target folder first when it differs, then rename
            if (!parentDocUri.equals(destParentUri) && Build.VERSION.SDK_INT >= 24) {
                // moveDocument returns the moved document's new uri, which the rename must then
                // use. Below API 24 there is no move, so only the name changes, inside the source
                // folder.
                fileUri = DocumentsContract.moveDocument(resolver, fileUri, parentDocUri, destParentUri);
            }
            DocumentsContract.renameDocument(resolver, fileUri, newName);
            // Success is judged by the target path, so a rename that ends up anywhere else reports
            // false.
            return new File(targetPath).exists();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    @Override
    public final boolean isInside(String rootPath) {
        // An item counts as inside when the source starts with the root or the target contains it
        // anywhere. A move into the root therefore also qualifies for the tree fallback.
        return ((MediaItem) pair.mediaItem).dataPath.startsWith(rootPath) || ((String) pair.targetPath).contains(rootPath);
    }
}
