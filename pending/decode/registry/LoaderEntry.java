package decode.registry;

import image.decode.FileEncoder;

/**
 * Pairs a data class with the encoder registered for it.
 */
public final class LoaderEntry {
    public final Class dataClass;
    public final FileEncoder decoder;

    public LoaderEntry(Class cls, FileEncoder fileEncoder) {
        this.dataClass = cls;
        this.decoder = fileEncoder;
    }
}
