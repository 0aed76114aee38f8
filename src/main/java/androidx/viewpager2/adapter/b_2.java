/*
 * Reacts to a finished file task. On success it runs a MediaEditor through the MediaItemSink
 * transaction using the three stored values, then rewrites the media-store row of the task's
 * source file to point at its target path and rescans both paths. A folder target gets the source
 * file name appended, and the bucket fields come from the final target's folder.
 */
package androidx.viewpager2.adapter;

import android.app.Application;
import android.content.ContentValues;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.text.TextUtils;

import com.prisario.videoconvert.entity.MediaItem;

import app.util.AppUtils;

import app.media2.MediaEditor;

import java.io.File;

import app.media7.MediaQuery;
import file.operation.FileTask;
import file.listener.OperationListener;
import app.helper.ConvertItemInfo;
import app.convert.store.MediaItemSink;

/**
 * The rename's media-store update (RenameDialog2): a holds the MediaItem, b its new title, c its
 * new path. The roles the shrinker had merged in from Glide (a list pool and an image-header
 * reader, used only by the parked Glide copies) are left out.
 */
public final class b_2 implements OperationListener {
    /**
     * The fields are untyped: onItemFinished casts c and b to String and a to MediaItem, so any
     * other type fails with ClassCastException.
     */
    public Object c;
    public Object a;
    public Object b;

    public b_2(Object primary, Object secondary, Object tertiary) {
        this.c = primary;
        this.a = secondary;
        this.b = tertiary;
    }

    /**
     * Leaves all three fields null; the casts in onItemFinished still succeed and pass nulls to
     * the editor.
     */
    public b_2() {
    }

    /**
     * 任务成功后记录结果，并把新路径写回媒体库再触发扫描
     */
    @Override
    public void onItemFinished(FileTask fileTask, boolean success) {
        // A failed task touches neither the sink nor the media store.
        if (success) {
            MediaItemSink sink = MediaItemSink.getInstance();
            MediaEditor editor = new MediaEditor(0);
            editor.source = (MediaItem) this.a;
            editor.lock = (String) this.c;
            editor.payload = (String) this.b;
            Object result = sink.runInTransaction(editor).data;
            if (result != null) {
                Boolean updated = (Boolean) result;
            }
            ConvertItemInfo item = fileTask.pair;
            MediaQuery query = MediaQuery.getInstance();
            String source = ((MediaItem) item.mediaItem).dataPath;
            Application application = query.app;
            if (!TextUtils.isEmpty(source)) {
                String target = (String) item.targetPath;
                if (!TextUtils.isEmpty(target)) {
                    try {
                        File sourceFile = new File(source);
                        File targetFile = new File(target);
                        long bucketId;
                        if (targetFile.isDirectory()) {
                            // String.hashCode yields an int, so bucket_id may be negative;
                            // lower-casing first makes paths that differ only in case share a
                            // bucket.
                            bucketId = new File(target).getPath().toLowerCase().hashCode();
                            // Example: a folder target /sdcard/Out and source /sdcard/Movies/a.mp4
                            // give target /sdcard/Out/a.mp4 and bucket display name Out.
                            target = targetFile.getPath() + File.separator + sourceFile.getName();
                        } else {
                            String parent = targetFile.getParent();
                            bucketId = new File(parent).getPath().toLowerCase().hashCode();
                        }
                        String[] selectionArgs = {source};
                        ContentValues values = new ContentValues();
                        values.put("_data", target);
                        values.put("bucket_id", Long.valueOf(bucketId));
                        values.put("title", AppUtils.getFileName(target, false));
                        values.put("_display_name", !TextUtils.isEmpty(target) ? new File(target).getName() : null);
                        String bucketName;
                        if (!TextUtils.isEmpty(target)) {
                            String parent = new File(target).getParent();
                            bucketName = parent.substring(parent.lastIndexOf(File.separator) + 1);
                        } else {
                            bucketName = null;
                        }
                        values.put("bucket_display_name", bucketName);
                        values.toString();
                        // Only rows whose _data equals the old source path are rewritten.
                        query.resolver.update(MediaQuery.filesUri, values, "_data=?", selectionArgs);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Runs even when the update throws, scanning both the old and the new
                        // location; if the failure came before the folder case rewrote target, the
                        // folder path itself is scanned.
                        MediaScannerConnection.scanFile(application, new String[]{source, target}, null, null);
                    }
                }
            }
        }
    }
}
