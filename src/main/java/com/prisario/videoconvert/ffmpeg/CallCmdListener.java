/*
 * Callbacks for start, progress, next step, stop, inner finish and error events.
 */
package com.prisario.videoconvert.ffmpeg;

public interface CallCmdListener {
    void error(String str);

    void onInnerFinish();

    void onNext();

    void onProgress(int i);

    void onStart();

    void onStop(int i);
}
