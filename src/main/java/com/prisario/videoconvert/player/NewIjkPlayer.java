/*
 * Drives a native multi-slot video player: the constructor gets a native pointer, and every public
 * operation returns early or yields 0 while that pointer is 0. Native code reports events through
 * postEventFromNative with a weak reference to the player, and each event is wrapped in a
 * PlayerMessage and sent to a PlayerEventHandler on the looper of the constructing thread, or the
 * main looper. The handler writes per-slot video size and aspect data into the arrays here and
 * calls notifyVideoSize. release zeroes the pointer first, so later calls and events still in the
 * queue do nothing.
 */
package com.prisario.videoconvert.player;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;
import android.view.View;

import androidx.annotation.Keep;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

@Keep
class NewIjkPlayer {

    /**
     * Number of video slots; the four per-slot arrays have this length and PlayerEventHandler
     * accepts slots 0 and 1 only.
     */
    private static final int kMaxSlots = 2;
    /**
     * Event codes; PlayerEventHandler switches on the same values written as literals.
     */
    private static final int MEDIA_NOP = 0;
    private static final int MEDIA_PREPARED = 1;
    private static final int MEDIA_PLAYBACK_COMPLETE = 2;
    private static final int MEDIA_BUFFERING_UPDATE = 3;
    private static final int MEDIA_SEEK_COMPLETE = 4;
    private static final int MEDIA_SET_VIDEO_SIZE = 5;
    private static final int MEDIA_TIMED_TEXT = 99;
    private static final int MEDIA_ERROR = 100;
    private static final int MEDIA_INFO = 200;
    /**
     * Used as arg1 of a MEDIA_INFO event, which makes the handler call play().
     */
    private static final int MEDIA_INFO_STARTED_AS_NEXT = 2;
    private static final int MEDIA_SET_VIDEO_SAR = 10001;
    /**
     * Volatile so a zero written by release on one thread is seen by the handler and the native
     * callback on other threads.
     */
    volatile long mNativePtr;
    volatile PlayerEventListener mOnEventListener;
    private final PlayerEventHandler mEventHandler;
    final int[] mVideoWidth = new int[2];
    final int[] mVideoHeight = new int[2];
    final int[] mVideoSarNum = new int[2];
    final int[] mVideoSarDen = new int[2];


    static {
        System.loadLibrary("ffmpeg");
        System.loadLibrary("prisario");
        System.loadLibrary("aveditmodule");
    }

    public NewIjkPlayer() {
        Looper looper;
        // A thread with no looper, such as a plain worker thread, gets its events delivered on the
        // main thread.
        if ((looper = Looper.myLooper()) == null) {
            looper = Looper.getMainLooper();
        }
        if (looper != null) mEventHandler = new PlayerEventHandler(this, looper);
        else mEventHandler = null;
        // If nativeInit returns 0, the player stays in the not-ready state and every method
        // becomes a no-op.
        mNativePtr = nativeInit();
    }

    /**
     * Called by PlayerEventHandler after it stores a new size or aspect ratio for a slot.
     */
    final void notifyVideoSize(int slot) {
        PlayerEventListener l = mOnEventListener;
        if (l == null || slot < 0 || slot >= kMaxSlots) return;
        int videoWidth = mVideoWidth[slot];
        int videoHeight = mVideoHeight[slot];
        int videoSarNum = mVideoSarNum[slot];
        int videoSarDen = mVideoSarDen[slot];
    }

    @Keep
    private static void postEventFromNative(Object weakThiz, int msg, int arg1, int arg2, Object obj, int slot) {
        if (!(weakThiz instanceof java.lang.ref.WeakReference)) return;
        @SuppressWarnings("unchecked")
        java.lang.ref.WeakReference<NewIjkPlayer> ref = (java.lang.ref.WeakReference<NewIjkPlayer>) weakThiz;
        NewIjkPlayer self = ref.get();
        if (self == null || self.mNativePtr == 0) return;

        Handler h = self.mEventHandler;
        if (h != null) {
            // msg becomes Message.what, and the native arguments, slot and object travel in a
            // PlayerMessage.
            Message m = h.obtainMessage(msg, new PlayerMessage(arg1, arg2, slot, obj));
            self.mEventHandler.sendMessage(m);
        }
    }

    private native long nativeInit();

    private native void CreateOpenGLSurface(long nativePtr, Object o, Object In_arg2);

    private native void nativeSetIjkLayout(long nativePtr, int videoLayout);

    private native void nativePlay(long nativePtr);

    private native void nativePause(long nativePtr);

    private native void nativeSetViewport(long nativePtr, int i, int i2);

    public native void nativeVProportion(long nativePtr, float v_proportion);

    private native long nativeGetCurrentTime(long nativePtr);

    private native long nativeGetDuration(long nativePtr);

    private native void nativeTimeSeekTo(long nativePtr, long timeMs);

    private native void nativeSetEnableAudio(long nativePtr, String filepath, boolean enable_audio);

    private native void nativeSetDataSource(long nativePtr, ArrayList<VideoIjkInfo> RealSlots, int videoLayout);

    private native void nativeRelease(long nativePtr);

    public void setDataSource(List<VideoIjkInfo> slots, int videoLayout) {
        if (mNativePtr == 0) return;
        // The native method takes an ArrayList, so other lists are copied; for example List.of(a,
        // b) becomes a new two-element ArrayList, while an ArrayList passes through as it is.
        ArrayList<VideoIjkInfo> realSlots = (slots instanceof java.util.ArrayList)
                ? (ArrayList<VideoIjkInfo>) slots
                : new java.util.ArrayList<>(slots);
        nativeSetDataSource(mNativePtr, realSlots, videoLayout);
    }

    public void setLayout(int i) {
        if (mNativePtr == 0) return;
        nativeSetIjkLayout(mNativePtr, i);
    }

    public void play() {
        if (mNativePtr == 0) return;
        nativePlay(mNativePtr);
    }

    public void pause() {
        if (mNativePtr == 0) return;
        nativePause(mNativePtr);
    }

    public void setViewport(int w, int h) {
        if (mNativePtr == 0) return;
        nativeSetViewport(mNativePtr, w, h);
    }

    public void setVProportion(float in_proportion) {
        if (mNativePtr == 0) return;
        nativeVProportion(mNativePtr, in_proportion);
    }

    public long getPosition() {
        if (mNativePtr == 0) return 0L;
        return nativeGetCurrentTime(mNativePtr);
    }

    public long getDuration() {
        if (mNativePtr == 0) return 0L;
        return nativeGetDuration(mNativePtr);
    }

    public void seekTo(long timeMs) {
        if (mNativePtr == 0) return;
        nativeTimeSeekTo(mNativePtr, timeMs);
    }

    public void setEnableAudio(String filepath, boolean enable_audio) {
        if (mNativePtr == 0L) return;
        if (filepath == null) return;
        nativeSetEnableAudio(mNativePtr, filepath, enable_audio);
    }

    public void setOnEventListener(PlayerEventListener l) {
        mOnEventListener = l;
    }

    public boolean isReady() {
        return mNativePtr != 0;
    }

    public void release() {
        // The pointer is read and zeroed before the native release, so other calls from then on
        // see 0 and skip. A second release finds 0 and only clears the handler queue and the
        // listener again.
        long ptr = mNativePtr;
        mNativePtr = 0;
        if (ptr != 0) nativeRelease(ptr);
        // Drops queued events so none reaches the listener after release.
        if (mEventHandler != null) mEventHandler.removeCallbacksAndMessages(null);
        mOnEventListener = null;
    }

    public void attachSurface(Surface s, View playerView) {
        if (mNativePtr == 0) return;
        CreateOpenGLSurface(mNativePtr, s, playerView);
    }

    public void detachSurface() {
        if (mNativePtr == 0) return;
        // Detaching uses the same native call as attaching, with both arguments null.
        CreateOpenGLSurface(mNativePtr, null, null);
    }

    /**
     * Describes one slot's source file; audio is enabled unless enableAudio is set false.
     */
    @Keep
    public static class VideoIjkInfo {
        public String path;
        public boolean enableAudio = true;

        public VideoIjkInfo() {
        }

        public VideoIjkInfo(String videoPath) {
            path = videoPath;
        }
    }
}
