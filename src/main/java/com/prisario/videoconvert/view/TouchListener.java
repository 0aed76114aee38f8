/*
 * Defines nothing to implement, acting only as a type marker.
 */
package com.prisario.videoconvert.view;

public interface TouchListener {
}
