package app.meta;

/**
 * A declaration that can carry annotations.
 */
public interface AnnotatedDescriptor {
}
