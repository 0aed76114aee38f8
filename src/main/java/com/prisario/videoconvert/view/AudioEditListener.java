/*
 * Marker interface with no methods; implementing it adds no behaviour.
 */
package com.prisario.videoconvert.view;

public interface AudioEditListener {
}
