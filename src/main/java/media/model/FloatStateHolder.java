package media.model;

/**
 * Mutable box holding one float value; it has no methods.
 */
public final class FloatStateHolder {
    public float value;
}
