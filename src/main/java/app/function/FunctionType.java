package app.function;

/**
 * Marks a function type.
 */
public interface FunctionType {
}
