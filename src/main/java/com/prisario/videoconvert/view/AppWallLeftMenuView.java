/*
 * A clickable relative layout that opens the gift screen and shows the number of openable gifts in
 * a child count view. It finds that child after inflation. While attached, it refreshes the count
 * and listens to the gift registry, and it unregisters on detach so the registry stops calling it.
 */
package com.prisario.videoconvert.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import listener.AppWallDataListener;
import com.prisario.appwall.display.GiftActivity;
import config.props.GiftRegistry;

import media.video.to.mp3.convert.R;

public class AppWallLeftMenuView extends RelativeLayout implements View.OnClickListener, AppWallDataListener {
    public AppWallLeftMenuCountView countView;

    public AppWallLeftMenuView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setOnClickListener(this);
    }

    @Override
    public final void onAttachedToWindow() {
        // Refreshes before subscribing so the badge is correct at once, even if the registry
        // reports no change later.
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
        // countView stays null until onFinishInflate finds it, and remains null if the layout has
        // no such child; in that case updates are skipped.
        if (this.countView != null) {
            int countOpenableGifts = GiftRegistry.getInstance().countOpenableGifts();
            if (countOpenableGifts > 0) {
                this.countView.setText(String.valueOf(countOpenableGifts));
                this.countView.setVisibility(View.VISIBLE);
                return;
            }
            // A count of zero or less hides the badge with GONE, so it takes no layout space.
            this.countView.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        GiftRegistry.getInstance().removeListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        this.countView = (AppWallLeftMenuCountView) findViewById(R.attr.main_gift_count);
    }
}
