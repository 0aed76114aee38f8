package conversion;

/**
 * Ends an audio conversion that was cancelled or failed; the partial output is gone.
 */
public final class CancelException extends RuntimeException {
    public CancelException() {
        super("conversion cancelled");
    }
}
