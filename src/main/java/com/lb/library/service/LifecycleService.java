/*
 * Base service that reports its own creation and destruction to the shared ActivityTracker. It
 * keeps the tracker's live-service count in step and notifies listeners with codes 7 and 8.
 */
package com.lb.library.service;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.util.ActivityTracker;
import app.util.AppInitCallback;

public abstract class LifecycleService extends Service implements AppInitCallback {

    @Override
    public void init(Application app) {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Initialises the tracker with this service before the count is touched; init(Application)
        // above is a no-op.
        ActivityTracker.getInstance().init(this, this);
        ActivityTracker tracker = ActivityTracker.getInstance();
        // Incremented before notifying, so listeners already see the new count.
        tracker.serviceCount.incrementAndGet();
        // 7: service created
        tracker.notifyListeners(this, 7);
    }

    @Override
    public void onDestroy() {
        ActivityTracker tracker = ActivityTracker.getInstance();
        // Decremented and announced before super.onDestroy runs.
        tracker.serviceCount.decrementAndGet();
        // 8: service destroyed
        tracker.notifyListeners(this, 8);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; clients get a null binder.
        return null;
    }
}
