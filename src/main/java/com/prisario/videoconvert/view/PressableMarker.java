/*
 * Empty marker interface with no methods.
 */
package com.prisario.videoconvert.view;

public interface PressableMarker {}
