package media.model;

/**
 * Mutable holder pairing a boolean flag with an int value.
 */
public final class IntBoolHolder {
    public boolean flag;
    public int value;
}
