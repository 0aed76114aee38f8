/*
 * Plain holder pairing an untyped list with one selected MediaItem, with no behaviour of its own.
 */
package app.convert.ui;

import com.prisario.videoconvert.entity.MediaItem;

import java.util.List;

public final class SelectionState {
    public List items;
    public MediaItem selected;

}
