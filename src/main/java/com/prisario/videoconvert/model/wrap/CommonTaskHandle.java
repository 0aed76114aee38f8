/*
 * Wraps the native media operations (conversion, video to audio, synthesis, speed changes,
 * videoReserve, export progress and exit) behind static helpers that forward to private native
 * instance methods. A single lazily created instance and one native handle from nativeInit are
 * shared by all callers through static fields. The static block loads the native libraries when
 * the class initializes, before any native method can run. submitCommand resets the shared
 * progress state, counts the command in pendingTasks and hands the work to an IO executor, so
 * callers return at once and learn results through the listener and runnables they pass in.
 */
package com.prisario.videoconvert.model.wrap;

import android.os.Handler;
import android.os.Looper;

import com.prisario.editor.AVFrameInfo;
import com.prisario.editor.AudioInfo;
import com.prisario.editor.GetAudioInfo;
import com.prisario.videoconvert.ffmpeg.SingleCmdListener;
import com.prisario.videoconvert.libUtil.LogUtils;

import app.player.CompatUtils;

import java.util.concurrent.atomic.AtomicInteger;

import app.convert.ui.DispatchRunnable;

import render.ExecuteTaskRunnable;

/**
 * 封装了基础的native接口方法
 */
public class CommonTaskHandle {
    /**
     * Zero means the native side is not initialized yet. getInstance, getMediafileAudioInfo and
     * submitCommand each call nativeInit when it is zero, but getMediafileInfo passes it as it is.
     */
    public static long nativeHandle = 0;
    /**
     * Volatile so the double-checked locking in getInstance publishes the instance, and the
     * nativeHandle written before it, to other threads.
     */
    public static volatile CommonTaskHandle instance = null;
    public static boolean exportDone = false;
    public static SingleCmdListener cmdListener = null;
    /**
     * Incremented once for each call to submitCommand.
     */
    public final static AtomicInteger pendingTasks = new AtomicInteger();
    public static int progress = 0;

    static {
        // Runs once, on class initialization, so every native method below has its libraries
        // loaded before first use.
        System.loadLibrary("ffmpeg");
        System.loadLibrary("prisario");
        System.loadLibrary("aveditmodule");
    }

    /**
     * Bound to the main looper, so anything posted here runs on the UI thread whichever thread
     * posts it.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The static helpers take the receiver explicitly because the native methods they reach are
     * instance methods; the long argument is the native handle. This one drops the int that
     * nativeSetprogress returns.
     */
    public static void setProgress(CommonTaskHandle instance, long value) {
        instance.nativeSetprogress(value);
    }

    public static int getExportProgress(CommonTaskHandle instance, long value) {
        return instance.nativeExportprogress(value);
    }

    public static void exitExport(CommonTaskHandle instance, long value) {
        instance.nativeExitExport(value);
    }

    /**
     * 此方法为JNI接口
     */
    public static native long nativeInit();

    /**
     * Each of these forwards its handle and info to the matching private native method without
     * checking either.
     */
    public static void videoConversion(CommonTaskHandle instance, long nativeHandle, AVFrameInfo info) {
        instance.nativeVideoconversion(nativeHandle, info);
    }

    public static void videoToAudio(CommonTaskHandle instance, long nativeHandle, AudioInfo info) {
        instance.nativeVideoToAudio(nativeHandle, info);
    }

    public static void videoSynthesis(CommonTaskHandle instance, long nativeHandle, AVFrameInfo info) {
        instance.nativeVideoSynthesis(nativeHandle, info);
    }

    public static void updatePlaybackSpeed(CommonTaskHandle instance, long nativeHandle, String inputPath, float speed, String outputPath) {
        instance.nativeUpdateplaybackspeed(nativeHandle, inputPath, speed, outputPath);
    }

    public static void updateMediaFileSpeed(CommonTaskHandle instance, long nativeHandle, String inputPath, float speed, boolean keepAudio, String audioPath, String outputPath) {
        instance.nativeUpdateMediaFileSpeed(nativeHandle, inputPath, speed, keepAudio, audioPath, outputPath);
    }

    public static void videoReserve(CommonTaskHandle instance, long nativeHandle, AVFrameInfo info) {
        instance.nativeVideoReserve(nativeHandle, info);
    }

    public native void nativeaveditExport(long handle, AVFrameInfo info);

    private native void nativeVideoconversion(long handle, AVFrameInfo info);

    private native int nativeSetprogress(long handle);

    private native int nativeExportprogress(long handle);

    private native void nativeExitExport(long handle);

    private native void nativeVideoToAudio(long handle, AudioInfo info);

    private native void nativeVideoSynthesis(long handle, AVFrameInfo info);

    private native void nativeUpdateplaybackspeed(long handle, String inputPath, float speed, String outputPath);

    private native void nativeUpdateMediaFileSpeed(long handle, String inputPath, float speed, boolean keepAudio, String path, String outputPath);

    private native void nativeVideoReserve(long handle, AVFrameInfo info);

    /**
     * 单例 CommonTaskHandle
     */
    public static CommonTaskHandle getInstance() {
        // The first check skips locking once an instance exists; the second, inside the lock,
        // stops two threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (CommonTaskHandle.class) {
                if (instance == null) {
                    CommonTaskHandle handle = new CommonTaskHandle();
                    // Reuses a handle that getMediafileAudioInfo or submitCommand may already have
                    // created, instead of calling nativeInit again.
                    if (nativeHandle == 0) nativeHandle = nativeInit();
                    // Assigned last, so a thread that sees a non-null instance also sees the
                    // nativeHandle set above.
                    instance = handle;
                }
            }
        }
        return instance;
    }

    private static native String nativeGetMediafileInfo(long handle, String inputPath);

    private static native GetAudioInfo nativeGetMediafileAudioInfo(long handle, String inputPath);

    public static String getMediafileInfo(String inputPath) {
        // No lazy init here, unlike getMediafileAudioInfo: a zero handle is passed straight to
        // native.
        return nativeGetMediafileInfo(nativeHandle, inputPath);
    }

    ;

    public static GetAudioInfo getMediafileAudioInfo(String inputPath) {
        if (nativeHandle == 0) nativeHandle = nativeInit();
        return nativeGetMediafileAudioInfo(nativeHandle, inputPath);
    }

    ;


    /**
     * The command string is only logged, at error level; the runnable receives this instance,
     * info, listener, pos, longTask and pos1. The task runs on the IO executor after this method
     * returns.
     */
    public final void submitCommand(String command, Object info, SingleCmdListener listener, boolean longTask, Runnable pos, DispatchRunnable pos1) {
        LogUtils.e(CommonTaskHandle.class.getSimpleName(), command);
        if (nativeHandle == 0) nativeHandle = nativeInit();
        pendingTasks.incrementAndGet();
        // Reset before the task is queued, so anything reading exportDone or progress sees the
        // values for this command, not a previous one.
        exportDone = false;
        progress = 0;
        ExecuteTaskRunnable reserve = new ExecuteTaskRunnable(this, info, listener, pos, longTask, pos1);
        CompatUtils.getIoExecutor().execute(reserve);
    }


}
