/*
 * Runnable holding an AudioSampleLoader; the MixerAudio argument is not stored, and the chosen
 * constructor sets kind to 0 or 1. For kind 0, run reads owner.owner into a local; for kind 1, it
 * calls owner.getClass(). Its only possible effect is a NullPointerException when the reference it
 * touches is null.
 */
package app.audio;

import com.prisario.videoconvert.entity.MixerAudio;

public final class StateReleaseTask implements Runnable {
    public final int kind;
    public final AudioSampleLoader owner;

    public StateReleaseTask(AudioSampleLoader owner, MixerAudio audio) {
        this.kind = 0;
        this.owner = owner;
    }

    public StateReleaseTask(AudioSampleLoader owner, MixerAudio audio, int variant) {
        this.kind = 1;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                MixerManager mixerManager = this.owner.owner;
                break;
            default:
                this.owner.getClass();
                break;
        }
    }
}
