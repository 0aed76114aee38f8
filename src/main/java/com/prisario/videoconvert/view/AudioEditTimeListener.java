/*
 * Adapts an index selection callback to AudioEditTimeView: each selected position goes to
 * applyStart or applyEnd, picked by the flag fixed at construction, with true as the second
 * argument.
 */
package com.prisario.videoconvert.view;

import app.dialog2.IndexCallback;

public final class AudioEditTimeListener implements IndexCallback {
    public final AudioEditTimeView view;
    public final boolean fromEnd;

    public AudioEditTimeListener(AudioEditTimeView audioEditTimeView, boolean endTime) {
        this.view = audioEditTimeView;
        this.fromEnd = endTime;
    }

    @Override // app.dialog2.IndexCallback
    public final void onItemSelected(int position) {
        if (this.fromEnd) {
            this.view.applyStart(position, true);
        } else {
            this.view.applyEnd(position, true);
        }
    }
}
