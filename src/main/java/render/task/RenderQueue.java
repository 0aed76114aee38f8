/*
 * Serializes render tasks through one shared queue. pending is an insertion-ordered map of waiting
 * tasks, currentTask is the single running one, and listeners receive events. Item events that
 * arrive off the main thread are reposted to it and re-enter the same method; on the main thread
 * they notify listeners, track progress and send RenderService actions for the notification. Built
 * with type 1, the same Object fields instead hold curve arrays (positions in listeners, periods
 * in lock, offsets in pending) for insertPoint, interpolate and evaluateCurve, so each method
 * casts them to its own role.
 */
package render.task;

import android.content.Context;

import app.audio.task.TaskRunnable;
import app.player.CompatUtils;
import app.util.ActivityTracker;
import app.util.MultiRoleHolder;

import com.prisario.videoconvert.entity.MediaItem;
import com.prisario.videoconvert.entity.RenderNotifyData;
import com.prisario.videoconvert.model.service.RenderService;

import media.video.to.mp3.convert.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class RenderQueue implements RenderQueueCallback {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built queue to
     * other threads.
     */
    public static volatile RenderQueue instance;
    public final int type;
    public Object lock;
    public Object pending;
    public Object listeners;
    public Object currentTask;
    public int progress;

    public static RenderQueue getInstance() {
        if (RenderQueue.instance == null) {
            synchronized (RenderQueue.class) {
                if (RenderQueue.instance == null) {
                    // The shared instance is always type 0, the queue role.
                    RenderQueue.instance = new RenderQueue(0);
                }
            }
        }
        return RenderQueue.instance;
    }

    // Type 1 leaves the fields unset; they are then used as curve point arrays
    public RenderQueue(int type) {
        this.type = type;
        switch (type) {
            case 1:
                return;
            default:
                this.lock = new Object();
                this.pending = new LinkedHashMap<>();
                this.progress = 0;
                this.listeners = new ArrayList<>();
        }
    }

    public static void showNotification(int progress, MediaItem item) {
        Context context = ActivityTracker.getInstance().getApplication();
        // Skips the update when no application is tracked or the service is off; progress 42 gives
        // the convert_progress text followed by " 42%".
        if (context != null && RenderService.serviceEnabled) {
            String text = context.getString(R.string.convert_progress) + " " + progress + "%";
            RenderNotifyData data = new RenderNotifyData(progress, item.outputType, item.audioTrack, text, item.getFileName());
            RenderService.sendAction(ActivityTracker.getInstance().getApplication(), "ACTION_UPDATE_NOTIFICATION", data);
        }
    }

    @Override
    public final void onProgress(int progress, MediaItem item) {
        if (CompatUtils.isMainThread()) {

            List listenerList = (List) this.listeners;

            for (Object listener : listenerList) {
                RenderListener listener1 = (RenderListener) listener;
                listener1.onProgress(progress, item);
            }

            this.progress = progress;
            showNotification(progress, item);
        } else {
            MultiRoleHolder.getInstance().postToMainThread(new ProgressEventRunnable(this, item, progress, 0));
        }
    }

    /**
     * Inserts a curve point keeping positions sorted; listeners must already be a sorted double[]
     * and lock a float[], which the type 1 constructor does not set. For example, with positions
     * {0.0, 1.0} and position 0.5 inserted, the search gives -2 and so index 1; the arrays grow to
     * 3, offset 3-1-1 = 1 moves 1.0 to slot 2, and 0.5 goes in slot 1. pending is replaced by a
     * zeroed array of the new length.
     */
    public final void insertPoint(double pos, float period) {
        int length = ((float[]) this.lock).length;
        int newLength = length + 1;

        int index = Arrays.binarySearch((double[]) this.listeners, pos);
        // A miss returns -(insertion point)-1, turned back into the insertion point here; an exact
        // duplicate keeps its found index, so the new point goes before the existing one.
        if (index < 0) {
            index = -index - 1;
        }

        this.listeners = Arrays.copyOf((double[]) this.listeners, newLength);
        this.lock = Arrays.copyOf((float[]) this.lock, newLength);
        this.pending = new double[newLength];

        int offset = newLength - index - 1;
        double[] tmp = (double[]) this.listeners;
        System.arraycopy(tmp, index, tmp, index + 1, offset);
        ((double[]) this.listeners)[index] = pos;
        float[] floatTmp = (float[]) this.lock;
        floatTmp[index] = period;
    }

    public void startNext() {
        // Runs nothing while a task is current. Otherwise it takes the oldest entry, since
        // LinkedHashMap iterates in insertion order, and removes it from pending before executing
        // it.
        if (this.currentTask == null && !((LinkedHashMap) this.pending).isEmpty()) {
            Iterator iterator = ((LinkedHashMap) this.pending).entrySet().iterator();
            Map.Entry entry = (Map.Entry) iterator.next();
            iterator.remove();
            this.currentTask = (RenderTask) entry.getValue();
            ((RenderTask) this.currentTask).execute();
        }
    }

    @Override
    public final void onComplete(int progress, MediaItem item) {
        if (CompatUtils.isMainThread()) {
            List listenerList = (List) this.listeners;

            for (Object listener1 : listenerList) {
                RenderListener listener = (RenderListener) listener1;
                listener.onItemComplete(item);
            }

            // Completion resets the stored progress and closes the notification regardless of what
            // is still pending.
            this.progress = 0;

            RenderService.sendAction(ActivityTracker.getInstance().getApplication(), "ACTION_COMPlETE_NOTIFICATION", null);
        } else {
            MultiRoleHolder.getInstance().postToMainThread(new ProgressEventRunnable(this, item, progress, 1));
        }
    }

    /**
     * Never returns null. With no current task it returns a default item with render type (audioTrack) 0.
     */
    public MediaItem getCurrentItem() {
        MediaItem item;
        // Shares the lock with clearCurrent, so the read never sees a task that is being cleared.
        synchronized (this.lock) {
            RenderTask task = (RenderTask) this.currentTask;
            if (task != null) {
                return task.getItem();
            }
            item = MediaItem.createDefault();
            item.audioTrack = 0;
        }
        return item;
    }

    /**
     * Clamps x to [0, 1]. Inside that range it finds the segment ti1 < x ≤ ti and returns
     * pending[index-1] plus the integral from ti1 to x of the period, which varies linearly from
     * vi1 to vi. For example, with positions {0, 1}, periods {1, 3} and offsets 0, x = 0.5 gives
     * index 1, c = 2, d1 = 0.5, d2 = 0.25 and r = 0.25 + 0.5 = 0.75. The first position must lie
     * below any x passed in, otherwise index - 1 is negative.
     */
    public double interpolate(double x) {
        if (x <= 0.0) {
            return 0.0;
        } else if (x >= 1.0) {
            return 1.0;
        } else {
            int index = Arrays.binarySearch((double[]) this.listeners, x);
            if (index < 0) {
                index = -index - 1;
            }

            float vi = ((float[]) this.lock)[index];
            float vi1 = ((float[]) this.lock)[index - 1];
            double ti = ((double[]) this.listeners)[index];
            double ti1 = ((double[]) this.listeners)[index - 1];

            double c = (vi - vi1) / (ti - ti1);
            double d1 = x - ti1;
            double d2 = x * x - ti1 * ti1;
            double r =
                    d2 * c / 2.0
                            + (d1 * (vi1 - c * ti1)
                            + ((double[]) this.pending)[index - 1]);

            return r;
        }
    }

    @Override
    public final void clearCurrent() {

        // Clears and posts under the lock, so getCurrentItem and the posted TaskRunnable both see
        // no current task.
        synchronized (this.lock) {
            this.currentTask = null;
            MultiRoleHolder.getInstance().postToMainThread(
                    new TaskRunnable(this, 22)
            );
        }
    }

    @Override
    public final void onItemRemoved(MediaItem item) {
        if (CompatUtils.isMainThread()) {
            List listenerList = (List) this.listeners;
            Iterator iterator = listenerList.iterator();

            while (iterator.hasNext()) {
                RenderListener listener = (RenderListener) iterator.next();
                listener.onItemRemoved(item);
            }

            // Only when nothing is left waiting is progress reset and the completion notification
            // sent.
            if (((LinkedHashMap) pending).size() == 0) {
                this.progress = 0;
                RenderService.sendAction(ActivityTracker.getInstance().getApplication(), "ACTION_COMPlETE_NOTIFICATION", null);
            }
        } else {
            MultiRoleHolder.getInstance().postToMainThread(new ItemEventRunnable(this, item, 1));
        }
    }

    @Override
    public final void onItemStopped(MediaItem item) {
        if (CompatUtils.isMainThread()) {
            List listenerList = (List) this.listeners;
            Iterator iterator = listenerList.iterator();

            while (iterator.hasNext()) {
                RenderListener listener = (RenderListener) iterator.next();
                listener.getClass();
            }

            this.progress = 0;
            RenderService.sendAction(ActivityTracker.getInstance().getApplication(), "ACTION_COMPlETE_NOTIFICATION", null);
        } else {
            MultiRoleHolder.getInstance().postToMainThread(new ItemEventRunnable(this, item, 2));
        }
    }

    public int getPendingCount() {

        // Locked so the count is consistent with clearCurrent's handover.
        synchronized (this.lock) {
            return ((LinkedHashMap) this.pending).size();
        }
    }

    // Waveform value at the given point; the wave shape is selected by progress
    public double evaluateCurve(double velocity, double position) {
        // Adds position to the interpolated phase; one unit of value is one cycle. The default
        // gives sin(2π·value). Case 1 gives +1 below half a cycle and -1 above (0.25 gives 1, 0.75
        // gives -1). Case 2 is a triangle (0 gives 0, 0.25 gives 1), case 3 a rising ramp (0.25
        // gives 0.5), and case 5 adds position a second time. Java's % keeps the dividend's sign,
        // so negative values leave ±1 in the modulo cases.
        double value = this.interpolate(velocity) + position;
        switch (this.progress) {
            case 1:
                return Math.signum(0.5 - value % 1.0);
            case 2:
                double d1 = value * 4.0 + 1.0;
                double v1 = Math.abs(d1 % 4.0 - 2.0);
                return 1.0 - v1;
            case 3:
                return (value * 2.0 + 1.0) % 2.0 - 1.0;
            case 4:
                double d = value * 2.0 + 1.0;
                return 1.0 - d % 2.0;
            case 5:
                return Math.cos(4.0 * 1.5707963267948966 * (position + value));
            case 6:
                double d2 = Math.abs(4.0 * value % 4.0 - 2.0);
                double r = 1.0 - d2;
                return 1.0 - r * r;
            case 7:
                return ((v.h) this.currentTask).h(value % 1.0);
            default:
                return Math.sin(4.0 * 1.5707963267948966 * value);
        }
    }

    @Override
    public final void onItemStarted(MediaItem item) {
        if (CompatUtils.isMainThread()) {

            List listenerList = (List) this.listeners;

            for (Object listener1 : listenerList) {
                RenderListener listener = (RenderListener) listener1;
                listener.onItemStarted();
            }

            // A start resets the notification's shown progress to 0.
            showNotification(0, item);
        } else {
            MultiRoleHolder.getInstance().postToMainThread(new ItemEventRunnable(this, item, 0));
        }
    }

    @Override
    public String toString() {
        // In the curve role, lists positions and periods.
        switch (this.type) {
            case 1:
                return "pos =" + Arrays.toString((double[]) this.listeners) + " period=" + Arrays.toString((float[]) this.lock);
            default:
                return super.toString();
        }
    }
}
