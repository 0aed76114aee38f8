/*
 * Static helpers for a video and audio converter. They build per-feature output folders under the
 * public Movies, Music and DCIM roots, turn file paths, content URIs and VIEW intents into
 * MediaItem records through MediaStore queries, and register finished files back in MediaStore.
 * Each item gets an outputType code from the feature folder its path starts with, so the folder
 * getters and the classifiers must agree on the same prefixes. Other groups edit mixer tracks by
 * start position, split waveform segments, format sizes and durations, style dialogs and size
 * views to a video. The shared state is the lazily cached directory strings and the pending
 * ringtone request that setRingtone stores for its result handler.
 */
package app.audio.util;

import android.app.Activity;
import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.FileProvider;
import androidx.core.widget.AutoSizeableTextView;

import com.prisario.appwall.GiftEntity;
import com.prisario.editor.AVFrameInfo;
import com.prisario.editor.AudioInfo;
import com.prisario.videoconvert.activity.MainActivity;
import com.prisario.videoconvert.activity.SelectVideoActivity;
import com.prisario.videoconvert.activity.SingleAudioSpeedActivity;
import com.prisario.videoconvert.base.BaseActivity;
import com.prisario.videoconvert.entity.CommonRenderBean;
import com.prisario.videoconvert.entity.MediaItem;
import com.prisario.videoconvert.entity.MixerAudio;
import com.prisario.videoconvert.ffmpeg.BackgroundTask;
import com.prisario.videoconvert.ffmpeg.FfmpegServiceWrapper;
import com.prisario.videoconvert.libUtil.LogUtils;
import com.prisario.videoconvert.model.service.RenderService;
import com.prisario.videoconvert.model.wrap.CommonTaskHandle;
import listener.ActionClickListener;
import com.prisario.videoconvert.view.DismissClickListener;

import app.appwall.AppWallUtils;
import app.dispatch.NumberPadUtils;
import app.util.ActivityTracker;
import app.util.AppUtils;
import app.util.DebugUtils;
import app.helper.OnViewActionListener;
import app.player.CompatUtils;
import app.convert.store.MediaItemSink;
import app.media4.MediaStoreOutput;
import app.common.AppBootstrap;
import app.waveform.AudioFileParser;
import app.waveform.WaveSegment;
import app.media5.PlatformCompat;
import render.CommonRenderWrapper;
import render.TaskCallback;
import render.TaskState;
import app.pool.Pair2;
import app.model.MixerAudioList;
import ui.dialog.CommonDialog;
import ui.dialog.MediaItemHolder;
import text.ColorInterpolator;
import mime.MimeUtils;
import util.marker.Marker;
import pinyin.PinyinFormatException;
import holder.PropertiesHolder;
import storage.TaggedValue;
import option.ConvertOption;
import convert.ConvertSession;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import media.video.to.mp3.convert.R;

public abstract class MediaUtils {

    /**
     * Lazily filled caches of the public Movies, Music and DCIM roots with the VTAConvert/ suffix,
     * plus the video-to-audio folder. Each stays null until its getter first runs and then keeps
     * that string for the life of the process, so a change of storage root after first use is not
     * picked up.
     */
    public static String moviesDir;
    public static String musicDir;
    public static String dcimDir;
    public static String videoToAudioDir;
    /**
     * Ringtone request parked by setRingtone while the user is in the write-settings screen; these
     * three fields carry the type, value and flag to replay once access is granted.
     */
    public static int ringtoneType;
    public static int ringtoneMode;
    public static boolean ringtoneFlag;
    public static final String[] CONTACTS_PERMISSIONS = {"android.permission.WRITE_CONTACTS", "android.permission.READ_CONTACTS"};

    /**
     * Mode 0 selects the Movies root and every other value the Music root, so callers pass 0 for
     * video output and 1 for audio output. The feature folders below append to this string, and
     * findVideoByPath, getVideoFromUri and getMediaFromIntent compare paths against them with
     * startsWith, so both sides must use the same mode.
     */
    public static String getBaseDir(int mode) {
        if (mode == 0) {
            if (MediaUtils.moviesDir == null) {
                MediaUtils.moviesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getAbsolutePath() + "/VTAConvert/";
            }
            return MediaUtils.moviesDir;
        } else {
            if (MediaUtils.musicDir == null) {
                MediaUtils.musicDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getAbsolutePath() + "/VTAConvert/";
            }
            return MediaUtils.musicDir;
        }
    }

    /**
     * Temp work area under the app's external files path, extended by getVideoCutTempDir. It is
     * not cached, so it follows whatever AppUtils.getExternalFilesPath returns at call time.
     */
    public static String getTempDir() {
        return AppUtils.getExternalFilesPath() + "temp/";
    }

    public static String getCutDir(int mode) {
        return getBaseDir(mode) + "Cut/";
    }

    public static String getVideoCutTempDir() {
        return getTempDir() + "VideoCutTemp/Temp/";
    }

    public static String getMergeDir(int mode) {
        return getBaseDir(mode) + "Merge/";
    }

    public static String getConvertDir(int mode) {
        return getBaseDir(mode) + "Convert/";
    }

    /**
     * The video-only feature folders always use mode 0, so they sit under the Movies root whatever
     * the caller is doing.
     */
    public static String getVideoCompressDir() {
        return getBaseDir(0) + "VideoCompress/";
    }

    public static String getVideoReverseDir() {
        return getBaseDir(0) + "VideoReverse/";
    }

    public static String getVideoSpeedDir() {
        return getBaseDir(0) + "VideoSpeed/";
    }

    /**
     * Cached after the first call like the base roots, and always under the Music root (mode 1).
     * buildVtaFileName and the audio classifier in getMediaFromIntent both read this cached value.
     */
    public static String getVideoToAudioDir() {
        if (MediaUtils.videoToAudioDir == null) {
            MediaUtils.videoToAudioDir = getBaseDir(1) + "VideoToAudio/";
        }
        return MediaUtils.videoToAudioDir;
    }

    /**
     * The DCIM root is cached into dcimDir inside the argument expression itself, and
     * ColorInterpolator.appendPath combines it with the VideoToGif/ suffix.
     */
    public static String getVideoToGifDir() {
        return ColorInterpolator.appendPath(new StringBuilder(), (dcimDir == null) ? (dcimDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/VTAConvert/") : dcimDir, "VideoToGif/");
    }

    /**
     * Maps a size into four buckets whose upper bounds are exclusive: 29999 gives 100, 45000 gives
     * 300, 119999 gives 600, and 120000 or anything larger gives 1000. Negative input falls in the
     * first bucket.
     */
    public static int getSizeLevel(int size) {
        if (size < 30000) return 100;
        if (size < 60000) return 300;
        if (size < 120000) return 600;
        return 1000;
    }

    /**
     * Colors the first occurrence of keyword in text. The search runs on the lowercased text with
     * the keyword as given; for text "My Song" and keyword "song", start is 3 and end is 7, which
     * passes the bounds check and spans characters 3 to 7. Flag 33 is
     * Spanned.SPAN_EXCLUSIVE_EXCLUSIVE. A miss (start -1) or an empty keyword returns the plain
     * text.
     */
    public static CharSequence highlightMatch(int color, String text, String keyword) {
        if (AppUtils.isEmpty(keyword)) {
            return text;
        }
        int start = text.toLowerCase().indexOf(keyword);
        int end = keyword.length() + start;
        int length = text.length();
        if (start >= 0 && start < end && end <= length) {
            SpannableStringBuilder builder = new SpannableStringBuilder(text);
            builder.setSpan(new ForegroundColorSpan(color), start, end, 33);
            return builder;
        }
        return text;
    }

    /**
     * Builds on the shared dark dialog from createMusicDialog, then overrides message, button
     * texts and sizes; a messageColor of -1 is opaque white (0xFFFFFFFF). Only the positive button
     * gets a listener, which is handed the runnable, the activity and the holder.
     */
    public static void showWarnDialog(BaseActivity activity, Runnable runnable){
        MediaItemHolder createMusicDialog = createMusicDialog(activity);
        createMusicDialog.message = activity.getString(R.string.warn_text);
        createMusicDialog.positiveText = activity.getString(R.string.yes);
        createMusicDialog.negativeText = activity.getString(R.string.no);
        createMusicDialog.messageColor = -1;
        createMusicDialog.messageSize = AppUtils.spToPx(activity, 16);
        createMusicDialog.buttonSize = AppUtils.spToPx(activity, 14);
        createMusicDialog.positiveListener = new DialogClickListener(runnable, activity, createMusicDialog, 2);
        CommonDialog.showMessage(activity, createMusicDialog);
    }

    /**
     * Delete confirmation: title and message come from resources, the positive ActionClickListener
     * receives the runnable, a DismissClickListener is attached to the negative button, and
     * CommonDialog.showMessage displays the holder.
     */
    public static void showDeleteDialog(BaseActivity activity, Runnable runnable) {
        MediaItemHolder dialog = createMusicDialog(activity);
        dialog.title = activity.getResources().getString(R.string.vta_delete);
        dialog.message = activity.getResources().getString(R.string.vta_remove_from_list);
        dialog.positiveText = activity.getString(R.string.yes);
        dialog.negativeText = activity.getString(R.string.cancel);
        dialog.titleColor = -1;
        dialog.messageColor = activity.getResources().getColor(R.color.white_70);
        dialog.positiveListener = new ActionClickListener(runnable, 1);
        dialog.negativeListener = new DismissClickListener(1);
        CommonDialog.showMessage(activity, dialog);
    }

    /**
     * Output path for a converted file under Movies/VTAConvert/Convert/, named Convert_ plus the
     * source name from AppUtils.getFileName and the given format, so format "mp4" yields
     * ...Convert_<name>.mp4. getUniquePath then appends _1, _2 and so on if that file already
     * exists.
     */
    public static String buildConvertFile(String filePath, String format) {
        return getUniquePath(getConvertDir(0) + "Convert_" + AppUtils.getFileName(filePath, false) + '.' + format, null);
    }

    /**
     * The result is returned without passing through getUniquePath, so the same input path always
     * yields the same name. z true gives the Split_left_ prefix, false gives Split_right_.
     */
    public static String buildSplitName(String filePath, boolean z) {
        return getCutDir(0) + (z ? "Split_left_" : "Split_right_") + AppUtils.getFileName(filePath, true);
    }

    /**
     * Audio speed output under Music/VTAConvert/AudioSpeed/, prefixed Audio_Speed_ and made unique
     * by getUniquePath.
     */
    public static String buildAudioSpeedFile(String filePath) {
        return getUniquePath(getAudioSpeedDir() + "Audio_Speed_" + AppUtils.getFileName(filePath, true), null);
    }

    /**
     * Asks CommonTaskHandle for an info string whose fields are joined with '&' and reads the
     * first two as width and height, so "1920&1080" yields {1920, 1080}. A null or empty string
     * leaves {0, 0}; a missing or non-numeric field throws to the caller because parsing is not
     * guarded here. matchesFilter reads the third field of the same string as the frame rate.
     */
    public static int[] getVideoResolution(String path) {
        CommonTaskHandle.getInstance();
        String info = CommonTaskHandle.getMediafileInfo(path);
        LogUtils.d("VideoResolutionCalculator", "videoInfo ====" + info);
        int[] size = new int[2];
        if (info != null && !info.isEmpty()) {
            String[] parts = info.split("&");
            size[0] = Integer.parseInt(parts[0]);
            size[1] = Integer.parseInt(parts[1]);
        }
        return size;
    }

    /**
     * Looks up an audio row whose display name and byte size both equal the arguments and returns
     * the _data path of the first match. No match, a null cursor or any exception gives null, and
     * the cursor goes to AppUtils.closeCursor in every case. getMediaFromViewIntent uses this when
     * a content URI exposes no _data column.
     */
    public static String findAudioPathByName(BaseActivity activity, String name, long size) {
        Cursor cursor = null;
        try {
            cursor = activity.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{"_data"}, "_display_name=? and _size = ?", new String[]{name, String.valueOf(size)}, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            AppUtils.closeCursor(cursor);
        }
        return null;
    }

    /**
     * Same name-and-size lookup as findAudioPathByName, with isVideo choosing the Video or Audio
     * table; getMediaFromIntent passes true when the intent type starts with "video".
     */
    public static String findMediaPathByName(BaseActivity activity, String name, long size, boolean isVideo) {
        Cursor cursor = null;
        try {
            cursor = activity.getContentResolver().query(isVideo ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{"_data"}, "_display_name=? and _size = ?", new String[]{name, String.valueOf(size)}, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            AppUtils.closeCursor(cursor);
        }
        return null;
    }

    /**
     * Video-table variant used by getPathFromUri, with the same rules: the first match wins, and a
     * miss or an error gives null.
     */
    public static String findVideoPathByName(SelectVideoActivity selectVideoActivity, String name, long size) {
        Cursor cursor = null;
        try {
            cursor = selectVideoActivity.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{"_data"}, "_display_name=? and _size = ?", new String[]{name, String.valueOf(size)}, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            AppUtils.closeCursor(cursor);
        }
        return null;
    }

    /**
     * Builds a video MediaItem from the MediaStore row whose _data equals the given path. Size and
     * date come from the File on disk rather than the cursor, and a non-positive stored duration
     * is replaced by readDuration, which can leave -1. The folder prefixes are computed before the
     * query so outputType can be chosen from them. Returns null when no row matches or any step
     * throws.
     */
    public static MediaItem findVideoByPath(SelectVideoActivity selectVideoActivity, String str) {
        String cutDir = getCutDir(0);
        String convertDir = getConvertDir(0);
        String videoCompressDir = getVideoCompressDir();
        String mergeDir = getMergeDir(0);
        String videoToGifDir = getVideoToGifDir();
        String videoSpeedDir = getVideoSpeedDir();
        String videoReverseDir = getVideoReverseDir();
        Cursor query = null;
        try {
            // The code reads these columns by index, so the order matters: 0 id, 1 path, 3
            // duration, 5 bucket id, 6 bucket name, 7 width, 8 height.
            query = selectVideoActivity.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    new String[]{ "_id", "_data", "_size", "duration", "title", "bucket_id", "bucket_display_name", "width", "height", "mime_type"},
                    "_data = ?", new String[]{str}, null);
            if (query != null && query.moveToFirst()) {
                int i = query.getInt(3);
                MediaItem mediaItem2 = new MediaItem();
                String string = query.getString(1);
                File file = new File(string);

                String fileExtension = AppUtils.getFileExtension(file.getAbsolutePath(), false);
                mediaItem2.mediaId = query.getInt(0);
                mediaItem2.dataPath = string;
                mediaItem2.title = AppUtils.getFileName(string, false);
                mediaItem2.size = file.length();
                if (i <= 0) {
                    // Fall back to reading the duration from the file's metadata
                    i = readDuration(mediaItem2);
                }
                mediaItem2.duration = i;
                mediaItem2.mediaType = 0;
                mediaItem2.mimeType = MimeUtils.getMimeType(mediaItem2.dataPath);
                mediaItem2.spell = toPinyinInitials(mediaItem2.title);
                mediaItem2.extension = fileExtension;
                mediaItem2.folder = file.getParent();
                mediaItem2.albumId = query.getLong(5);
                mediaItem2.album = query.getString(6);
                mediaItem2.width = query.getInt(7);
                mediaItem2.height = query.getInt(8);

                // Determine the category based on the video path
                int category;
                if (string.startsWith(cutDir)) {
                    category = 2;
                } else {
                    // Codes are Cut 2, Convert 3, Merge 5, VideoCompress 4, VideoToGif 6,
                    // VideoSpeed 7, VideoReverse 14, anything else 0. Prefixes are tested in this
                    // order and the first match wins, so a path under Movies/VTAConvert/Merge/
                    // gets 5.
                    category = string.startsWith(convertDir) ? 3 : string.startsWith(mergeDir) ? 5 : string.startsWith(videoCompressDir) ? 4 : string.startsWith(videoToGifDir) ? 6 : string.startsWith(videoSpeedDir) ? 7 : string.startsWith(videoReverseDir) ? 14 : 0;
                }

                mediaItem2.outputType = category;
                mediaItem2.state = 0;
                mediaItem2.date = file.lastModified();
                return mediaItem2;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            AppUtils.closeCursor(query);
        }
        return null;
    }

    /**
     * Reads the duration in milliseconds through MediaMetadataRetriever key 9
     * (METADATA_KEY_DURATION) after setRetrieverSource has chosen the source. Any failure,
     * including a missing key whose null fails Integer.parseInt, returns -1, and the retriever is
     * released on every path. Callers treat a result of 0 or less as unknown.
     */
    public static int readDuration(MediaItem mediaItem) {
        MediaMetadataRetriever mediaMetadataRetriever = null;
        try {
            MediaMetadataRetriever mediaMetadataRetriever2 = new MediaMetadataRetriever();
            try {
                setRetrieverSource(mediaMetadataRetriever2, mediaItem);
                int parseInt = Integer.parseInt(mediaMetadataRetriever2.extractMetadata(9));
                try {
                    mediaMetadataRetriever2.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return parseInt;
            } catch (Exception e2) {
                mediaMetadataRetriever = mediaMetadataRetriever2;
                if(DebugUtils.inCompany){
                }
                if (mediaMetadataRetriever != null) {
                    try {
                        mediaMetadataRetriever.release();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return -1;
            } catch (Throwable th) {
                mediaMetadataRetriever = mediaMetadataRetriever2;
                if (mediaMetadataRetriever != null) {
                    try {
                        mediaMetadataRetriever.release();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                throw th;
            }
        } catch (Exception ignored) {
            if (DebugUtils.inCompany) {
            }
        }
        return -1;
    }

    public static void setRetrieverSource(MediaMetadataRetriever retriever, MediaItem mediaItem) {  // Set data source for media retriever
        String str = mediaItem.dataPath;
        if (!TextUtils.isEmpty(str) && str.startsWith("content://")) {
            retriever.setDataSource(ActivityTracker.getInstance().getApplication(), Uri.parse(str));
        } else if (!AppUtils.isAndroidAtLeast(30) || new File(mediaItem.dataPath).canRead()) {
            retriever.setDataSource(mediaItem.dataPath);
        } else {
            try {
                Application application = ActivityTracker.getInstance().getApplication();
                Uri withAppendedId;
                if (mediaItem.isHiddenFile()) {
                    withAppendedId = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, mediaItem.mediaId);
                } else {
                    withAppendedId = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, mediaItem.mediaId);
                }
                retriever.setDataSource(application, withAppendedId);
            } catch (Exception e) {
                if (DebugUtils.inCompany) {
                }
                retriever.setDataSource(mediaItem.dataPath);
            }
        }
    }

    /**
     * Finds the image row for a file path on the primary external volume and returns its URI under
     * Images EXTERNAL_CONTENT_URI with the same _ID. The cursor is closed by try-with-resources;
     * no row or any exception yields null.
     */
    public static Uri findImageUri(BaseActivity baseActivity, String path) {
        Uri baseUri = MediaStore.Images.Media.getContentUri("external_primary");
        String[] strArr = new String[]{MediaStore.Images.Media._ID};
        String selection = MediaStore.Images.Media.DATA + "=?";
        String[] selectionArgs = new String[]{path};
        try (Cursor cursor = baseActivity.getContentResolver().query(baseUri, strArr, selection, selectionArgs, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * On API 30 and later the row locates the file through RELATIVE_PATH from
     * AppUtils.getRelativeDir plus the file name as DISPLAY_NAME; earlier versions store the
     * absolute path in DATA. The row goes into the generic Files collection with the item's own
     * mimeType, and the URI from ContentResolver.insert is returned.
     */
    public static Uri insertFileToMediaStore(Context context, MediaItem mediaItem) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.MediaColumns.TITLE, String.valueOf(mediaItem.title));
        if (Build.VERSION.SDK_INT >= 30) {
            String relativeDir = AppUtils.getRelativeDir(mediaItem.dataPath);
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, relativeDir);
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, new File(mediaItem.dataPath).getName());
        } else {
            contentValues.put(MediaStore.MediaColumns.DATA, String.valueOf(mediaItem.dataPath));
        }
        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, mediaItem.mimeType);
        contentValues.put(MediaStore.MediaColumns.SIZE, mediaItem.size);
        contentValues.put(MediaStore.MediaColumns.DURATION, mediaItem.duration);
        contentValues.put(MediaStore.MediaColumns.ALBUM, mediaItem.album);
        contentValues.put(MediaStore.MediaColumns.ARTIST, mediaItem.artist);
        contentValues.put(MediaStore.MediaColumns.DATE_ADDED, mediaItem.date);
        contentValues.put(MediaStore.MediaColumns.DATE_MODIFIED, mediaItem.date);
        return context.getContentResolver().insert(MediaStore.Files.getContentUri("external"), contentValues);
    }

    /**
     * Mirrors setRetrieverSource for MediaPlayer, with the same three-way choice between content
     * URI, raw path and MediaStore id URI, and the same raw-path retry; an IOException from
     * setDataSource reaches the caller.
     */
    public static void setPlayerSource(MediaPlayer mediaPlayer, MediaItem mediaItem) throws IOException {
        Uri withAppendedId;
        String str = mediaItem.dataPath;
        if (!TextUtils.isEmpty(str) && str.startsWith("content://")) {
            mediaPlayer.setDataSource(ActivityTracker.getInstance().getApplication(), Uri.parse(str));
        } else if (!AppUtils.isAndroidAtLeast(30) || new File(mediaItem.dataPath).canRead()) {
            mediaPlayer.setDataSource(mediaItem.dataPath);
        } else {
            try {
                Application application = ActivityTracker.getInstance().getApplication();
                if (mediaItem.isHiddenFile()) {
                    withAppendedId = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, mediaItem.mediaId);
                } else {
                    withAppendedId = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, mediaItem.mediaId);
                }
                mediaPlayer.setDataSource(application, withAppendedId);
            } catch (Exception e) {
                if (DebugUtils.inCompany) {
                }
                mediaPlayer.setDataSource(mediaItem.dataPath);
            }
        }
    }

    public static String getAudioMixDir() {
        return getBaseDir(1) + "AudioMix/";
    }

    public static String getVolumeBoosterDir() {
        return getBaseDir(1) + "VolumeBooster/";
    }

    /**
     * Joins artist and formatted size with " | ". The MediaStore placeholder "<unknown>" becomes
     * "unknown"; an artist "Band" with size 1536 gives "Band | 1.5KB" through formatFileSize. A
     * null artist is appended as "null" by StringBuilder.
     */
    public static String getArtistAlbum(MediaItem mediaItem) {
        StringBuilder append = new StringBuilder().append(("<unknown>".equals(mediaItem.artist) ? "unknown" : mediaItem.artist)).append(" | ");
        return append.append(formatFileSize(mediaItem.size)).toString();
    }

    public static String getAudioSpeedDir() {
        return getBaseDir(1) + "AudioSpeed/";
    }

    /**
     * str is the base name and str2 the extension: ("clip", "mp3") gives
     * .../Music/VTAConvert/VideoToAudio/Vta_clip.mp3, or Vta_clip_1.mp3 if that file exists.
     */
    public static String buildVtaFileName(String str, String str2) {
        return getUniquePath(getVideoToAudioDir() + "Vta_" + str + '.' + str2, null);
    }

    /**
     * Compares case-insensitively against the first ten entries of
     * AppBootstrap.SUPPORTED_EXTENSIONS_NO_AC3, so that array must hold at least ten, and later
     * entries are never checked. Null or empty input is false.
     */
    public static boolean isVideoExtension(String str) {
        String[] strArr = AppBootstrap.SUPPORTED_EXTENSIONS_NO_AC3;
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        for (int i = 0; i <= 9; i++) {
            if (str.equalsIgnoreCase(strArr[i])) {
                return true;
            }
        }
        return false;
    }

    public static Uri insertAudioToMediaStore(Context context, MediaItem mediaItem) {
        String str;
        String fileExtension = AppUtils.getFileExtension(mediaItem.dataPath, true);
        if (fileExtension.equalsIgnoreCase(".wav")) {
            str = "audio/wav";
        } else if (fileExtension.equalsIgnoreCase(".aac")) {
            str = "audio/aac";
        } else if (fileExtension.equalsIgnoreCase(".mp3")) {
            str = "audio/mpeg";
        } else if (fileExtension.equalsIgnoreCase(".flac") ) {
            str = "audio/flac";
        } else {
            str = "audio/*";
        }
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.MediaColumns.TITLE, String.valueOf(mediaItem.title));
        if (Build.VERSION.SDK_INT >= 30) {
            String relativeDir = AppUtils.getRelativeDir(mediaItem.dataPath);
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, relativeDir);
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, new File(mediaItem.dataPath).getName());
        } else {
            contentValues.put(MediaStore.MediaColumns.DATA, String.valueOf(mediaItem.dataPath));
        }
        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, str);
        contentValues.put(MediaStore.MediaColumns.SIZE, Long.valueOf(mediaItem.size));
        contentValues.put(MediaStore.MediaColumns.DURATION, Integer.valueOf(mediaItem.duration));
        contentValues.put(MediaStore.MediaColumns.ALBUM, mediaItem.album);
        contentValues.put(MediaStore.MediaColumns.ARTIST, mediaItem.artist);
        contentValues.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, Integer.valueOf(mediaItem.audioType == 8 ? 1 : 0));
        contentValues.put(MediaStore.Audio.AudioColumns.IS_ALARM, Integer.valueOf(mediaItem.audioType == 2 ? 1 : 0));
        contentValues.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, Integer.valueOf(mediaItem.audioType == 4 ? 1 : 0));
        contentValues.put(MediaStore.Audio.AudioColumns.IS_MUSIC, Integer.valueOf(mediaItem.audioType == 1 ? 1 : 0));
        contentValues.put(MediaStore.MediaColumns.DATE_ADDED, Long.valueOf(mediaItem.date));
        contentValues.put(MediaStore.MediaColumns.DATE_MODIFIED, Long.valueOf(mediaItem.date));
        return context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, contentValues);
    }

    /**
     * API 33 and later use the granular READ_MEDIA_AUDIO permission, so the API 34 branch returns
     * the same array; older versions fall back to the legacy storage pair.
     */
    public static String[] getAudioPermissions() {
        if (Build.VERSION.SDK_INT >= 34) {
            return new String[]{"android.permission.READ_MEDIA_AUDIO"};
        } else if (AppUtils.isAndroidAtLeast(33)) {
            return new String[]{"android.permission.READ_MEDIA_AUDIO"};
        } else {
            return new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
        }
    }

    /**
     * On API 34 and later READ_MEDIA_VISUAL_USER_SELECTED is added so a partial photo and video
     * grant can be requested; hasVisualMediaAccess checks that permission.
     */
    public static String[] getVideoPermissions() {
        if (Build.VERSION.SDK_INT >= 34) {
            return new String[]{"android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VISUAL_USER_SELECTED"};
        } else if (AppUtils.isAndroidAtLeast(33)) {
            return new String[]{"android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO"};
        } else {
            return new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
        }
    }

    public static void shareMedia(Context context, MediaItem item) {
        if (item != null && AppUtils.fileExists(item.dataPath)) {
            try {
                File file;
                Intent intent = new Intent("android.intent.action.SEND");
                Uri uri = null;
                if (AppUtils.isAndroidAtLeast(24)) {
                    file = new File(item.dataPath);
                    uri = FileProvider.getUriForFile(context, context.getString(R.string.file_provider_name), file);
                }
                intent.putExtra("android.intent.extra.STREAM", uri == null ? Uri.fromFile(new File(item.dataPath)) : uri);
                if (item.isHiddenFile()) {
                    intent.setType("audio/*");
                } else {
                    intent.setType("video/*");
                }
                context.startActivity(Intent.createChooser(intent, context.getString(R.string.share)));
            } catch (Exception e) {
                AppUtils.showShortToast(context, R.string.share_failed);
                e.printStackTrace();
            }
        }
    }


    /**
     * Same construction as findVideoByPath, but the row comes from querying the given URI directly
     * with no selection. A null URI, no row or an exception returns null. The outputType chain
     * tests the same prefixes in the same order and gives the same codes.
     */
    public static MediaItem getVideoFromUri(SelectVideoActivity selectVideoActivity, Uri uri) {
        MediaItem mediaItem = null;
        String str = null;
        Cursor cursor = null;
        if (uri == null) {
            return null;
        }
        String cutDir = getCutDir(0);
        String convertDir = getConvertDir(0);
        str = getVideoCompressDir();
        String mergeDir = getMergeDir(0);
        String videoToGifDir = getVideoToGifDir();
        String videoSpeedDir = getVideoSpeedDir();
        String videoReverseDir = getVideoReverseDir();
        try {
            cursor = selectVideoActivity.getContentResolver().query(uri, new String[]{"_id", "_data", "_size", "duration", "title", "bucket_id", "bucket_display_name","width", "height", "mime_type"}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int i = cursor.getInt(3);
                MediaItem mediaItem2 = new MediaItem();
                String string = cursor.getString(1);
                File file = new File(string);
                String fileExtension = AppUtils.getFileExtension(file.getAbsolutePath(), false);
                mediaItem2.mediaId = cursor.getInt(0);
                mediaItem2.dataPath = string;
                mediaItem2.title = AppUtils.getFileName(string, false);
                mediaItem2.size = file.length();
                if (i <= 0) {
                    i = readDuration(mediaItem2);
                }
                mediaItem2.duration = i;
                mediaItem2.mediaType = 0;
                mediaItem2.mimeType = MimeUtils.getMimeType(mediaItem2.dataPath);
                mediaItem2.spell = toPinyinInitials(mediaItem2.title);
                mediaItem2.extension = fileExtension;
                mediaItem2.folder = file.getParent();
                mediaItem2.albumId = cursor.getLong(5);
                mediaItem2.album = cursor.getString(6);
                mediaItem2.width = cursor.getInt(7);
                mediaItem2.height = cursor.getInt(8);
                int i2 = 0;
                if (string.startsWith(cutDir)) {
                    i2 = 2;
                } else if (string.startsWith(convertDir)) {
                    i2 = 3;
                } else if (string.startsWith(mergeDir)) {
                    i2 = 5;
                } else if (string.startsWith(str)) {
                    i2 = 4;
                } else if (string.startsWith(videoToGifDir)) {
                    i2 = 6;
                } else if (string.startsWith(videoSpeedDir)) {
                    i2 = 7;
                } else if (string.startsWith(videoReverseDir)) {
                    i2 = 14;
                }
                mediaItem2.outputType = i2;
                mediaItem2.state = 0;
                mediaItem2.date = file.lastModified();
                mediaItem = mediaItem2;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            AppUtils.closeCursor(cursor);
        }
        return mediaItem;
    }

    /**
     * Resolves a VIEW intent to a local path and hands it to t_2.itemByPath. An intent without an action, a
     * non-VIEW action or missing data yields null. A VIEW intent whose path cannot be resolved
     * shows a "failed" toast.
     */
    public static MediaItem getMediaFromViewIntent(BaseActivity activity, Intent intent) {
        if (intent.getAction() == null) {
            return null;
        }
        if (DebugUtils.inCompany) {
        }
        // 1048576 is Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY, so an intent replayed from the
        // recents list is ignored rather than reopening an old file.
        if ((intent.getFlags() & 1048576) != 0) {
            return null;
        }
        Uri data;
        MediaItem mediaItem = null;
        if (intent.getAction().equals("android.intent.action.VIEW") && (data = intent.getData()) != null) {
            String str = null;
            Cursor cursor = null;
            try {
                // A file URI already carries the path; any other scheme is queried with a null
                // projection so whichever columns the provider offers can be inspected.
                if ("file".equals(data.getScheme())) {
                    str = data.getPath();
                } else {
                    cursor = activity.getContentResolver().query(data, null, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        // Try to get the path from the _data column
                        int dataIdx = cursor.getColumnIndex("_data");
                        if (dataIdx != -1) {
                            str = cursor.getString(dataIdx);
                        } else {
                            // Fall back to _display_name and _size
                            int nameIdx = cursor.getColumnIndex("_display_name");
                            int sizeIdx = cursor.getColumnIndex("_size");
                            if (nameIdx != -1 && sizeIdx != -1) {
                                String displayName = cursor.getString(nameIdx);
                                long size = cursor.getLong(sizeIdx);
                                // This lookup only searches the Audio table, so a video shared
                                // without a _data column ends with null and the failed toast.
                                str = findAudioPathByName(activity, displayName, size);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                AppUtils.closeCursor(cursor);
            }

            if (DebugUtils.inCompany) {
            }
            if (str == null) {
                AppUtils.showShortToast(activity, R.string.failed);
            } else {
                mediaItem = androidx.work.t_2.itemByPath(str);
            }
            return mediaItem;
        }
        return null;
    }

    /**
     * Updates, removes or inserts the gift ad item of the list.
     * A gift item at the given index is updated, or removed when no gift is given.
     * Otherwise a new gift item is inserted at position 3, or appended when the list has fewer than 4 items.
     *
     * @param pair Specified index of the list and its collection
     * @param item Gift ad data
     */
    public static Pair2 insertGiftItem(Pair2 pair, GiftEntity item) {
        // Pair2 carries the remembered gift index in first and the list in second; both are cast
        // without checks.
        int intValue = (Integer) pair.first;
        List<MediaItem> list = (List<MediaItem>) pair.second;
        int sizeOf = AppUtils.sizeOf(list);
        // A list size of 0 returns null before anything is updated or inserted.
        if (sizeOf == 0) {
            return null;
        }
        if (intValue >= 0 && intValue < sizeOf) {
            MediaItem existItem = list.get(intValue);
            // mediaId -5 marks the gift entry. After a removal the returned index points at the
            // item that moved into the freed slot.
            if (existItem.mediaId == -5) {
                if (item != null) {
                    existItem.title = item.title;
                    existItem.originalData = item.iconUrl;
                    existItem.dataPath = item.marketUrl;
                } else {
                    list.remove(intValue);
                }
                return new Pair2(intValue, list);
            }
        }
        // Reached when the index is out of range or the item there is not a gift entry; with no
        // gift to show there is nothing to insert.
        if (item == null) {
            return null;
        }
        MediaItem obj = new MediaItem(0);
        obj.artist = "";
        obj.album = "";
        obj.viewed = 1;
        obj.volume = 1.0f;
        obj.speed = 1.0f;
        obj.mediaId = -5;
        obj.title = item.title;
        obj.originalData = item.iconUrl;
        obj.dataPath = item.marketUrl;
        int insertPos = -1;
        // Example: a list of 10 gets the gift at index 3 and returns (3, list); a list of 2 gets
        // it appended and returns (2, list).
        if (list.size() >= 4) {
            insertPos = 3;
            list.add(3, obj);
        } else {
            list.add(obj);
            insertPos = list.size() - 1;
        }
        return new Pair2(insertPos, list);
    }

    /**
     * Resolves a VIEW intent to a MediaItem. If an item with the same mediaType and path is
     * already in the list from t_2.itemsOfType, that item is returned. Otherwise a new item is built from
     * MediaStore and passed to t_2.addItems.
     */
    public static MediaItem getMediaFromIntent(BaseActivity activity, Intent intent) {
        int isVideoFileInt = 0;
        boolean isVideoFile = false;
        if (DebugUtils.inCompany) {
        }

        if (intent == null) {
            return null;
        }

        Uri intentUri = null;
        if (TextUtils.equals(intent.getAction(), "android.intent.action.VIEW")) {
            intentUri = intent.getData();
        }

        if (intentUri == null) {
            return null;
        }

        // Only the intent's MIME type decides video versus audio; a missing type means audio.
        if(intent.getType() != null && intent.getType().toLowerCase().startsWith("video")) {
            isVideoFile = true;
            isVideoFileInt = 1;
        }

        String filePath = null;
        Cursor cursor = null;
        try {
            // Path resolution follows getMediaFromViewIntent, except that the name-and-size
            // fallback searches the table chosen by isVideoFile.
            if ("file".equals(intentUri.getScheme())) {
                filePath = intentUri.getPath();
            } else {
                cursor = activity.getContentResolver().query(intentUri, null, null, null, null);
                if (cursor != null) {
                    for (int i = 0; i < cursor.getColumnCount(); i++) {
                    }
                }
                if (cursor != null && cursor.moveToFirst()) {
                    int dataColumn = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    if (dataColumn != -1) {
                        filePath = cursor.getString(dataColumn);
                    } else {
                        int nameColumn = cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME);
                        int sizeColumn = cursor.getColumnIndex(MediaStore.MediaColumns.SIZE);
                        if (nameColumn != -1 && sizeColumn != -1) {
                            String displayName = cursor.getString(nameColumn);
                            long fileSize = cursor.getLong(sizeColumn);
                            filePath = findMediaPathByName(activity, displayName, fileSize, isVideoFile);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            AppUtils.closeCursor(cursor);
        }

        if (filePath == null) {
            return null;
        }

        // XOR turns the flag into the mediaType convention used on MediaItem: video (1) becomes 0
        // and audio (0) becomes 1.
        int mediaType = isVideoFileInt ^ 1;
        List<MediaItem> mediaItemList = androidx.work.t_2.itemsOfType(mediaType);
        MediaItem dummyItem = new MediaItem();
        dummyItem.mediaType = mediaType;
        dummyItem.dataPath = filePath;

        // indexOf relies on MediaItem.equals against a probe item carrying only mediaType and
        // dataPath, so an item already in the list is returned as is instead of being rebuilt and
        // added a second time.
        int index = mediaItemList.indexOf(dummyItem);
        if (index != -1) {
            return mediaItemList.get(index);
        }

        MediaItem newMediaItem = null;
        if (!isVideoFile) {
            String cutDir = getCutDir(1);
            String mergeDir = getMergeDir(1);
            String audioMixDir = getAudioMixDir();
            String videoToAudioDir = getVideoToAudioDir();
            String convertDir = getConvertDir(1);
            String audioSpeedDir = getAudioSpeedDir();

            cursor = null;
            try {
                String[] projection = {
                        MediaStore.Audio.Media._ID,
                        MediaStore.Audio.Media.TITLE,
                        MediaStore.Audio.Media.DATA,
                        MediaStore.Audio.Media.DURATION,
                        MediaStore.Audio.Media.ARTIST,
                        MediaStore.Audio.Media.ALBUM,
                        MediaStore.Audio.Media.ALBUM_ID,
                        MediaStore.Audio.Media.IS_RINGTONE,
                        MediaStore.Audio.Media.IS_NOTIFICATION,
                        MediaStore.Audio.Media.IS_ALARM,
                        MediaStore.Audio.Media.IS_MUSIC,
                        MediaStore.Audio.Media.SIZE,
                        MediaStore.Audio.Media.MIME_TYPE,
                        MediaStore.Audio.Media.DATE_MODIFIED
                };
                // The intent URI is queried again with an Audio projection whose order fixes the
                // indexes read below: 2 path, 3 duration, 11 size, 12 mime type, and 7 to 10 the
                // ringtone, notification, alarm and music flags.
                cursor = activity.getContentResolver().query(intentUri, projection, null, null, null);
                if (cursor == null || !cursor.moveToFirst()) {
                    newMediaItem = null;
                } else {
                    newMediaItem = new MediaItem();
                    int duration = cursor.getInt(3);
                    long fileSize = cursor.getLong(11);
                    String path = cursor.getString(2);
                    if (path == null) {
                        return null;
                    }
                    File file = new File(path);
                    String ext = AppUtils.getFileExtension(path, false);
                    // A path whose extension is not in the supported audio list gives null instead
                    // of an item.
                    if (!isAudioExtension(ext)) {
                        return null;
                    }
                    newMediaItem.mediaId = cursor.getInt(0);
                    newMediaItem.dataPath = path;
                    newMediaItem.title = AppUtils.getFileName(path, false);
                    newMediaItem.size = fileSize;
                    newMediaItem.duration = duration;
                    newMediaItem.mediaType = 1;
                    newMediaItem.mimeType = cursor.getString(12);
                    newMediaItem.spell = toPinyinInitials(newMediaItem.title);
                    newMediaItem.extension = ext;
                    newMediaItem.folder = file.getParent();
                    newMediaItem.artist = cursor.getString(4);
                    newMediaItem.album = cursor.getString(5);
                    newMediaItem.albumId = cursor.getLong(6);
                    boolean isRingtone = cursor.getInt(7) == 1;
                    boolean isNotification = cursor.getInt(8) == 1;
                    boolean isAlarm = cursor.getInt(9) == 1;
                    boolean isMusic = cursor.getInt(10) == 1;
                    int category;
                    // The first set flag wins, in the order ringtone, notification, alarm, music,
                    // and sets audioType to 8, 4, 2 or 1; category starts at 1 in every case.
                    if (isRingtone) {
                        newMediaItem.audioType = 8;
                        category = 1;
                    } else if (isNotification) {
                        newMediaItem.audioType = 4;
                        category = 1;
                    } else if (isAlarm) {
                        newMediaItem.audioType = 2;
                        category = 1;
                    } else if (isMusic) {
                        category = 1;
                        newMediaItem.audioType = 1;
                    } else {
                        category = 1;
                    }
                    // Folder prefixes then override category: Cut 8, Merge 10, AudioMix 11,
                    // Convert 9, AudioSpeed 12, any other path 0. VideoToAudio output is the only
                    // case that keeps 1.
                    if (path.startsWith(cutDir)) {
                        category = 8;
                    } else if (path.startsWith(mergeDir)) {
                        category = 10;
                    } else if (path.startsWith(audioMixDir)) {
                        category = 11;
                    } else if (path.startsWith(videoToAudioDir)) {
                        // For VideoToAudio files on devices whose Build.BRAND matches the string
                        // checked here, with API 34 and later, the stored duration is replaced by
                        // readDuration, and a non-positive result drops the item.
                        String brand = Build.BRAND;
                        if (brand != null) {
                            if ("redmi".equalsIgnoreCase(brand)) {
                                if (Build.VERSION.SDK_INT >= 34) {
                                    int correctedDuration = readDuration(newMediaItem);
                                    if (correctedDuration <= 0) {
                                        return null;
                                    }
                                    newMediaItem.duration = correctedDuration;
                                }
                            }
                        }
                    } else {
                        category = path.startsWith(convertDir) ? 9 : (path.startsWith(audioSpeedDir) ? 12 : 0);
                    }
                    newMediaItem.outputType = category;
                    newMediaItem.state = 0;
                    newMediaItem.date = file.lastModified();
                }
            } catch (Exception e) {
                e.printStackTrace();
                newMediaItem = null;
            } finally {
                AppUtils.closeCursor(cursor);
            }
        } else {
            String cutDir = getCutDir(0);
            String convertDir = getConvertDir(0);
            String videoCompressDir = getVideoCompressDir();
            String mergeDir = getMergeDir(0);
            String videoToGifDir = getVideoToGifDir();
            String videoSpeedDir = getVideoSpeedDir();
            String videoReverseDir = getVideoReverseDir();
            cursor = null;
            try {
                String[] projection = {
                        MediaStore.Video.Media._ID,
                        MediaStore.Video.Media.DATA,
                        MediaStore.Video.Media.SIZE,
                        MediaStore.Video.Media.DURATION,
                        MediaStore.Video.Media.TITLE,
                        MediaStore.Video.Media.BUCKET_ID,
                        MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                        MediaStore.Video.Media.WIDTH,
                        MediaStore.Video.Media.HEIGHT,
                        MediaStore.Video.Media.MIME_TYPE,
                };
                // Video projection read by index as in findVideoByPath; unlike that method, an
                // empty extension or a duration still 0 or less after readDuration gives null
                // instead of an item.
                cursor = activity.getContentResolver().query(intentUri, projection, null, null, null);
                if (cursor == null || !cursor.moveToFirst()) {
                    newMediaItem = null;
                } else {
                    newMediaItem = new MediaItem();
                    int duration = cursor.getInt(3);
                    String path = cursor.getString(1);
                    if (path == null) {
                        return null;
                    }
                    File file = new File(path);
                    String ext = AppUtils.getFileExtension(file.getAbsolutePath(), false);
                    if (TextUtils.isEmpty(ext)) {
                        return null;
                    }
                    newMediaItem.mediaId = cursor.getInt(0);
                    newMediaItem.dataPath = path;
                    newMediaItem.title = AppUtils.getFileName(path, false);
                    newMediaItem.size = file.length();
                    if (duration <= 0) {
                        duration = readDuration(newMediaItem);
                    }
                    if (duration <= 0) {
                        return null;
                    }
                    newMediaItem.duration = duration;
                    newMediaItem.mediaType = 0;
                    newMediaItem.mimeType = MimeUtils.getMimeType(newMediaItem.dataPath);
                    newMediaItem.spell = toPinyinInitials(newMediaItem.title);
                    newMediaItem.extension = ext;
                    newMediaItem.folder = file.getParent();
                    newMediaItem.albumId = cursor.getLong(5);
                    newMediaItem.album = cursor.getString(6);
                    newMediaItem.width = cursor.getInt(7);
                    newMediaItem.height = cursor.getInt(8);
                    int videoFileType;
                    if (path.startsWith(cutDir)) {
                        videoFileType = 2;
                    } else if (path.startsWith(convertDir)) {
                        videoFileType = 3;
                    } else if (path.startsWith(mergeDir)) {
                        videoFileType = 5;
                    } else if (path.startsWith(videoCompressDir)) {
                        videoFileType = 4;
                    } else if (path.startsWith(videoToGifDir)) {
                        videoFileType = 6;
                    } else {
                        videoFileType = path.startsWith(videoSpeedDir) ? 7 : (path.startsWith(videoReverseDir) ? 14 : 0);
                    }
                    newMediaItem.outputType = videoFileType;
                    newMediaItem.state = 0;
                    newMediaItem.date = file.lastModified();
                }
            } catch (Exception e) {
                e.printStackTrace();
                newMediaItem = null;
            } finally {
                AppUtils.closeCursor(cursor);
            }
        }
        // Only newly built items reach t_2.addItems; items found in the existing list were
        // returned earlier.
        if (newMediaItem != null) {
            androidx.work.t_2.addItems(AppUtils.singletonList(newMediaItem));
            return newMediaItem;
        }
        return null;
    }

    /**
     * Tears the render pipeline down in order: the running FFmpeg task is killed, the queue, error
     * count and current task are reset, and the listener is detached first so nothing calls it
     * mid-teardown. A completion notification is sent if one was shown, a task of type 2 is posted
     * to the bound service with replyTo set, the service is unbound once, and state returns to
     * EXECUTE_IDLE. The detached callback gets doCancel(true) only after all of this, so it sees
     * an idle wrapper.
     */
    public static void stopCommonRender() {
        FfmpegServiceWrapper.get().killTask(true);
        CommonRenderWrapper wrapper = CommonRenderWrapper.getInstance();
        wrapper.taskQueue.clear();
        wrapper.errorCount = 0;
        wrapper.currentTask = null;
        TaskCallback callback = wrapper.listener;
        wrapper.listener = null;
        if (wrapper.showNotification) {
            RenderService.sendAction(ActivityTracker.getInstance().getApplication(), "ACTION_COMPlETE_NOTIFICATION", null);
        }
        if (wrapper.serviceMessenger != null) {
            BackgroundTask task = new BackgroundTask();
            task.setTaskType(2);
            Message message = Message.obtain();
            message.what = task.getTaskType();
            Bundle bundle = new Bundle();
            bundle.putSerializable("task_params", task);
            message.setData(bundle);
            message.replyTo = wrapper.replyMessenger;
            try {
                // A failed send is only logged, and teardown continues with the unbind.
                wrapper.serviceMessenger.send(message);
            } catch (RemoteException e) {
                LogUtils.i("CommonRenderWrapper",
                        "\u5ba2\u6237\u7aef\u5411service\u53d1\u9001\u6d88\u606f\u5931\u8d25: " + e.getMessage());
            }
        }
        Log.d("CommonRenderWrapper", "stopService: ");
        if (wrapper.bound) {
            wrapper.bound = false;
            wrapper.app.unbindService(wrapper.serviceConnection);
        }
        wrapper.bound = false;
        wrapper.serviceMessenger = null;
        wrapper.state = TaskState.EXECUTE_IDLE;
        if (callback != null) {
            callback.doCancel(true);
        }
    }

    /**
     * READ_MEDIA_VISUAL_USER_SELECTED only exists from API 34, so older versions return false.
     */
    public static boolean hasVisualMediaAccess(MainActivity activity) {
        if (Build.VERSION.SDK_INT < 34) {
            return false;
        }
        if (com.google.android.gms.common.api.a_2.v()) {
            return true;
        }
        return androidx.work.t_2.hasPermissions(activity, "android.permission.READ_MEDIA_VISUAL_USER_SELECTED");
    }

    /**
     * Scales so the shorter side becomes targetMax and the longer side keeps the aspect, rounded
     * up to an even number and never below targetMax. For 1920 by 1080 with targetMax 720, the
     * shorter side is 1080, scaledWidth is 1920 * 720 / 1080 = 1280, and the result is {1280,
     * 720}. Any non-positive argument returns the input size unchanged.
     */
    public static int[] calcScaledSize(int width, int height, int targetMax) {
        if (width <= 0 || height <= 0 || targetMax <= 0) {
            return new int[]{width, height};
        }
        int shorter = Math.min(width, height);
        // The long cast keeps width * targetMax from overflowing int before the division.
        int scaledWidth = (int) (width * (long) targetMax / shorter);
        int scaledHeight = (int) (height * (long) targetMax / shorter);
        // Round the scaled longer side up to an even number, at least targetMax
        int evenSize = 2;
        if (width <= height) {
            if (scaledHeight > 0) {
                // (x + 1) & ~1 rounds up to the next even number: an odd 1001 becomes 1002 and an
                // even 1280 stays 1280.
                evenSize = (scaledHeight + 1) & ~1;
            }
            if (evenSize < targetMax) {
                evenSize = targetMax;
            }
            return new int[]{targetMax, evenSize};
        }
        if (scaledWidth > 0) {
            evenSize = (scaledWidth + 1) & ~1;
        }
        if (evenSize < targetMax) {
            evenSize = targetMax;
        }
        return new int[]{evenSize, targetMax};
    }

    /**
     * Same pattern as isVideoExtension over the first eleven entries of
     * AppBootstrap.SUPPORTED_EXTENSIONS, so that array must hold at least eleven;
     * getMediaFromIntent uses it to reject unsupported audio.
     */
    public static boolean isAudioExtension(String str) {
        boolean z = false;
        String[] strArr = AppBootstrap.SUPPORTED_EXTENSIONS;
        if (!TextUtils.isEmpty(str)) {
            for (int i = 0; i <= 10; i++) {
                if (str.equalsIgnoreCase(strArr[i])) {
                    z = true;
                    break;
                }
            }
        }
        return z;
    }

    /**
     * Reads at most three header bytes. An empty file makes read return -1 and counts as not a
     * GIF, and an unreadable path is logged and returns false. bytesToHex yields uppercase digits,
     * compared ignoring case.
     */
    public static boolean isGifFile(String path) {
        FileInputStream stream = null;
        try {
            stream = new FileInputStream(path);
            byte[] header = new byte[3];
            if (stream.read(header, 0, 3) != -1) {
                // "GIF" file signature
                return bytesToHex(header).equalsIgnoreCase("474946");
            }
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Video counterpart of insertFileToMediaStore: same columns and the same API 30 split, but
     * inserted into the Video collection with the item's own mimeType.
     */
    public static Uri insertVideoToMediaStore(Context context, MediaItem mediaItem) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.MediaColumns.TITLE, String.valueOf(mediaItem.title));
        if (Build.VERSION.SDK_INT >= 30) {
            String relativeDir = AppUtils.getRelativeDir(mediaItem.dataPath);
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, relativeDir);
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, new File(mediaItem.dataPath).getName());
        } else {
            contentValues.put(MediaStore.MediaColumns.DATA, String.valueOf(mediaItem.dataPath));
        }
        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, mediaItem.mimeType);
        contentValues.put(MediaStore.MediaColumns.SIZE, mediaItem.size);
        contentValues.put(MediaStore.MediaColumns.DURATION, mediaItem.duration);
        contentValues.put(MediaStore.MediaColumns.ALBUM, mediaItem.album);
        contentValues.put(MediaStore.MediaColumns.ARTIST, mediaItem.artist);
        contentValues.put(MediaStore.MediaColumns.DATE_ADDED, mediaItem.date);
        contentValues.put(MediaStore.MediaColumns.DATE_MODIFIED, mediaItem.date);
        return context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues);
    }

    /**
     * On API 30 and later output goes through a MediaStoreOutput built with 1, otherwise through a
     * MediaItemSink; in both cases the item is attached before the session is returned.
     */
    public static ConvertSession createMediaWrapper(MediaItem item) {
        ConvertSession session;
        if (Build.VERSION.SDK_INT >= 30) {
            MediaStoreOutput output = new MediaStoreOutput(1);
            session = output;
            output.item = item;
        } else {
            MediaItemSink sink = new MediaItemSink();
            session = sink;
            sink.data = item;
        }
        return session;
    }

    /**
     * Only the direct children of the SearchView's first child are searched for search_button.
     * Tooltips exist from API 26, so PlatformCompat.clearTooltip runs only there.
     */
    public static void disableSearchButtonLongClick(SearchView searchView) {
        View child = searchView.getChildAt(0);
        if (child instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) child;
            for (int i = 0; i < vg.getChildCount(); i++) {
                View sub = vg.getChildAt(i);
                if (sub.getId() == androidx.appcompat.R.id.search_button) {
                    sub.setLongClickable(false);
                    if (Build.VERSION.SDK_INT >= 26) {
                        PlatformCompat.clearTooltip(sub);
                    }
                }
            }
        }
    }

    /**
     * Returns the first track whose audios list is empty, or null when every track holds clips.
     */
    public static MixerAudioList findEmptyTrack(MixerAudioList[] tracksArray) {
        for (MixerAudioList track : tracksArray) {
            if (track.audios.isEmpty()) {
                return track;
            }
        }
        return null;
    }

    /**
     * Each clip's sampleRate field is its start and getAdjustedDuration its length, so a position
     * hits when start <= position < start + length. For a clip at 1000 of length 500, 1499 is
     * inside and 1500 is not.
     */
    public static boolean hasMixerAudioAt(MixerAudioList MixerAudioList, int sampleRate) {
        for (MixerAudio MA : (List<MixerAudio>) MixerAudioList.audios) {
            int start = MA.sampleRate;
            if (sampleRate >= start) {
                int end = start + MA.getAdjustedDuration();
                if (sampleRate < end) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Matches by reference (==), not equals, so a copy made by duplicate() is not found.
     */
    public static MixerAudioList findTrackOf(MixerAudioList[] tracksArray, MixerAudio targetMA) {
        for (MixerAudioList track : tracksArray) {
            for (MixerAudio MA : (List<MixerAudio>) track.audios) {
                if (MA == targetMA) {
                    return track;
                }
            }
        }
        return null;
    }

    /**
     * Returns the smallest start strictly after startSampleRate, or Integer.MAX_VALUE when there
     * is none; starts {0, 500, 1200} searched from 500 give 1200.
     */
    public static int findNextStart(MixerAudioList MixerAudioList, int startSampleRate) {
        int nextStart = Integer.MAX_VALUE;
        for (MixerAudio MA : (List<MixerAudio>) MixerAudioList.audios) {
            int start = MA.sampleRate;
            if (start > startSampleRate && start < nextStart) {
                nextStart = start;
            }
        }
        return nextStart;
    }

    /**
     * Tries the app notification settings screen first and falls back to the app details screen if
     * starting it throws. The outer catch covers failures while building the intent and also opens
     * app details.
     */
    public static void openNotificationSettings(Context context) {
        try {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            if (Build.VERSION.SDK_INT >= 26) {
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
                intent.putExtra(Settings.EXTRA_CHANNEL_ID, context.getApplicationInfo().uid);
            }
            // These keys are set on every version, including those below API 26 where the
            // Settings.EXTRA_ constants are skipped.
            intent.putExtra("app_package", context.getPackageName());
            intent.putExtra("app_uid", context.getApplicationInfo().uid);
            boolean startedSpecific = false;
            try {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                startedSpecific = true;
            } catch (Exception e0) {
                if(DebugUtils.inCompany){
                }
            }
            if(!startedSpecific){
                Intent fallback = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                fallback.setData(Uri.fromParts("package", context.getPackageName(), null));
                try {
                    fallback.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(fallback);
                } catch (Exception e1) {
                    if(DebugUtils.inCompany){
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.e("SettingUtil", e);
            Intent fallback = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            fallback.setData(Uri.fromParts("package", context.getPackageName(), null));
            try {
                fallback.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(fallback);
            } catch (Exception e2) {
                if(DebugUtils.inCompany){
                }
            }
        }
    }

    /**
     * Builds a sort key: each character in the CJK range U+4E00 to U+9FA5 becomes the first letter
     * of its first pronunciation from AppWallUtils.toPinyinTones (uppercase, no tone), other
     * characters are copied, and the result is uppercased, so " Clip 01 " gives "CLIP 01" after
     * trimming. A character with no pronunciation stops the loop and drops the rest. An empty
     * result falls back to the untrimmed input.
     */
    public static String toPinyinInitials(String text) {
        TaggedValue formatter = new TaggedValue();
        formatter.first = Marker.UPPERCASE;
        formatter.second = Marker.WITHOUT_TONE;
        StringBuilder sb = new StringBuilder();
        char[] arr = text.trim().toCharArray();
        try {
            for (char ch : arr) {
                if (Character.toString(ch).matches("[\\u4E00-\\u9FA5]+")) {
                    String[] prons = AppWallUtils.toPinyinTones(ch, formatter);
                    if (prons == null || prons.length == 0) {
                        break;
                    }
                    sb.append(prons[0].charAt(0));
                } else {
                    sb.append(ch);
                }
            }
        } catch (PinyinFormatException e) {
            e.printStackTrace();
        }
        String result = sb.toString();
        if (TextUtils.isEmpty(result)) {
            result = text;
        }
        return result.toUpperCase();
    }

    /**
     * Multiplies value by speed and rounds, treating a speed of 0 or less as 1 and clamping
     * negatives to 0; speed 1.5 on 400 gives 600. cutMixerAudioRange uses it to turn timeline
     * lengths into clip durations.
     */
    public static int scaleValue(float speed, int value) {
        return Math.max(0, Math.round(value * (speed <= 0.0F ? 1.0F : speed)));
    }

    /**
     * Builds segments in milliseconds with frame positions from parser.msToFrame; kindCode holds
     * the start in ms and order the length in ms. With totalMs 10000, startMs 2000 and endMs 5000,
     * keeping gives one segment at 2000 of length 3000, and not keeping gives 0 to 2000 plus 5000
     * of length 5000.
     */
    public static ArrayList<WaveSegment> splitSegments(AudioFileParser parser, int totalMs, int startMs, int endMs, boolean keepSelection) {
        ArrayList<WaveSegment> segments = new ArrayList<>();
        if (keepSelection) {
            // Only the selected range
            WaveSegment segment = new WaveSegment();
            segment.kindCode = startMs;
            segment.startFrame = parser.msToFrame(startMs);
            int length = endMs - startMs;
            segment.frameCount = parser.msToFrame(length);
            segment.order = length;
            segments.add(segment);
        } else {
            // The parts before and after the selected range
            WaveSegment head = new WaveSegment();
            head.kindCode = 0;
            head.startFrame = 0;
            head.frameCount = parser.msToFrame(startMs);
            head.order = startMs;
            segments.add(head);
            WaveSegment tail = new WaveSegment();
            tail.kindCode = endMs;
            tail.startFrame = parser.msToFrame(endMs);
            int length = totalMs - endMs;
            tail.frameCount = parser.msToFrame(length);
            tail.order = length;
            segments.add(tail);
        }
        return segments;
    }

    /**
     * Wraps middle between a head from 0 to splitMs and a tail from splitMs to totalMs; the tail
     * starts at the head's frame count, which equals msToFrame(splitMs). The middle segments are
     * inserted as given and do not move the tail, so totalMs 8000 and splitMs 3000 give a head of
     * 3000 and a tail of 5000 whatever middle holds.
     */
    public static ArrayList<WaveSegment> buildSegments(AudioFileParser parser, int totalMs, int splitMs, ArrayList<WaveSegment> middle) {
        ArrayList<WaveSegment> segments = new ArrayList<>();

        // Leading segment up to splitMs
        WaveSegment segment1 = new WaveSegment();
        segment1.kindCode = 0;
        segment1.startFrame = 0;
        segment1.frameCount = parser.msToFrame(splitMs);
        segment1.order = splitMs;
        segments.add(segment1);

        segments.addAll(middle);

        // Trailing segment from splitMs to the end
        WaveSegment segment2 = new WaveSegment();
        segment2.kindCode = splitMs;
        segment2.startFrame = segment1.frameCount;
        segment2.frameCount = parser.msToFrame(totalMs - splitMs);
        segment2.order = totalMs - splitMs;
        segments.add(segment2);

        return segments;
    }

    /**
     * Clears the timeline range covered by source from the clips on track. The loop runs over a
     * snapshot so clips can be removed from and added to the track meanwhile. Removed clips go to
     * modified and new tail clips to created; clips that are only shortened or moved stay on the
     * track and are added to neither list.
     */
    public static void cutMixerAudioRange(MixerAudioList track, MixerAudio source, ArrayList<MixerAudio> modified, ArrayList<MixerAudio> created) {
        int start = source.sampleRate;
        int end = start + source.getAdjustedDuration();
        ArrayList<MixerAudio> snapshot = new ArrayList<>(track.audios);

        for (MixerAudio MA : snapshot) {
            int MA_s = MA.sampleRate;
            int MA_e = MA_s + MA.getAdjustedDuration();
            if (MA_e <= start || MA_s >= end) {
                continue; // skip non-overlapping
            }
            float speed = MA.speed;
            if (MA_s >= start && MA_e <= end) {
                // Fully inside -> remove
                track.remove(MA);
                modified.add(MA);
            } else if (MA_s < start && MA_e > end) {
                // Overlaps both sides -> split into two
                int orig_d = MA.duration;
                int d1 = MediaUtils.scaleValue(speed, start - MA_s);
                int d2 = MediaUtils.scaleValue(speed, end - start);
                if (d1 <= 0) {
                    track.remove(MA);
                    modified.add(MA);
                } else {
                    MA.setDuration(d1);
                    MA.enabled = false;
                }
                int rem = orig_d - d1 - d2;
                if (rem > 0) {
                    MixerAudio tail = MA.duplicate();
                    tail.sampleRate = end;
                    tail.channels = Math.max(0, MA.channels + d1 + d2);
                    tail.setDuration(rem);
                    track.add(tail);
                    created.add(tail);
                }
            } else if (MA_s < start) {
                // Overlap from left
                int d1 = MediaUtils.scaleValue(speed, start - MA_s);
                if (d1 <= 0) {
                    track.remove(MA);
                    modified.add(MA);
                } else {
                    MA.setDuration(d1);
                    MA.enabled = false;
                }
            } else if (MA_e > end) {
                // Overlap from right
                int d1 = MediaUtils.scaleValue(speed, end - MA_s);
                int rem = MA.duration - d1;
                if (rem <= 0) {
                    track.remove(MA);
                    modified.add(MA);
                } else {
                    MA.sampleRate = end;
                    MA.channels = Math.max(0, MA.channels + d1);
                    MA.setDuration(rem);
                    MA.enabled = false;
                }
            }
        }
    }

    /**
     * Decides whether a file already matches a conversion option, which needs all three option
     * fields non-zero. The lowercased format name from NumberPadUtils must equal the item's
     * extension, or the one taken from its path. A short side of -1 skips the size check;
     * otherwise the smaller of width and height must equal it. A frame rate of -1 passes;
     * otherwise the fps from the info string must equal it, and an unreadable fps stays -1 and
     * fails.
     */
    public static boolean matchesFilter(MediaItem mediaItem, ConvertOption convertOption) {
        if (mediaItem == null || convertOption == null) return false;
        if (convertOption.format == 0 || convertOption.frameRate == 0 || convertOption.resolution == 0) return false;

        String formatExt = NumberPadUtils.getFormatName(convertOption.format).toLowerCase();
        String fileExt = !TextUtils.isEmpty(mediaItem.extension) ? mediaItem.extension : AppUtils.getFileExtension(mediaItem.dataPath, false);
        if (fileExt != null) {
            fileExt = fileExt.toLowerCase();
        }
        if (!TextUtils.equals(fileExt, formatExt)) return false;

        int targetLength = NumberPadUtils.getShortSide(convertOption.resolution);
        if (targetLength != -1 && Math.min(mediaItem.width, mediaItem.height) != targetLength) return false;

        int targetFrameRate = NumberPadUtils.getFrameRate(convertOption.frameRate);
        if (targetFrameRate == -1) return true;

        String path = mediaItem.dataPath;
        int actualFps = -1;
        if (!TextUtils.isEmpty(path)) {
            CommonTaskHandle.getInstance();
            String info = CommonTaskHandle.getMediafileInfo(path);
            if (!TextUtils.isEmpty(info)) {
                String[] parts = info.split("&");
                // the third field holds the frame rate
                if (parts.length >= 3) {
                    try {
                        int fps = Integer.parseInt(parts[2]);
                        if (fps > 0) {
                            actualFps = fps;
                        }
                    } catch (NumberFormatException ignored) {
                    }
                }
            }
        }
        return actualFps == targetFrameRate;
    }

    // Helper to convert CommonRenderBean to AVFrameInfo
    public static AVFrameInfo toAVFrameInfo(CommonRenderBean bean) {
        AVFrameInfo avFrameInfo = new AVFrameInfo();
        avFrameInfo.input_file = bean.getSourcePath();
        avFrameInfo.outformat = bean.getDestFormat();
        avFrameInfo.output_mp4 = bean.getDestPath();
        avFrameInfo.outputSecond_mp4 = bean.getDestSecondPath();
        avFrameInfo.width = bean.getWidth();
        avFrameInfo.height = bean.getHeight();
        avFrameInfo.outTemporaryfiledirectory = bean.getTempPath();
        avFrameInfo.PreciseCutting = bean.isPreciseCutting();
        avFrameInfo.Videosplitting = bean.isVideoSplitting();
        avFrameInfo.nb_segments = bean.getNb_segments();
        avFrameInfo.start_time_seconds = bean.getStart_time_seconds();
        avFrameInfo.end_time_seconds = bean.getEnd_time_seconds();
        avFrameInfo.dstfps = bean.getDtsFps();
        avFrameInfo.resolution = bean.getResolution();
        avFrameInfo.aspectW = bean.getAspectWidth();
        avFrameInfo.aspectH = bean.getAspectHeight();
        avFrameInfo.input_mediafile = bean.getInputMediaFiles();
        avFrameInfo.mergeLayout = bean.getMergeLayout();
        avFrameInfo.enableAudio = bean.getEnableAudio();
        avFrameInfo.speed = bean.getSpeed();
        avFrameInfo.isMute = bean.isMute();
        return avFrameInfo;
    }

    /**
     * Copies the audio fields of the render bean into AudioInfo; frequency goes to samplingrate
     * and channel count to achannels.
     */
    public static AudioInfo toAudioInfo(CommonRenderBean bean) {
        AudioInfo audioInfo = new AudioInfo();
        audioInfo.input_file = bean.getSourcePath();
        audioInfo.outformat = bean.getDestFormat();
        audioInfo.output_file = bean.getDestPath();
        audioInfo.bitrate = bean.getBitrate();
        audioInfo.vbr = bean.isVbr();
        audioInfo.volume = bean.getVolume();
        audioInfo.speed = bean.getSpeed();
        audioInfo.copyaudio = bean.isCopyAudio();
        audioInfo.samplingrate = bean.getFrequency();
        audioInfo.achannels = bean.getChannelCount();
        audioInfo.fadeinTime = bean.getFadeinTime();
        audioInfo.fadeoutTime = bean.getFadeoutTime();
        audioInfo.start_time_seconds = bean.getStart_time_seconds();
        audioInfo.end_time_seconds = bean.getEnd_time_seconds();
        return audioInfo;
    }

    public static void openWithChooser(Context context, MediaItem mediaItem) {
        Uri fileUri = null;
        if (mediaItem == null || !AppUtils.fileExists(mediaItem.dataPath)) {
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra("oneshot", 0);
            intent.putExtra("configchange", 0);

            if (AppUtils.isAndroidAtLeast(24)) {
                File file = new File(mediaItem.dataPath);
                fileUri = FileProvider.getUriForFile(context, context.getString(R.string.file_provider_name), file);
            }
            if (fileUri == null) {
                fileUri = Uri.fromFile(new File(mediaItem.dataPath));
            }

            if (mediaItem.isHiddenFile()) {
                intent.setDataAndType(fileUri, "audio/*");
            } else if(mediaItem.isLocalFile()){
                intent.setDataAndType(fileUri, "video/*");
            }
            else {
                intent.setDataAndType(fileUri, "image/*");
            }
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.open_with)));
        } catch (Exception e) {
            AppUtils.showShortToast(context, R.string.failed);
            e.printStackTrace();
        }
    }

    /**
     * Binary units with two decimals truncated below 100 in a unit: 500 gives "500B", 1536 gives
     * 1.5 and "1.5KB" since the float prints without trailing zeros, and 1288490 gives 1.2288,
     * truncated to "1.22MB". Values of 100 or more in a unit go as whole numbers to
     * ColorInterpolator.formatUnit.
     */
    public static String formatFileSize(long j) {
        if (j < 1024) {
            return j + "B";
        } else if (j < 1048576) {
            float fJ = j / 1024.0f;
            if (fJ < 100) {
                return ((int) (100 * fJ)) / 100.0f + "KB";
            }
            return ColorInterpolator.formatUnit((int) fJ, "KB", new StringBuilder());
        } else if (j < 1073741824) {
            float fJ2 = j / 1048576.0f;
            if (fJ2 < 100) {
                return ((int) (100 * fJ2)) / 100.0f + "MB";
            }
            return ColorInterpolator.formatUnit((int) fJ2, "MB", new StringBuilder());
        } else {
            float fJ3 = j / 1073741824.0f;
            if (fJ3 < 100) {
                return ((int) (100 * fJ3)) / 100.0f + "GB";
            }
            return ColorInterpolator.formatUnit((int) fJ3, "GB", new StringBuilder());
        }
    }

    /**
     * Confirmation before stopping an export, styled by createMusicDialog; only the positive
     * button gets a listener, which receives the activity, the holder and onPositive.
     */
    public static void showExportStopDialog(BaseActivity activity, Runnable onPositive) {
        MediaItemHolder dialog = createMusicDialog(activity);
        dialog.message = activity.getString(R.string.vt_export_stop);
        dialog.positiveText = activity.getString(R.string.yes);
        dialog.negativeText = activity.getString(R.string.no);
        dialog.messageColor = -1;
        dialog.messageSize = AppUtils.spToPx(activity, 16);
        dialog.buttonSize = AppUtils.spToPx(activity, 14);
        dialog.positiveListener = new DialogClickListener(activity, dialog, onPositive, 0);
        CommonDialog.showMessage(activity, dialog);
    }

    /**
     * messageRes picks the message; the positive button reads quit_scan and runs onPositive
     * through DialogClickListener, and the negative one gets a DismissClickListener.
     */
    public static void showQuitScanDialog(BaseActivity activity, int messageRes, Runnable onPositive) {
        MediaItemHolder dialog = createMusicDialog(activity);
        dialog.message = activity.getString(messageRes);
        dialog.positiveText = activity.getString(R.string.quit_scan);
        dialog.negativeText = activity.getString(R.string.cancel);
        dialog.messageColor = -1;
        dialog.messageSize = AppUtils.spToPx(activity, 16);
        dialog.buttonSize = AppUtils.spToPx(activity, 14);
        dialog.positiveListener = new DialogClickListener(activity, dialog, onPositive, 1);
        dialog.negativeListener = new DismissClickListener(0);
        CommonDialog.showMessage(activity, dialog);
    }

    /**
     * Shared style for the app's dialogs: full screen when the activity has it enabled, a rounded
     * background, white title and button text (-1 is 0xFFFFFFFF), 0xCCFFFFFF (white at 80% alpha)
     * for pressed and disabled text, pill-shaped ripple buttons with radius 1000 and a 0.5 dim.
     * Callers then fill in texts and listeners.
     */
    public static MediaItemHolder createMusicDialog(Context context) {
        MediaItemHolder holder = MediaItemHolder.create(context);
        if (context instanceof BaseActivity && ((BaseActivity) context).isFullScreenEnabled()) {
            holder.fullScreen = true;
        }
        holder.background = createDialogBackground(context);
        holder.cancelable = true;
        holder.titleSize = AppUtils.spToPx(context, 18);
        holder.messageSize = AppUtils.spToPx(context, 15);
        holder.titleColor = -1;
        holder.messageColor = context.getResources().getColor(R.color.white_70);
        holder.buttonTextColor = -1;
        holder.pressedColor = 0xCCFFFFFF;
        holder.disabledColor = 0xCCFFFFFF;
        holder.titleColor = -1;
        holder.messageColor = context.getResources().getColor(R.color.white_70);
        holder.layoutId = R.layout.music_material_dialog_layout;
        holder.positiveDrawable = AppUtils.createRippleRect(1000.0f, context.getColor(R.color.theme_color), 0x33FFFFFF);
        holder.negativeDrawable = AppUtils.createRippleRect(1000.0f, 0x0DFFFFFF, 0x33FFFFFF);
        AppUtils.createRippleRect(1000.0f, 0x0DFFFFFF, 0x33FFFFFF);
        holder.dimAmount = 0.5f;
        return holder;
    }

    /**
     * Same style as createMusicDialog, with permission_common_layout as the layout.
     */
    public static MediaItemHolder createPermissionDialog(Context context) {
        MediaItemHolder holder = MediaItemHolder.create(context);
        if (context instanceof BaseActivity && ((BaseActivity) context).isFullScreenEnabled()) {
            holder.fullScreen = true;
        }
        holder.background = createDialogBackground(context);
        holder.cancelable = true;
        holder.titleSize = AppUtils.spToPx(context, 18);
        holder.messageSize = AppUtils.spToPx(context, 15);
        holder.buttonTextColor = -1;
        holder.pressedColor = 0xCCFFFFFF;
        holder.disabledColor = 0xCCFFFFFF;
        holder.titleColor = -1;
        holder.messageColor = context.getResources().getColor(R.color.white_70);
        holder.layoutId = R.layout.permission_common_layout;
        holder.positiveDrawable = AppUtils.createRippleRect(1000.0f, context.getColor(R.color.theme_color), 0x33FFFFFF);
        holder.negativeDrawable = AppUtils.createRippleRect(1000.0f, 0x0DFFFFFF, 0x33FFFFFF);
        AppUtils.createRippleRect(1000.0f, 0x0DFFFFFF, 0x33FFFFFF);
        holder.dimAmount = 0.5f;
        return holder;
    }

    /**
     * Decimal-pattern variant: below 1024 the double is concatenated, so 512 gives "512.0B"; 1536
     * gives "1.50KB" through the #.00 pattern; 5242880 gives "5.00MB". In the GB branch the MB
     * value is divided by 1024 once more, so 2147483648 bytes gives 2048 and then "2.00GB".
     */
    public static String formatFileSizeDecimal(long bytes) {
        DecimalFormat df = new DecimalFormat("#.00");
        double d = bytes;
        if (d < 1024) {
            return d + "B";
        }
        d /= 1024;
        if (d < 1024) {
            return df.format(d) + "KB";
        } else {
            d = d / 1024;
            if (d < 1024) {
                return df.format(d * 100 / 100) + "MB";
            } else {
                return df.format(d * 100 / 1024 / 100) + "GB";
            }
        }
    }

    /**
     * File URIs give their path, content URIs their _data column, and otherwise the display name
     * and size are matched in the Video table. A missing column, no row or an exception yields
     * null, and the cursor is closed in every case.
     */
    public static String getPathFromUri(SelectVideoActivity activity, Uri uri) {
        Cursor cursor = null;
        try {
            if ("file".equals(uri.getScheme())) {
                return uri.getPath();
            }
            cursor = activity.getContentResolver().query(uri, null, null, null, null);
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            int index = cursor.getColumnIndex("_data");
            if (index != -1) {
                return cursor.getString(index);
            }
            int nameIndex = cursor.getColumnIndex("_display_name");
            int sizeIndex = cursor.getColumnIndex("_size");
            if (nameIndex == -1 || sizeIndex == -1) {
                return null;
            }
            String displayName = cursor.getString(nameIndex);
            long size = cursor.getLong(sizeIndex);
            return findVideoPathByName(activity, displayName, size);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            AppUtils.closeCursor(cursor);
        }
    }

    /**
     * Walks depth-first, parent before children: each view with a non-null tag is passed to
     * listener.onAction, and a view tagged "ignore" is skipped together with its whole subtree.
     */
    public static void traverseViewTags(View view, OnViewActionListener listener) {
        if (view == null) {
            return;
        }
        Object tag = view.getTag();
        if ("ignore".equals(tag)) {
            return;
        }
        if (tag != null) {
            listener.onAction(null, tag, view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                traverseViewTags(group.getChildAt(i), listener);
            }
        }
    }

    /**
     * Fits the video's aspect into the full screen: a video relatively wider than the screen takes
     * the full width, otherwise the full height. A 1920 by 1080 video on a 1080 by 2340 screen
     * gives 1080 by 607.5. A zero width or height returns {0, 0}, which adjustTextureSize treats
     * as unknown and replaces with the screen size.
     */
    public static float[] computeFitSize(BaseActivity activity, MediaItem mediaItem) {
        float[] result = new float[2];
        float width = mediaItem.width;
        float height = mediaItem.height;
        if (height == 0.0f || width == 0.0f) {
            result[0] = 0.0f;
            result[1] = 0.0f;
            return result;
        }
        float aspectRatio = width / height;
        float maxWidth = getScreenSize(activity)[0];
        float maxHeight = getScreenSize(activity)[1];
        if (aspectRatio >= maxWidth / maxHeight) {
            width = maxWidth;
            height = width / aspectRatio;
        } else {
            height = maxHeight;
            width = height * aspectRatio;
        }
        result[0] = width;
        result[1] = height;
        return result;
    }

    /**
     * Display.getRealMetrics is called by reflection and reports the full display including system
     * bars; if that fails or reports 0, AppUtils fills in each side separately.
     */
    public static int[] getScreenSize(BaseActivity activity) {
        WindowManager windowManager = activity.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        int[] size = new int[2];
        try {
            Class<?> c = Class.forName("android.view.Display");
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, metrics);
            size[0] = metrics.widthPixels;
            size[1] = metrics.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (size[0] <= 0) {
            size[0] = AppUtils.getScreenWidth(activity);
        }
        if (size[1] <= 0) {
            size[1] = AppUtils.getScreenHeight(activity);
        }
        return size;
    }

    /**
     * Sizes the TextureView to the video. Before a FrameLayout parent has been measured, or
     * without one, the screen-based fit from computeFitSize is used, a zero side is replaced by
     * the screen side, and a height above the screen width is shrunk to it with the width scaled
     * by the same ratio. Once the parent has a size, the video is letterboxed into it when its
     * dimensions are known.
     */
    public static void adjustTextureSize(BaseActivity activity, MediaItem mediaItem, TextureView textureView) {
        if (textureView == null) {
            return;
        }
        // The view's layout params must be FrameLayout.LayoutParams for this cast to succeed.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) textureView.getLayoutParams();
        int parentWidth = 0;
        int parentHeight = 0;
        if (textureView.getParent() instanceof FrameLayout) {
            FrameLayout parent = (FrameLayout) textureView.getParent();
            parentWidth = parent.getWidth();
            parentHeight = parent.getHeight();
        }
        if (parentWidth <= 0 || parentHeight <= 0) {
            int screenWidth = AppUtils.getScreenWidth(textureView.getContext());
            float[] bestSize = computeFitSize(activity, mediaItem);
            int w = 0;
            int h = 0;
            if (bestSize[0] == 0) {
                w = getScreenSize(activity)[0];
            } else {
                w = (int) bestSize[0];
            }
            if (bestSize[1] == 0) {
                h = getScreenSize(activity)[1];
            } else {
                h = (int) bestSize[1];
            }
            // Example: h 2160 with screenWidth 1080 gives a ratio of 2, so w is halved and h
            // becomes 1080.
            if (h > screenWidth) {
                float ratio = h / (screenWidth * 1.0f);
                w = (int) (w / ratio);
                h = screenWidth;
            }
            layoutParams.width = w;
            layoutParams.height = h;
        } else {
            int videoWidth = mediaItem.width;
            int videoHeight = mediaItem.height;
            if (videoWidth > 0 && videoHeight > 0) {
                float aspectRatio = (float) videoWidth / videoHeight;
                float maxWidth = parentWidth;
                float maxHeight = parentHeight;
                // For a 1080 by 1920 parent and a 16:9 video, 1.78 exceeds 0.56, so the width
                // stays 1080 and the height becomes 1080 / 1.78, about 607.
                if (aspectRatio > maxWidth / maxHeight) {
                    parentHeight = (int) (maxWidth / aspectRatio);
                } else {
                    parentWidth = (int) (maxHeight * aspectRatio);
                }
            } else {
                float[] fitSize = computeFitSize(activity, mediaItem);
                if (fitSize[0] == 0) {
                    parentWidth = getScreenSize(activity)[0];
                } else {
                    parentWidth = (int) fitSize[0];
                }
                if (fitSize[1] == 0) {
                    parentHeight = getScreenSize(activity)[1];
                } else {
                    parentHeight = (int) fitSize[1];
                }
            }
            layoutParams.width = parentWidth;
            layoutParams.height = parentHeight;
        }
        textureView.setLayoutParams(layoutParams);
    }

    /**
     * Corners of 20 dp, converted with the application context, filled with default_dialog_color.
     */
    public static GradientDrawable createDialogBackground(Context context) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(AppUtils.dpToPx(ActivityTracker.getInstance().getApplication(), 20));
        gradientDrawable.setColor(context.getResources().getColor(R.color.default_dialog_color));
        return gradientDrawable;
    }

    /**
     * %02X formats a negative byte as its unsigned value, so every byte yields exactly two
     * uppercase hex digits.
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }

    /**
     * Adds _1, _2 and so on before the extension until no file exists at the path and it is not in
     * reservedPaths; with /a/b.mp3 and /a/b_1.mp3 present the result is /a/b_2.mp3. A null path
     * gives "", and a path ending in / is returned as is. reservedPaths may be null; it lets a
     * batch skip paths it has picked but not yet written.
     */
    public static String getUniquePath(String filePath, Set<String> reservedPaths) {
        int counter;
        if (filePath == null) {
            return "";
        }
        if (filePath.endsWith("/")) {
            return filePath;
        }
        String extension = AppUtils.getFileExtension(filePath, true);
        // As insertAudioToMediaStore compares this value with ".wav", the true flag returns the
        // extension with its dot, which is cut off here and re-appended after the counter.
        String basePath = filePath.substring(0, filePath.length() - extension.length());
        counter = 1;
        String resultPath = basePath + extension;
        while (true) {
            File file = new File(resultPath);
            boolean isReserved = reservedPaths != null && reservedPaths.contains(resultPath);
            if (file.exists() || isReserved) {
                resultPath = basePath + "_" + counter + extension;
                counter++;
            } else {
                return resultPath;
            }
        }
    }

    /**
     * Uses the platform formatter, turns commas into dots, and swaps the Chinese unit words for
     * Latin abbreviations. The longer words are replaced first because each ends with the bare
     * byte word, which would otherwise be replaced inside them.
     */
    public static String formatFileSizeLocalized(Context context, long bytes) {
        return Formatter.formatFileSize(context, bytes)
                .replaceAll(",", ".")
                .replace("艾字节", "EB")
                .replace("拍字节", "PB")
                .replace("太字节", "TB")
                .replace("千兆字节", "GB")
                .replace("兆字节", "MB")
                .replace("千字节", "KB")
                .replace("字节", "B")
                .replace("比特", "b");
    }

    /**
     * Formats as mm:ss.t: 0 or 1 give 00:00.0, 450 gives 00:00.4, and 65432 gives 01:05.4. There
     * is no hour field, so 3600000 gives 60:00.0.
     */
    public static String formatDuration(long millis) {
        if (millis <= 1) {
            return "00:00.0";
        }

        if (millis < 1000) {
            // <1 second: show as 00:00.ds (deciseconds)
            return "00:00." + (millis / 100);
        }

        long totalSeconds = millis / 1000;
        long minutes = totalSeconds / 60;
        long seconds = totalSeconds % 60;

        StringBuilder sb = new StringBuilder();

        // minutes (at least two digits)
        if (minutes < 10) {
            sb.append("0");
        }
        sb.append(minutes);
        sb.append(":");

        // seconds (two digits)
        if (seconds < 10) {
            sb.append("0");
        }
        sb.append(seconds);

        // tenths of a second (derived from milliseconds)
        sb.append(".").append((int) ((millis % 1000) / 100));

        return sb.toString();
    }

    /**
     * Enables two-line uniform autosize in pixels (unit 0 is COMPLEX_UNIT_PX, type 1 is uniform)
     * from targetSize minus 4 sp up to targetSize, in steps of 2 sp. targetSize is the current
     * autosize maximum, or the text size when autosize is off and that getter returns -1. API 27
     * and later use the TextView methods directly, older versions the AutoSizeableTextView
     * interface if the view implements it.
     */
    public static void fitTextView(SingleAudioSpeedActivity activity, TextView view) {
        if (view != null) {
            view.setSingleLine(false);
            view.setMaxLines(2);
            int targetSize = -1;
            boolean supportsAutoSize = Build.VERSION.SDK_INT >= 27;
            if (supportsAutoSize) {
                targetSize = view.getAutoSizeMaxTextSize();
            } else if (view instanceof AutoSizeableTextView) {
                targetSize = ((AutoSizeableTextView) view).getAutoSizeMaxTextSize();
            }
            if (targetSize <= 0) {
                targetSize = (int) view.getTextSize();
            }
            int minimumSize = AppUtils.spToPx(activity, 4.0F);
            // maxSize is passed as the minimum size; for a target below 4 sp it is negative, the
            // configuration call throws, and the catch skips the line-height step.
            int maxSize = targetSize - minimumSize;
            int padding = minimumSize / 2;
            try {
                if (supportsAutoSize) {
                    view.setAutoSizeTextTypeWithDefaults(1);
                    view.setAutoSizeTextTypeUniformWithConfiguration(maxSize, targetSize, padding, 0);
                } else if (view instanceof AutoSizeableTextView) {
                    AutoSizeableTextView autoSizeView = (AutoSizeableTextView) view;
                    autoSizeView.setAutoSizeTextTypeWithDefaults(1);
                    autoSizeView.setAutoSizeTextTypeUniformWithConfiguration(maxSize, targetSize, padding, 0);
                }
                CompatUtils.setLineHeightPx(view, (int) view.getTextSize());
            } catch (Exception exception) {
                if (DebugUtils.inCompany) {
                }
            }
        }
    }

    /**
     * Writing the ringtone needs WRITE_SETTINGS from API 23. Without it the request is parked in
     * the static fields and the system screen opens with request code 19263. With access, or below
     * API 23, pending state is cleared and SetRingtoneTask runs on the IO executor instead of the
     * calling thread.
     */
    public static void setRingtone(int type, int value, Activity activity, boolean flag) {
        if (AppUtils.isAndroidAtLeast(23) && !Settings.System.canWrite(activity)) {
            try {
                // The pending fields must be set before the screen opens, because the result
                // handler reads them after the user returns. A ringtoneType of 0 means nothing is
                // pending.
                MediaUtils.ringtoneType = type;
                MediaUtils.ringtoneMode = value;
                MediaUtils.ringtoneFlag = flag;
                Intent intent = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS");
                intent.setData(Uri.parse("package:" + activity.getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivityForResult(intent, 19263);
            } catch (Exception e) {
                if (DebugUtils.inCompany) {
                }
                // If the settings screen cannot be opened, only ringtoneType is cleared.
                // ringtoneMode and ringtoneFlag keep their last values.
                MediaUtils.ringtoneType = 0;
                AppUtils.showShortToast(activity, R.string.dlg_ringtone_failed);
            }
        } else {
            MediaUtils.ringtoneType = 0;
            MediaUtils.ringtoneMode = 0;
            MediaUtils.ringtoneFlag = false;
            CompatUtils.getIoExecutor().execute(new SetRingtoneTask(value, type, activity, flag));
        }
    }

    /**
     * Caps names at 120 characters, then applies FileNameFilter; filters run in array order.
     */
    public static void setNameInputFilters(EditText text, Context context) {
        text.setFilters(new InputFilter[]{new InputFilter.LengthFilter(120), new FileNameFilter(context)});
    }

    /**
     * Clears only the bits in i and keeps every other system UI flag.
     */
    public static void clearSystemUiFlags(BaseActivity activity, int i) {
        View decorView = activity.getWindow().getDecorView();
        decorView.setSystemUiVisibility(~i & decorView.getSystemUiVisibility());
    }

    public static void addSystemUiFlags(Activity act, int flags) {
        View decorView = act.getWindow().getDecorView();
        int sysUi = decorView.getSystemUiVisibility();
        int newSysUi = sysUi | flags;
        decorView.setSystemUiVisibility(newSysUi);
    }

    /**
     * Flag 2 is View.SYSTEM_UI_FLAG_HIDE_NAVIGATION; it is added or removed without touching the
     * other flags.
     */
    public static void setHideNavigation(BaseActivity act, boolean hide) {
        if (hide) {
            addSystemUiFlags(act, 2);
        } else {
            clearSystemUiFlags(act, 2);
        }
    }

    /**
     * Starts from the framework's config_showNavigationBar, then lets the system property
     * qemu.hw.mainkeys override it: "1" means hardware keys and no bar, "0" forces a bar. A
     * reflection failure keeps the resource value. With a bar, the framework's
     * navigation_bar_height dimension is returned in pixels; otherwise 0.
     */
    public static int getNavigationBarHeight(Context mContext) {
        Resources resources = mContext.getResources();
        int resourceId = resources.getIdentifier("config_showNavigationBar", "bool", "android");   //获取虚拟按键的状态
        boolean hasNavigationBar = false;
        if (resourceId > 0) {
            hasNavigationBar = resources.getBoolean(resourceId);                  //获取虚拟按键的状态
        }
        try {
            Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", new Class[]{String.class});
            String navBarOverride = (String) m.invoke(systemPropertiesClass, new Object[]{"qemu.hw.mainkeys"});
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {

        }
        if (hasNavigationBar) {
            Resources resources1 = mContext.getResources();
            return resources1.getDimensionPixelSize(resources1.getIdentifier("navigation_bar_height", "dimen", "android"));
        } else {
            return 0;
        }
    }

}
