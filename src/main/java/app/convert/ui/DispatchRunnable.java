/*
 * Carries out single steps of the video convert, player, gift list and image loading flows, with
 * each kind reading its own target and payload. Kinds 2, 1 and 3 chain: kind 2 checks the
 * activity's sourceList against a ConvertOption and posts kind 1 to the main thread with the
 * failing items. Kind 1 warns by toast and passes a follow-up to an interstitial, as kind 3 for a
 * single item, and kind 3 shows progress and starts DispatchRunnable2 mode 6 on the IO executor.
 * Kind 0 copies a picked content Uri into the files folder. Other listed kinds forward a result,
 * and unlisted kinds do nothing.
 */
package app.convert.ui;

import android.animation.ValueAnimator;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.graphics.Typeface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.StrictMode;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;

import com.prisario.appwall.GiftEntity;
import com.prisario.editor.AVFrameInfo;
import com.prisario.videoconvert.activity.AudioTrimActivity;
import com.prisario.videoconvert.activity.SelectVideoActivity;
import com.prisario.videoconvert.activity.VideoConvertActivity;
import com.prisario.videoconvert.base.BaseActivity;
import com.prisario.videoconvert.entity.MediaItem;
import com.prisario.videoconvert.entity.VtaEntity;
import com.prisario.videoconvert.ffmpeg.SingleCmdListener;
import com.prisario.videoconvert.libUtil.ExecutorFactory;
import com.prisario.videoconvert.libUtil.LogUtils;
import com.prisario.videoconvert.model.wrap.CommonTaskHandle;
import com.prisario.videoconvert.player.FadingPlaybackController;
import com.un4seen.bass.helper.BassDecodeCore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import media.video.to.mp3.convert.R;

import app.appwall.GiftFilter;
import imageloader.BitmapCache;
import imageloader.ImageLoadTask;
import imageloader.ImageViewTarget;
import app.appwall.ui.GiftAdapter;
import app.appwall.ui.GiftListFragment;
import app.audio.util.MediaUtils;
import app.audio.util.SelectedItems;
import app.common.AppBootstrap;
import app.common.MediaPlayerController;
import option.ConvertOption;
import app.dialog.BaseDialogFragment;
import app.dialog2.ConvertProgressDialog;
import app.playback.PlayerBridge;
import app.render.RenderListener;
import app.render.RenderManager;
import app.tasks.AppWallTask;
import app.tasks.TaskState;
import app.ui.UiAction;
import app.util.ActivityTracker;
import app.util.AppUtils;
import app.util.MultiRoleHolder;
import config.props.GiftRegistry;
import player.VideoPlayer;
import render.CommonRenderWrapper;


/**
 * Runs one of several actions picked by kind. Target and payload are cast to different types for
 * each kind, so a kind built with the wrong pair fails with ClassCastException only when run()
 * executes. Library code the shrinker merged in here (WorkManager's foreground and serial-executor
 * steps, Glide's executor wrapper, font and billing callbacks, Pangle's video surface messages, a
 * view animator start and the coroutine dispatcher's worker loop) was reached by no app caller and
 * was left out; the libraries run their own.
 */
public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public Object payload;

    /**
     * The flag argument is not stored. Apart from argument order, this constructor sets the same
     * three fields as the one below.
     */
    public DispatchRunnable(Object payload, int kind, Object target, boolean flag) {
        this.kind = kind;
        this.payload = payload;
        this.target = target;
    }

    public DispatchRunnable(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    /**
     * Compares canonical paths, which resolve . and .. segments and symbolic links. A trailing
     * separator is added to the base so that a sibling such as /a/files2 is not taken as inside
     * /a/files. Example: a title of ../x gives /a/files/../x, which canonicalises to /a/x and
     * returns false. The folder itself also returns false, since it lacks the trailing separator.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        String canonical = file.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return canonical.startsWith(prefix);
    }

    /**
     * Copies the waiting targets and clears task.targets under its lock, so views are updated
     * outside the lock and targets added after the copy are not part of this delivery. A view is
     * set only while viewRef still returns it and its appwall_load_tag_id tag equals task.key, so
     * a view since bound to another key keeps its image. The bitmap is cached under the key
     * whether or not any view took it.
     */
    private final void deliverBitmap() {
        ImageLoadTask task = (ImageLoadTask) target;
        Bitmap bitmap = (Bitmap) payload;
        ArrayList targets;
        synchronized (task.targets) {
            targets = new ArrayList(task.targets);
            task.targets.clear();
        }
        ArrayList targets2 = targets;
        for (Object obj : targets2) {
            ImageViewTarget imageViewTarget = (ImageViewTarget) obj;
            String taskKey = task.key;
            ImageView imageView = imageViewTarget.viewRef.get();
            if (imageView != null) {
                Object tag = imageView.getTag(R.attr.appwall_load_tag_id);
                if (AppUtils.equalsSafe(taskKey, tag)) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }
        BitmapCache.put(task.key, bitmap);
    }

    @Override
    public final void run() {
        int i = this.kind;
        switch (i) {
            case 0: {
                SelectVideoActivity activity = (SelectVideoActivity) target;
                Uri uri = (Uri) payload;
                MediaItem mediaItem = new MediaItem();
                mediaItem.mediaType = 0;
                mediaItem.title = com.bumptech.glide.d_2.p(activity, uri, "_display_name");
                mediaItem.size = com.bumptech.glide.d_2.o(activity, uri, "_size", 0L);
                mediaItem.title = com.bumptech.glide.d_2.p(activity, uri, "_display_name");

                File filesDir = activity.getFilesDir();
                // The copy target is the files folder plus the title. When isInsideDir rejects the
                // result, for example for a title holding .., nothing is copied.
                String path = filesDir + "/" + mediaItem.title;
                File activityFile = new File(path);
                // A failed copy leaves the item without path and metadata
                copy:
                {
                    try {
                        if (!isInsideDir(filesDir, activityFile)) {
                            break copy;
                        }
                    } catch (IOException e3) {
                        e3.printStackTrace();
                        break copy;
                    }
                    // A file that already exists under that name is kept without copying, yet its
                    // path and metadata are still taken.
                    if (!activityFile.exists()) {
                        try {
                            activityFile.createNewFile();
                        } catch (IOException e2) {
                            e2.printStackTrace();
                            break copy;
                        }
                        try (FileOutputStream fileOutputStream = new FileOutputStream(activityFile)) {
                            try (InputStream inputStream = activity.getContentResolver().openInputStream(uri)) {
                                if (inputStream != null) {
                                    // Copies in 1024-byte chunks until read returns -1. When the
                                    // resolver gives a null stream, the empty file just created is
                                    // deleted.
                                    byte[] buffer = new byte[1024];
                                    while (true) {
                                        int read = inputStream.read(buffer);
                                        if (read == -1) {
                                            break;
                                        }
                                        fileOutputStream.write(buffer, 0, read);
                                    }
                                    fileOutputStream.flush();
                                } else {
                                    activityFile.delete();
                                    break copy;
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            // Any I/O error while copying deletes the partial file, so a later
                            // call for the same title copies again instead of reusing it through
                            // the exists check above.
                            activityFile.delete();
                            break copy;
                        }
                    }
                    mediaItem.dataPath = activityFile.getPath();

                    // Keys 9, 18 and 19 are MediaMetadataRetriever's duration, video width and
                    // video height. If one is missing, parseInt throws and the fields after it
                    // keep their earlier values. release runs in every case.
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    try {
                        retriever.setDataSource(path);
                        mediaItem.duration = Integer.parseInt(retriever.extractMetadata(9));
                        mediaItem.width = Integer.parseInt(retriever.extractMetadata(18));
                        mediaItem.height = Integer.parseInt(retriever.extractMetadata(19));
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            retriever.release();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // openMediaItem runs even when no copy was made. After it, DispatchRunnable2 mode
                // 5 is queued on the UI thread with this runnable.
                activity.openMediaItem(mediaItem);
                activity.runOnUiThread(new DispatchRunnable2(this, 5));
                return;
            }
            case 1: {
                Object payload = this.payload;
                boolean isEmpty = AppUtils.isCollectionEmpty((ArrayList) payload);
                Object target = this.target;
                VideoConvertActivity activity2 = (VideoConvertActivity) ((DispatchRunnable) target).target;
                // The payload is the list of sources that failed the filter in kind 2, and when it
                // is empty only a toast is shown. Otherwise a second toast warns when some sources
                // were left out, for example 2 failing out of 3. A single remaining item is passed
                // to showInterstitial as kind 3, and several go as VideoConvertCallback mode 0.
                if (isEmpty) {
                    AppUtils.showShortToast(activity2, R.string.video_convert_same_formate_tip);
                } else {
                    if (((ArrayList) payload).size() != AppUtils.sizeOf(activity2.sourceList)) {
                        AppUtils.showShortToast(activity2, R.string.video_convert_skip_same_formate_tip);
                    }
                    if (((ArrayList) payload).size() == 1) {
                        MediaItem mediaItem2 = (MediaItem) ((ArrayList) payload).get(0);
                        AppBootstrap.showInterstitial(activity2, new DispatchRunnable(3, activity2, mediaItem2));
                    } else {
                        AppBootstrap.showInterstitial(activity2, new VideoConvertCallback(activity2, 0));
                    }
                }
                return;
            }
            case 2: {
                VideoConvertActivity activity3 = (VideoConvertActivity) target;
                ConvertOption option = (ConvertOption) payload;
                // A single source is checked alone, and its boolean is posted instead of a list.
                // With several sources, for example three of which one matches, the two that don't
                // are posted as kind 1 with this runnable as target, which is how kind 1 reaches
                // the activity.
                if (AppUtils.sizeOf(activity3.sourceList) == 1) {
                    boolean matchesFilter = MediaUtils.matchesFilter((MediaItem) activity3.sourceList.get(0), option);
                    MultiRoleHolder.getInstance().postToMainThread(new com.bumptech.glide.manager.o(2, this, matchesFilter));
                    return;
                }
                ArrayList unmatched = new ArrayList();
                for (Object obj : activity3.sourceList) {
                    if (!MediaUtils.matchesFilter((MediaItem) obj, option)) {
                        unmatched.add(obj);
                    }
                }
                MultiRoleHolder.getInstance().postToMainThread(new DispatchRunnable(1, this, (Object) unmatched));
                return;
            }
            case 3: {
                // The progress view is reset to 0 and shown, and the render wrapper is set up,
                // before DispatchRunnable2 mode 6 starts on the IO executor. It runs with this
                // runnable, whose payload holds the item.
                VideoConvertActivity activity4 = (VideoConvertActivity) target;
                activity4.progressView.setVisibility(View.VISIBLE);
                activity4.progressView.setProgress(0);
                CommonRenderWrapper.getInstance().stopIfUnbound();
                CommonRenderWrapper.getInstance().showNotification = true;
                ExecutorFactory.io().execute(new DispatchRunnable2(this, 6));
                return;
            }
            case 4: {
                VideoItemHolder videoItemHolder = (VideoItemHolder) target;
                // The removal is announced with the adapter position read before the item leaves
                // sourceList and SelectedItems. Once sourceList is empty, the activity finishes.
                videoItemHolder.host.notifyItemRemoved(videoItemHolder.getAdapterPosition());
                ((VideoConvertActivity) videoItemHolder.host.source).sourceList.remove(payload);
                SelectedItems.getInstance().removeItem((MediaItem) payload);
                if (AppUtils.isCollectionEmpty(((VideoConvertActivity) videoItemHolder.host.source).sourceList)) {
                    ((VideoConvertActivity) videoItemHolder.host.source).finish();
                    return;
                }
                return;
            }
            case 7: {
                MediaPlayerController mediaPlayerController = (MediaPlayerController) target;
                mediaPlayerController.notifyItemChanged((MediaItem) payload);
                return;
            }
            case 10: {
                VideoPlayer videoPlayer = (VideoPlayer) target;
                videoPlayer.notifyMediaChanged((MediaItem) payload);
                return;
            }
            case 16: {
                GiftListFragment giftListFragment = (GiftListFragment) ((DispatchRunnable2) target).target;
                // A delivery that arrives after the fragment's view was destroyed is dropped.
                if (giftListFragment.viewDestroyed) {
                    return;
                }
                ArrayList gifts = (ArrayList) payload;
                // loaded is cleared first, so a refresh is tried only on the first delivery,
                // and only when it is empty, enabled and not already running.
                if (giftListFragment.loaded) {
                    giftListFragment.loaded = false;
                    if (gifts.isEmpty()) {
                        GiftRegistry registry = (GiftRegistry) GiftRegistry.getInstance().giftStore;
                        if (registry.networkAvailable) {
                            TaskState taskState = (TaskState) registry.networkCallback;
                            if (!taskState.updateBusy) {
                                taskState.setBusy(1);
                                new AppWallTask(taskState, 2).start();
                            }
                        }
                    }
                }
                // Installed gifts are skipped, and the rest are split by category: below 6 go to
                // the first adapter, and 6 or more go to the second. Example: uninstalled
                // categories 2, 5 and 7 give two items first and one second. showState gets 1 when
                // either list has items and 3 when both are empty.
                ArrayList primaryGifts = new ArrayList();
                ArrayList otherGifts = new ArrayList();
                Iterator it = gifts.iterator();
                while (it.hasNext()) {
                    GiftEntity giftEntity = (GiftEntity) it.next();
                    if (!giftEntity.installed) {
                        if (giftEntity.category < 6) {
                            primaryGifts.add(giftEntity);
                        } else {
                            otherGifts.add(giftEntity);
                        }
                    }
                }
                GiftAdapter giftAdapter = giftListFragment.firstAdapter;
                giftAdapter.items = primaryGifts;
                giftAdapter.notifyDataSetChanged();
                GiftAdapter giftAdapter2 = giftListFragment.secondAdapter;
                giftAdapter2.items = otherGifts;
                giftAdapter2.notifyDataSetChanged();
                giftListFragment.showState((!primaryGifts.isEmpty() || !otherGifts.isEmpty()) ? 1 : 3);
                return;
            }
            case 17: {
                // The entity is read when this runs, not when it was posted, so the listener gets
                // whatever is current at that moment.
                VtaEntity currentEntity = ((RenderManager) target).currentEntity;
                ((RenderListener) payload).onRenderFinished(currentEntity);
                return;
            }
            case 18: {
                // The dialog is dismissed first, and only then does its activity receive
                // handleSaveResult with code 3 and the item.
                BaseDialogFragment convertProgressDialog = (ConvertProgressDialog) target;
                convertProgressDialog.dismissAllowingStateLoss();
                ((AudioTrimActivity) convertProgressDialog.activity).handleSaveResult(3, (MediaItem) payload);
                return;
            }
            case 19: {
                AVFrameInfo avFrameInfo = (AVFrameInfo) payload;
                String outputPath = avFrameInfo.output_mp4;
                // The output is valid only when its path is non-empty and names a regular file
                // over 256 bytes, so a 200-byte file counts as a failure and is logged. The result
                // is posted to CommonTaskHandle.mainHandler only when the target is non-null.
                boolean exists = (outputPath == null || outputPath.isEmpty()) ? false : true;
                if (exists) {
                    File file = new File(outputPath);
                    exists = file.isFile() && file.length() > 256;
                }
                if (!exists) {
                    LogUtils.e("CommonTaskHandle", "executeVideoSpeed output invalid: " + avFrameInfo.output_mp4);
                }
                SingleCmdListener cmdListener = (SingleCmdListener) target;
                if (cmdListener != null) {
                    CommonTaskHandle.mainHandler.post(new com.bumptech.glide.manager.o(3, this, exists));
                    return;
                }
                return;
            }
            case 21:
                deliverBitmap();
                return;
            case 22: {
                // Each gift's installed flag is refreshed from GiftFilter.isInstalled, and only
                // changed gifts are collected. With no Application from ActivityTracker, nothing
                // is checked. notifyDataChanged on connectivityRef runs once, and only when at
                // least one gift changed.
                ArrayList changedGifts = new ArrayList();
                Application app = ActivityTracker.getInstance().getApplication();
                if (app != null) {
                    for (Object gift : (ArrayList) payload) {
                        GiftEntity entity = (GiftEntity) gift;
                        boolean installed = GiftFilter.isInstalled(app, entity.packageName);
                        if (entity.installed != installed) {
                            entity.installed = installed;
                            changedGifts.add(gift);
                        }
                    }
                }
                if (!changedGifts.isEmpty()) {
                    ((SelectedItems) ((GiftRegistry) target).connectivityRef).notifyDataChanged();
                    return;
                }
                return;
            }
            case 23:
                ((SelectedItems) target).notifyGiftChanged((GiftEntity) payload);
                return;
            case 24: {
                MediaItem mediaItem3 = (MediaItem) payload;
                // UiAction mode 5 is queued on the UI thread only when checkForSupport accepts the
                // item's dataPath with 44100 and 2. Otherwise nothing happens.
                if (BassDecodeCore.checkForSupport(mediaItem3.dataPath, 44100, 2)) {
                    ((BaseActivity) target).runOnUiThread(new UiAction(this, 5));
                    return;
                }
                return;
            }
            case 25: {
                PlayerBridge bridge = (PlayerBridge) target;
                // Example: a stored duration of 0 and a player duration of 183000 is stored and
                // saved. A player value of 0, or one equal to the stored value, leaves the item
                // unchanged.
                int duration = ((FadingPlaybackController) bridge.player).getDurationMs();
                // The stored duration is replaced only by a positive value that differs from it.
                // The t_2.saveDuration call happens only then, but refresh always runs.
                if (duration > 0 && duration != ((MediaItem) payload).duration) {
                    ((MediaItem) payload).duration = duration;
                    androidx.work.t_2.saveDuration((MediaItem) payload);
                }
                bridge.notifyMediaItem();
                return;
            }
        }
    }
}
