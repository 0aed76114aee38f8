package audio.mix;

import java.util.ArrayList;

/**
 * Holds a list of tracks to be mixed / stitched together.
 */
public abstract class MixerBase extends AudioTask {
    /**
     * Filled before start. The shown mixers copy and clear it in process.
     */
    public final ArrayList<AudioSource2> tracks = new ArrayList<>();
}
