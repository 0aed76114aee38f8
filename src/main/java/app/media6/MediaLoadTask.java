/*
 * Loads media from the Android media store and the system ringtone list into MediaItem lists. The
 * int given at construction picks the branch run takes: video (0), audio (1), GIF (2) or, for any
 * other value, ringtones. Each branch claims its own AtomicBoolean on the shared MediaScanner with
 * getAndSet, so a second task of the same kind returns at once while one is running. Video and
 * audio read the store page by page in ascending _id order and hand each page, with the items from
 * itemsOfType, to d_2 helpers before a final step once paging ends. GIFs come from one query, and
 * ringtones replace the stored list only when it differs.
 */
package app.media6;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.work.t_2;

import com.prisario.videoconvert.entity.MediaItem;

import app.util.ActivityTracker;
import app.util.AppUtils;

import app.audio.util.EventBus;
import app.audio.util.MediaUtils;

import app.media5.PlatformCompat;

import mime.MimeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Holds no state besides its two final fields, so running an instance again starts a fresh scan;
 * whether two scans may overlap is decided only by the scanner's flags.
 */
public final class MediaLoadTask implements Runnable {
    /**
     * Owner of the per-kind scanning flags; tasks built with the same scanner exclude each other
     * per kind, while tasks with different scanners do not.
     */
    public final MediaScanner scanner;
    /**
     * Branch selector read by run: 0 video, 1 audio, 2 GIF, any other value ringtones.
     */
    public final int type;

    public MediaLoadTask(MediaScanner scanner, int i) {
        this.type = i;
        this.scanner = scanner;
    }

    /**
     * Reads every image/gif row in one query, keeps those stored under the video-to-GIF directory,
     * and passes them through the same d_2 steps as the video pages, without paging and without an
     * EventBus notification.
     */
    private final void scanGifs() {
        MediaScanner mediaScanner = this.scanner;
        // Throws NullPointerException here if scanner is null, before any work is done.
        mediaScanner.getClass();
        Context application = ActivityTracker.getInstance().getApplication();
        if (application == null) {
            return;
        }
        AtomicBoolean gifScanning = mediaScanner.gifScanning;
        // getAndSet returns the previous value, so true means another GIF scan holds the flag and
        // this call leaves it untouched.
        if (gifScanning.getAndSet(true)) {
            return;
        }
        // When storage is not mounted the body is skipped but the flag is still cleared at the
        // end.
        if ("mounted".equals(Environment.getExternalStorageState())) {
            String gifDir = MediaUtils.getVideoToGifDir();
            // Columns are read by position below (0 _id, 1 _data, 2 _size, 4 bucket_id, 5
            // bucket_display_name, 6 width, 7 height, 8 mime_type), so reordering this array
            // changes which getter reads what.
            String[] projection = {"_id", "_data", "_size", "title", "bucket_id", "bucket_display_name", "width", "height", "mime_type"};
            String[] selectionArgs = {"image/gif"};
            List<MediaItem> arrayList3 = null;
            Cursor cursor = null;
            try {
                List<MediaItem> found = new ArrayList<>();
                cursor = application.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, "mime_type=?", selectionArgs, null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        String path = cursor.getString(1);
                        // A plain prefix test on the path string; rows with no _data are dropped
                        // here.
                        if (path == null || !path.startsWith(gifDir)) {
                            continue;
                        }
                        File file = new File(path);
                        // The store can still list files that are gone from disk; those rows are
                        // skipped.
                        if (!file.exists()) {
                            continue;
                        }
                        long size = cursor.getLong(2);
                        // Falls back to the file's own length when the store reports no size; e.g.
                        // _size 0 and a 2048-byte file gives 2048, while both being 0 drops the
                        // row at the next check.
                        if (size <= 0) {
                            size = file.length();
                        }
                        if (size <= 0) {
                            continue;
                        }
                        String fileExtension = AppUtils.getFileExtension(path, false);
                        MediaItem mediaItem = new MediaItem();
                        mediaItem.mediaStoreId = cursor.getInt(0);
                        mediaItem.dataPath = path;
                        mediaItem.title = AppUtils.getFileName(path, false);
                        mediaItem.size = size;
                        mediaItem.mediaType = 2;
                        String string = cursor.getString(8);
                        // An empty store MIME type is replaced by the value MimeUtils derives from
                        // the path.
                        if (TextUtils.isEmpty(string)) {
                            string = MimeUtils.getMimeType(path);
                        }
                        mediaItem.mimeType = string;
                        mediaItem.spell = "";
                        mediaItem.extension = fileExtension;
                        mediaItem.folder = com.bumptech.glide.d_2.m(path);
                        mediaItem.albumId = cursor.getLong(4);
                        mediaItem.album = cursor.getString(5);
                        mediaItem.width = cursor.getInt(6);
                        mediaItem.height = cursor.getInt(7);
                        mediaItem.outputType = 6;
                        mediaItem.state = 0;
                        // lastModified is already in milliseconds, unlike the video and audio
                        // branches, which multiply date_modified seconds by 1000.
                        mediaItem.date = file.lastModified();
                        found.add(mediaItem);
                    }
                }
                // Assigned only after the whole cursor is read, so an exception leaves it null and
                // the steps below are skipped entirely.
                arrayList3 = found;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                AppUtils.closeCursor(cursor);
            }
            if (arrayList3 != null) {
                List p = t_2.itemsOfType(2);
                HashMap hashMap = com.bumptech.glide.d_2.c(p);
                // Capacity is twice the found count with a floor of 16; 30 GIFs give 60, and 5
                // GIFs give 16.
                HashSet hashSet2 = new HashSet(Math.max(16, arrayList3.size() * 2));
                ArrayList arrayList2 = new ArrayList();
                com.bumptech.glide.d_2.b(arrayList3, hashMap, hashSet2, 2, arrayList2);
                ArrayList arrayList = new ArrayList();
                com.bumptech.glide.d_2.g(p, hashSet2, arrayList);
                if (!arrayList.isEmpty()) {
                    t_2.g(arrayList);
                }
                com.bumptech.glide.d_2.j(arrayList2);
            }
        }
        // Reached on both the mounted and unmounted paths, so a finished GIF scan lets the next
        // one run.
        gifScanning.set(false);
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.type) {
            case 0: {
                MediaScanner mediaScanner2 = this.scanner;
                mediaScanner2.getClass();
                Context application2 = ActivityTracker.getInstance().getApplication();
                if (application2 == null) {
                    return;
                }
                // Flag for the video branch; the application check above returns before the flag
                // is claimed, so that early return never leaves it set.
                AtomicBoolean videoScanning = mediaScanner2.videoScanning;
                if (videoScanning.getAndSet(true)) {
                    return;
                }
                if ("mounted".equals(Environment.getExternalStorageState())) {
                    // The stored video items, the map d_2.c builds from them and the set filled
                    // across pages all outlive the loop and are used in the final step.
                    List p2 = t_2.itemsOfType(0);
                    HashMap hashMap = com.bumptech.glide.d_2.c(p2);
                    HashSet hashSet = new HashSet();
                    boolean isCollectionEmpty = AppUtils.isCollectionEmpty(p2);
                    ArrayList arrayList2 = new ArrayList();
                    // Exclusive lower bound on _id for the next page; 0 means start from the first
                    // row.
                    int i4 = 0;
                    // Pages through the media store by ascending _id until a page brings no new rows.
                    while (true) {
                        ArrayList<MediaItem> arrayList4 = new ArrayList<>();
                        int i5 = 3000;
                        // When nothing is stored yet the first page is capped at 120 rows and
                        // every later page at 3000; e.g. with an empty store list, page one asks
                        // for 120, then pages of 3000 follow.
                        if (isCollectionEmpty && i4 == 0) {
                            i5 = 120;
                        }
                        // The output directories are read again on every page and used below to
                        // classify each path.
                        String cutDir = MediaUtils.getCutDir(0);
                        String convertDir = MediaUtils.getConvertDir(0);
                        String compressDir = MediaUtils.getVideoCompressDir();
                        String mergeDir = MediaUtils.getMergeDir(0);
                        String gifDir = MediaUtils.getVideoToGifDir();
                        String editDir = MediaUtils.getVideoSpeedDir();
                        String reverseVideoDir = MediaUtils.getVideoReverseDir();
                        // Positions used below: 0 _id, 1 _data, 2 _size, 3 duration, 5 bucket_id,
                        // 6 bucket_display_name, 7 width, 8 height, 9 mime_type, 10 date_modified.
                        String[] projection = {"_id", "_data", "_size", "duration", "title", "bucket_id", "bucket_display_name", "width", "height", "mime_type", "date_modified"};
                        int lastId;
                        Cursor cursor4 = null;
                        try {
                            // The SQL expression 1024 * 100 is evaluated by the database, so only
                            // videos larger than 102400 bytes with an _id above the bound are
                            // returned.
                            String selection = "_id > " + i4 + " and _size > 1024 * 100 ";
                            // From API 30 the selection, ascending sort (direction 0) and limit go
                            // as ContentResolver query-argument keys in a Bundle; earlier versions
                            // put the limit into the sort-order string below.
                            if (Build.VERSION.SDK_INT >= 30) {
                                Bundle args = new Bundle();
                                args.putString("android:query-arg-sql-selection", selection);
                                args.putStringArray("android:query-arg-sql-selection-args", null);
                                args.putStringArray("android:query-arg-sort-columns", new String[]{"_id"});
                                args.putInt("android:query-arg-sort-direction", 0);
                                args.putInt("android:query-arg-limit", i5);
                                cursor4 = PlatformCompat.query(application2.getContentResolver(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, args);
                            } else {
                                cursor4 = application2.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, selection, null, "_id ASC LIMIT " + i5);
                            }
                            // Starts equal to the bound, so a null or empty cursor leaves it
                            // unchanged and the check below treats the pass as finished.
                            lastId = i4;
                            if (cursor4 != null) {
                                while (cursor4.moveToNext()) {
                                    // Updated before any row is filtered, so skipped rows still
                                    // move the bound; a page whose last row has _id 5000 makes the
                                    // next selection "_id > 5000" even if that row was rejected.
                                    lastId = cursor4.getInt(0);
                                    int i7 = cursor4.getInt(3);
                                    long j = cursor4.getLong(2);
                                    // Drops a row only when it is both shorter than 100 in
                                    // duration and smaller than 3000 bytes; either value alone at
                                    // or above its limit keeps it for the later checks.
                                    if (i7 < 100 && j < 3000) {
                                        continue;
                                    }
                                    String path = cursor4.getString(1);
                                    if (path == null) {
                                        continue;
                                    }
                                    String fileExtension = AppUtils.getFileExtension(path, false);
                                    // Rows without an extension, with zero size or with
                                    // non-positive duration are not turned into items.
                                    if (TextUtils.isEmpty(fileExtension) || j == 0 || i7 <= 0) {
                                        continue;
                                    }
                                    MediaItem mediaItem4 = new MediaItem();
                                    mediaItem4.mediaStoreId = lastId;
                                    mediaItem4.dataPath = path;
                                    mediaItem4.title = AppUtils.getFileName(path, false);
                                    mediaItem4.size = j;
                                    mediaItem4.duration = i7;
                                    mediaItem4.mediaType = 0;
                                    String string2 = cursor4.getString(9);
                                    // Missing MIME types are looked up from the lower-cased
                                    // extension with Locale.ROOT, so the lookup does not depend on
                                    // the device locale.
                                    if (TextUtils.isEmpty(string2) && !TextUtils.isEmpty(fileExtension)) {
                                        string2 = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension.toLowerCase(Locale.ROOT));
                                    }
                                    mediaItem4.mimeType = string2;
                                    mediaItem4.spell = "";
                                    mediaItem4.extension = fileExtension;
                                    mediaItem4.folder = com.bumptech.glide.d_2.m(path);
                                    mediaItem4.albumId = cursor4.getLong(5);
                                    mediaItem4.album = cursor4.getString(6);
                                    mediaItem4.width = cursor4.getInt(7);
                                    mediaItem4.height = cursor4.getInt(8);
                                    // Starts at 5, and a path under the merge directory keeps that
                                    // value; otherwise the first matching directory wins in this
                                    // order, and a path under none of them gets 0.
                                    int sourceType = 5;
                                    if (path.startsWith(cutDir)) {
                                        sourceType = 2;
                                    } else if (path.startsWith(convertDir)) {
                                        sourceType = 3;
                                    } else if (!path.startsWith(mergeDir)) {
                                        if (path.startsWith(compressDir)) {
                                            sourceType = 4;
                                        } else if (path.startsWith(gifDir)) {
                                            sourceType = 6;
                                        } else if (path.startsWith(editDir)) {
                                            sourceType = 7;
                                        } else if (path.startsWith(reverseVideoDir)) {
                                            sourceType = 14;
                                        } else {
                                            sourceType = 0;
                                        }
                                    }
                                    mediaItem4.outputType = sourceType;
                                    mediaItem4.state = 0;
                                    // date_modified is in seconds; e.g. 1,000,000 becomes
                                    // 1,000,000,000 milliseconds.
                                    mediaItem4.date = cursor4.getLong(10) * 1000;
                                    arrayList4.add(mediaItem4);
                                }
                            }
                        } catch (Exception e3) {
                            e3.printStackTrace();
                            // -1 marks a failed query and ends the loop without the final step
                            // that runs after a complete pass.
                            lastId = -1;
                        } finally {
                            AppUtils.closeCursor(cursor4);
                        }
                        if (lastId < 0) {
                            break;
                        }
                        // A page that moved the bound no further means paging is over; the stored
                        // items and the set filled from earlier pages go to d_2.g, and a non-empty
                        // result goes to t_2.g with an EventBus notification for type 0.
                        if (i4 == lastId) {
                            ArrayList arrayList5 = new ArrayList();
                            com.bumptech.glide.d_2.g(p2, hashSet, arrayList5);
                            if (!arrayList5.isEmpty()) {
                                t_2.g(arrayList5);
                                EventBus.getInstance().notifyChanged(0);
                            }
                            com.bumptech.glide.d_2.j(arrayList2);
                            break;
                        }
                        // Each page is handed over before the bound advances, so the next query
                        // starts after the highest _id seen so far.
                        com.bumptech.glide.d_2.b(arrayList4, hashMap, hashSet, 0, arrayList2);
                        i4 = lastId;
                    }
                }
                videoScanning.set(false);
                return;
            }
            case 1: {
                MediaScanner mediaScanner3 = this.scanner;
                mediaScanner3.getClass();
                Context application3 = ActivityTracker.getInstance().getApplication();
                if (application3 == null) {
                    return;
                }
                // Flag for the audio branch, claimed and cleared in the same way as the video one.
                AtomicBoolean audioScanning = mediaScanner3.audioScanning;
                if (audioScanning.getAndSet(true)) {
                    return;
                }
                if ("mounted".equals(Environment.getExternalStorageState())) {
                    List p3 = t_2.itemsOfType(1);
                    HashMap hashMap2 = com.bumptech.glide.d_2.c(p3);
                    HashSet hashSet2 = new HashSet();
                    ArrayList arrayList7 = new ArrayList();
                    // Same page-size rule as the video branch: 120 rows first when nothing is
                    // stored for type 1, 3000 otherwise.
                    boolean isCollectionEmpty2 = AppUtils.isCollectionEmpty(p3);
                    int i8 = 0;
                    // Pages through the media store by ascending _id until a page brings no new rows.
                    while (true) {
                        ArrayList<MediaItem> arrayList8 = new ArrayList<>();
                        int i9 = 3000;
                        if (isCollectionEmpty2 && i8 == 0) {
                            i9 = 120;
                        }
                        String cutDir2 = MediaUtils.getCutDir(1);
                        String mergeDir2 = MediaUtils.getMergeDir(1);
                        String audioMixDir = MediaUtils.getAudioMixDir();
                        String videoToAudioDir = MediaUtils.getVideoToAudioDir();
                        String audioConvertDir = MediaUtils.getConvertDir(1);
                        String audioSpeedDir = MediaUtils.getAudioSpeedDir();
                        String volumeBoostDir = MediaUtils.getVolumeBoosterDir();
                        // Positions differ from the video projection: _data is 2, duration 3,
                        // artist 4, album 5, album_id 6, the four is_* flags 7 to 10, _size 11,
                        // mime_type 12, date_modified 13.
                        String[] projection2 = {"_id", "title", "_data", "duration", "artist", "album", "album_id", "is_ringtone", "is_notification", "is_alarm", "is_music", "_size", "mime_type", "date_modified"};
                        int i11;
                        Cursor query = null;
                        try {
                            // Audio only needs a positive size, unlike the 102400-byte floor for
                            // video.
                            String selection2 = "_id > " + i8 + " and _size > 0 ";
                            if (Build.VERSION.SDK_INT >= 30) {
                                Bundle args2 = new Bundle();
                                args2.putString("android:query-arg-sql-selection", selection2);
                                args2.putStringArray("android:query-arg-sql-selection-args", null);
                                args2.putStringArray("android:query-arg-sort-columns", new String[]{"_id"});
                                args2.putInt("android:query-arg-sort-direction", 0);
                                args2.putInt("android:query-arg-limit", i9);
                                query = PlatformCompat.query(application3.getContentResolver(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection2, args2);
                            } else {
                                query = application3.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection2, selection2, null, "_id ASC LIMIT " + i9);
                            }
                            i11 = i8;
                            if (query != null) {
                                while (query.moveToNext()) {
                                    // Like the video loop, the bound moves on every row before
                                    // filtering.
                                    i11 = query.getInt(0);
                                    int i12 = query.getInt(3);
                                    long j2 = query.getLong(11);
                                    // Skips rows that are both shorter than 100 and smaller than
                                    // 3000 bytes.
                                    if (i12 < 100 && j2 < 3000) {
                                        continue;
                                    }
                                    String path2 = query.getString(2);
                                    if (path2 == null) {
                                        continue;
                                    }
                                    String extension = AppUtils.getFileExtension(path2, false);
                                    // Only extensions accepted by MediaUtils.isAudioExtension with
                                    // positive duration become items.
                                    if (!MediaUtils.isAudioExtension(extension) || i12 <= 0) {
                                        continue;
                                    }
                                    MediaItem mediaItem5 = new MediaItem();
                                    mediaItem5.mediaStoreId = i11;
                                    mediaItem5.dataPath = path2;
                                    mediaItem5.title = AppUtils.getFileName(path2, false);
                                    mediaItem5.size = j2;
                                    mediaItem5.duration = i12;
                                    mediaItem5.mediaType = 1;
                                    mediaItem5.mimeType = query.getString(12);
                                    mediaItem5.spell = "";
                                    mediaItem5.extension = extension;
                                    mediaItem5.folder = com.bumptech.glide.d_2.m(path2);
                                    mediaItem5.artist = query.getString(4);
                                    mediaItem5.album = query.getString(5);
                                    mediaItem5.albumId = query.getLong(6);
                                    // Each is_* column counts as set only when it holds exactly 1.
                                    boolean z4 = query.getInt(7) == 1;
                                    boolean z5 = query.getInt(8) == 1;
                                    boolean z6 = query.getInt(9) == 1;
                                    boolean z7 = query.getInt(10) == 1;
                                    // The flags are checked in priority order ringtone (8),
                                    // notification (4), alarm (2), music (1); a file marked both
                                    // ringtone and music gets 8, and a file with none set keeps
                                    // the audioType MediaItem gives it.
                                    if (z4) {
                                        mediaItem5.audioType = 8;
                                    } else if (z5) {
                                        mediaItem5.audioType = 4;
                                    } else if (z6) {
                                        mediaItem5.audioType = 2;
                                    } else if (z7) {
                                        mediaItem5.audioType = 1;
                                    }
                                    // Starts at 10, which a path under the audio merge directory
                                    // keeps; the other directories are tested in order, and no
                                    // match gives 0.
                                    int sourceType = 10;
                                    if (path2.startsWith(cutDir2)) {
                                        sourceType = 8;
                                    } else if (!path2.startsWith(mergeDir2)) {
                                        if (path2.startsWith(audioMixDir)) {
                                            sourceType = 11;
                                        } else if (path2.startsWith(videoToAudioDir)) {
                                            sourceType = 1;
                                        } else if (path2.startsWith(audioConvertDir)) {
                                            sourceType = 9;
                                        } else if (path2.startsWith(audioSpeedDir)) {
                                            sourceType = 12;
                                        } else if (path2.startsWith(volumeBoostDir)) {
                                            sourceType = 13;
                                        } else {
                                            sourceType = 0;
                                        }
                                    }
                                    mediaItem5.outputType = sourceType;
                                    mediaItem5.state = 0;
                                    mediaItem5.date = query.getLong(13) * 1000;
                                    arrayList8.add(mediaItem5);
                                }
                            }
                        } catch (Exception e4) {
                            e4.printStackTrace();
                            i11 = -1;
                        } finally {
                            AppUtils.closeCursor(query);
                        }
                        if (i11 < 0) {
                            break;
                        }
                        // Progress means another page is needed; no progress falls through to the
                        // final step below.
                        if (i8 != i11) {
                            com.bumptech.glide.d_2.b(arrayList8, hashMap2, hashSet2, 1, arrayList7);
                            i8 = i11;
                            continue;
                        }
                        ArrayList arrayList6 = new ArrayList();
                        com.bumptech.glide.d_2.g(p3, hashSet2, arrayList6);
                        if (!arrayList6.isEmpty()) {
                            t_2.g(arrayList6);
                            EventBus.getInstance().notifyChanged(1);
                        }
                        // EventBus can be notified for type 1 twice in one pass, once after t_2.g
                        // and once after d_2.j, depending on which lists are non-empty.
                        if (!AppUtils.isCollectionEmpty(arrayList7)) {
                            com.bumptech.glide.d_2.j(arrayList7);
                            EventBus.getInstance().notifyChanged(1);
                        }
                        break;
                    }
                }
                audioScanning.set(false);
                return;
            }
            case 2:
                scanGifs();
                return;
            default: {
                // Ringtones are read through RingtoneManager instead of a media-store query, and
                // unlike the other branches there is no storage-mounted check.
                Application application = ActivityTracker.getInstance().getApplication();
                if (application == null) {
                    return;
                }
                MediaScanner mediaScanner = this.scanner;
                mediaScanner.getClass();
                AtomicBoolean atomicBoolean = mediaScanner.ringtoneScanning;
                if (atomicBoolean.getAndSet(true)) {
                    return;
                }
                List<MediaItem> arrayList = new ArrayList<>();
                RingtoneManager ringtoneManager = new RingtoneManager(application);
                // Type 1 is RingtoneManager.TYPE_RINGTONE, so notification and alarm sounds are
                // not listed.
                ringtoneManager.setType(1);
                Cursor cursor5 = ringtoneManager.getCursor();
                if (cursor5 != null) {
                    // Every ringtone item from this run gets this same timestamp as its date.
                    long currentTimeMillis = System.currentTimeMillis();
                    try {
                        // Walks the cursor by position, and getRingtoneUri takes the same position
                        // index, so the URI and the row read below belong to one entry.
                        int count = cursor5.getCount();
                        for (int i2 = 0; i2 < count; i2++) {
                            cursor5.moveToPosition(i2);
                            Uri ringtoneUri = ringtoneManager.getRingtoneUri(i2);
                            // Entries whose URI is null or for which c_2.i returns false are
                            // skipped.
                            if (ringtoneUri != null && com.bumptech.glide.c_2.i(application, ringtoneUri)) {
                                // In the RingtoneManager cursor, column 0 is the id and column 1
                                // the title.
                                long ringtoneId = cursor5.getLong(0);
                                String string = cursor5.getString(1);
                                if (TextUtils.isEmpty(string)) {
                                    // An empty title falls back to Ringtone.getTitle and then to
                                    // the platform's unknownName string; a failure in the first
                                    // fallback is swallowed so the second still applies.
                                    try {
                                        Ringtone ringtone = RingtoneManager.getRingtone(application, ringtoneUri);
                                        if (ringtone != null) {
                                            string = ringtone.getTitle(application);
                                        }
                                    } catch (Exception e) {
                                        // Falls back to the generic name below.
                                    }
                                }
                                if (TextUtils.isEmpty(string)) {
                                    string = application.getString(android.R.string.unknownName);
                                }
                                MediaItem mediaItem2 = new MediaItem();
                                // The long id is narrowed to int, so an id outside the int range
                                // does not survive unchanged.
                                mediaItem2.mediaStoreId = (int) ringtoneId;
                                mediaItem2.title = string;
                                // The URI string is the key matched against stored items below.
                                mediaItem2.dataPath = ringtoneUri.toString();
                                mediaItem2.mediaType = 3;
                                mediaItem2.audioType = 8;
                                mediaItem2.artist = "";
                                mediaItem2.spell = MediaUtils.toPinyinInitials(string);
                                com.bumptech.glide.c_2.e(application, mediaItem2, ringtoneUri);
                                mediaItem2.folder = "system";
                                mediaItem2.date = currentTimeMillis;
                                mediaItem2.state = 0;
                                arrayList.add(mediaItem2);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        atomicBoolean.set(false);
                        return;
                    } finally {
                        AppUtils.closeCursor(cursor5);
                    }
                }
                List<MediaItem> p = t_2.itemsOfType(3);
                arrayList.size();
                // The stored list is kept when it holds exactly the same ringtones.
                boolean unchanged = false;
                // The lists count as unchanged only if the stored one is non-empty, both sizes
                // match and every new item finds a stored item with the same dataPath, title,
                // extension and size; e.g. 12 stored against 12 new with one renamed title fails
                // on that item.
                if (!p.isEmpty() && p.size() == arrayList.size()) {
                    HashMap<String, MediaItem> hashMap = new HashMap<>();
                    for (MediaItem next : p) {
                        hashMap.put(next.dataPath, next);
                    }
                    unchanged = true;
                    for (MediaItem mediaItem3 : arrayList) {
                        MediaItem existing = hashMap.get(mediaItem3.dataPath);
                        if (existing == null || !TextUtils.equals(existing.title, mediaItem3.title)
                                || !TextUtils.equals(existing.extension, mediaItem3.extension) || existing.size != mediaItem3.size) {
                            unchanged = false;
                            break;
                        }
                    }
                }
                if (unchanged) {
                    p.size();
                } else {
                    // Otherwise the stored items, if any, go to t_2.g and the new ones, if any, go
                    // to t_2.addItems; when both are empty nothing is called.
                    if (!AppUtils.isCollectionEmpty(p)) {
                        t_2.g(p);
                        p.size();
                    }
                    if (!AppUtils.isCollectionEmpty(arrayList)) {
                        t_2.addItems(arrayList);
                        arrayList.size();
                    }
                }
                // Reached on both the unchanged and replaced paths, so a finished ringtone scan
                // lets the next one run.
                atomicBoolean.set(false);
                return;
            }
        }
    }
}
