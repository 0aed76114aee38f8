/*
 * Ordered list of MixerAudio entries with an index field; remove drops the first entry that is the
 * same object by reference, not by equals, and does nothing if none matches.
 */
package app.model;

import com.prisario.videoconvert.entity.MixerAudio;

import java.util.ArrayList;

public final class MixerAudioList {

    public final void add(MixerAudio mixerAudio) {
        this.audios.add(mixerAudio);
    }

    public final void remove(MixerAudio mixerAudio) {
        for (int i = 0; i < this.audios.size(); i++) {
            if (this.audios.get(i) == mixerAudio) {
                this.audios.remove(i);
                return;
            }
        }
    }

    public final ArrayList<MixerAudio> audios = new ArrayList<>();
    public int index;
}
