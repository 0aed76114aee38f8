/*
 * Empty interface; MixerTrackGestureListener casts its instance to AudioMixerActivity before
 * calling it.
 */
package com.prisario.videoconvert.view;

public interface MixerTrackCallback {}
