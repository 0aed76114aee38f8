/*
 * Static helpers for handing a media file to another app. shareToThird looks for the target
 * package first among apps that accept ACTION_SEND of the given type, then among launcher apps. If
 * neither matches, it shows a dialog that offers the store page; otherwise it sends the file URI
 * to the matched activity. The other helpers work on MediaStore rows keyed by file path:
 * getAudioId and getVideoId return the _ID of the last matching row or -1, queryUriForAudio and
 * queryUriForVideo turn that id into a content URI or null, and insertAudio and insertVideo add a
 * row with the path, a wildcard type and a seconds timestamp.
 */
package com.prisario.videoconvert.libView;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import app.util.ActivityTracker;

import ui.dialog.CommonDialog;
import ui.dialog.MediaItemHolder;

import java.io.File;
import java.util.List;

import media.video.to.mp3.convert.R;

import app.audio.util.MediaUtils;

public class ShareUtils {

    /**
     * 通过音频文件query audio id
     *
     * @param activity Activity
     * @param musicFile  File
     * @return int
     */
    public static int getAudioId(Activity activity, File musicFile) {
        // -1 marks "not found" and is what queryUriForAudio checks for.
        int audioId=-1;
        String[] column = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.MIME_TYPE,
                MediaStore.Audio.Media.DISPLAY_NAME};

        // Matches only rows whose DATA column equals the file's absolute path exactly.
        String condition = MediaStore.Audio.Media.DATA + "=?";
        // managedQuery hands the cursor to the activity to manage, so it is not closed here.
        Cursor cursor = activity.managedQuery(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, column, condition,
                new String[]{musicFile.getAbsolutePath()}, null);

        if (cursor == null) {
            //没有查到音频
            return -1;
        } else {
            //将游标移至开头 ，这是必要的，因为managedQuery()函数返回游标在结果集的第一条记录查询之前
            if (cursor.moveToFirst()) {
                // Each row overwrites audioId, so with several rows for the same path the last one
                // wins; with no rows the value stays -1.
                do {
                    audioId = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media._ID));//获得用于分享音频的需要音频ID
                } while (cursor.moveToNext());
            }
        }

        return audioId;
    }

    /**
     * 通过视频文件query video id
     *
     * @param activity Activity
     * @param musicFile  File
     * @return int
     */
    public static int getVideoId(Activity activity, File musicFile) {
        // Same lookup as getAudioId against the video table; -1 means no matching row.
        int videoId=-1;
        String[] column = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.TITLE, MediaStore.Video.Media.MIME_TYPE,
                MediaStore.Video.Media.DISPLAY_NAME
        };

        String condition = MediaStore.Video.Media.DATA + "=?";
        Cursor cursor = activity.managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, column, condition,
                new String[]{musicFile.getAbsolutePath()}, null);

        if (cursor == null) {
            //没有查到视频
            return -1;
        } else {
            //将游标移至开头 ，这是必要的，因为managedQuery()函数返回游标在结果集的第一条记录查询之前
            if (cursor.moveToFirst()) {
                // With duplicate rows the last _ID is kept; with no rows the result is -1.
                do {
                    videoId = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID));//获得用于分享视频的需要视频ID
                } while (cursor.moveToNext());
            }
        }

        return videoId;
    }

    //插入音频到媒体库
    public static Uri insertAudio(String filePath) {
        ContentValues values = new ContentValues(4);
        // DATE_ADDED is stored in seconds; for example, 5500 ms becomes 5.
        values.put(MediaStore.Audio.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
        values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/*");
        values.put(MediaStore.Audio.Media.DATA, filePath);
        // Returns the new row's URI from the application's ContentResolver.
        return ActivityTracker.getInstance().getApplication().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
    }

    //插入视频到媒体库
    public static Uri insertVideo(String filePath) {
        ContentValues values = new ContentValues(4);
        // The Audio.Media constants resolve to the shared MediaColumns names, so they address the
        // same columns in the video table.
        values.put(MediaStore.Audio.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
        values.put(MediaStore.Audio.Media.MIME_TYPE, "video/*");
        values.put(MediaStore.Audio.Media.DATA, filePath);
        return ActivityTracker.getInstance().getApplication().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }

    //通过id查询出音频文件的uri
    public static Uri queryUriForAudio(Activity activity, File musicFile) {
        int audioId = getAudioId(activity, musicFile);
        if (audioId == -1) {
            return null;
        } else {
            // Appends the id as a path segment; for example, id 42 gives the external audio URI
            // followed by "/42".
            return Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, String.valueOf(audioId));
        }
    }

    //通过id查询出视频文件的uri
    public static Uri queryUriForVideo(Activity activity, File musicFile) {
        int videoId = getVideoId(activity, musicFile);
        if (videoId == -1) {
            return null;
        } else {
            // Same as the audio form but under the video content URI; no row gives null.
            return Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, String.valueOf(videoId));
        }
    }

    /**
     * 分享到第三方应用
     *
     * @param activity Activity
     * @param mimeType String
     * @param packageName String
     * @param filePath String
     */
    public static void shareToThird(final Activity activity, String mimeType, final String packageName, String filePath) {
        // Stays null unless one of the two lookups below finds the package.
        ResolveInfo shareInfo = null;

        PackageManager pm = ActivityTracker.getInstance().getApplication().getPackageManager();
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType(mimeType);
        // The first ACTION_SEND handler of this type whose package matches exactly is chosen.
        List<ResolveInfo> resolveInfoList = pm.queryIntentActivities(shareIntent, 0);
        for (ResolveInfo resolveInfo : resolveInfoList) {
            if (packageName.equals(resolveInfo.activityInfo.packageName)) {
                shareInfo = resolveInfo;
                break;
            }
        }

        // Fallback: if the package has a launcher activity, that activity's class becomes the send
        // target.
        if (shareInfo == null) {
            Intent marketIntent = new Intent(Intent.ACTION_MAIN);
            marketIntent.addCategory(Intent.CATEGORY_LAUNCHER);

            ResolveInfo marketInfo = null;
            List<ResolveInfo> resolveInfoList2 = pm.queryIntentActivities(marketIntent, 0);
            for (ResolveInfo resolveInfo : resolveInfoList2) {
                if (packageName.equals(resolveInfo.activityInfo.packageName)) {
                    marketInfo = resolveInfo;
                    break;
                }
            }
            if (marketInfo == null) {
                // Shown when the package has neither a send handler nor a launcher entry; the
                // positive button opens the store details page for the package with NEW_TASK.
                MediaItemHolder holder = MediaUtils.createMusicDialog(activity);
                holder.title = activity.getString(R.string.share);
                holder.message = activity.getString(R.string.vt_redirect_market);
                holder.positiveText = activity.getString(R.string.vt_install);
                holder.negativeText = activity.getString(R.string.vt_cancel);
                holder.positiveListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Uri uri = Uri.parse("market://details?id=" + packageName);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                    }
                };
                CommonDialog.showMessage(activity, holder);
                // Returns without sharing; the dialog is the only result in this case.
                return;
            } else {
                shareInfo = marketInfo;
            }
        }

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(mimeType);

        File file = new File(filePath);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // On API 24 and later, the authority is packageName + ".fileprovider"; older versions
            // use a plain file URI.
            uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // The component is set explicitly from the matched activity's class, and the intent is
        // then wrapped in a chooser titled "share to".
        intent.setClassName(packageName, shareInfo.activityInfo.name);
        activity.startActivity(Intent.createChooser(intent, "share to"));
    }


}
