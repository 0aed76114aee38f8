package event;

/**
 * Handed to the activity's onResult when the cut panel closes without a new range.
 */
public final class StopEvent {
}
