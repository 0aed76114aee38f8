/*
 * Holds one shared single-thread executor, so submitted jobs run one at a time in order, plus a
 * main-looper handler and a progress hook kept for native callers.
 */
package com.prisario.convert.reverse;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Keep;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VideoReverseExporter {

    public static final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Posts work onto the UI thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    // Called from native code with the export progress
    @Keep
    private static void onNativeProgress(int progress) {}
}
