package app.digest;

/**
 * Makes a fresh message digest (a DigestWrapper) for each use.
 */
public interface DigestFactory {
    Object createDigest();
}
