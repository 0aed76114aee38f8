package androidx.viewpager2.adapter;

import app.dispatch.RequestConfig;

import android.app.Application;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.data.i_2;
import com.prisario.videoconvert.entity.MediaItem;

import app.util.DebugUtils;
import app.util.AppUtils;

import app.media2.MediaEditor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import image.ImageDataReader;
import app.media5.BufferedStream;

import pool.PoolItem;
import pool.ItemFactory;
import app.media7.MediaQuery;
import file.operation.FileTask;
import callback.FileTaskCallback;
import app.helper.ConvertItemInfo;
import app.convert.store.MediaItemSink;
import audio.mix.WaveFileWriter;
import cache.ByteArrayPool;

/**
 * Its three fields hold different things depending on which interface is in use: media-store
 * update data, pool plus factory, or image readers plus stream.
 */
public final class b_2 implements r0.c_2, ImageDataReader, FileTaskCallback {
    public Object c;
    public Object a;
    public Object b;

    public b_2(Object primary, Object secondary, Object tertiary) {
        this.c = primary;
        this.a = secondary;
        this.b = tertiary;
    }

    public b_2() {
    }

    /**
     * 任务成功后记录结果，并把新路径写回媒体库再触发扫描
     */
    @Override
    public void updateMediaStore(FileTask fileTask, boolean success) {
        // A failed task changes nothing, so neither the media store nor the scanner is touched.
        if (success) {
            MediaItemSink sink = MediaItemSink.getInstance();
            MediaEditor editor = new MediaEditor(0);
            editor.item = (MediaItem) this.a;
            editor.path = (String) this.b;
            editor.name = (String) this.c;
            Object result = sink.execute(editor).result;
            if (result != null) {
                Boolean updated = (Boolean) result;
            }
            ConvertItemInfo item = fileTask.pair;
            MediaQuery query = MediaQuery.getInstance();
            String source = ((MediaItem) item.mediaItem).dataPath;
            Application application = query.application;
            Uri uri = MediaQuery.contentUri;
            // An empty source or target skips both the update and the scan.
            if (!TextUtils.isEmpty(source)) {
                String target = (String) item.targetPath;
                if (!TextUtils.isEmpty(target)) {
                    try {
                        File sourceFile = new File(source);
                        File targetFile = new File(target);
                        long bucketId;
                        // A directory target means the file keeps its source name inside it, e.g.
                        // "/a/Out" with "/b/clip.mp4" becomes "/a/Out/clip.mp4".
                        if (targetFile.isDirectory()) {
                            // The bucket id is the int hash of the lower-cased folder path,
                            // widened to long, so folder names differing only in case share a
                            // bucket.
                            bucketId = new File(target).getPath().toLowerCase().hashCode();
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
                            // The bucket name is the last segment of the parent folder, e.g.
                            // "/sdcard/Movies/x.mp4" gives "Movies".
                            bucketName = parent.substring(parent.lastIndexOf(File.separator) + 1);
                        } else {
                            bucketName = null;
                        }
                        values.put("bucket_display_name", bucketName);
                        values.toString();
                        boolean debug = DebugUtils.DEBUG;
                        // Only rows whose _data still equals the old source path are rewritten.
                        query.resolver.update(MediaQuery.contentUri, values, "_data=?", selectionArgs);
                    } catch (Exception e) {
                        e.printStackTrace();
                        boolean debug = DebugUtils.DEBUG;
                    } finally {
                        // Runs even if the update throws, so the scanner still sees both the old
                        // and new paths.
                        MediaScannerConnection.scanFile(application, new String[]{source, target}, null, null);
                    }
                }
            }
        }
    }

    @Override
    public boolean b(Object obj) {
        // Flags a pooled item as recycled before it goes back, and c() clears the flag again.
        if (obj instanceof PoolItem) {
            ((PoolItem) obj).getStateVerifier().recycled = true;
        }
        RequestConfig config = (RequestConfig) this.b;
        // 类型 21 的对象回收时不清空
        switch (config.type) {
            case 21:
                break;
            default:
                ((List) obj).clear();
                break;
        }
        // The result is whatever the backing pool returns for the release.
        return ((r0.e_2) this.c).b(obj);
    }

    @Override
    public Object c() {
        // The pool is tried first. The factory only runs when the pool is empty.
        Object acquire = ((r0.e_2) this.c).c();
        if (acquire == null) {
            acquire = ((ItemFactory) this.a).create();
            if (Log.isLoggable("FactoryPools", 2)) {
                Log.v("FactoryPools", "Created new " + acquire.getClass());
            }
        }
        if (acquire instanceof PoolItem) {
            ((PoolItem) acquire).getStateVerifier().recycled = false;
        }
        return acquire;
    }

    /**
     * 获取图像方向
     */
    @Override
    public int getOrientation() throws IOException {
        BufferedStream parser = (BufferedStream) ((i_2) this.a).b;
        // Rewinds to the mark so every reader starts from the same position in the stream.
        parser.reset();
        return WaveFileWriter.getOrientation((ArrayList) this.c, parser, (ByteArrayPool) this.b);
    }

    @Override
    public Bitmap decodeBitmap(BitmapFactory.Options opts) {
        BufferedStream parser = (BufferedStream) ((i_2) this.a).b;
        parser.reset();
        return BitmapFactory.decodeStream(parser, null, opts);
    }

    /**
     * 把标记上限固定为当前缓冲区长度
     */
    @Override
    public void resetMark() {
        BufferedStream parser = (BufferedStream) ((i_2) this.a).b;
        // Locked on the stream so markLimit is not changed while another thread reads it.
        synchronized (parser) {
            parser.markLimit = parser.buf.length;
        }
    }

    /**
     * 获取图像类型
     */
    @Override
    public ImageHeaderParser.ImageType getImageType() throws IOException {
        BufferedStream readOnlyBuffer = (BufferedStream) ((i_2) this.a).b;
        readOnlyBuffer.reset();
        return WaveFileWriter.getType((ArrayList) this.c, readOnlyBuffer, (ByteArrayPool) this.b);
    }
}
