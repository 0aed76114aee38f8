package image.decode;

/**
 * The key of a loaded resource in a cache.
 */
public interface Transformation {
}
