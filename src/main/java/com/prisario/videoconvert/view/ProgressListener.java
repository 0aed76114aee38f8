/*
 * Declares no methods, so it only serves as a type tag.
 */
package com.prisario.videoconvert.view;

public interface ProgressListener {
}
