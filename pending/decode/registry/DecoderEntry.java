package decode.registry;

import image.decode.StrategyEncoder;

/**
 * Pairs a data class with the strategy encoder registered for it.
 */
public final class DecoderEntry {
    public final Class dataClass;
    public final StrategyEncoder resourceDecoder;

    public DecoderEntry(Class cls, StrategyEncoder strategyEncoder) {
        this.dataClass = cls;
        this.resourceDecoder = strategyEncoder;
    }
}
