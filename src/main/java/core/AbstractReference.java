package core;

/**
 * Root of the reference base classes.
 */
public abstract class AbstractReference {
}
