package app.digest;

import java.security.MessageDigest;

/**
 * One message digest, handed out by a DigestFactory.
 */
public final class DigestWrapper {
    public final MessageDigest digest;

    public DigestWrapper(MessageDigest digest) {
        this.digest = digest;
    }
}
