/*
 * Contract for a loaded value: the object, its class, its size, and release through recycle.
 */
package app.load;

public interface Resource {
    void recycle();

    Class getResourceClass();

    Object get();

    int getSize();
}
