package app.media4;

/**
 * The root of the app's collection helper classes (app.iterable); it declares nothing itself.
 */
public abstract class BaseCollections {
}
