package xml;

import strategy.SingletonStrategy;

/**
 * The document-factory strategy, resolved once from the system properties and kept.
 */
public final class DocumentFactoryHolder {
    public static SingletonStrategy strategy;

    private DocumentFactoryHolder() {
    }
}
