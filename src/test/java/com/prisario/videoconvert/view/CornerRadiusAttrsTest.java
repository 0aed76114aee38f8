/*
 * Builds each rounded view under Robolectric from a hand-made attribute set, then reads back the
 * four corner fields its constructor filled in.
 */
package com.prisario.videoconvert.view;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.util.AttributeSet;

import media.video.to.mp3.convert.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The rounded views read their corners from layout attributes: a corner given on its own keeps its
 * value, every other corner takes the shared radius.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CornerRadiusAttrsTest {

    @Test
    public void imageCornersFallBackToTheSharedRadius() {
        Context context = RuntimeEnvironment.getApplication();
        // Values are given in px, which Android does not scale by screen density, so each parsed
        // size equals the number written.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.riv_radius, "8px")
                .addAttribute(R.attr.riv_radiusTopLeft, "2px")
                .addAttribute(R.attr.riv_radiusBottomRight, "5px")
                .build();
        RadiuImageView view = new RadiuImageView(context, attrs);
        // The image view stores int corners, so "2px" must come out as exactly 2. The two corners
        // with no attribute of their own get 8 from riv_radius.
        assertEquals(2, view.radiusTopLeft);
        assertEquals(8, view.radiusTopRight);
        assertEquals(5, view.radiusBottomRight);
        assertEquals(8, view.radiusBottomLeft);
    }

    @Test
    public void frameCornersFallBackToTheSharedRadius() {
        Context context = RuntimeEnvironment.getApplication();
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.ral_radius, "10px")
                .addAttribute(R.attr.ral_topRightRadius, "3px")
                .build();
        RoundAngleFrameLayout view = new RoundAngleFrameLayout(context, attrs);
        // The frame's corners are floats compared with zero tolerance. Only top right has its own
        // value (3); the other three take the shared 10.
        assertEquals(10f, view.topLeftRadius, 0f);
        assertEquals(3f, view.topRightRadius, 0f);
        assertEquals(10f, view.bottomLeftRadius, 0f);
        assertEquals(10f, view.bottomRightRadius, 0f);
    }
}
