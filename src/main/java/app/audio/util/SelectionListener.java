/*
 * Callback told the number of selected items after each add or remove.
 */
package app.audio.util;

public interface SelectionListener {
    void onCountChanged(int selectedCount);
}
