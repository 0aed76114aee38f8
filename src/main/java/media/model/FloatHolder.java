/*
 * Mutable box holding a single float value, with no behavior.
 */
package media.model;

public final class FloatHolder {
    public float value;
}
