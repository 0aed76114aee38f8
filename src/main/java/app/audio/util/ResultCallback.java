/*
 * Callback with two methods: onProgress receives an int progress value and onResult receives an
 * untyped result object.
 */
package app.audio.util;

public interface ResultCallback {
    void onProgress(int p);

    void onResult(Object obj);
}
