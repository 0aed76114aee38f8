package app.meta;

/**
 * A declaration that can be called.
 */
public interface CallableDescriptor {
}
