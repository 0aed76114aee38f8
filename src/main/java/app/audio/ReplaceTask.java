/*
 * Moves a channel swap onto the executor. kind 0, queued by replaceAudio, releases the old audio's
 * channel and, once ensureDecoder succeeds, builds the replacement's stream. Any other kind
 * reverses this by building the old audio's stream and removing the replacement's channel from the
 * mixer. Both finish by restarting the fade at the playhead, updating the length and posting the
 * tracks.
 */
package app.audio;

import app.audio.util.MixerHelper;

import com.prisario.videoconvert.entity.MixerAudio;
import com.un4seen.bass.BASSmix;
import com.un4seen.bass.helper.BassError;

import playback.BassPlayer;

/** 替换音频任务 */
public final class ReplaceTask implements Runnable {
    public final MixerManager mixer;
    public final MixerAudio audio;
    public final MixerAudio replacement;
    public final int kind;

    public ReplaceTask(MixerManager mixer, MixerAudio oldAudio, MixerAudio newAudio, int kind) {
        this.kind = kind;
        this.mixer = mixer;
        audio = oldAudio;
        replacement = newAudio;
    }

    @Override
    public void run() {
        MixerManager mixer = this.mixer;
        switch (kind) {
            case 0: {
                MixerHelper.releaseChannel(audio);
                if (MixerManager.ensureDecoder(mixer)) {
                    MixerAudio na = replacement;
                    MixerHelper.createStream(na);
                    BassPlayer bp = mixer.player;
                    MixerHelper.startFade(bp.handle, na, bp.getPosition());
                    mixer.updateMaxLength();
                    bp.postResult(mixer.tracks);
                }
                break;
            }
            default: {
                // This path does not call ensureDecoder, so it does nothing while the mix handle
                // is invalid.
                if (BassError.isHandleValid(mixer.player.handle)) {
                    MixerHelper.createStream(audio);
                    MixerAudio a = replacement;
                    // A zero cutState means the replacement has no channel to remove.
                    if (a.cutState != 0) {
                        BASSmix.BASS_Mixer_ChannelRemove(a.cutState);
                    }
                    BassPlayer bp = mixer.player;
                    MixerHelper.startFade(bp.handle, audio, bp.getPosition());
                    mixer.updateMaxLength();
                    bp.postResult(mixer.tracks);
                }
                break;
            }
        }
    }
}
