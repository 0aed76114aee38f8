/*
 * Supplies the display text for an item, looked up by index.
 */
package com.prisario.videoconvert.view;

public interface TextProvider {
    String getText(int index);
}
