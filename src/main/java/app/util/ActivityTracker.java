/*
 * Tracks the activities of one Application. init registers the singleton as that Application's
 * lifecycle callback. After that, each create or destroy adds the activity to or removes it from
 * an ordered list, and each start or stop moves a started counter. Every callback except
 * save-instance-state then hands an ActivityEvent snapshot to the listeners. The event types are 1
 * created, 2 started, 3 resumed, 4 paused, 5 stopped and 6 destroyed. The activity list is guarded
 * by its own monitor, while the application reference is set under the tracker's lock.
 */
package app.util;

import app.dispatch.SwitchRunnable;
import app.player.CompatUtils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.atomic.AtomicInteger;

public final class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    /**
     * A hash set, so adding the same listener twice keeps one entry and delivery order is
     * unspecified; addListener only changes it on the main thread.
     */
    public final HashSet<LifecycleEventListener> listeners = new HashSet<>(1);
    public boolean enabled = false;

    public static volatile ActivityTracker instance;
    /**
     * Live activities in creation order, so the last element is the newest; adds and removes lock
     * on the list itself.
     */
    public final ArrayList<Activity> activities = new ArrayList<>();
    public volatile Application application;
    public boolean appInitialized;
    public final AtomicInteger startedCount = new AtomicInteger(0);
    public final AtomicInteger createdCount = new AtomicInteger(0);
    public final AtomicInteger serviceCount = new AtomicInteger(0);
    public final ArrayList<Object> createHooks = new ArrayList<>(1);
    public final ArrayList<Object> startHooks = new ArrayList<>(1);

    /**
     * Double-checked locking; the volatile field makes a fully built instance visible to other
     * threads.
     */
    public static ActivityTracker getInstance() {
        if (instance == null) {
            synchronized (ActivityTracker.class) {
                if (instance == null) {
                    instance = new ActivityTracker();
                }
            }
        }
        return instance;
    }

    public final void addListener(LifecycleEventListener listener) {
        // Off the main thread the add is not done here but posted as a SwitchRunnable carrying
        // this tracker and the listener.
        if (!CompatUtils.isMainThread()) {
            MultiRoleHolder.getInstance().postToMainThread(new SwitchRunnable(6, this, listener));
        } else {
            listeners.add(listener);
        }
    }

    public final Application getApplication() {
        synchronized (this) {
            return this.application;
        }
    }

    /**
     * Returns the most recently created activity not yet destroyed, or null when none is tracked.
     */
    public final Activity getTopActivity() {
        synchronized (activities) {
            if (!activities.isEmpty()) {
                return activities.get(activities.size() - 1);
            }
        }
        return null;
    }

    public final void init(Context context, AppInitCallback initCallback) {
        Context applicationContext = context.getApplicationContext();
        // Returns without registering anything when the application context is not an Application
        // instance.
        if (!(applicationContext instanceof Application)) {
            return;
        }
        Application app = (Application) applicationContext;
        boolean us = false;

        // Checked again under the lock so concurrent calls register the callbacks once; switching
        // to a different Application resets the init flag so its callback runs too.
        if (application != app) {

            synchronized (ActivityTracker.this) {
                if (application != app) {
                    application = app;
                    application.registerActivityLifecycleCallbacks(ActivityTracker.this);
                    appInitialized = false;
                    us = true;
                }
            }
        }
        // The callback runs at most once per registered Application; a call with a null callback
        // leaves the flag false, so a later call that passes one still runs it.
        if (initCallback != null && !appInitialized) {
            appInitialized = true;
            initCallback.init(app);
        }
        // Only the call that did the registration records an Activity context, so an activity
        // passed to that first call is tracked and announced as created.
        if (us && context instanceof Activity) {
            Activity activity = (Activity) context;
            synchronized (activities) {
                activities.add(activity);
            }
            activities.size();
            dispatchCreate();
            notifyListeners(activity, 1);
        }
    }

    public final void dispatchCreate() {
        if (!createHooks.isEmpty()) {
            for (Object obj2 : createHooks) {
                // Any non-null entry is rejected; a null entry fails when invoked and is logged.
                if (obj2 != null) {
                    throw new ClassCastException();
                }
                try {
                    throw null;
                } catch (Exception e) {
                    Log.w("ActivityLifecycle", e.getMessage());
                }
            }
        }
    }

    public final void dispatchStart() {
        if (!startHooks.isEmpty()) {
            for (Object obj : startHooks) {
                // Any non-null entry is rejected; a null entry fails when invoked and is logged.
                if (obj != null) {
                    throw new ClassCastException();
                }
                try {
                    throw null;
                } catch (Exception e) {
                    Log.w("ActivityLifecycle", e.getMessage());
                }
            }
        }
    }

    public final void notifyListeners(Context context, int i) {
        if (listeners.isEmpty()) {
            return;
        }
        // Counters are read when the event is built, after the caller updated them, so a create
        // event already counts the new activity.
        ActivityEvent activityEvent = new ActivityEvent();
        activityEvent.context = context;
        activityEvent.eventType = i;
        activityEvent.createdCount = createdCount.get();
        activityEvent.activityCount = activities.size();
        activityEvent.startedCount = startedCount.get();
        for (LifecycleEventListener eventListener : listeners) {
            // A listener that throws is skipped, so the rest still receive the event.
            try {
                eventListener.onActivityEvent(activityEvent);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle bundle) {
        synchronized (activities) {
            activities.add(activity);
        }
        activities.size();
        dispatchCreate();
        notifyListeners(activity, 1);
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        synchronized (activities) {
            activities.remove(activity);
        }
        activities.size();
        dispatchCreate();
        notifyListeners(activity, 6);
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        notifyListeners(activity, 4);
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        notifyListeners(activity, 3);
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        startedCount.incrementAndGet();
        dispatchStart();
        notifyListeners(activity, 2);
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        startedCount.decrementAndGet();
        dispatchStart();
        notifyListeners(activity, 5);
    }
}
