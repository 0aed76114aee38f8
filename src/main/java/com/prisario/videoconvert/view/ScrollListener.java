/*
 * Empty interface: implementers gain no methods or behaviour from it.
 */
package com.prisario.videoconvert.view;

public interface ScrollListener {
}
