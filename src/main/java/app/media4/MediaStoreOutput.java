/*
 * Writes a conversion's output into a MediaStore row for item, a MediaItem that must be set before
 * either open method. openOutput inserts an audio row and returns a stream to it. createOutputPath
 * chooses the insert by the item's kind, opens a write descriptor and returns a path naming it.
 * finish closes what was opened, then records the final size or deletes the row.
 */
package app.media4;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import androidx.work.t_2;

import app.audio.util.EventBus;
import app.audio.util.MediaUtils;
import app.util.AppUtils;

import convert.ConvertSession;

import com.prisario.audio.AudioCodecUtils;
import com.prisario.videoconvert.entity.MediaItem;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The output of a conversion through MediaStore (mode 1), from API 30. Glide's active-resource
 * table and a Room statement set were merged into this class by the shrinker; their code is the
 * libraries' own and was left out.
 */
public final class MediaStoreOutput implements ConvertSession {
    public final int mode;
    /**
     * Row inserted by openOutput or createOutputPath; finish touches the store only when this is
     * non-null.
     */
    public Object uri;
    public Object stream;
    /**
     * Held as Object because its type follows mode: a MediaItem for the output methods, an
     * ArrayList when toString runs in mode 3.
     */
    public Object item;
    public Object descriptor;
    /** Mode 2, the app-wall request parameters (core.MathUtils.getAppWallParams). */
    public Object application;
    public Object giftSource;
    public Object adSource;
    public Object requestKey;

    public MediaStoreOutput(int mode) {
        this.mode = mode;
    }

    @Override
    public OutputStream openOutput(Context context) throws FileNotFoundException {
        this.uri = MediaUtils.insertAudioToMediaStore(context, (MediaItem) this.item);
        if (this.uri == null) {
            throw new RuntimeException("Failed to insert Audio into MediaStore.");
        }

        // uri is already set if this fails, so a later finish with completed false deletes
        // the inserted row.
        stream = context.getContentResolver().openOutputStream((Uri) this.uri);
        if (stream == null) {
            throw new RuntimeException("Failed to open OutputStream.");
        }

        ((MediaItem) this.item).mediaStoreId = (int) ContentUris.parseId((Uri) this.uri);
        return (OutputStream) stream;
    }

    @Override
    public void finish(Context context, boolean completed) {
        AppUtils.closeQuietly((OutputStream) stream);
        AppUtils.closeQuietly((ParcelFileDescriptor) descriptor);

        if (uri != null) {
            ContentResolver resolver = context.getContentResolver();
            MediaItem info = (MediaItem) item;
            if (completed) {
                // The size is read from the file at dataPath, not counted through the stream, and
                // goes both to the row's _size column and to the item.
                File file = new File(info.dataPath);
                long size = file.length();
                ContentValues values = new ContentValues();
                values.put("_size", Long.valueOf(size));
                resolver.update((Uri) uri, values, null, null);
                info.size = size;
            } else {
                // Delete failures are only printed, so the item cleanup and the change
                // notification below still run.
                try {
                    resolver.delete((Uri) uri, null, null);
                } catch (SecurityException e) {
                    e.printStackTrace();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                t_2.i(info);
                EventBus.getInstance().notifyChanged(1);
            }
        }
    }

    @Override
    public String createOutputPath(Context context) throws FileNotFoundException {
        MediaItem info = (MediaItem) item;
        // The checks run in order and the first match wins; an item matching none leaves uri
        // unchanged, which on a fresh instance is null and so throws below.
        if (info.isLocalFile()) {
            uri = MediaUtils.insertVideoToMediaStore(context, info);
        } else if (info.isHiddenFile()) {
            uri = MediaUtils.insertAudioToMediaStore(context, info);
        } else if (info.isVideo()) {
            uri = MediaUtils.insertFileToMediaStore(context, info);
        }

        if (uri == null) {
            throw new RuntimeException("Failed to insert Audio into MediaStore.");
        }

        descriptor = context.getContentResolver().openFileDescriptor((Uri) uri, "w");
        if (descriptor == null) {
            throw new RuntimeException("Failed to open OutputStream.");
        }

        // parseId reads the last path segment, so a row uri ending in /42 gives mediaStoreId 42;
        // the long id is narrowed to int.
        info.mediaStoreId = (int) ContentUris.parseId((Uri) uri);
        ParcelFileDescriptor fileDescriptor = (ParcelFileDescriptor) descriptor;
        // Reading this field makes sure AudioCodecUtils is initialized.
        AtomicBoolean loaded = AudioCodecUtils.loaded;
        // The descriptor stays open until finish. For fd 57 this returns "/android_fd/57".
        return "/android_fd/" + fileDescriptor.getFd();
    }

    @Override
    public String toString() {
        // Only mode 3 appends the contents of item's list; every other mode keeps Object's default
        // form.
        switch (this.mode) {
            case 3:
                return super.toString() + " Stack: " + ((ArrayList) this.item).toString();
            default:
                return super.toString();
        }
    }

}
