/*
 * Adapts CallCmdListener to a success/error pair: onNext calls onSuccess, error passes its message
 * to onError, and progress, start, inner-finish and stop are ignored.
 */
package com.prisario.videoconvert.ffmpeg;

public abstract class SimpleCmdListener implements CallCmdListener {
    @Override
    public void onNext() {
        onSuccess();
    }

    @Override
    public void error(String msg) {
        onError(msg);
    }

    @Override
    public void onProgress(int i) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onInnerFinish() {

    }

    @Override
    public void onStop(int i) {

    }

    public abstract void onSuccess();

    public abstract void onError(String msg);
}
