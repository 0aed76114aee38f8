/*
 * Unchecked exception offering the four standard RuntimeException constructors, each passing its
 * arguments straight to super.
 */
package com.prisario.videoconvert.ffmpeg;

public class JNIException extends RuntimeException {
    public JNIException() {
        super();
    }

    public JNIException(String message) {
        super(message);
    }

    public JNIException(String message, Throwable cause) {
        super(message, cause);
    }

    public JNIException(Throwable cause) {
        super(cause);
    }
}
