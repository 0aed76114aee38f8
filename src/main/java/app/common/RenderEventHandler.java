/*
 * Reacts to app-wide activity lifecycle events. When event 5 reports no started activities, it
 * checks the render queue, the render manager, the common render wrapper and the ffmpeg wrapper in
 * that order. It moves the first matching job to a service with a notification. Events 1, 6, 7 and
 * 8 track the live activity count: the first activity registers media content observers, and the
 * last one to leave abandons audio focus and unregisters them.
 */
package app.common;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import app.media6.MediaContentObserver;
import app.media6.MediaScanner;
import app.playback.AudioFocusManager;
import app.render.RenderManager;
import app.state.RenderState;
import app.util.ActivityEvent;
import app.util.ActivityTracker;
import app.util.AppUtils;
import app.util.LifecycleEventListener;
import com.prisario.videoconvert.ffmpeg.FfmpegServiceWrapper;
import com.prisario.videoconvert.model.service.RenderService;
import render.CommonRenderWrapper;
import render.task.RenderQueue;
import render.task.RenderTask;

public final class RenderEventHandler implements LifecycleEventListener {
    /**
     * Activity count from the last counted event; only the exact transitions 0 to 1 and 1 to 0
     * trigger work.
     */
    public int previousState;
    public RenderEventHandler(){
        this.previousState = 0;
    }

    @Override
    public final void onActivityEvent(ActivityEvent event) {
        int eventType = event.eventType;
        // Event 1 goes straight to the count handling below. Event 5 is handled here and returns,
        // events 6, 7 and 8 fall through to the count handling, and any other event is ignored.
        if (eventType != 1) {
            if (eventType == 5) {
                if (event.startedCount == 0) {
                    // Set only when no service was running yet, before the checks below may turn
                    // serviceEnabled on.
                    if (!RenderService.serviceEnabled) {
                        RenderState.enteredBackground = true;
                    }

                    RenderQueue queue = RenderQueue.getInstance();
                    RenderTask currentTask;
                    // The current task is read under the queue's lock and used outside it; the
                    // notification shows the queue's progress for that task's item.
                    synchronized(queue.lock) {
                        currentTask = (RenderTask)queue.currentTask;
                    }

                    if (currentTask != null) {
                        queue = RenderQueue.getInstance();
                        RenderService.serviceEnabled = true;
                        RenderQueue.showNotification(queue.progress, currentTask.getItem());
                    } else {
                        // The branches are exclusive and each returns once it acts, so at most one
                        // source is handled per event.
                        if (RenderManager.getInstance().isBusy()) {
                            RenderManager manager = RenderManager.getInstance();
                            RenderService.serviceEnabled = true;
                            manager.updateNotification(manager.progress, manager.currentEntity);
                            return;
                        }

                        // This branch needs exactly one queued task. The notification is refreshed
                        // with the error count only if the wrapper has notifications turned on.
                        if (CommonRenderWrapper.getInstance().taskQueue.size() == 1) {
                            CommonRenderWrapper wrapper = CommonRenderWrapper.getInstance();
                            RenderService.serviceEnabled = true;
                            if (wrapper.showNotification) {
                                wrapper.updateNotification(wrapper.errorCount);
                            }
                            return;
                        }

                        if (FfmpegServiceWrapper.get().getTaskCount() == 1) {
                            FfmpegServiceWrapper.get().enableService();
                        }
                    }
                }
                return;
            }
            if (eventType != 6 && eventType != 7 && eventType != 8) {
                return;
            }
        }

        int activityCount = event.activityCount;
        MediaScanner scanner;
        // Example: going from 0 to 1 registers the observers, 1 to 2 and 2 to 1 do nothing, and 1
        // to 0 unregisters them. A jump such as 0 to 2 skips registration, because only exact
        // transitions count.
        if (this.previousState == 0 && activityCount == 1) {
            scanner = MediaScanner.getInstance();
            Context context = ActivityTracker.getInstance().getApplication();
            // The registered flag keeps registration and removal from repeating. The audio and
            // video collections share one observer, and descendant URIs are reported only when
            // isAtLeast(29) holds.
            if (!scanner.registered) {
                scanner.registered = true;
                ContentResolver resolver = context.getContentResolver();
                Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                boolean notifyDescendants = AppUtils.isAtLeast(29);
                MediaContentObserver observer = scanner.observer;
                resolver.registerContentObserver(uri, notifyDescendants, observer);
                context.getContentResolver().registerContentObserver(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, AppUtils.isAtLeast(29), observer);
            }
        } else if (previousState == 1 && activityCount == 0) {
            AudioFocusManager focusManager = AudioFocusManager.getInstance();
            focusManager.audioManager.abandonAudioFocus(focusManager);
            scanner = MediaScanner.getInstance();
            Context context = ActivityTracker.getInstance().getApplication();
            if (scanner.registered) {
                scanner.registered = false;
                // A single unregister call removes the shared observer from both collections.
                context.getContentResolver().unregisterContentObserver(scanner.observer);
            }
        }

        // Saved after every counted event, so the next event compares against the latest count.
        previousState = activityCount;
    }
}
