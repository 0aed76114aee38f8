/*
 * Abstract holder of static dispatch points for a CallCmdListener's stop, start, progress and
 * inner-finish events; SingleCmdListener.onInnerFinish calls one.
 */
package com.prisario.videoconvert.ffmpeg;

public abstract class ListenerNotifier {
    public static void notifyStop(CallCmdListener listener) {
    }

    public static void notifyStart(CallCmdListener listener) {
    }

    public static void notifyProgress(final CallCmdListener listener, final int progress) {
    }

    public static void notifyInnerFinish(CallCmdListener listener) {
    }

}
