package com.prisario.base.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import tasks.NamedRunnable;

/**
 * Base screen. onCreate runs onPreCreate (true stops there), then inflates getLayoutId() as
 * rootView, hands it to initView and calls setupWindow. Tasks given to runTask while the screen is
 * paused wait for the next onResume, one per name. startLoad runs loadData off the main thread and
 * hands its result to onDataLoaded on the main thread.
 */
public abstract class BActivity extends AppCompatActivity {

    private static final ExecutorService LOADER = Executors.newCachedThreadPool(task -> {
        Thread thread = new Thread(task, "BActivity-loader");
        thread.setDaemon(true);
        return thread;
    });

    public View rootView;
    public boolean paused;
    private int orientation;
    private final LinkedHashMap<String, Runnable> resumeTasks = new LinkedHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public abstract int getLayoutId();

    public abstract void initView(View rootView, Bundle savedInstanceState);

    /**
     * Returns true when the screen has finished itself and must not be built.
     */
    public boolean onPreCreate(Bundle savedInstanceState) {
        return false;
    }

    public void beforeSetContentView() {
    }

    public void setupWindow() {
    }

    public void applyWindowInsets() {
    }

    public boolean shouldStyleStatusBar() {
        return false;
    }

    public boolean isFullScreenEnabled() {
        return false;
    }

    /**
     * Rebuilds the content for the new orientation; screens that keep their layout do nothing.
     */
    public void reloadLayout() {
    }

    public Object loadData(Object param) {
        return null;
    }

    public void onDataLoaded(Object param, Object result) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        orientation = getResources().getConfiguration().orientation;
        if (onPreCreate(savedInstanceState)) {
            return;
        }
        applyWindowInsets();
        beforeSetContentView();
        setContentView(getLayoutInflater().inflate(getLayoutId(), null));
        initView(rootView, savedInstanceState);
        setupWindow();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        rootView = view;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation != orientation) {
            orientation = newConfig.orientation;
            reloadLayout();
        }
    }

    /**
     * Runs the task now, or at the next onResume while paused. A later task with the same name
     * replaces a waiting one.
     */
    public void runTask(NamedRunnable task) {
        if (!paused) {
            task.run();
        } else {
            resumeTasks.remove(task.name);
            resumeTasks.put(task.name, task);
        }
    }

    public void startLoad(Object param) {
        LOADER.execute(() -> {
            Object result = loadData(param);
            mainHandler.post(() -> {
                if (!isFinishing() && !isDestroyed()) {
                    onDataLoaded(param, result);
                }
            });
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        ArrayList<Runnable> tasks = new ArrayList<>(resumeTasks.values());
        resumeTasks.clear();
        for (Runnable task : tasks) {
            task.run();
        }
    }

    @Override
    protected void onPause() {
        paused = true;
        super.onPause();
    }
}
