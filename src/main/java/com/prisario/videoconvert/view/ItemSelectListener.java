/*
 * Callbacks for cancelling a choice and for a string value whose selected state changes.
 */
package com.prisario.videoconvert.view;

public interface ItemSelectListener {
    void onCancel();

    void onItemSelected(String value, boolean selected);
}
