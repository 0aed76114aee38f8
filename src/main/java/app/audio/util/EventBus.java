package app.audio.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.prisario.videoconvert.entity.MediaItem;

import event.SelectCountEvent;
import helper.ActivityCollector;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's media hub. notifyChanged(type) tells every open screen and registered callback that
 * the stored media of that type changed (ResultCallback.onProgress(type)); post(event) hands them
 * an event (onResult). It also holds the shared selection of media items that the select, merge,
 * mix, convert and trim screens work on. Listeners are always called on the main thread.
 */
public final class EventBus {
    public static volatile EventBus instance;
    /** ResultCallbacks registered by fragments; the open screens are reached through ActivityCollector. */
    public final ArrayList callbacks = new ArrayList();
    public final ArrayList<MediaItem> selectedItems = new ArrayList<>();
    /** The selected item a replacement pick goes to; -1 when none. */
    public int replaceIndex = -1;
    public int selectionMode;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static EventBus getInstance() {
        if (instance == null) {
            synchronized (EventBus.class) {
                if (instance == null) {
                    instance = new EventBus();
                }
            }
        }
        return instance;
    }

    public void notifyChanged(int mediaType) {
        dispatch(mediaType, 1);
    }

    public void post(Object event) {
        dispatch(event, 0);
    }

    /** Adds the item to the selection (once) or removes it, then posts the new count. */
    public void setSelected(MediaItem item, boolean selected) {
        if (selected) {
            if (!selectedItems.contains(item)) {
                selectedItems.add(item);
            }
        } else {
            selectedItems.remove(item);
        }
        postCount();
    }

    public void setMediaItems(List<MediaItem> items) {
        selectedItems.clear();
        selectedItems.addAll(items);
        postCount();
    }

    /** Puts item in the selection slot replaceIndex points at (a replacement pick or an edit). */
    public void setCurrentItem(MediaItem item) {
        if (replaceIndex >= 0 && replaceIndex < selectedItems.size()) {
            selectedItems.set(replaceIndex, item);
            postCount();
        }
    }

    public void clear() {
        selectedItems.clear();
        replaceIndex = -1;
        selectionMode = 0;
        postCount();
    }

    /** Runs on the main thread: onResult(event) on every screen and callback. */
    public void dispatchEvent(Object event) {
        for (Object receiver : receivers()) {
            ((ResultCallback) receiver).onResult(event);
        }
    }

    /** Runs on the main thread: onProgress(mediaType) on every screen and callback. */
    public void dispatchPendingEvent(Object mediaType) {
        int type = (Integer) mediaType;
        for (Object receiver : receivers()) {
            ((ResultCallback) receiver).onProgress(type);
        }
    }

    private void postCount() {
        SelectCountEvent event = new SelectCountEvent();
        event.count = selectedItems.size();
        post(event);
    }

    private void dispatch(Object argument, int kind) {
        DispatchRunnable runnable = new DispatchRunnable(this, argument, kind);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }

    private ArrayList receivers() {
        ArrayList receivers = new ArrayList();
        for (Activity activity : ActivityCollector.getInstance().activities) {
            if (activity instanceof ResultCallback) {
                receivers.add(activity);
            }
        }
        for (Object callback : callbacks) {
            if (!receivers.contains(callback)) {
                receivers.add(callback);
            }
        }
        return receivers;
    }
}
