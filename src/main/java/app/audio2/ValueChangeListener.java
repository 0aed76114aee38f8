package app.audio2;

import com.prisario.videoconvert.base.BaseActivity;

import java.util.ArrayList;

import app.playback.PlaybackManager;
import app.util.AppUtils;
import media.model.IntBoolHolder;

/**
 * Shows the list an output tab loaded (OutputListFragment.items) on the main thread, built as
 * {@code new ValueChangeListener(fragment, kind)}: the rows, the playing row, the empty state and
 * the loading indicator; the screen is told whether the tab has items (its multi-select entry).
 * Kind 0 is the first load of the all-outputs tab, 1 every other load; both show the list.
 */
public final class ValueChangeListener implements Runnable {
    public final OutputListFragment fragment;
    public final int kind;

    public ValueChangeListener(OutputListFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void run() {
        OutputListFragment fragment = this.fragment;
        if (fragment.viewDestroyed) {
            return;
        }
        fragment.loadingState.hideView();
        OutputAdapter adapter = fragment.adapter;
        adapter.items = fragment.items;
        adapter.notifyDataSetChanged();
        fragment.onMediaItemChanged(PlaybackManager.getInstance().getMediaItem());
        if (AppUtils.isCollectionEmpty(fragment.items)) {
            fragment.emptyHelper.showEmpty();
        } else {
            fragment.emptyHelper.hideEmpty();
        }
        IntBoolHolder holder = new IntBoolHolder();
        holder.value = fragment.outputType;
        holder.flag = !AppUtils.isCollectionEmpty(fragment.items);
        ((BaseActivity) fragment.activity).onResult(holder);
    }
}
