/*
 * Gives the output activity to listeners built from this holder, such as TabClickListener.
 */
package app.convert.ui;

import com.prisario.videoconvert.activity.OutputActivity;

import observers.DataSetObservableHolder;

public final class OutputPageHolder extends DataSetObservableHolder {
    public final OutputActivity activity;

    public OutputPageHolder(OutputActivity outputActivity) {
        this.activity = outputActivity;
    }
}
