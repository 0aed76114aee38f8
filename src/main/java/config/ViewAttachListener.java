package config;

/**
 * Listener type a configuration layout accepts for attach changes; the layouts keep none.
 */
public interface ViewAttachListener {
}
