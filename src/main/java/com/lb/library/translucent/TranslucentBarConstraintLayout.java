package com.lb.library.translucent;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowInsets;

import com.lb.library.configuration.ConfigurationConstraintLayout;

import app.util.StyleIds;

import insets.MixTrack;
import insets.WindowInsetsListener;

/**
 * ConstraintLayout that pads for the system bars per MixTrack flags and paints the bar colors over
 * its children.
 */
public class TranslucentBarConstraintLayout extends ConfigurationConstraintLayout {

    public final MixTrack translucentBar = new MixTrack();

    public TranslucentBarConstraintLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TranslucentBarConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (attrs != null) {
            // Indices below are positions within StyleIds.styleIdsExtra, not attribute ids. Each
            // default keeps the MixTrack value when the attribute is absent.
            TypedArray a = context.obtainStyledAttributes(attrs, StyleIds.styleIdsExtra, defStyleAttr, 0);
            translucentBar.allowStatusBarPadding = a.getBoolean(5, translucentBar.allowStatusBarPadding);
            translucentBar.allowNavigationBarPadding = a.getBoolean(1, translucentBar.allowNavigationBarPadding);
            translucentBar.allowNavigationBarPaddingLeft = a.getBoolean(3, translucentBar.allowNavigationBarPaddingLeft);
            translucentBar.allowNavigationBarPaddingRight = a.getBoolean(4, translucentBar.allowNavigationBarPaddingRight);
            translucentBar.allowNavigationBarPaddingBottom = a.getBoolean(2, translucentBar.allowNavigationBarPaddingBottom);
            translucentBar.allowLandscapeDisplayCutout = a.getBoolean(0, translucentBar.allowLandscapeDisplayCutout);
            translucentBar.statusBarColor = a.getColor(7, translucentBar.statusBarColor);
            translucentBar.navigationBarColor = a.getColor(6, translucentBar.navigationBarColor);
            a.recycle();
        }
    }

    @Override
    public final WindowInsets computeSystemWindowInsets(WindowInsets in, Rect outLocalInsets) {
        WindowInsets out = super.computeSystemWindowInsets(in, outLocalInsets);

        boolean isRtl = View.LAYOUT_DIRECTION_RTL == getLayoutDirection();
        // Adjusts outLocalInsets in place after super has filled it.
        translucentBar.computeInsets(outLocalInsets, isRtl);
        return out;
    }

    @Override
    public final boolean fitSystemWindows(Rect insets) {
        boolean isRtl = View.LAYOUT_DIRECTION_RTL == getLayoutDirection();
        // Runs before super so the system-window fitting uses the adjusted rect.
        translucentBar.computeInsets(insets, isRtl);

        return super.fitSystemWindows(insets);
    }

    /**
     * Ignored, so a listener can never replace onApplyWindowInsets below. Use addInsetsListener.
     */
    @Override
    public void setOnApplyWindowInsetsListener(OnApplyWindowInsetsListener listener) {
    }

    @Override
    public final WindowInsets onApplyWindowInsets(WindowInsets insets) {
        // MixTrack sees the insets before super applies them.
        translucentBar.onApplyInsets(insets);
        return super.onApplyWindowInsets(insets);
    }

    public final void addInsetsListener(WindowInsetsListener listener) {
        translucentBar.addInsetsListener(listener);
    }

    /**
     * Flag setters change no layout by themselves; they apply on the next insets pass.
     */
    public void setAllowStatusBarPadding(boolean allowStatusBarPadding) {
        translucentBar.allowStatusBarPadding = allowStatusBarPadding;
    }

    public void setAllowNavigationBarPadding(boolean allowNavigationBarPadding) {
        translucentBar.allowNavigationBarPadding = allowNavigationBarPadding;
    }

    public void setAllowNavigationBarPaddingLeft(boolean allowNavigationBarPaddingLeft) {
        translucentBar.allowNavigationBarPaddingLeft = allowNavigationBarPaddingLeft;
    }

    public void setAllowNavigationBarPaddingRight(boolean allowNavigationBarPaddingRight) {
        translucentBar.allowNavigationBarPaddingRight = allowNavigationBarPaddingRight;
    }

    public void setAllowNavigationBarPaddingBottom(boolean allowNavigationBarPaddingBottom) {
        translucentBar.allowNavigationBarPaddingBottom = allowNavigationBarPaddingBottom;
    }

    public void setAllowLandscapeDisplayCutout(boolean allowLandscapeDisplayCutout) {
        translucentBar.allowLandscapeDisplayCutout = allowLandscapeDisplayCutout;
    }

    public void setStatusBarColor(int color) {
        // Redraws only on a real change. postInvalidate allows calls from a non-UI thread.
        if (translucentBar.statusBarColor != color) {
            translucentBar.statusBarColor = color;
            postInvalidate();
        }
    }

    public void setNavigationBarColor(int color) {
        if (translucentBar.navigationBarColor != color) {
            translucentBar.navigationBarColor = color;
            postInvalidate();
        }
    }

    @Override
    public final void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the bar colors paint over them.
        super.dispatchDraw(canvas);

        int parentWidth = getWidth();
        int parentHeight = getHeight();
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();

        translucentBar.draw(canvas, parentWidth, parentHeight, paddingLeft, paddingTop, paddingRight, paddingBottom);
    }
}
