/*
 * Unchecked exception carrying an integer error code from mixing and encoding.
 */
package audio.mix;

public final class AudioException extends RuntimeException {
    public final int errorCode;

    public AudioException(int code) {
        errorCode = code;
    }
}
