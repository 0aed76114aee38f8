/*
 * A clickable frame layout that opens the gift screen and keeps a child badge showing how many
 * gifts can be opened. It locates the badge after inflation and refreshes it on attach. It then
 * registers with the gift registry for change callbacks until detach, and each callback re-reads
 * the count. A scale animation is loaded from resources when the view is constructed.
 */
package com.prisario.videoconvert.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import listener.AppWallDataListener;
import com.prisario.appwall.display.GiftActivity;
import config.props.GiftRegistry;

import media.video.to.mp3.convert.R;

public class AppWallView extends FrameLayout implements View.OnClickListener, AppWallDataListener {
    public final Animation animation;
    public AppWallLeftMenuCountView countView;

    public AppWallView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.animation = AnimationUtils.loadAnimation(context, R.anim.appwall_ainm_scale);
        setOnClickListener(this);
    }

    @Override
    public final void onAttachedToWindow() {
        // Shows the current count before registering, rather than waiting for the registry's first
        // callback.
        onDataChanged();
        GiftRegistry.getInstance().addListener(this);
        super.onAttachedToWindow();
    }

    @Override
    public final void onClick(View view) {
        GiftRegistry.getInstance().getClass();
        GiftActivity.open(getContext());
    }

    @Override
    public final void onDataChanged() {
        // Skipped while the badge child has not been found, which is the case before inflation
        // finishes or when the layout lacks it.
        if (this.countView != null) {
            int countOpenableGifts = GiftRegistry.getInstance().countOpenableGifts();
            // A positive count is written as decimal text, so 3 shows "3". Any other value hides
            // the badge entirely.
            if (countOpenableGifts > 0) {
                this.countView.setText(String.valueOf(countOpenableGifts));
                this.countView.setVisibility(View.VISIBLE);
                return;
            }
            this.countView.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        // Unregistering here keeps the registry from calling back into a detached view.
        GiftRegistry.getInstance().removeListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        this.countView = (AppWallLeftMenuCountView) findViewById(R.attr.main_gift_count);
    }
}
