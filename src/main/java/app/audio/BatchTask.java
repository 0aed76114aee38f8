/*
 * Runs on the mixer executor to swap a set of audio channels in one pass. It releases the removed
 * audios. Then, only while the player's mix handle is valid, it gives each added audio a stream,
 * restarts fades on all tracks from index, recomputes the length and posts the tracks. kind 2
 * handles undo and redo; every other kind takes the same plain path.
 */
package app.audio;

import app.audio.util.MixerHelper;

import com.prisario.videoconvert.entity.MixerAudio;
import com.un4seen.bass.helper.BassError;

import java.util.ArrayList;

import playback.BassPlayer;

/** 批量释放 / 创建音频通道并刷新混音 */
public final class BatchTask implements Runnable {
    public final MixerManager mixer;
    public final ArrayList removed;
    public final ArrayList added;
    /**
     * Timeline position passed to applyVolumeToTracks as the fade base for every track.
     */
    public final int index;
    public final int kind;

    public BatchTask(MixerManager m, ArrayList removed, ArrayList added, int index, int kind) {
        this.kind = kind;
        this.removed = removed;
        this.added = added;
        this.index = index;
        mixer = m;
    }

    @Override
    public void run() {
        MixerManager mixer = this.mixer;
        switch (kind) {
            case 0:
                // Both lists are raw; each element must be a MixerAudio, or the loop throws
                // ClassCastException.
                for (MixerAudio a : (ArrayList<MixerAudio>) removed) {
                    MixerHelper.releaseChannel(a);
                }

                BassPlayer bp = mixer.player;
                if (BassError.isHandleValid(bp.handle)) {
                    for (MixerAudio a : (ArrayList<MixerAudio>) added) {
                        MixerHelper.createStream(a);
                    }
                    // Fades are restarted before updateMaxLength and postResult, so the posted
                    // tracks already reflect the new channels and length.
                    MixerManager.applyVolumeToTracks(mixer, index);
                    mixer.updateMaxLength();
                    bp.postResult(mixer.tracks);
                }
                break;
            // Undo/redo: restored audios that reuse a stream get its attributes set again, the
            // others get a new stream.
            case 2:
                // Unlike the other branches, the whole removed list goes to releaseAll in a single
                // call.
                MixerHelper.releaseAll(removed);
                if (BassError.isHandleValid(mixer.player.handle)) {
                    for (MixerAudio a : (ArrayList<MixerAudio>) added) {
                        // A zero cutState means no channel exists yet. Otherwise VolumeTask kind 1
                        // sets the BASS volume, applyVolume runs, and VolumeTask kind 0 then sets
                        // the attribute taken from mode.
                        if (a.cutState == 0) {
                            MixerHelper.createStream(a);
                        } else {
                            new VolumeTask(a, 1).run();
                            MixerHelper.applyVolume(a);
                            new VolumeTask(a, 0).run();
                        }
                    }
                    MixerManager.applyVolumeToTracks(mixer, index);
                    mixer.updateMaxLength();
                    mixer.player.postResult(mixer.tracks);
                }
                break;
            default:
                for (MixerAudio a : (ArrayList<MixerAudio>) removed) {
                    MixerHelper.releaseChannel(a);
                }

                BassPlayer bp2 = mixer.player;
                if (BassError.isHandleValid(bp2.handle)) {
                    for (MixerAudio a : (ArrayList<MixerAudio>) added) {
                        MixerHelper.createStream(a);
                    }
                    MixerManager.applyVolumeToTracks(mixer, index);
                    mixer.updateMaxLength();
                    bp2.postResult(mixer.tracks);
                }
                break;
        }
    }
}
