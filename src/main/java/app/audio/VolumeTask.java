/*
 * Pushes one stored setting of an audio onto its live BASS channel; BatchTask runs kind 1 and then
 * kind 0 when restoring an audio.
 */
package app.audio;

import com.prisario.videoconvert.entity.MixerAudio;
import com.un4seen.bass.BASS;

/** 设置音频通道属性的任务（kind 0：属性 65537；其余：音量） */
public final class VolumeTask implements Runnable {
    public final MixerAudio audio;
    public final int kind;

    public VolumeTask(MixerAudio a, int kind) {
        this.kind = kind;
        audio = a;
    }

    @Override
    public void run() {
        MixerAudio a = audio;
        switch (kind) {
            case 0:
                // A zero cutState means no channel exists, so either kind does nothing.
                if (a.cutState != 0) {
                    BASS.BASS_ChannelSetAttribute(a.cutState, 65537,
                            a.mode);
                }
                break;
            default:
                if (a.cutState != 0) {
                    BASS.BASS_ChannelSetAttribute(a.cutState, BASS.BASS_ATTRIB_VOL,
                            a.volume);
                }
                break;
        }
    }
}
