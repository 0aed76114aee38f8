/*
 * Wraps one int that is fixed at construction and never changes.
 */
package app.waveform;

public final class ValueHolder {
    public final int value;

    public ValueHolder(int initialValue) {
        value = initialValue;
    }
}
