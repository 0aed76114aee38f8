/*
 * Shows the save-clip dialog for the trim screen's current item as a task named
 * "showDialogSaveClip". The dialog gets the item under "audio" and the fade flag under
 * "enableFade". It is skipped once the activity is finishing or its exiting flag is set.
 */
package app.convert.ui;

import android.os.Bundle;

import app.dialog2.SaveClipDialog;
import com.prisario.videoconvert.activity.AudioTrimActivity;
import com.prisario.videoconvert.entity.MediaItem;
import tasks.NamedRunnable;

public final class ShowSaveClipDialogTask extends NamedRunnable {
    public final boolean enableFade;
    public final AudioTrimRunnable host;

    public ShowSaveClipDialogTask(AudioTrimRunnable runnable, boolean hasEdits) {
        super("showDialogSaveClip");
        this.host = runnable;
        this.enableFade = hasEdits;
    }

    @Override
    public final void run() {
        AudioTrimRunnable host = this.host;
        if (!host.activity.isFinishing() && !host.activity.exiting) {
            MediaItem item = host.activity.mediaItem;
            SaveClipDialog saveClipDialog = new SaveClipDialog();
            Bundle args = new Bundle();
            args.putParcelable("audio", item);
            args.putBoolean("enableFade", this.enableFade);
            saveClipDialog.setArguments(args);
            saveClipDialog.show(host.activity.getSupportFragmentManager(), null);
        }
    }
}
