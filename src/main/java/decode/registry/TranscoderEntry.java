/*
 * Pairs a data class and a resource class with a Glide ResourceDecoder, held in the field named
 * transcoder.
 */
package decode.registry;

import com.bumptech.glide.load.ResourceDecoder;

public final class TranscoderEntry {
    public final Class dataClass;
    public final Class resourceClass;
    public final ResourceDecoder transcoder;

    public TranscoderEntry(Class cls, Class cls2, ResourceDecoder resourceDecoder) {
        this.dataClass = cls;
        this.resourceClass = cls2;
        this.transcoder = resourceDecoder;
    }
}
