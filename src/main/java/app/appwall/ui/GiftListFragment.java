/*
 * Gift list page with two grids, both using GiftAdapter in mode 0, plus loading and empty views.
 * On view creation it builds the grids. It then shows the loading state if the registry reports an
 * update in progress, and otherwise queues a background load. It also registers itself in the
 * registry's listener list and connectivity list; onDestroyView removes both before the base class
 * marks the view destroyed. Reload and data-change callbacks queue the same background task.
 */
package app.appwall.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.GridView;

import app.audio.util.SelectedItems;
import app.player.CompatUtils;
import listener.AppWallDataListener;
import listener.GiftLoadListener;
import config.props.GiftRegistry;
import app.tasks.TaskState;
import app.convert.ui.DispatchRunnable2;
import app.util.AppUtils;

import java.util.ArrayList;

import media.video.to.mp3.convert.R;

public class GiftListFragment extends BaseGiftFragment implements GiftLoadListener, AppWallDataListener {
    public View contentView;
    public View emptyView;
    public GiftAdapter firstAdapter;
    public View firstContentView;
    public GridView firstGrid;
    public boolean loaded = true;
    public View loadingView;
    public GiftAdapter secondAdapter;
    public View secondContentView;
    public GridView secondGrid;

    @Override
    public final void refreshState() {
        // Callbacks can arrive after the view is torn down, when these views and adapters belong
        // to a destroyed layout.
        if (this.viewDestroyed) {
            return;
        }
        // Two empty adapters map to the loading state (2), not the empty state (3); anything else
        // shows content.
        showState((this.firstAdapter.isEmpty() && this.secondAdapter.isEmpty()) ? 2 : 1);
    }

    @Override
    public final void reloadGifts() {
        if (this.viewDestroyed) {
            return;
        }
        // Loading runs on the IO executor through DispatchRunnable2 with code 20, the same task
        // that initViews and onDataChanged queue.
        CompatUtils.getIoExecutor().execute(new DispatchRunnable2(this, 20));
    }

    @Override
    public final void onDataChanged() {
        // Queues the load without the viewDestroyed check that reloadGifts makes.
        CompatUtils.getIoExecutor().execute(new DispatchRunnable2(this, 20));
    }

    @Override
    public final void onDestroyView() {
        ((SelectedItems) GiftRegistry.getInstance().connectivityRef).items.remove(this);
        GiftRegistry.getInstance().removeListener(this);
        super.onDestroyView();
    }

    @Override
    public final void initViews(View view, LayoutInflater layoutInflater) {
        this.contentView = view.findViewById(R.attr.gift_grid_content);
        this.firstContentView = view.findViewById(R.attr.gift_grid_content_first);
        this.secondContentView = view.findViewById(R.attr.gift_grid_content_second);
        this.loadingView = view.findViewById(R.attr.gift_loading);
        this.emptyView = view.findViewById(R.attr.gift_empty_view);
        // Four columns in landscape and three in portrait, fixed when the view is created.
        int i5 = AppUtils.isLandscape(this.activity) ? 4 : 3;
        GridView gridView = (GridView) this.contentView.findViewById(R.attr.gift_grid_view_first);
        this.firstGrid = gridView;
        gridView.setNumColumns(i5);
        GiftAdapter giftAdapter = new GiftAdapter(this.activity, 0);
        this.firstAdapter = giftAdapter;
        this.firstGrid.setAdapter(giftAdapter);
        GridView gridView2 = (GridView) this.contentView.findViewById(R.attr.gift_grid_view_second);
        this.secondGrid = gridView2;
        gridView2.setNumColumns(i5);
        GiftAdapter giftAdapter2 = new GiftAdapter(this.activity, 0);
        this.secondAdapter = giftAdapter2;
        this.secondGrid.setAdapter(giftAdapter2);
        // While an update is in progress the loading state shows and no load is queued here;
        // otherwise the load runs in the background.
        if (((TaskState) ((GiftRegistry) GiftRegistry.getInstance().giftStore).networkCallback).updateBusy) {
            showState(2);
        } else {
            CompatUtils.getIoExecutor().execute(new DispatchRunnable2(this, 20));
        }
        ArrayList arrayList = ((SelectedItems) GiftRegistry.getInstance().connectivityRef).items;
        // The contains check prevents a duplicate entry, since the remove in onDestroyView drops
        // only the first occurrence.
        if (!arrayList.contains(this)) {
            arrayList.add(this);
        }
        GiftRegistry.getInstance().addListener(this);
    }

    // 1: content, 2: loading, 3: empty
    public final void showState(int i5) {
        this.contentView.setVisibility(i5 == 1 ? View.VISIBLE : View.GONE);
        this.loadingView.setVisibility(i5 == 2 ? View.VISIBLE : View.GONE);
        this.emptyView.setVisibility(i5 == 3 ? View.VISIBLE : View.GONE);
        // Each section also hides when its own adapter is empty, so in state 1 with an empty first
        // grid only the second section shows.
        this.firstContentView.setVisibility((i5 != 1 || this.firstAdapter.isEmpty()) ? View.GONE : View.VISIBLE);
        this.secondContentView.setVisibility((i5 != 1 || this.secondAdapter.isEmpty()) ? View.GONE : View.VISIBLE);
        // Any running animation is cleared first, so the loading animation runs only while the
        // loading view is visible.
        this.loadingView.clearAnimation();
        if (this.loadingView.getVisibility() == View.VISIBLE) {
            this.loadingView.startAnimation(AnimationUtils.loadAnimation(this.activity, R.anim.loading));
        }
    }
}
