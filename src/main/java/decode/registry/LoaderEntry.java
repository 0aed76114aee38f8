/*
 * Pairs a data class with a Glide Encoder, held in the field named decoder.
 */
package decode.registry;

import com.bumptech.glide.load.Encoder;

public final class LoaderEntry {
    public final Class dataClass;
    public final Encoder decoder;

    public LoaderEntry(Class cls, Encoder fileEncoder) {
        this.dataClass = cls;
        this.decoder = fileEncoder;
    }
}
