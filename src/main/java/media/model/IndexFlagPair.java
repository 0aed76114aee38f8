package media.model;

/**
 * Immutable pair of an int index and a boolean flag, both set at construction.
 */
public final class IndexFlagPair {
    public final int index;
    public final boolean flag;

    public IndexFlagPair(int index, boolean flag) {
        this.index = index;
        this.flag = flag;
    }
}
