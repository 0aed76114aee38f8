package pooling;

/**
 * An object a pool can hold for reuse.
 */
public interface PoolEntry {
}
