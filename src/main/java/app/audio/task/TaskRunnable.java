/*
 * Runs one of several unrelated jobs on whatever thread executes it, chosen by the integer kind
 * given to the constructor: draining a render queue, mixing tracks through BASS into an encoded
 * file, re-encoding a single audio task with optional tempo change, driving an app-open ad wait
 * screen, retrying a billing connection, and launching batch conversion. Every kind casts the same
 * target object to the class its branch expects, so the kind and the target must match. The two
 * encoding paths create native handles (mixer, streams, codec, SoundTouch) and free them in
 * finally blocks, so each exit path leaves no handle open.
 */
package app.audio.task;

import android.view.View;
import android.content.Intent;
import android.widget.Toast;

import androidx.appcompat.widget.n2_2;
import androidx.work.t_2;

import com.facebook.ads.MediaView;
import com.facebook.ads.internal.dynamicloading.DynamicLoaderFactory;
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
import com.prisario.videoconvert.view.SimplePlayImage;
import com.un4seen.bass.BASS;
import com.un4seen.bass.BASSmix;
import com.un4seen.bass.helper.BassError;
import com.un4seen.bass.helper.BassInitHelper;

import app.util.AppUtils;

import ads.BaseAd;

import app.ads2.AdManager;

import app.ads.AdvManager;

import ads.controller.ExitAdController;


import app.billing.ConnectionRetry;

import drawable.StateDrawable;



import audio.mix.AudioException;
import audio.mix.AudioTask;
import audio.mix.CodecException;

import render.task.RenderTask;
import render.task.SimpleConvertTask;

import text.TextJoiner;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Iterator;

import app.audio.MixerManager;
import app.audio.MediaListListener;


import app.audio.util.EventBus;
import app.audio.util.MediaUtils;
import app.audio.util.MixerHelper;

/**
 * Pairs a kind with the object it acts on; run() picks the branch from the kind.
 */
public final class TaskRunnable implements Runnable {
    /**
     * Selects the switch branch in run(); kinds with no case fall into the audio-preview branch.
     */
    public final int type;
    /**
     * Cast in each branch to that branch's class, so a mismatched kind and target fail with
     * ClassCastException when run.
     */
    public final Object target;

    public TaskRunnable(Object self, int kind) {
        this.type = kind;
        this.target = self;
    }

    /**
     * Starts the queue's next job while holding the queue's own lock, so it cannot race other code
     * that locks on the same object.
     */
    private final void drainTarget() {
        render.task.RenderQueue queue = (render.task.RenderQueue) this.target;

        synchronized (queue.lock) {
            queue.startNext();
            return;
        }
    }

    /**
     * Mixes every pending track of a SimpleConvertTask into one stereo 44100 Hz stream and encodes
     * it to the task's output path. Progress, success and failure are reported through the task
     * and its queue, and all native handles are freed in the finally block whatever happens.
     */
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
        // The item is marked, saved and announced before any work, so listeners and onItemStarted
        // see it as started even if mixing fails right after.
        item.state = 2;
        t_2.saveState(2, item);
        EventBus.getInstance().notifyChanged(item.mediaType);
        task.queue.onItemStarted(item);
        streams = new ArrayList();
        codec = 0L;
        mixerHandle = 0;

        try {
            Iterator track;

            // A job cancelled before it began is reported through handleFailure and never touches
            // BASS.
            if (task.cancelled) {
                task.handleFailure();
                return;
            }

            if (!BassInitHelper.init()) {
                throw new IllegalStateException("Bass init failed");
            }

            // Codec, mixer and stream list start empty above so the finally block can tell which
            // of them were actually created.
            mixerHandle = BASSmix.BASS_Mixer_StreamCreate(44100, 2, 2162688);
            if (!BassError.isHandleValid(mixerHandle)) {
                throw new IllegalStateException("Create mixer failed: " + BassError.getErrorDescription());
            }

            // Each pending track is opened and added to the mixer; only when the iterator is
            // exhausted does the branch below run the encode and return.
            track = task.pending.iterator();
            while (true) {
                if (!track.hasNext()) {
                    // An empty pending list fails here rather than producing an empty output file.
                    if (streams.isEmpty()) {
                        throw new IllegalStateException("No tracks to mix");
                    }

                    int maxEndTime;
                    // The longest track end, in milliseconds, sets the expected output length for
                    // progress.
                    maxEndTime = MixerHelper.maxEndTime(streams);
                    if (maxEndTime <= 0) {
                        throw new IllegalStateException("Invalid mix duration");
                    }

                    // The codec is tuned to the same rate and channel count as the mixer, so mixer
                    // output can be written to it unchanged.
                    codec = AudioCodec.create(true);
                    if (codec != 0L) {
                        AudioCodec.setParami(codec, "key_sample_rate", 44100);
                        AudioCodec.setParami(codec, "key_bit_rate", task.bitrate);
                        AudioCodec.setParami(codec, "key_channels", 2);
                        if (AudioCodec.openEncoder(codec, task.outputPath, task.formatType)) {
                            // The read buffer holds four bytes per codec frame, and native byte
                            // order is set so BASS writes samples in the layout the codec reads.
                            chunk = new byte[AudioCodec.getParami(codec, "key_frame_size") * 4];
                            buffer = ByteBuffer.wrap(chunk).order(ByteOrder.nativeOrder());
                            // Converts the longest end time to a byte count on the mixer, e.g.
                            // 10000 ms becomes 10.0 seconds and then that many bytes of mixer
                            // output.
                            total = BASS.BASS_ChannelSeconds2Bytes(mixerHandle, maxEndTime / 1000.0);
                            // A zero or negative total is raised to 1 so the percent division
                            // below never divides by zero.
                            if (total <= 0L) {
                                total = 1L;
                            }

                            written = 0L;
                            percent = -1;

                            // Reads until the mixer returns no data or the task is cancelled
                            // between chunks.
                            while (!task.cancelled) {
                                bytesRead = BASS.BASS_ChannelGetData(mixerHandle, buffer, buffer.capacity());
                                if (bytesRead <= 0) {
                                    break;
                                }

                                // Each 4 bytes counts as one frame; any trailing partial frame is
                                // not written.
                                frames = bytesRead / 4;
                                if (frames > 0) {
                                    AudioCodec.write(codec, chunk, frames);
                                }

                                written += bytesRead;
                                // Percent is written bytes over the expected total, capped at 100:
                                // with total 2000 and 500 written, 500*100/2000 gives 25.
                                // onProgress fires only when this value changes, not on every
                                // chunk.
                                int nextPercent = (int) Math.min(100L, written * 100 / total);
                                if (nextPercent != percent) {
                                    task.queue.onProgress(nextPercent, task.item);
                                    percent = nextPercent;
                                }
                            }

                            // A cancelled encode skips the flush but is still closed, then
                            // reported as a failure instead of a success.
                            if (!task.cancelled) {
                                AudioCodec.flush(codec);
                            }

                            AudioCodec.close(codec);
                            if (task.cancelled) {
                                task.handleFailure();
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
                // A track whose stream cannot be created aborts the whole mix through the catch
                // block.
                if (MixerHelper.createStream(mixerAudio) == 0) {
                    throw new IllegalStateException("Create stream failed: " + mixerAudio.path);
                }

                // Added before its fade starts, so the finally block releases this stream even if
                // later steps fail.
                streams.add(mixerAudio);
                MixerHelper.startFade(mixerHandle, mixerAudio, 0);
            }
        } catch (Exception e) {
            // Any failure of a cancelled job is reported like a cancel; otherwise the converter is
            // told it failed, the queue gets -1 as the result and its current job is cleared.
            if (task.cancelled) {
                task.handleFailure();
            } else {
                task.converter.finish(task.appContext, false);
                render.task.RenderQueue queue = task.queue;
                queue.onComplete(-1, task.item);
                queue.clearCurrent();
            }
        } finally {
            // Cleanup runs on every path, including the early returns, releasing the codec, each
            // created stream and the mixer if they exist.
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
        // Each case casts the target to the class it needs, and kinds with no case reach the
        // default branch.
        switch (this.type) {
            // Kinds 0-8 and 10-12 were library code (drawer, toolbar menu, scroll, LiveData,
            // media browser, pager, Lottie, billing and Glide internals) that the shrinker
            // merged into this class; the libraries run their own copies, and the app builds
            // no TaskRunnable of those kinds.
            case 9: {
                // Re-encodes one AudioTask: opens an encoder on its path, adds a SoundTouch stage
                // when speed is not 1.0, runs process(), then tells every listener the outcome.
                AudioTask audioTask = (AudioTask)this.target;
                int channelCount = audioTask.channelCount;
                ArrayList session = audioTask.listeners;

                try {
                    // Every listener gets fail() before work begins; after process() the stopped
                    // flag decides between abort() and saveResult().
                    if (!session.isEmpty()) {
                        for (RenderTask c : (ArrayList<RenderTask>) session) {
                            c.fail();
                        }
                    }

                    // A codec handle left from an earlier run is released before a new one
                    // replaces it.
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
                    if (!AudioCodec.openEncoder(audioTask.outHandle, audioTask.path, audioTask.formatType)) {
                        throw new AudioException(AudioCodec.getErrorCode(audioTask.outHandle));
                    }

                    audioTask.soundTouchHandle = 0;
                    // SoundTouch is created only for a speed other than exactly 1.0. Pitch stays
                    // at 0 semitones, so only tempo changes.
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

                    // Runs the task's own processing through the handles set up above; the encoder
                    // is closed right after, whether or not the task was stopped.
                    audioTask.process();
                    AudioCodec.close(audioTask.outHandle);
                    // A stopped task skips the final 100 percent report, and its listeners are
                    // aborted instead of saving results.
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
                    // Errors become one code passed to notifyStarted: codec and audio exceptions
                    // give their own codes, IOException gives -3, anything else gives -2147483647.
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
                    // Handles are zeroed after release so a later run does not release them again.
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
                // Cleared after cleanup whatever the outcome, so the task can be started again.
                audioTask.started.set(false);
                break;
            }
            case 13: {
                // Rebuilds the view's media API from a freshly made loader, clearing children and
                // the old component API before attaching and initializing the new one.
                MediaView mediaView = (MediaView) this.target;
                mediaView.removeAllViews();
                mediaView.mAdComponentViewApi = null;
                mediaView.mMediaViewApi = DynamicLoaderFactory.makeLoader(mediaView.mConstructorParams.getContext()).createMediaViewApi();
                mediaView.attachAdComponentViewApi(mediaView.mMediaViewApi);
                mediaView.mMediaViewApi.initialize(mediaView.mConstructorParams, mediaView);
                break;
            }
            // Kinds 14 and 15 (a playback listener broadcast, a scroll thumb hider) are built by
            // no caller, and their targets have none of the members they used: left out.
            case 16: {
                SimplePlayImage viewContext = (SimplePlayImage) this.target;
                // postInvalidate lets this redraw request be made from a background thread.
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
                // An ad is fetched only while requests are active and the request check allows
                // this placement; otherwise ad stays null and the branch below counts a retry.
                final BaseAd ad = (AdManager.isRequesting && RequestBuilder.isAllowed(-1, "ADMOB_APP_OPEN", "normal_app_open_ad")) ? loaderRegistry.a("ADMOB_APP_OPEN").getAd("ADMOB_APP_OPEN") : null;

                BaseAppOpenLoadingActivity aol = (BaseAppOpenLoadingActivity) this.target;
                // The ad is shown only when the window is visible. The countdown is stopped first,
                // so it cannot finish the screen a second time.
                if (ad != null && aol.getWindow().getDecorView().getWindowVisibility() == View.VISIBLE) {
                    aol.backPressed = true;
                    aol.mDelayedAction.pause();
                    ad.tryShow(aol);
                    aol.finish();
                } else {
                    // Each failed check counts once; with a 5000 timeout there are 5 checks before
                    // the screen finishes without an ad.
                    aol.recheckTimes++;
                    int maxRetries = (int) (aol.getTimeout() / 1000);
                    if (aol.recheckTimes >= maxRetries) {
                        aol.mDelayedAction.pause();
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
                // Lowers this thread to the platform background priority, 10, before running the
                // wrapped Runnable.
                android.os.Process.setThreadPriority(10);
                ((Runnable) this.target).run();
                break;
            // Kind 21 was Glide's active-resource cleaner thread, merged here; Glide runs its own.
            case 22:
                drainTarget();
                break;
            case 23:
                mixAndEncode();
                break;
            case 24: {
                // The flag is cleared before the stored loader runs, and a null loader just leaves
                // the flag cleared.
                AdManager.isStarted = false;
                Runnable adLoader = ((ExitAdController) this.target).adLoader;
                if (adLoader != null) {
                    adLoader.run();
                }
                break;
            }
            case 25: {
                ConnectionRetry connectionRetry = (ConnectionRetry) this.target;
                // Connects only from state 0 and with a client present; the state is set to 1
                // before startConnection, so a repeat of this job while connecting starts nothing.
                if (connectionRetry.connectionState == 0) {
                    com.android.billingclient.api.BillingClient billingClient = connectionRetry.billingClient;
                    if (billingClient != null) {
                        connectionRetry.connectionState = 1;
                        billingClient.startConnection(connectionRetry.handler);
                    }
                }
                break;
            }
            case 26:
                // Tells each registered listener in the target's list that the media data changed.
                for (MediaListListener observer : (ArrayList<MediaListListener>) ((com.bumptech.glide.manager.s_2) this.target).d) {
                    observer.onDataChanged();
                }
                break;
            case 27: {
                // Builds one AudioSource and one unique output name per selected item, then opens
                // the render screen with them.
                ArrayList<MediaItem> mediaItems = EventBus.getInstance().selectedItems;
                int itemCount = mediaItems.size();
                ArrayList audioInfos = new ArrayList(itemCount);
                ArrayList filenames = new ArrayList(itemCount);
                float[] volumes = new float[itemCount];
                String localPath = MediaUtils.getConvertDir(1);
                AudioConvertActivity audioConvertActivity = (AudioConvertActivity) this.target;
                // Output type picks the extension: 2 is mp3, 1 is wav, 3 is aac, and any other
                // value is flac.
                int genreId = audioConvertActivity.outputType;
                String extension;
                if (genreId == 2) {
                    extension = ".mp3";
                } else if (genreId == 1) {
                    extension = ".wav";
                } else if (genreId == 3) {
                    extension = ".aac";
                } else {
                    extension = ".flac";
                }

                for (int index = 0; index < mediaItems.size(); index++) {
                    MediaItem mediaItem = mediaItems.get(index);
                    String baseFilename = "Audio Converter_" + mediaItem.title;
                    int maxLength = 120;
                    // Names over 120 characters keep only their last 120: a 130-character name
                    // becomes substring(10), which drops the leading prefix first.
                    if (baseFilename.length() > maxLength) {
                        baseFilename = baseFilename.substring(Math.abs(maxLength - baseFilename.length()));
                    }
                    String fullPath = TextJoiner.concat(localPath, baseFilename, extension);
                    int counter = 1;
                    String filename = baseFilename;
                    // An existing file gets a numbered suffix: if name.mp3 exists, name_1.mp3 is
                    // tried, then name_2.mp3, until a free path is found.
                    while (new File(fullPath).exists()) {
                        filename = baseFilename + "_" + counter;
                        fullPath = TextJoiner.concat(localPath, filename, extension);
                        counter++;
                    }

                    int duration = mediaItem.duration;

                    // Each source runs from 0 to the item's full duration, with pts set to the
                    // same duration.
                    AudioSource audioSource = new AudioSource(0, duration, mediaItem.dataPath, mediaItem.volume);
                    audioSource.pts = duration;

                    audioInfos.add(audioSource);
                    filenames.add(filename);
                    volumes[index] = mediaItem.volume;
                }

                // With nothing selected no screen is opened.
                if (audioInfos.size() > 0) {
                    int formatType = audioConvertActivity.outputType;
                    int bitrate = audioConvertActivity.bitrate;
                    int sampleRate = audioConvertActivity.sampleRate;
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
                // Mixer state is reset before the activity's superclass back handling runs.
                MixerManager.getInstance().reset();
                AudioMixerActivity.superOnBackPressed((AudioMixerActivity) this.target);
                break;
            default: {
                // Kinds with no case land here; the item goes to t_2.i only when it exists, has a
                // nonzero state, and its data file is gone.
                AudioPreviewActivity previewActivity = (AudioPreviewActivity) this.target;
                MediaItem item = previewActivity.mediaItem;
                if (item != null && item.state != 0 && !AppUtils.fileExists(item.dataPath)) {
                    t_2.i(previewActivity.mediaItem);
                }
                break;
            }
        }

    }
}
