/*
 * Pairs a data class with a Glide ResourceEncoder, held in the field named resourceDecoder.
 */
package decode.registry;

import com.bumptech.glide.load.ResourceEncoder;

public final class DecoderEntry {
    public final Class dataClass;
    public final ResourceEncoder resourceDecoder;

    public DecoderEntry(Class cls, ResourceEncoder strategyEncoder) {
        this.dataClass = cls;
        this.resourceDecoder = strategyEncoder;
    }
}
