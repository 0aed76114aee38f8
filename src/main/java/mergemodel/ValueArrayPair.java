package mergemodel;

/**
 * Holds an int value together with an int array.
 */
public final class ValueArrayPair {
    public final int value;
    public final int[] values;

    public ValueArrayPair(int value, int[] values) {
        this.value = value;
        this.values = values;
    }
}
