package app.audio.task;

import android.content.Intent;
import android.os.Messenger;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.appcompat.app.i0_2;
import androidx.appcompat.app.j0_2;
import androidx.appcompat.view.menu.o;
import androidx.appcompat.widget.n2_2;
import androidx.core.widget.i_2;
import androidx.core.widget.j_2;
import androidx.customview.widget.h;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.s_2;
import androidx.viewpager.widget.ViewPager;
import androidx.work.t_2;

import com.airbnb.lottie.a0_2;
import com.airbnb.lottie.w_2;
import com.airbnb.lottie.y_2;
import com.android.billingclient.api.r_2;
import com.bumptech.glide.n_2;
import com.facebook.ads.MediaView;
import com.facebook.ads.internal.dynamicloading.DynamicLoaderFactory;
import com.google.android.gms.internal.play_billing.zzie;
import com.prisario.adv.base.BaseAppOpenLoadingActivity;
import com.prisario.adv.request.RequestBuilder;
import com.prisario.audio.AudioCodec;
import com.prisario.audio.SoundTouch;
import com.prisario.videoconvert.activity.AudioConvertActivity;
import com.prisario.videoconvert.activity.AudioMixerActivity;
import com.prisario.videoconvert.activity.AudioPreviewActivity;
import com.prisario.videoconvert.activity.AudioRenderActivity;
import com.prisario.videoconvert.entity.AudioSource;
import com.prisario.videoconvert.entity.MediaItem;
import com.prisario.videoconvert.entity.MixerAudio;
import com.prisario.videoconvert.player.PlaybackController;
import com.prisario.videoconvert.view.MixerSeekBar;
import com.prisario.videoconvert.view.SimplePlayImage;
import com.un4seen.bass.BASS;
import com.un4seen.bass.BASSmix;
import com.un4seen.bass.helper.BassError;
import com.un4seen.bass.helper.BassInitHelper;

import app.util.AppUtils;
import app.util.DebugUtils;

import ads.BaseAd;

import app.ads2.AdManager;

import app.ads.AdvManager;

import ads.controller.ExitAdController;

import app.ui.PendingAction;

import app.billing.ConnectionRetry;

import drawable.StateDrawable;

import app.media4.MediaStoreOutput;
import app.load.ResourceReference;

import app.common.MediaItemListener;

import audio.mix.AudioException;
import audio.mix.AudioTask;
import audio.mix.CodecException;

import render.task.RenderTask;
import render.task.SimpleConvertTask;

import text.TextJoiner;

import java.io.File;
import java.io.IOException;
import java.lang.ref.ReferenceQueue;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.WeakHashMap;

import app.audio.MixerManager;
import app.audio.MixerObserver;

import compat.ViewPoster;
import compat.ViewRegistry;

import app.audio.util.MediaRepository;
import app.audio.util.MediaUtils;
import app.audio.util.MixerHelper;

/**
 * One runnable with a branch per type. The target's runtime class must match the branch for type,
 * or run() throws ClassCastException. Any type not listed, including negatives, goes to the
 * default branch.
 */
public final class TaskRunnable implements Runnable {
    public final int type;
    public final Object target;

    /**
     * kind chooses the branch in run(), and self is cast to the type that branch expects.
     */
    public TaskRunnable(Object self, int kind) {
        this.type = kind;
        this.target = self;
    }

    private final void notifyResult() {
        if (((a0_2) this.target).d == null) {
            return;
        }
        y_2 result = ((a0_2) this.target).d;
        Object value = result.a;
        if (value != null) {
            a0_2 task;
            a0_2 taskRef;
            taskRef = task = (a0_2) this.target;
            synchronized (task) {
                // The listener list is copied first, so a listener can add or remove listeners
                // during its callback without breaking the iteration.
                for (Iterator listener = new ArrayList<>(taskRef.a).iterator(); listener.hasNext();) {
                    ((w_2) listener.next()).onResult(value);
                }
            }
        } else {
            a0_2.a((a0_2) this.target, result.b);
        }
    }

    private final void drainTarget() {
        render.task.RenderQueue queue = (render.task.RenderQueue) this.target;

        synchronized (queue.lock) {
            queue.startNext();
            return;
        }
    }

    private final void mixAndEncode() {
        SimpleConvertTask task;
        MediaItem item;
        long codec;
        int mixerHandle;
        ArrayList<MixerAudio> streams;
        byte[] chunk;
        ByteBuffer buffer;
        long total;
        long written;
        int percent;
        int bytesRead;
        int frames;

        task = (SimpleConvertTask)this.target;
        item = task.item;
        // The item is marked as started and listeners are told before any mixing begins. Failures
        // further down therefore always follow a started state.
        item.state = 2;
        t_2.B(2, item);
        MediaRepository.getInstance().notifyItemChanged(item.mediaType);
        task.queue.onItemStarted(item);
        streams = new ArrayList();
        codec = 0L;
        mixerHandle = 0;

        try {
            Iterator track;

            // Cancellation is checked before any native resource exists, so the finally block has
            // nothing to free on this path.
            if (task.cancelled) {
                task.fail2();
                return;
            }

            if (!BassInitHelper.init()) {
                throw new IllegalStateException("Bass init failed");
            }

            mixerHandle = BASSmix.BASS_Mixer_StreamCreate(44100, 2, 2162688);
            if (!BassError.isHandleValid(mixerHandle)) {
                throw new IllegalStateException("Create mixer failed: " + BassError.getErrorDescription());
            }

            track = task.pending.iterator();
            // Each pass adds one track to the mixer. Once the iterator is empty, the same loop
            // encodes and returns. A track that fails aborts the whole mix, and tracks added
            // before it are still freed in the finally block.
            while (true) {
                if (!track.hasNext()) {
                    if (streams.isEmpty()) {
                        throw new IllegalStateException("No tracks to mix");
                    }

                    int maxEndTime;
                    maxEndTime = MixerHelper.maxEndTime(streams);
                    if (maxEndTime <= 0) {
                        throw new IllegalStateException("Invalid mix duration");
                    }

                    codec = AudioCodec.create(true);
                    if (codec != 0L) {
                        AudioCodec.setParami(codec, "key_sample_rate", 44100);
                        AudioCodec.setParami(codec, "key_bit_rate", task.bitrate);
                        AudioCodec.setParami(codec, "key_channels", 2);
                        if (AudioCodec.openEncoder(codec, task.outputPath, task.priority)) {
                            // Each frame takes 4 bytes here, matching the division by 4 below.
                            // Example: a frame size of 1024 gives a 4096-byte chunk, and one full
                            // read holds 1024 frames.
                            chunk = new byte[AudioCodec.getParami(codec, "key_frame_size") * 4];
                            // The buffer wraps the same array that is handed to the encoder, so
                            // the mixer output needs no copy. Native order matches how the mixer
                            // writes its samples.
                            buffer = ByteBuffer.wrap(chunk).order(ByteOrder.nativeOrder());
                            // maxEndTime is in milliseconds, while the mixer takes seconds.
                            // Example: 90500 ms becomes 90.5 seconds.
                            total = BASS.BASS_ChannelSeconds2Bytes(mixerHandle, maxEndTime / 1000.0);
                            // The byte estimate is a divisor in the progress formula, so a zero or
                            // negative result is raised to 1 to keep the division valid.
                            if (total <= 0L) {
                                total = 1L;
                            }

                            written = 0L;
                            percent = -1;

                            while (!task.cancelled) {
                                bytesRead = BASS.BASS_ChannelGetData(mixerHandle, buffer, buffer.capacity());
                                if (bytesRead <= 0) {
                                    break;
                                }

                                frames = bytesRead / 4;
                                if (frames > 0) {
                                    AudioCodec.write(codec, chunk, frames);
                                }

                                written += bytesRead;
                                // Percent is reported only when it changes, and is capped at 100
                                // because the mixer may yield more bytes than the estimate.
                                // Example: 500000 of 1000000 bytes gives 50, and later reads give
                                // nothing new until 51.
                                int nextPercent = (int) Math.min(100L, written * 100 / total);
                                if (nextPercent != percent) {
                                    task.queue.onProgress(nextPercent, task.item);
                                    percent = nextPercent;
                                }
                            }

                            // Flush runs only on a finished mix, but the encoder is closed on both
                            // outcomes.
                            if (!task.cancelled) {
                                AudioCodec.flush(codec);
                            }

                            AudioCodec.close(codec);
                            if (task.cancelled) {
                                task.fail2();
                            } else {
                                task.queue.onProgress(100, task.item);
                                task.succeed();
                            }
                            return;
                        }
                        throw new IllegalStateException("openEncoder failed");
                    }
                    throw new IllegalStateException("Can't create AudioCodec");
                }

                MixerAudio mixerAudio;
                mixerAudio = (MixerAudio) track.next();
                if (MixerHelper.createStream(mixerAudio) == 0) {
                    throw new IllegalStateException("Create stream failed: " + mixerAudio.path);
                }

                // A track is added to the list only after its stream is created, so the finally
                // block releases only streams that exist.
                streams.add(mixerAudio);
                MixerHelper.startFade(mixerHandle, mixerAudio, 0);
            }
        } catch (Exception e) {
            boolean paused = DebugUtils.inCompany;
            if (task.cancelled) {
                task.fail2();
            } else {
                task.converter.update(task.appContext, false);
                render.task.RenderQueue queue = task.queue;
                queue.onComplete(-1, task.item);
                queue.clearCurrent();
            }
        } finally {
            if (codec != 0L) {
                AudioCodec.release(codec);
            }
            MixerHelper.releaseAll(streams);
            if (BassError.isHandleValid(mixerHandle)) {
                BASS.BASS_StreamFree(mixerHandle);
            }
        }
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0: {
                androidx.drawerlayout.widget.b_2 dragCallback = (androidx.drawerlayout.widget.b_2)this.target;

                h dragHelper = dragCallback.b;
                int edgeSize = dragHelper.o;
                int absoluteGravity = dragCallback.a;
                boolean gravity = absoluteGravity == 3;  // true for LEFT gravity
                DrawerLayout drawerLayout = dragCallback.d;
                View drawer;
                int offset;
                if (gravity) {
                    drawer = drawerLayout.d(3);
                    // The drawer is pulled only edgeSize pixels into view. For a left drawer its
                    // left edge goes to -width + edgeSize, and for a right drawer to width -
                    // edgeSize.
                    offset = (drawer != null ? -drawer.getWidth() : 0) + edgeSize;
                } else {
                    drawer = drawerLayout.d(5);
                    offset = drawerLayout.getWidth() - edgeSize;
                }

                if (drawer != null) {
                    // The drawer moves only when it is more hidden than the peek position, so a
                    // drawer already further open is never pushed back.
                    boolean shouldClose = gravity ? drawer.getLeft() < offset : drawer.getLeft() > offset;
                    if (shouldClose && drawerLayout.g(drawer) == 0) {
                        DrawerLayout.LayoutParams layoutParams = (DrawerLayout.LayoutParams)drawer.getLayoutParams();
                        dragHelper.v(drawer, offset, drawer.getTop());
                        layoutParams.c = true;
                        drawerLayout.invalidate();

                        View otherDrawer = drawerLayout.d(absoluteGravity == 3 ? 5 : 3);
                        if (otherDrawer != null) {
                            drawerLayout.b(otherDrawer);
                        }

                        // Flag B makes the cancel event go to the children only once, so their
                        // ongoing touch handling stops while the drawer takes over.
                        if (!drawerLayout.B) {
                            long now = SystemClock.uptimeMillis();
                            MotionEvent cancelEvent = MotionEvent.obtain(now, now, 3, 0, 0, 0);
                            int childCount = drawerLayout.getChildCount();
                            int i = 0;
                            while (i < childCount) {
                                drawerLayout.getChildAt(i).dispatchTouchEvent(cancelEvent);
                                i++;
                            }
                            cancelEvent.recycle();
                            drawerLayout.B = true;
                        }

                    }
                }
                break;
            }
            case 1: {
                ComponentActivity activity = (ComponentActivity)this.target;
                try {
                    ComponentActivity.access$001(activity);
                } catch (IllegalStateException e) {
                    // Only the state-loss IllegalStateException with exactly this message is
                    // swallowed. Any other is rethrown.
                    if (!TextUtils.equals(e.getMessage(), "Can not perform this action after onSaveInstanceState")) {
                        throw e;
                    }
                }
                break;
            }
            case 2: {
                j0_2 actionBar = (j0_2)this.target;
                Menu menu = actionBar.s();
                final o menuBuilder = menu instanceof o ? (o)menu : null;
                if (menuBuilder != null) {
                    // Item-change dispatch is paused while the menu is rebuilt and restored in
                    // finally, even if a callback throws.
                    menuBuilder.stopDispatchingItemsChanged();
                }
                try {
                    menu.clear();
                    i0_2 callback = actionBar.c;
                    // If creating or preparing the panel refuses, the menu is cleared, so no
                    // half-built items remain.
                    if (!callback.a.onCreatePanelMenu(0, menu) || !callback.onPreparePanel(0, null, menu)) {
                        menu.clear();
                    }
                } finally {
                    if (menuBuilder != null) {
                        menuBuilder.startDispatchingItemsChanged();
                    }
                }
                break;
            }
            case 3: {
                i_2 helper = (i_2)this.target;
                if (helper.p) {
                    boolean needsReset = helper.m;
                    androidx.core.widget.a_2 scroller = helper.a;
                    if (needsReset) {
                        helper.m = false;
                        long currentAnimationTimeMillis = AnimationUtils.currentAnimationTimeMillis();
                        scroller.e = currentAnimationTimeMillis;
                        // A stop time of -1 disables the time-out test below until a real stop
                        // time is set.
                        scroller.g = -1;
                        scroller.f = currentAnimationTimeMillis;
                        scroller.h = 0.5f;
                    }
                    if (scroller.g > 0 && AnimationUtils.currentAnimationTimeMillis() > scroller.g + scroller.i || !helper.e()) {
                        helper.p = false;
                    } else {
                        boolean needsCancel = helper.o;
                        View view = helper.c;
                        // A one-time cancel event tells the view that the touch it was tracking no
                        // longer applies, before programmatic scrolling starts.
                        if (needsCancel) {
                            helper.o = false;
                            long uptimeMillis = SystemClock.uptimeMillis();
                            MotionEvent obtain = MotionEvent.obtain(uptimeMillis, uptimeMillis, 3, 0.0f, 0.0f, 0);
                            view.onTouchEvent(obtain);
                            obtain.recycle();
                        }
                        // A zero last-frame time means the scroller was never started, so a delta
                        // can't be measured.
                        if (scroller.f == 0) {
                            throw new RuntimeException("Cannot compute scroll delta before calling start()");
                        }
                        long currentAnimationTimeMillis2 = AnimationUtils.currentAnimationTimeMillis();
                        float a = scroller.a(currentAnimationTimeMillis2);
                        // This is a parabola that is 0 at a=0 and a=1 and peaks at 1 when a=0.5.
                        // Example: a=0.25 gives 0.75. The scroll step is this factor times the
                        // elapsed milliseconds times the speed in scroller.d.
                        float f3 = (-4.0f * a * a) + (4.0f * a);
                        long j = currentAnimationTimeMillis2 - scroller.f;
                        scroller.f = currentAnimationTimeMillis2;
                        j_2.b(helper.B, (int) (f3 * ((float) j) * scroller.d));
                        // Read only to make sure the class is initialized before posting.
                        WeakHashMap views = ViewRegistry.views;
                        // The runnable reposts itself once per animation frame until the flag
                        // above is cleared or scrolling is no longer possible.
                        ViewPoster.postOnAnimation(view, this);
                    }
                }
                break;
            }
            case 4:
                ((h) this.target).s(0);
                break;
            case 5: {
                s_2 liveData = (s_2) this.target;
                Object value;
                synchronized (liveData.a) {
                    // The pending value is taken and replaced with s_2.k under the lock, so a
                    // later post sees the reset and can schedule again. Delivery happens outside
                    // the lock.
                    value = liveData.f;
                    liveData.f = s_2.k;
                }
                liveData.e(value);
                break;
            }
            case 6: {
                androidx.media.a_2 connection = (androidx.media.a_2)this.target;
                connection.d.b.remove(((Messenger) connection.b.b).getBinder());
                break;
            }
            case 7: {
                androidx.viewpager2.adapter.f_2 adapter = ((androidx.viewpager2.adapter.f_2) this.target);
                adapter.g = false;
                adapter.e();
                break;
            }
            case 8: {
                ViewPager vp = (ViewPager)this.target;
                vp.setScrollState(0);
                vp.q();
                break;
            }
            case 9: {
                AudioTask audioTask = (AudioTask)this.target;
                int channelCount = audioTask.channelCount;
                ArrayList session = audioTask.tasks;

                try {
                    if (!session.isEmpty()) {
                        for (RenderTask c : (ArrayList<RenderTask>) session) {
                            c.onStart();
                        }
                    }

                    // A handle left from an earlier run is released before a new one replaces it.
                    if (audioTask.outHandle != 0L) {
                        AudioCodec.release(audioTask.outHandle);
                    }

                    audioTask.outHandle = AudioCodec.create(true);
                    if (audioTask.outHandle == 0) {
                        throw new AudioException(-2147483647);
                    }

                    AudioCodec.setParami(audioTask.outHandle, "key_sample_rate", audioTask.sampleRate);
                    AudioCodec.setParami(audioTask.outHandle, "key_bit_rate", audioTask.bitRate);
                    AudioCodec.setParami(audioTask.outHandle, "key_channels", channelCount);
                    if (!AudioCodec.openEncoder(audioTask.outHandle, audioTask.path, audioTask.bytesPerSample)) {
                        throw new AudioException(AudioCodec.getErrorCode(audioTask.outHandle));
                    }

                    audioTask.soundTouchHandle = 0;
                    // A tempo stage is created only when speed differs from 1.0. Pitch stays at 0
                    // semitones, so only tempo changes.
                    if (audioTask.playbackSpeed != 1.0) {
                        audioTask.soundTouchHandle = SoundTouch.create();
                        if (audioTask.soundTouchHandle == 0) {
                            throw new RuntimeException();
                        }

                        SoundTouch.setSampleRate(audioTask.soundTouchHandle, audioTask.sampleRate);
                        SoundTouch.setChannels(audioTask.soundTouchHandle, channelCount);
                        SoundTouch.setPitchSemiTones(audioTask.soundTouchHandle, 0);
                        SoundTouch.setTempo(audioTask.soundTouchHandle, audioTask.playbackSpeed);
                    }

                    audioTask.process();
                    AudioCodec.close(audioTask.outHandle);
                    if (audioTask.stopped) {
                        if (!session.isEmpty()) {
                            for (RenderTask c : (ArrayList<RenderTask>) session) {
                                c.abort();
                            }
                        }
                    } else {
                        audioTask.notifyProgress(100);

                        if (!session.isEmpty()) {
                            for (RenderTask c : (ArrayList<RenderTask>) session) {
                                c.saveResult();
                            }
                        }
                    }
                } catch (Exception exception) {
                    if (exception instanceof CodecException) {
                        audioTask.notifyStarted(((CodecException) exception).errorCode);
                    } else if (exception instanceof AudioException) {
                        audioTask.notifyStarted(((AudioException) exception).errorCode);
                    } else {
                        if (exception instanceof IOException) {
                            audioTask.notifyStarted(-3);
                        } else {
                            audioTask.notifyStarted(-2147483647);
                        }
                    }
                } finally {
                    if (audioTask.soundTouchHandle != 0L) {
                        SoundTouch.clear(audioTask.soundTouchHandle);
                        SoundTouch.release(audioTask.soundTouchHandle);
                        audioTask.soundTouchHandle = 0L;
                    }

                    if (audioTask.outHandle != 0L) {
                        AudioCodec.release(audioTask.outHandle);
                        audioTask.outHandle = 0L;
                    }
                }
                // The started flag is cleared after both success and any caught Exception.
                audioTask.started.set(false);
                break;
            }
            case 10:
                notifyResult();
                break;
            case 11: {
                r_2 request = (r_2) this.target;
                com.android.billingclient.api.c_2 client = request.e;
                client.k(0);
                zzie timeoutReason = zzie.EXECUTE_ASYNC_TIMEOUT;
                com.android.billingclient.api.g_2 timeoutResult = com.android.billingclient.api.a0_2.k;
                client.j(request.d, timeoutResult, timeoutReason);
                request.c(timeoutResult);
                break;
            }
            case 12: {
                n_2 requestFutureTarget = (n_2) this.target;
                requestFutureTarget.c.c(requestFutureTarget);
                break;
            }
            case 13: {
                MediaView mediaView = (MediaView) this.target;
                mediaView.removeAllViews();
                mediaView.mAdComponentViewApi = null;
                mediaView.mMediaViewApi = DynamicLoaderFactory.makeLoader(mediaView.mConstructorParams.getContext()).createMediaViewApi();
                mediaView.attachAdComponentViewApi(mediaView.mMediaViewApi);
                mediaView.mMediaViewApi.initialize(mediaView.mConstructorParams, mediaView);
                break;
            }
            case 14: {
                PlaybackController playbackController = (PlaybackController) this.target;

                Iterator iterator = playbackController.listeners.iterator();

                while (iterator.hasNext()) {
                    MediaItemListener m = (MediaItemListener) iterator.next();
                    m.onMediaChanged();
                }

                break;
            }
            case 15: {
                MixerSeekBar seekBar = (MixerSeekBar) this.target;
                int i = seekBar.dragging ? 1 : 0;
                // The thumb is hidden only when no drag is in progress.
                if (i == 0) {
                    seekBar.thumbVisible = false;
                    seekBar.updateThumb();
                }
                break;
            }
            case 16: {
                SimplePlayImage viewContext = (SimplePlayImage) this.target;
                viewContext.postInvalidate();
                break;
            }
            case 17: {
                Toast safeToaster = (Toast) this.target;
                safeToaster.show();
                break;
            }
            case 18: {
                n2_2 loaderRegistry = AdvManager.getInstance().adLoaders;
                final BaseAd ad = (AdManager.isRequesting && RequestBuilder.isAllowed(-1, "ADMOB_APP_OPEN", "normal_app_open_ad")) ? loaderRegistry.a("ADMOB_APP_OPEN").h("ADMOB_APP_OPEN") : null;

                BaseAppOpenLoadingActivity aol = (BaseAppOpenLoadingActivity) this.target;
                // The ad is shown only when the window is visible (0 is View.VISIBLE). The
                // countdown is stopped first, so it cannot finish the screen a second time.
                if (ad != null && aol.getWindow().getDecorView().getWindowVisibility() == 0) {
                    aol.resumeBlocked = true;
                    aol.countdownTimer.cancel();
                    ad.tryShow(aol);
                    aol.finish();
                } else {
                    aol.retryCount++;
                    // The retry limit is the timeout in whole seconds. Example: 5000 ms allows 5
                    // misses. A timeout under 1000 ms gives 0, so the first miss ends the screen.
                    int maxRetries = (int) (aol.getTimeoutMillis() / 1000);
                    if (aol.retryCount >= maxRetries) {
                        aol.countdownTimer.cancel();
                        aol.finish();
                    }
                }
                break;
            }
            case 19: {
                StateDrawable stateDrawable = (StateDrawable) this.target;
                stateDrawable.setActive(true);
                stateDrawable.invalidateSelf();
                break;
            }
            case 20:
                // Priority 10 is the background level. It stays on the calling thread after the
                // target returns.
                android.os.Process.setThreadPriority(10);
                ((Runnable) this.target).run();
                break;
            case 21: {
                MediaStoreOutput cleaner = (MediaStoreOutput) this.target;

                // This loop has no exit. The thread blocks on the reference queue and cleans up
                // each reference it receives.
                while (true) {
                    try {
                        while (true) {
                            cleaner.cleanUpReference(
                                    (ResourceReference) ((ReferenceQueue) cleaner.stream).remove());
                        }
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
            }
            case 22:
                drainTarget();
                break;
            case 23:
                mixAndEncode();
                break;
            case 24: {
                // The started flag is cleared before the pending loader runs.
                AdManager.isStarted = false;
                PendingAction adLoader = ((ExitAdController) this.target).adLoader;
                if (adLoader != null) {
                    adLoader.run();
                }
                break;
            }
            case 25: {
                ConnectionRetry connectionRetry = (ConnectionRetry) this.target;
                // A connection starts only from state 0 and only when a client exists.
                if (connectionRetry.connectionState == 0) {
                    com.android.billingclient.api.c_2 billingClient = connectionRetry.billingClient;
                    if (billingClient != null) {
                        // The state moves to 1 before connecting, so a repeated run while
                        // connecting does not start a second connection.
                        connectionRetry.connectionState = 1;
                        billingClient.d(connectionRetry.stateListener);
                    }
                }
                break;
            }
            case 26:
                for (MixerObserver observer : (ArrayList<MixerObserver>) ((com.bumptech.glide.manager.s_2) this.target).d) {
                    observer.onMixerChanged();
                }
                break;
            case 27: {
                ArrayList<MediaItem> mediaItems = ((ArrayList<MediaItem>) MediaRepository.getInstance().selectedItems);
                int itemCount = mediaItems.size();
                ArrayList audioInfos = new ArrayList(itemCount);
                ArrayList filenames = new ArrayList(itemCount);
                float[] volumes = new float[itemCount];
                String localPath = MediaUtils.getConvertDir(1);
                AudioConvertActivity audioConvertActivity = (AudioConvertActivity) this.target;
                int genreId = audioConvertActivity.formatType;
                String extension;
                // Any format type other than 1, 2 or 3 produces FLAC output.
                if (genreId == 2) {
                    extension = ".mp3";
                } else if (genreId == 1) {
                    extension = ".wav";
                } else if (genreId == 3) {
                    extension = ".aac";
                } else {
                    extension = ".flac";
                }

                // audioInfos, filenames and volumes are filled at the same index, so the render
                // screen can pair them up.
                for (int index = 0; index < mediaItems.size(); index++) {
                    MediaItem mediaItem = mediaItems.get(index);
                    String baseFilename = "Audio Converter_" + mediaItem.title;
                    int maxLength = 120;
                    if (baseFilename.length() > maxLength) {
                        // Titles that are too long keep their last 120 characters. Example: 150
                        // characters gives substring(30).
                        baseFilename = baseFilename.substring(Math.abs(maxLength - baseFilename.length()));
                    }
                    String fullPath = TextJoiner.concat(localPath, baseFilename, extension);
                    int counter = 1;
                    String filename = baseFilename;
                    // Existing files are not overwritten. The suffix is always added to the base
                    // name, giving name_1, then name_2, and so on.
                    while (new File(fullPath).exists()) {
                        filename = baseFilename + "_" + counter;
                        fullPath = TextJoiner.concat(localPath, filename, extension);
                        counter++;
                    }

                    int duration = mediaItem.duration;

                    AudioSource audioSource = new AudioSource(0, duration, mediaItem.dataPath, mediaItem.volume);
                    audioSource.pts = duration;

                    audioInfos.add(audioSource);
                    filenames.add(filename);
                    volumes[index] = mediaItem.volume;
                }

                // No render screen is opened when nothing is selected.
                if (audioInfos.size() > 0) {
                    int formatType = audioConvertActivity.formatType;
                    int bitrate = audioConvertActivity.bitrate;
                    int sampleRate = audioConvertActivity.sampleRate;
                    int defaultType = AudioRenderActivity.defaultType;
                    int targetType = 9;
                    Intent intent = new Intent(audioConvertActivity, AudioRenderActivity.class);
                    intent.putExtra("type", targetType);
                    intent.putExtra("audioSourceList", audioInfos);
                    intent.putExtra("filenames", filenames);
                    intent.putExtra("volumes", volumes);
                    intent.putExtra("fadeIn", 0.0f);
                    intent.putExtra("fadeOut", 0.0f);
                    intent.putExtra("formatType", formatType);
                    intent.putExtra("bitrate", bitrate);
                    intent.putExtra("sampleRate", sampleRate);
                    audioConvertActivity.startActivity(intent);
                }
                break;
            }
            case 28:
                // The shared mixer is reset before the activity is told, so the activity sees the
                // cleared state.
                MixerManager.getInstance().reset();
                AudioMixerActivity.onMixerReset((AudioMixerActivity) this.target);
                break;
            default: {
                AudioPreviewActivity previewActivity = (AudioPreviewActivity) this.target;
                MediaItem item = previewActivity.mediaItem;
                // Item state 0 is exempt. Otherwise an item whose file is gone is passed to t_2.i.
                if (item != null && item.state != 0 && !AppUtils.fileExists(item.dataPath)) {
                    t_2.i(previewActivity.mediaItem);
                }
                break;
            }
        }

    }
}
