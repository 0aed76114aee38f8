/*
 * Pairs a rectangle with a checked flag, both public and mutable; rect is null until assigned.
 */
package com.prisario.videoconvert.view;

import android.graphics.RectF;

public final class TrackBounds {
    public boolean checked;
    public RectF rect;
}
