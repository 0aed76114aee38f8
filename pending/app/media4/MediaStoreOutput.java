package app.media4;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import androidx.work.impl.WorkDatabase_Impl;
import androidx.work.t_2;

import app.audio.task.TaskRunnable;
import app.audio.util.EventBus;
import app.audio.util.MediaUtils;
import app.util.AppUtils;

import convert.ConvertSession;

import com.prisario.audio.AudioCodecUtils;
import com.prisario.videoconvert.entity.MediaItem;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.OutputStream;
import java.lang.ref.ReferenceQueue;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public final class MediaStoreOutput implements ConvertSession {
    public final int mode;
    public Object uri;
    public Object stream;
    public Object item;
    public Object descriptor;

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

        // Without a MediaStore row only the streams are closed. Otherwise the row is kept and
        // sized on success, or deleted on failure.
        if (uri != null) {
            ContentResolver resolver = context.getContentResolver();
            MediaItem info = (MediaItem) item;
            if (completed) {
                File file = new File(info.dataPath);
                // The size is read from the file at dataPath after the stream is closed, then
                // written to both the row and the item.
                long size = file.length();
                ContentValues values = new ContentValues();
                values.put("_size", Long.valueOf(size));
                resolver.update((Uri) uri, values, null, null);
                info.size = size;
            } else {
                // A failed delete is only printed, so t_2.i and the event post still run.
                try {
                    resolver.delete((Uri) uri, null, null);
                } catch (SecurityException e) {
                    e.printStackTrace();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                t_2.i(info);
                EventBus.getInstance().post(1);
            }
        }
    }

    @Override
    public String createOutputPath(Context context) throws FileNotFoundException {
        MediaItem info = (MediaItem) item;
        // Only the first matching flag picks the insert. If none matches and uri was null, this
        // throws below; the message says Audio whatever was inserted.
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

        info.mediaStoreId = (int) ContentUris.parseId((Uri) uri);
        ParcelFileDescriptor fileDescriptor = (ParcelFileDescriptor) descriptor;
        // Reading this field makes sure AudioCodecUtils is initialized.
        AtomicBoolean loaded = AudioCodecUtils.loaded;
        // The descriptor stays open until finish. For fd 57 this returns "/android_fd/57".
        return "/android_fd/" + fileDescriptor.getFd();
    }

    public synchronized void putReference(j3.r_2 key, j3.s_2 resource) {
        j3.b_2 weakRef = new j3.b_2(key, resource, (ReferenceQueue) this.stream);
        @SuppressWarnings("unchecked")
        j3.b_2 previous = ((HashMap<j3.r_2, j3.b_2>) this.uri).put(key, weakRef);

        // The replaced reference loses c and is cleared, so cleanUpReference returns early for it
        // and does not pass its resource on.
        if (previous != null) {
            previous.c = null;
            previous.clear();
        }
    }

    public void cleanUpReference(j3.b_2 entry) {
        j3.y_2 rawResource;
        synchronized (this) {
            @SuppressWarnings("unchecked")
            HashMap<j3.r_2, j3.b_2> map = (HashMap<j3.r_2, j3.b_2>) this.uri;
            map.remove(entry.a);

            // Only entries with b set and a resource still attached continue. The rebuild and the
            // f call run outside the lock.
            if (!entry.b || entry.c == null) {
                return;
            }

            rawResource = entry.c;
        }
        j3.s_2 wrapped = new j3.s_2(rawResource, true, false, entry.a, (j3.m_2) this.descriptor);
        ((j3.m_2) this.descriptor).f(entry.a, wrapped);
    }

    @Override
    public String toString() {
        switch (this.mode) {
            case 3:
                // In mode 3, item is expected to hold an ArrayList.
                return super.toString() + " Stack: " + ((ArrayList) this.item).toString();
            default:
                return super.toString();
        }
    }

    public MediaStoreOutput(WorkDatabase_Impl impl) {
        this.mode = 0;

        this.item = impl;
        this.uri = new MixTrack(impl, 4);
        this.stream = new SpinnerPopup(impl, 2);
        this.descriptor = new SpinnerPopup(impl, 3);
    }

    public MediaStoreOutput() {
        this.mode = 2;
        Executor executor = Executors.newSingleThreadExecutor(new j3.a_2());
        this.uri = new HashMap<>();
        this.stream = new ReferenceQueue<>();
        // stream and uri are assigned before the task is submitted, because the task gets this
        // object as soon as the constructor runs.
        this.item = executor;

        ((Executor) this.item).execute(new TaskRunnable(this, 21));
    }
}
