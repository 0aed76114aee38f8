package strategy;

/**
 * Which document factory class to use (factoryName) and its instance once loaded (singleton).
 */
public class SingletonStrategy {
    public String factoryName;
    public Object singleton;
}
