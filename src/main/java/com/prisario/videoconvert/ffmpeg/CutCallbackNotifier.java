/*
 * Abstract holder of two static hooks, one for a CutCallback's finish event and one for its
 * progress value.
 */
package com.prisario.videoconvert.ffmpeg;

public abstract class CutCallbackNotifier {
    public static void notifyCallbackFinish(final FfmpegServiceWrapper.CutCallback callback) {
    }

    public static void notifyCallbackProgress(final FfmpegServiceWrapper.CutCallback callback, final int progress) {
    }
}
