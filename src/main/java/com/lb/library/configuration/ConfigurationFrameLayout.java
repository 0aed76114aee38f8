/*
 * Forwards a configuration change to its listener only after the framework has handled it, so the
 * layout is already current when the listener runs; with no listener set the view behaves like a
 * plain FrameLayout.
 */
package com.lb.library.configuration;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import config.ConfigurationListener;

/**
 * FrameLayout that passes configuration changes on to one listener, like
 * ConfigurationLinearLayout.
 */
public class ConfigurationFrameLayout extends FrameLayout {

    /**
     * Only one listener is held, and null means changes are not passed on.
     */
    public ConfigurationListener configurationChangeListener;

    public ConfigurationFrameLayout(Context context) {
        super(context);
    }

    public ConfigurationFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConfigurationFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A later call replaces the earlier listener; passing null stops forwarding.
     */
    public void setOnConfigurationChangeListener(ConfigurationListener listener) {
        configurationChangeListener = listener;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // Runs first, so the listener sees the view after its own update.
        super.onConfigurationChanged(newConfig);
        if (configurationChangeListener != null) {
            configurationChangeListener.onConfigurationChanged(newConfig);
        }
    }
}
