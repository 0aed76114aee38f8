/*
 * Carries out a batch of FileTask items on a worker thread. For the duration of run it registers
 * itself in the static runners map by taskId, so findById can reach it. Progress, grant screens
 * and the final result are all posted to the main-thread handler, while the worker blocks on
 * latches: pauseLatch while paused, doneLatch while the tree-grant screen is up, and accreditLatch
 * while the media-store grant screen is up. On API 30 and later, when ScopedStorage is disabled
 * and a_2.v() is false, a delete batch is sent as one media-store request. Otherwise each item
 * runs prepare in order. The result is posted as SwitchRunnable 19 with the items counted as done.
 */
package file.operation;

import app.dispatch.SwitchRunnable;

import android.app.Application;
import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.SparseArray;

import app.media4.MediaAccess;
import app.media5.MediaFilter;
import app.media7.FileTypes;
import app.media7.MediaQuery;
import app.util.ActivityTracker;
import app.util.FlagHolder;
import app.util.ScopedStorage;
import app.work.WorkHelper;

import com.prisario.file.dialog.ActivityScopeAccredit;
import com.prisario.file.entity.OperationParam;
import com.prisario.videoconvert.entity.MediaItem;

import file.listener.OperationListener;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

public final class OperationRunner implements Runnable {
    /**
     * Accessed under the class lock in findById and run. run removes its own entry before each of
     * its three returns.
     */
    public static final SparseArray<OperationRunner> runners = new SparseArray<>(1);
    public final int taskId;
    public final Context context;
    public final ArrayList items;
    public final FlagHolder cancelToken;
    /**
     * While true, ProgressNotifier posts do nothing and the worker parks at its next awaitResume.
     */
    public final AtomicBoolean paused;
    public final MediaFilter progressHelper;
    public final Handler handler;
    /**
     * run never counts it down itself. It waits on it after posting AccreditLauncher, and once the
     * count is zero later items pass breakHasPermission false and no screen is posted again.
     */
    public final CountDownLatch doneLatch;

    public static OperationRunner findById(int taskId) {
        synchronized (OperationRunner.class) {
            return runners.get(taskId);
        }
    }

    /**
     * Blocks only while paused is true. It waits on the current pauseLatch, or replaces a spent
     * latch (count 0) with a fresh one so that a later pause blocks again. Exceptions,
     * interruption included, are printed and the call returns.
     */
    public final void awaitResume() {
        if (paused.get()) {
            try {
                if (pauseLatch.getCount() > 0) {
                    pauseLatch.await();
                } else {
                    pauseLatch = new CountDownLatch(1);
                    pauseLatch.await();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Not final because awaitResume swaps a spent latch for a new one.
     */
    public CountDownLatch pauseLatch;
    /**
     * Set in the scoped delete branch when any item was deleted directly by path. When it stays
     * false, that branch empties the result list.
     */
    public boolean needsAccredit;
    public CountDownLatch accreditLatch;
    public OperationParam operationParam;
    public WorkHelper callback;
    public OperationListener listener;

    public OperationRunner(Context context, ArrayList items) {
        this.context = context;
        this.items = items;
        this.progressHelper = new MediaFilter(13);
        this.handler = new Handler(Looper.getMainLooper());
        // The cast keeps the low 32 bits of the milliseconds since boot.
        this.taskId = (int) SystemClock.elapsedRealtime();
        FlagHolder token = new FlagHolder();
        token.enabled = false;
        this.cancelToken = token;
        this.paused = new AtomicBoolean(false);
        this.doneLatch = new CountDownLatch(1);
        // Starts at count 1, so the first pause blocks without awaitResume having to replace the
        // latch.
        this.pauseLatch = new CountDownLatch(1);
    }

    @Override
    public void run() {
        synchronized (OperationRunner.class) {
            runners.put(taskId, this);
        }
        ArrayList<FileTask> originalPairs = new ArrayList<>();
        final int size = items.size();
        // An empty batch still posts the result, with an empty list, and unregisters.
        if (size == 0) {
            handler.post(new SwitchRunnable(19, this, originalPairs));
            synchronized (OperationRunner.class) {
                runners.remove(taskId);
            }
            return;
        }
        // derive the operation type from the first task
        if ((operationParam == null || operationParam.index == -1)) {
            int mode = -1;
            ArrayList<FileTask> pairs = items;
            if (!pairs.isEmpty()) {
                FileTask pair = pairs.get(0);
                if (pair instanceof DeleteTask) {
                    mode = 0;
                } else if (pair instanceof RenameOperation) {
                    mode = 7;
                }
            }
            // The index is only filled when unset (null param or -1): a DeleteTask first gives 0
            // and a RenameOperation gives 7. Any other first item leaves operationParam untouched,
            // possibly null.
            if (mode != -1) {
                if (operationParam == null) operationParam = new OperationParam();
                operationParam.index = mode;
            }
        }

        if (Build.VERSION.SDK_INT >= 30 && !ScopedStorage.isScopedStorageEnabled() && !com.google.android.gms.common.api.a_2.v()) {
            int id = taskId;
            Context appContext = context;
            ArrayList<FileTask> pairs = items;
            final FileTask firstTask = pairs.get(0);
            // Only a batch whose first item is a DeleteTask takes this branch; a rename batch
            // falls through to the per-item loop.
            if (firstTask instanceof DeleteTask) {
                ArrayList<FileTask> untried = new ArrayList();
                needsAccredit = false;

                ArrayList<Uri> uris = new ArrayList<>();
                for (FileTask task : pairs) {
                    MediaItem media = (MediaItem) task.pair.mediaItem;
                    Uri uri = null;
                    if (media.mediaStoreId <= 0) {
                        // Without a MediaStore id the uri stays null and the path lookup below runs.
                    } else if (media.isHiddenFile()) {
                        // The collection follows the item's own flags: isHiddenFile picks Audio,
                        // isLocalFile picks Video, and anything else picks Images. The id is
                        // already positive here, so Math.max leaves it unchanged.
                        uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, Math.max(media.mediaStoreId, 0));
                    } else if (media.isLocalFile()) {
                        uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, Math.max(media.mediaStoreId, 0));
                    } else {
                        uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Math.max(media.mediaStoreId, 0));
                    }
                    if (uri == null) {
                        Application ctx = ActivityTracker.getInstance().getApplication();
                        String path = task.getPath();
                        // For items without an id, the id is looked up by path. The collection
                        // then comes from the FileTypes media type (1 audio, 2 video, 4 images,
                        // else Files), on the volume from selectStorageRoot.
                        long mediaId = MediaQuery.getMediaIdByPath(ctx, path);
                        if (mediaId != 0) {
                            int inferredType = FileTypes.getFileType(path).mediaType;
                            if (inferredType == 1) {
                                uri = ContentUris.withAppendedId(MediaStore.Audio.Media.getContentUri(WorkHelper.selectStorageRoot(ctx, path)), mediaId);
                            } else if (inferredType == 2) {
                                uri = ContentUris.withAppendedId(MediaStore.Video.Media.getContentUri(WorkHelper.selectStorageRoot(ctx, path)), mediaId);
                            } else if (inferredType == 4) {
                                uri = ContentUris.withAppendedId(MediaStore.Images.Media.getContentUri(WorkHelper.selectStorageRoot(ctx, path)), mediaId);
                            } else {
                                uri = ContentUris.withAppendedId(MediaStore.Files.getContentUri(WorkHelper.selectStorageRoot(ctx, path)), mediaId);
                            }
                        }
                        if (uri == null) {
                            String path1 = task.getPath();
                            // An item deleted here is kept for the result and marks the whole batch;
                            // one still there and unreadable is left untried.
                            if (MediaAccess.deleteWithContents(path1, this)) {
                                needsAccredit = true;
                                originalPairs.add(task);
                            } else if (!new File(path1).canRead()) {
                                untried.add(task);
                            }
                            // A readable item that was not deleted is dropped from both lists.
                            continue;
                        }
                    }
                    // Each resolved uri is counted in originalPairs before the user has confirmed
                    // anything.
                    uris.add(uri);
                    originalPairs.add(task);
                }
                try {
                    if (!uris.isEmpty()) {
                        // The latch is created once per runner; if it is already at zero, a later
                        // run skips both the screen and the wait.
                        if (accreditLatch == null) accreditLatch = new CountDownLatch(1);
                        if (accreditLatch.getCount() > 0) {
                            // One request carries every collected uri, and this worker then blocks
                            // until accreditLatch is counted down.
                            ActivityScopeAccredit.start(appContext, id, uris, operationParam);
                            accreditLatch.await();
                        }
                    }
                } catch (Exception ex2) {
                    ex2.printStackTrace();
                }
                if (listener != null) {
                    for (FileTask pair : originalPairs) {
                        // Each item is reported with the batch-wide needsAccredit flag, not with a
                        // result of its own.
                        listener.onItemFinished(pair, needsAccredit);
                    }
                }
                // Example: three uri items and no direct deletion leave needsAccredit false, so an
                // empty list is posted. One direct deletion alongside them keeps all four.
                if (!needsAccredit) originalPairs = new ArrayList<>();

                handler.post(new SwitchRunnable(19, this, originalPairs));
                synchronized (OperationRunner.class) {
                    runners.remove(taskId);
                }
                return;
            }
        }

        // Progress 0 makes ProgressNotifier start the dialog activity.
        handler.post(new ProgressNotifier(this, 0, size));
        for (int index = 0; index < size; index++) {
            FileTask task = (FileTask) items.get(index);
            // Cancellation is checked once per item before any work. The remaining items are
            // skipped, but the final progress and the result are still posted.
            if (cancelToken.isEnabled()) break;
            awaitResume();
            // While doneLatch is still open, prepare may return 2 for a failed fallback.
            int result = task.prepare(context, doneLatch.getCount() > 0, this);
            handler.post(new ProgressNotifier(this, index, size));
            awaitResume();
            // The tree-grant retry happens only below API 30. Elsewhere, 2 is treated like 1
            // because only 0 counts as success.
            if (Build.VERSION.SDK_INT < 30 && result == 2) {
                boolean granted = false;
                try {
                    if (this.doneLatch.getCount() > 0) {
                        handler.post(new AccreditLauncher(this));
                        // Blocks until doneLatch is counted down. The item is then retried with
                        // breakHasPermission false, so it ends as 0 or 1.
                        this.doneLatch.await();
                        granted = true;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (granted) {
                    awaitResume();
                    handler.post(new ProgressNotifier(this, index, size));
                    result = task.prepare(context, false, this);
                }
            }
            boolean hasPermission = result == 0;
            if (hasPermission) {
                originalPairs.add(task);
            }
            // Posted after every item, whatever its result.
            handler.post(new AccreditLauncher(this, task, index, size));
            if (this.listener != null) {
                listener.onItemFinished(task, hasPermission);
            }
        }
        // The final progress equals the total, e.g. 5 of 5, so a dialog that is showing gets an
        // event instead of being restarted.
        handler.post(new ProgressNotifier(this, size, size));
        handler.post(new SwitchRunnable(19, this, originalPairs));
        synchronized (OperationRunner.class) {
            runners.remove(taskId);
        }
    }
}
