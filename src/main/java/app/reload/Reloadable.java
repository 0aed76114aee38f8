/*
 * Something told only to reset, with no size changes.
 */
package app.reload;

public interface Reloadable {
    void onReset();
}
