/*
 * LinearLayout that hands each configuration change to a single stored listener once the base
 * class has processed it. The size and attach listener setters take an argument without storing
 * it. The attach, size and detach overrides just call through to the base and are final.
 */
package com.lb.library.configuration;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import config.ViewAttachListener;
import config.ConfigurationListener;
import config.ViewSizeChangeListener;

public class ConfigurationLinearLayout extends LinearLayout {

    /**
     * This is a single slot, so a later set overwrites an earlier listener.
     */
    public ConfigurationListener configurationChangeListener;

    public ConfigurationLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnViewSizeChangeListener(ViewSizeChangeListener listener) {
    }

    public void setOnAttachChangeListener(ViewAttachListener listener) {
    }

    public void setOnConfigurationChangeListener(ConfigurationListener listener) {
        // A null argument turns forwarding off.
        configurationChangeListener = listener;
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public final void onSizeChanged(int w, int h, int ow, int oh) {
        super.onSizeChanged(w, h, ow, oh);
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (configurationChangeListener != null) {
            configurationChangeListener.onConfigurationChanged(newConfig);
        }
    }

    /**
     * Constructor variant used when a default style attribute is supplied.
     */
    public ConfigurationLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
