/*
 * Receives each item, one at a time, from a DeferredStringList dispatch.
 */
package app.util;

public interface ResultCallback {
    void onResult(Object item);
}
