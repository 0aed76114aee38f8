/*
 * Holds no methods, so implementing classes take on no contract.
 */
package com.prisario.videoconvert.view;

public interface ZoomListener {
}
