package config;

/**
 * Listener type a configuration layout accepts for size changes; the layouts keep none.
 */
public interface ViewSizeChangeListener {
}
