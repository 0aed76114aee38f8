/*
 * Unchecked exception carrying the decoder error code when opening, seeking or reading fails.
 */
package audio.mix;

public final class CodecException extends RuntimeException {
    public final int errorCode;

    public CodecException(int code) {
        errorCode = code;
    }
}
