/*
 * Handles a press on a mixer dialog button. Mode 0 removes the activity's selected audio from the
 * MixerManager singleton, and any other mode pops one entry from the manager's history object.
 * Both branches first dismiss the dialog for the activity and owner, and the dialog and button
 * arguments of onClick are never read.
 */
package app.convert.ui;

import android.content.DialogInterface;

import com.prisario.videoconvert.activity.AudioMixerActivity;
import com.prisario.videoconvert.entity.MixerAudio;

import java.util.Stack;

import app.audio.MixerManager;
import app.audio.MixerUpdateTask;
import app.audio.util.MediaUtils;
import app.model.MixerAudioList;
import player.executor.CancellableTask;
import ui.dialog.BaseDialog;
import ui.dialog.MediaItemHolder;

public final class AudioMixerClickListener implements DialogInterface.OnClickListener {
    /**
     * 0 selects removal of the selected audio; every other value selects the history branch.
     */
    public final int mode;
    public final AudioMixerActivity activity;
    public final MediaItemHolder owner;

    public AudioMixerClickListener(AudioMixerActivity activity, MediaItemHolder owner, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0: {
                MediaItemHolder owner = this.owner;
                AudioMixerActivity activity = this.activity;
                BaseDialog.dismissDialog(activity, owner);
                MixerManager manager = MixerManager.getInstance();
                MixerAudio audio = activity.selectedAudio;
                // Nothing happens when no audio is selected or when findTrackOf finds no track
                // holding it, and the selection then stays as it is.
                if (audio != null) {
                    MixerAudioList[] tracks = manager.tracks;
                    MixerAudioList track = MediaUtils.findTrackOf(tracks, audio);
                    if (track == null) {
                        return;
                    }
                    // Any pending load is cancelled before the audio leaves its track and samples.
                    // updateMaxLength and the change notice come after the removal, so they see
                    // the tracks without it. Only then is MixerUpdateTask with code 2 queued and
                    // the selection cleared.
                    manager.cancelLoad(audio);
                    track.remove(audio);
                    manager.removeSample(audio);
                    manager.updateMaxLength();
                    manager.notifyTracksChanged(tracks);
                    manager.executor.execute(new CancellableTask(48, new MixerUpdateTask(manager, audio, 2)));
                    activity.selectAudio(null);
                }
                return;
            }
            default: {
                MediaItemHolder owner2 = this.owner;
                BaseDialog.dismissDialog(this.activity, owner2);
                com.android.billingclient.api.u_2 historyManager = MixerManager.getInstance().history;
                Stack undoStack = (Stack) historyManager.c;
                // An empty c makes the press do nothing. Otherwise the top of c is popped and
                // snapshotTracks for the current selection is pushed on d. Only after that is the
                // popped entry handed to restoreState, so d holds the state from before the
                // restore.
                if (!undoStack.isEmpty()) {
                    Object undoSnapshot = undoStack.pop();
                    Stack redoStack = (Stack) historyManager.d;
                    AudioMixerActivity mixerActivity = (AudioMixerActivity) historyManager.b;
                    redoStack.push(MixerManager.getInstance().snapshotTracks(mixerActivity.selectedAudio));
                    ((AudioMixerActivity) historyManager.b).restoreState(undoSnapshot);
                    historyManager.b();
                    return;
                }
                return;
            }
        }
    }
}
