/*
 * No members are declared here; it is purely a marker type.
 */
package com.prisario.videoconvert.view;

public interface SelectionListener {
}
