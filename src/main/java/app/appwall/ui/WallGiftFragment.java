/*
 * Wall page that splits filtered gifts into two grids, both using GiftAdapter in a non-zero mode.
 * Gifts come from the registry's data set only when networkAvailable is set. Each path keeps the
 * gifts whose index is at or above the wall start index and that are not installed. initViews
 * shows loading when an update is in progress and the list is empty, and otherwise fills the grids
 * at once. reloadGifts and onDataChanged refilter on the calling thread and repopulate.
 */
package app.appwall.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.GridView;

import com.prisario.appwall.GiftEntity;

import app.ads3.AdvertisementUtils;
import app.audio.util.SelectedItems;
import giftmodel.GiftDataSet;
import listener.AppWallDataListener;
import listener.GiftLoadListener;
import config.props.GiftRegistry;
import app.tasks.TaskState;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import media.video.to.mp3.convert.R;

public class WallGiftFragment extends BaseGiftFragment implements GiftLoadListener, AppWallDataListener {
    public View contentView;
    public View emptyView;
    public GiftAdapter firstAdapter;
    public View firstContentView;
    public GridView firstGrid;
    public View loadingView;
    public GiftAdapter secondAdapter;
    public View secondContentView;
    public GridView secondGrid;

    // 1: content, 2: loading, 3: empty
    public final void showState(int i5) {
        // Any value other than 1, 2 or 3 hides all three views.
        this.contentView.setVisibility(i5 == 1 ? View.VISIBLE : View.GONE);
        this.loadingView.setVisibility(i5 == 2 ? View.VISIBLE : View.GONE);
        this.emptyView.setVisibility(i5 == 3 ? View.VISIBLE : View.GONE);
        // Each section is visible only in state 1 and only while its adapter has items.
        this.firstContentView.setVisibility((i5 != 1 || this.firstAdapter.isEmpty()) ? View.GONE : View.VISIBLE);
        this.secondContentView.setVisibility((i5 != 1 || this.secondAdapter.isEmpty()) ? View.GONE : View.VISIBLE);
        // Any running animation is cleared first, so the loading animation runs only while the
        // loading view is visible.
        this.loadingView.clearAnimation();
        if (this.loadingView.getVisibility() == View.VISIBLE) {
            this.loadingView.startAnimation(AnimationUtils.loadAnimation(this.activity, R.anim.loading));
        }
    }

    @Override
    public final void refreshState() {
        // After onDestroyView the adapters and views belong to a destroyed layout, so nothing is
        // refreshed.
        if (this.viewDestroyed) {
            return;
        }
        // Two empty adapters map to loading (2) here, whereas populateGrids maps an empty list to
        // the empty state (3).
        showState((this.firstAdapter.isEmpty() && this.secondAdapter.isEmpty()) ? 2 : 1);
    }

    @Override
    public final void reloadGifts() {
        if (this.viewDestroyed) {
            return;
        }
        // The same filter appears in reloadGifts, onDataChanged and initViews; keep them in step.
        // Until networkAvailable (data ready) is set the list is empty, which leads to the empty state.
        GiftRegistry registry = (GiftRegistry) GiftRegistry.getInstance().giftStore;
        List all = registry.networkAvailable ? ((GiftDataSet) registry.giftStore).gifts : new ArrayList<>(0);
        // The start index for the wall placement comes from AdvertisementUtils. With start 3, for
        // example, a gift at index 2 is dropped and one at index 3 is kept unless installed.
        int startIndex = AdvertisementUtils.getStartIndex("wall");
        ArrayList arrayList = new ArrayList();
        for (GiftEntity giftEntity : (List<GiftEntity>) all) {
            if (giftEntity.index >= startIndex && !giftEntity.installed) {
                arrayList.add(giftEntity);
            }
        }
        // populateGrids also sets the state, so an empty result shows the empty view before the
        // toast.
        populateGrids(arrayList);
        if (arrayList.isEmpty()) {
            // Only reloadGifts shows this toast; onDataChanged runs the same filter without one.
            AppUtils.showShortToast(this.activity, R.string.gift_load_failed);
        }
    }

    @Override
    public final void onDataChanged() {
        // Same filter as reloadGifts, but an empty result shows the empty state without a toast.
        GiftRegistry registry = (GiftRegistry) GiftRegistry.getInstance().giftStore;
        List all = registry.networkAvailable ? ((GiftDataSet) registry.giftStore).gifts : new ArrayList<>(0);
        int startIndex = AdvertisementUtils.getStartIndex("wall");
        ArrayList arrayList = new ArrayList();
        for (GiftEntity giftEntity : (List<GiftEntity>) all) {
            if (giftEntity.index >= startIndex && !giftEntity.installed) {
                arrayList.add(giftEntity);
            }
        }
        populateGrids(arrayList);
    }

    @Override
    public final void onDestroyView() {
        ((SelectedItems) GiftRegistry.getInstance().connectivityRef).items.remove(this);
        GiftRegistry.getInstance().removeListener(this);
        super.onDestroyView();
    }

    @Override
    public final void initViews(final View view, final LayoutInflater layoutInflater) {
        this.contentView = view.findViewById(R.attr.gift_grid_content);
        this.loadingView = view.findViewById(R.attr.gift_loading);
        this.emptyView = view.findViewById(R.attr.gift_empty_view);
        this.firstContentView = view.findViewById(R.attr.gift_grid_content_first);
        this.secondContentView = view.findViewById(R.attr.gift_grid_content_second);
        // Four columns in landscape and three in portrait, fixed when the view is created.
        int i5 = AppUtils.isLandscape(this.activity) ? 4 : 3;
        GridView gridView = (GridView) this.contentView.findViewById(R.attr.gift_grid_view_first);
        this.firstGrid = gridView;
        gridView.setNumColumns(i5);
        GiftAdapter giftAdapter = new GiftAdapter(this.activity, 1);
        this.firstAdapter = giftAdapter;
        this.firstGrid.setAdapter(giftAdapter);
        GridView gridView2 = (GridView) this.contentView.findViewById(R.attr.gift_grid_view_second);
        this.secondGrid = gridView2;
        gridView2.setNumColumns(i5);
        GiftAdapter giftAdapter2 = new GiftAdapter(this.activity, 1);
        this.secondAdapter = giftAdapter2;
        this.secondGrid.setAdapter(giftAdapter2);
        GiftRegistry registry = (GiftRegistry) GiftRegistry.getInstance().giftStore;
        List all = registry.networkAvailable ? ((GiftDataSet) registry.giftStore).gifts : new ArrayList<>(0);
        int startIndex = AdvertisementUtils.getStartIndex("wall");
        ArrayList arrayList = new ArrayList();
        for (GiftEntity giftEntity : (List<GiftEntity>) all) {
            if (giftEntity.index >= startIndex && !giftEntity.installed) {
                arrayList.add(giftEntity);
            }
        }
        // Loading shows only when an update is running and nothing passes the filter yet; if any
        // gifts pass, the grids fill at once, even during an update.
        if (((TaskState) registry.networkCallback).updateBusy && arrayList.isEmpty()) {
            showState(2);
        } else {
            populateGrids(arrayList);
        }
        ArrayList arrayList2 = ((SelectedItems) GiftRegistry.getInstance().connectivityRef).items;
        // The contains check avoids duplicate entries, since the remove in onDestroyView drops
        // only the first occurrence.
        if (!arrayList2.contains(this)) {
            arrayList2.add(this);
        }
        GiftRegistry.getInstance().addListener(this);
    }

    // Splits the gifts into the first grid (the six positions from the start index) and the second grid.
    public final void populateGrids(ArrayList arrayList) {
        ArrayList arrayList2 = new ArrayList();
        ArrayList arrayList3 = new ArrayList();
        // With start 3, for example, indexes 3 to 8 go to the first grid, 9 and above go to the
        // second, and anything below 3 goes to neither.
        int startIndex = AdvertisementUtils.getStartIndex("wall");
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            GiftEntity giftEntity = (GiftEntity) it.next();
            int i5 = giftEntity.index;
            // Indexes below startIndex fall through both branches and are dropped, although
            // callers have already filtered them out.
            if (i5 < startIndex + 6) {
                if (i5 >= startIndex) {
                    arrayList2.add(giftEntity);
                }
            } else {
                arrayList3.add(giftEntity);
            }
        }
        // Each call gives the adapters fresh lists rather than mutating the ones they hold.
        this.firstAdapter.items = arrayList2;
        this.firstAdapter.notifyDataSetChanged();
        this.secondAdapter.items = arrayList3;
        this.secondAdapter.notifyDataSetChanged();
        // The state follows the input list, not the split: if all gifts land in one grid, content
        // still shows and showState hides the empty section.
        showState(arrayList.isEmpty() ? 3 : 1);
    }
}
