package app.waveform;

/**
 * Listens to a TimeEditText's typed time.
 */
public interface InputTimeChangedListener {
}
