/*
 * Partial CallCmdListener whose subclasses supply next(), which onNext calls. onInnerFinish
 * forwards to ListenerNotifier.notifyInnerFinish, while progress, start, stop and error are
 * ignored.
 */
package com.prisario.videoconvert.ffmpeg;

public abstract class SingleCmdListener implements CallCmdListener {
    @Override
    public void onProgress(int i) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onInnerFinish() {
        ListenerNotifier.notifyInnerFinish(this);
    }

    @Override
    public void onNext() {
        next();
    }

    @Override
    public void onStop(int i) {

    }

    public abstract void next();

    @Override
    public void error(String msg) {

    }
}
