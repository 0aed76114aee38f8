/*
 * Applies one audio's change to the running mix on the executor. kind 0 reapplies its envelope at
 * the playhead, and kind 1 adds a channel for it. Every other kind removes its channel and then
 * clamps the playhead to the new length.
 */
package app.audio;

import app.audio.util.MixerHelper;

import com.prisario.videoconvert.entity.MixerAudio;
import com.un4seen.bass.helper.BassError;

import playback.BassPlayer;

/** 混音更新通用任务 */
public final class MixerUpdateTask implements Runnable {
    public final MixerAudio audio;
    public final MixerManager mixer;
    public final int kind;

    public MixerUpdateTask(MixerManager mixer, MixerAudio a, int kind) {
        this.kind = kind;
        this.mixer = mixer;
        audio = a;
    }

    @Override
    public void run() {
        MixerManager mixer = this.mixer;
        switch (kind) {
            case 0: {
                MixerAudio a = audio;
                if (a.cutState != 0) {
                    // Elapsed time is the playhead minus the clip start held in sampleRate. With
                    // playhead 1500 and start 2000 it is -500, which Math.max raises to 0; a value
                    // past the adjusted duration skips the update.
                    int elapsed = mixer.player.getPosition() - a.sampleRate;
                    if (elapsed < a.getAdjustedDuration()) {
                        MixerHelper.applyEnvelope(a, Math.max(0, elapsed));
                    }
                }
                break;
            }
            case 1: {
                // ensureDecoder may create the mix stream first; when it fails, nothing is added.
                if (MixerManager.ensureDecoder(mixer)) {
                    MixerAudio a = audio;
                    MixerHelper.createStream(a);
                    BassPlayer bp = mixer.player;
                    MixerHelper.startFade(bp.handle, a, bp.getPosition());
                    mixer.updateMaxLength();
                    bp.postResult(mixer.tracks);
                }
                break;
            }
            default:
                MixerHelper.releaseChannel(audio);
                if (BassError.isHandleValid(mixer.player.handle)) {
                    int length = mixer.updateMaxLength();
                    // After a removal the mix may be shorter: a playhead at 6200 with the length
                    // now at 5000 is moved to 5000, and fades restart there.
                    if (mixer.player.getPosition() >= length) {
                        mixer.player.seek(length);
                        MixerManager.applyVolumeToTracks(mixer, length);
                    }
                    mixer.player.postResult(mixer.tracks);
                }
                break;
        }
    }
}
