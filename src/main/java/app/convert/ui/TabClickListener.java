package app.convert.ui;

import android.view.View;

import app.playback.PlaybackManager;

public final class TabClickListener implements View.OnClickListener {
    public final OutputPageHolder owner;
    public final int position;

    public TabClickListener(OutputPageHolder outputPageHolder, int position) {
        this.owner = outputPageHolder;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        // Taps are ignored in multi-select mode. Otherwise playback is paused before the page
        // changes.
        if (!this.owner.activity.multiSelectMode) {
            PlaybackManager.getInstance().pause();
            this.owner.activity.viewPager.setCurrentItem(this.position);
        }
    }
}
