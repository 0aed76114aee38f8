/*
 * Lays out audio track views as horizontal clips on fixed rows. Each MixerTrackView sits at
 * startOffset plus its own mix start offset, on the row given by its track index. Height is fixed
 * by maxTracks, while width grows to the rightmost clip plus startOffset and extraWidth. Zoom
 * changes are passed to every track view, followed by a new layout.
 */
package com.prisario.videoconvert.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import app.convert.store.AttrGroups;
import app.util.AppUtils;

import com.prisario.videoconvert.entity.MixerAudio;

import media.video.to.mp3.convert.R;

public class MixerTrackLayout extends ViewGroup {

    public final int trackHeight;
    public int maxTracks;
    public final int trackSpacing;
    public final int startOffset;
    public final int extraWidth;
    /**
     * Not read by any method in the class.
     */
    public final int[] tempLocation = new int[2];

    public MixerTrackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attribute slots: 0 row count, 1 row height, 2 row spacing; each defaults to 0.
        TypedArray a = context.obtainStyledAttributes(attrs, AttrGroups.mixerTrackLayout);
        maxTracks = a.getInteger(0, 0);
        trackHeight = a.getDimensionPixelSize(1, 0);
        trackSpacing = a.getDimensionPixelSize(2, 0);
        a.recycle();

        // Half the screen width, added after the last clip in onMeasure.
        this.extraWidth = AppUtils.getScreenWidth(context) / 2;
        // Computed the same way as MixerTimeScaleView's trackOffset.
        this.startOffset = extraWidth - getResources().getDimensionPixelSize(R.dimen.mixer_track_item_height);
    }

    public final MixerTrackView findTrackView(MixerAudio audio) {
        if (audio == null) {
            return null;
        }
        int childCount = getChildCount();
        if (childCount == 0) {
            return null;
        }

        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child instanceof MixerTrackView) {
                MixerTrackView trackView = (MixerTrackView) child;
                // Matches by identity, not equality, and returns the first matching view.
                if (trackView.getAudio() == audio) {
                    return trackView;
                }
            }
        }
        return null;
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        final int paddingTop = getPaddingTop();
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            // Children that are not track views keep the base x and row 0.
            int childLeft = startOffset + getPaddingLeft();
            int childIndex = 0;
            if (child instanceof MixerTrackView) {
                MixerTrackView trackView = (MixerTrackView) child;
                childLeft += trackView.getMixStartOffset();
                childIndex = trackView.getTrackIndex();
            }
            // With a positive maxTracks, the index is clamped into 0..maxTracks-1. With maxTracks
            // 0, any index is used as it is.
            if (maxTracks > 0) {
                childIndex = Math.max(0, Math.min(maxTracks - 1, childIndex));
            }
            // Example: row height 60 and spacing 10 put row 2 at paddingTop + 140.
            int childTop = paddingTop + childIndex * (trackSpacing + trackHeight);
            child.layout(childLeft, childTop, child.getMeasuredWidth() + childLeft, childTop + trackHeight);
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Three rows of 60 with spacing 10 give 3*60 + 2*10 = 200 pixels of content.
        int contentHeight = maxTracks * trackHeight;
        if (maxTracks > 1) {
            contentHeight += (maxTracks - 1) * trackSpacing;
        }
        int totalHeight = getPaddingBottom() + getPaddingTop() + contentHeight;
        int maxChildBoundsRight = 0;
        int childCount = getChildCount();

        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            // Children are measured to exactly one row's height, and their width follows the
            // parent's spec.
            measureChild(child, widthMeasureSpec, MeasureSpec.makeMeasureSpec(trackHeight, MeasureSpec.EXACTLY));
            if (child instanceof MixerTrackView) {
                int childRight = ((MixerTrackView) child).getMixStartOffset() + child.getMeasuredWidth();
                if (maxChildBoundsRight < childRight) {
                    maxChildBoundsRight = childRight;
                }
            }
        }

        int horizontalPadding = getPaddingLeft() + getPaddingRight();
        int layoutWidth = horizontalPadding;
        // With no track view extending right, the width is only the padding. Otherwise the
        // trailing extraWidth leaves room after the last clip.
        if (maxChildBoundsRight > 0) {
            layoutWidth = horizontalPadding + startOffset + maxChildBoundsRight + extraWidth;
        }

        setMeasuredDimension(layoutWidth, totalHeight);
    }

    public void setZoomLevel(int zoomLevel) {
        int childCount = getChildCount();
        if (childCount == 0) {
            return;
        }

        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child instanceof MixerTrackView) {
                ((MixerTrackView) child).setZoomLevel(zoomLevel);
            }
        }
        // A new layout recomputes the clip positions and this view's width after the zoom change.
        requestLayout();
    }
}
