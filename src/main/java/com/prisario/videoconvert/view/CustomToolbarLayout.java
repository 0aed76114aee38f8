/*
 * Vertical container that inflates a status-bar spacer and a Toolbar into itself, then installs
 * that Toolbar as an activity's support action bar. onFinishInflate takes the spacer as child 0
 * and the Toolbar as child 1, so the init methods must run after inflation. setTitle and
 * setSubTitle go through the support action bar once one has been obtained and write to the
 * Toolbar before that. On attach, each TextView directly inside the Toolbar is start-aligned and
 * given a text direction that follows the layout direction.
 */
package com.prisario.videoconvert.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.util.AppUtils;

import media.video.to.mp3.convert.R;

public class CustomToolbarLayout extends LinearLayout {
    public View statusSpace;
    public Toolbar toolbar;
    /**
     * Null until initToolbarWithNavigation runs; the title and subtitle setters use it to choose
     * between the action bar and the raw Toolbar.
     */
    public ActionBar supportActionBar;

    public CustomToolbarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomToolbarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);
        // Inflating into this view makes the spacer and the Toolbar direct children at indices 0
        // and 1, which onFinishInflate depends on.
        View.inflate(getContext(), R.layout.layout_custom_toolbar, this);
    }

    public final void initToolbar(AppCompatActivity activity, String title) {
        // Delegates with the vector_menu_back drawable as the navigation icon and a c_2 listener
        // built from the activity and 2.
        initToolbarWithNavigation(activity, title, R.drawable.vector_menu_back, new androidx.appcompat.app.c_2(activity, 2));
    }

    public final void initToolbarWithNavigation(AppCompatActivity activity, String title, int navigationIcon, OnClickListener listener) {
        // statusSpace must already be set by onFinishInflate when this runs.
        AppUtils.adjustHeightToStatusBar(statusSpace);
        toolbar.setTitle(title);
        activity.setSupportActionBar(toolbar);
        // Read only after setSupportActionBar, so it holds the wrapper around this Toolbar.
        supportActionBar = activity.getSupportActionBar();
        // A navigationIcon of 0 leaves the Toolbar with no navigation icon or handler, and the
        // listener argument is ignored.
        if (navigationIcon != 0) {
            toolbar.setNavigationIcon(navigationIcon);
            toolbar.setNavigationOnClickListener(listener);
        }
    }

    public View getStatusSpace() {
        return statusSpace;
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof TextView) {
                TextView textView = (TextView) child;
                textView.setTextAlignment(TEXT_ALIGNMENT_VIEW_START);
                // A layout direction equal to 1 gives RTL text direction; any other value gives
                // LTR.
                textView.setTextDirection(1 == getLayoutDirection() ? TEXT_DIRECTION_RTL : TEXT_DIRECTION_LTR);
            }
        }
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        statusSpace = getChildAt(0);
        // The cast requires the second child to be a Toolbar; any other child order throws a
        // ClassCastException.
        toolbar = (Toolbar) getChildAt(1);
    }

    public void setStatusSpace(boolean show) {
        if (show) {
            statusSpace.setVisibility(View.VISIBLE);
            // The height is recomputed each time the spacer is shown again.
            AppUtils.adjustHeightToStatusBar(statusSpace);
        } else {
            statusSpace.setVisibility(View.GONE);
        }
    }

    public void setSubTitle(String subitle) {
        if (supportActionBar != null) {
            supportActionBar.setSubtitle(subitle);
        } else {
            toolbar.setSubtitle(subitle);
        }
    }

    public void setTitle(String title) {
        if (supportActionBar != null) {
            supportActionBar.setTitle(title);
        } else {
            toolbar.setTitle(title);
        }
    }
}
