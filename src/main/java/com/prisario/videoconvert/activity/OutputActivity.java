/*
 * Shows the app's output files as swipeable tabs, one OutputListFragment per output kind, with a
 * MagicIndicator tab strip beside the ViewPager. initView wires the views and starts the load.
 * loadData builds the fragment and title lists in matching order, and onDataLoaded hands them to
 * the pager adapter and tab navigator. The user's picks live in the shared SelectedItems
 * singleton: this activity listens to it, switches the visible fragment in and out of selection
 * mode through ToggleEvent, and acts on the picks from the share and delete menu items. Page
 * changes, tab choices and fragment reports arrive through onPageSelected and onResult.
 */
package com.prisario.videoconvert.activity;

import app.feedback.MultiTaskRunnable;
import app.feedback.RefreshNavigationTask;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.j1_2;
import androidx.core.content.FileProvider;

import paging.EventReceiver;
import pager.indicator.IndicatorScrollHelper;
import pager.indicator.MagicIndicatorPageListener;
import tabs.TabNavigator;

import media.model.IntBoolHolder;
import media.model.IntHolder;
import media.model.RefreshEvent;
import media.model.ToggleEvent;

import com.prisario.videoconvert.base.BaseActivity;
import com.prisario.videoconvert.entity.MediaItem;
import com.prisario.videoconvert.view.CustomToolbarLayout;
import com.prisario.videoconvert.view.OutputViewPager;
import com.lb.library.AndroidUtil;
import com.lb.library.translucent.TranslucentBarLinearLayout;

import app.util.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import app.convert.ui.PaddingInsetsListener;
import app.convert.ui.OutputPageHolder;
import app.convert.ui.DispatchRunnable2;

import app.videoselect.SwitcherPagerAdapter;

import media.video.to.mp3.convert.R;

import app.common.EventBusFragment;

import net.lucode.hackware.magicindicator.MagicIndicator;

import app.dialog2.DeleteConfirmDialog;
import app.dialog2.OutputTabDialog;

import app.audio2.OutputListFragment;

import app.audio.util.SelectionListener;
import app.audio.util.SelectedItems;
import app.audio.util.MediaUtils;

import app.playback.PlaybackManager;

import event.VipChangeEvent;

import config.AppConfig;

public class OutputActivity extends BaseActivity implements EventReceiver, MenuItem.OnMenuItemClickListener, SelectionListener , android.view.View.OnClickListener {

    /**
     * Index of the tab shown first and the starting value of currentPage.
     */
    public static final int DEFAULT_TAB_INDEX = 0;
    public OutputViewPager viewPager;
    public MagicIndicator indicator;
    /**
     * Holds the OutputListFragment instances for the tabs, index-aligned with tabTitles; both
     * lists are filled in loadData.
     */
    public ArrayList tabTypes;
    public ArrayList tabTitles;
    /**
     * Tracks the selected page; updated in onPageSelected and passed to OutputTabDialog as
     * selectTabIndex.
     */
    public int currentPage = DEFAULT_TAB_INDEX;
    public CustomToolbarLayout toolbarLayout;
    /**
     * True while the visible list is in selection mode; it decides menu item visibility, what back
     * does, and whether swiping between pages is allowed.
     */
    public boolean multiSelectMode;
    public MenuItem multiSelectItem;
    public SwitcherPagerAdapter pagerAdapter;
    public TranslucentBarLinearLayout translucentBar;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_layout_output;
    }

    @Override
    public final void initView(View contentView, Bundle savedInstanceState) {
        translucentBar = findViewById(R.attr.parent);
        translucentBar.addInsetsListener(new PaddingInsetsListener(this, 14));
        // Empties the shared selection so this screen starts with nothing picked.
        SelectedItems.getInstance().clear();
        findViewById(R.attr.show_tab_menu).setOnClickListener(this);
        toolbarLayout = (CustomToolbarLayout) findViewById(R.attr.custom_toolbar_layout);
        toolbarLayout.initToolbar(this, getString(R.string.block_output));
        viewPager = (OutputViewPager) contentView.findViewById(R.attr.pager);
        indicator = (MagicIndicator) findViewById(R.attr.indicator);
        // Starts the load that fills the tabs; the pager adapter is set in onDataLoaded, not here.
        startLoad(null);
        // Registered so onCountChanged and onProgress receive selection updates; removed again in
        // onDestroy.
        SelectedItems.getInstance().selectionListeners.add(this);
        // Called directly once translucentBar is set, so the navigation refresh task also runs for
        // the initial state.
        onVipChanged(new VipChangeEvent());
    }

    @Override
    public final Object loadData(Object object) {
        // Both lists end up with 15 entries, more than the initial capacity of 12, so the
        // ArrayLists grow as items are added.
        tabTypes = new ArrayList(12);
        tabTitles = new ArrayList(12);
        // Fragment order must match title order below: position i in tabTypes is labelled by
        // position i in tabTitles. The type codes are not in ascending order, so a tab's position
        // is not its type code; for example, position 3 holds type 8.
        tabTypes.add(OutputListFragment.newInstance(-1));
        tabTypes.add(OutputListFragment.newInstance(1));
        tabTypes.add(OutputListFragment.newInstance(2));
        tabTypes.add(OutputListFragment.newInstance(8));
        tabTypes.add(OutputListFragment.newInstance(3));
        tabTypes.add(OutputListFragment.newInstance(9));
        tabTypes.add(OutputListFragment.newInstance(4));
        tabTypes.add(OutputListFragment.newInstance(5));
        tabTypes.add(OutputListFragment.newInstance(10));
        tabTypes.add(OutputListFragment.newInstance(11));
        tabTypes.add(OutputListFragment.newInstance(6));
        tabTypes.add(OutputListFragment.newInstance(7));

        tabTypes.add(OutputListFragment.newInstance(12));
        tabTypes.add(OutputListFragment.newInstance(13));
        tabTypes.add(OutputListFragment.newInstance(14));

        tabTitles.add(getResources().getString(R.string.all));
        tabTitles.add(getResources().getString(R.string.block_video_to_audio));
        tabTitles.add(getResources().getString(R.string.block_video_cuter));
        tabTitles.add(getResources().getString(R.string.block_audio_cutter));
        tabTitles.add(getResources().getString(R.string.block_video_convert));
        tabTitles.add(getResources().getString(R.string.main_tab_converter));
        tabTitles.add(getResources().getString(R.string.block_video_compress));
        tabTitles.add(getResources().getString(R.string.vta_common_video_merge));
        tabTitles.add(getResources().getString(R.string.main_tab_audiomerger));
        tabTitles.add(getResources().getString(R.string.audio_mixer));
        tabTitles.add(getResources().getString(R.string.video_to_gif));

        tabTitles.add(getResources().getString(R.string.video_speed_name));
        tabTitles.add(getResources().getString(R.string.block_audio_speed));
        tabTitles.add(getResources().getString(R.string.block_useful_volume_booster));
        tabTitles.add(getResources().getString(R.string.video_reverse_name));
        // Returns the titles, but onDataLoaded reads both lists from the fields rather than from
        // its result argument.
        return tabTitles;
    }

    @Override
    public final void onDataLoaded(Object loaderData, Object result) {
        // The adapter receives references to the lists built in loadData, not copies.
        SwitcherPagerAdapter adapter = new SwitcherPagerAdapter(getSupportFragmentManager(), 0);
        adapter.titles = tabTitles;
        adapter.fragments = tabTypes;
        pagerAdapter = adapter;
        viewPager.setAdapter(adapter);
        // Keeps one page on each side of the visible one alive.
        viewPager.setOffscreenPageLimit(1);
        // This activity's onPageSelected records the new page and refreshes that page's fragment.
        viewPager.addOnPageChangeListener(this);
        // On a first load currentPage is still DEFAULT_TAB_INDEX, so the first tab is shown.
        viewPager.setCurrentItem(currentPage);

        // The tab strip navigator is set up field by field; its scrollHelper and navigator fields
        // point at each other.
        TabNavigator commonNavigator = new TabNavigator(this);
        commonNavigator.scrollPivot = 0.5F;
        commonNavigator.smoothScroll = true;
        commonNavigator.scrollPaused = true;
        commonNavigator.reselectOnLayout = true;
        commonNavigator.positions = new ArrayList();
        commonNavigator.observer = new j1_2(commonNavigator, 2);
        IndicatorScrollHelper scrollHelper = new IndicatorScrollHelper();
        scrollHelper.deselectedFlags = new SparseBooleanArray();
        scrollHelper.positionOffsets = new SparseArray();
        commonNavigator.scrollHelper = scrollHelper;
        scrollHelper.navigator = commonNavigator;
        commonNavigator.setSmoothScroll(true);
        commonNavigator.setAdapter(new OutputPageHolder(this));
        indicator.setNavigator(commonNavigator);
        // Passes pager events to the indicator through MagicIndicatorPageListener.
        viewPager.addOnPageChangeListener(new MagicIndicatorPageListener(indicator));
        // Both runnables are posted to the views' message queues, so they run after this method
        // returns, with the adapter and navigator already attached.
        indicator.post(new MultiTaskRunnable(commonNavigator, 10));
        viewPager.post(new DispatchRunnable2(this, 4));
    }

    @Override
    public final boolean isFullScreenEnabled() {
        return AppConfig.fullScreen;
    }

    /**
     * Switches the visible list into or out of selection mode. When entering: if the visible
     * fragment is not an OutputListFragment, or its items are empty, nothing changes and
     * multiSelectMode keeps its old value. Otherwise the title shows the count text for 0, a
     * ToggleEvent with selectable true goes to the fragment, the menu is rebuilt to show share and
     * delete, and page swiping is turned off. When leaving, the plain title is restored before the
     * empty check, so it is reset even for an empty list.
     */
    public final void setMultiSelectMode(boolean multiSelectMode) {
        if (!(getCurrentFragment() instanceof OutputListFragment)) {
            return;
        }
        OutputListFragment fragment = (OutputListFragment) getCurrentFragment();
        if (!multiSelectMode) {
            toolbarLayout.setTitle(getResources().getString(R.string.block_output));
        }
        if (AppUtils.isCollectionEmpty(fragment.items)) {
            return;
        }

        this.multiSelectMode = multiSelectMode;
        if (multiSelectMode) {
            onCountChanged(0);
        }
        EventBusFragment currentFragment = getCurrentFragment();
        ToggleEvent toggleEvent = new ToggleEvent();
        toggleEvent.selectable = this.multiSelectMode;
        currentFragment.onResult(toggleEvent);
        invalidateOptionsMenu();
        viewPager.setScroll(!this.multiSelectMode);
    }

    @Override
    public final void onCountChanged(int count) {
        // Formats file_select with the count as text; for example, 3 is passed as "3".
        String countString = getResources().getString(R.string.file_select, String.valueOf(count));
        toolbarLayout.setTitle(countString);
    }

    /**
     * Looks up the visible page's fragment by the tag that SwitcherPagerAdapter builds from the
     * pager id and current position. Returns null when no fragment has that tag yet, and also when
     * the lookup or the cast throws.
     */
    public final EventBusFragment getCurrentFragment() {
        try {
            return ((EventBusFragment) getSupportFragmentManager()
                    .findFragmentByTag(SwitcherPagerAdapter.makeFragmentName(viewPager.getId(), viewPager.getCurrentItem())));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Uses the same tag lookup without the catch. A missing fragment is skipped; otherwise the
     * fragment gets a RefreshEvent whenever its page becomes selected.
     */
    public final void refreshCurrentFragment() {
        EventBusFragment eventBusFragment = (EventBusFragment) getSupportFragmentManager()
                .findFragmentByTag(SwitcherPagerAdapter.makeFragmentName(viewPager.getId(), viewPager.getCurrentItem()));
        if (eventBusFragment != null) {
            eventBusFragment.onResult(new RefreshEvent());
        }
    }

    @Override
    public final void onBackPressed() {
        // In selection mode, back only leaves that mode and keeps the activity open; otherwise it
        // opens MainActivity and finishes this one.
        if (multiSelectMode) {
            setMultiSelectMode(false);
            toolbarLayout.setTitle(getResources().getString(R.string.block_output));
            return;
        }
        AndroidUtil.start(this, MainActivity.class);
        AndroidUtil.end(this);
    }

    @Override
    public void onClick(View view) {
        // Opens the tab picker only when AppUtils.isClickAllowed passes, and never in selection
        // mode, where paging is locked.
        if (view.getId() == R.attr.show_tab_menu && AppUtils.isClickAllowed()) {
            if (multiSelectMode)
                return;
            OutputTabDialog dialog = new OutputTabDialog();
            Bundle bundle = new Bundle();
            bundle.putInt("selectTabIndex", currentPage);
            dialog.setArguments(bundle);
            dialog.show(getSupportFragmentManager(), null);
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_output, menu);
        multiSelectItem = menu.findItem(R.attr.menu_multi_select);
        MenuItem shareItem = menu.findItem(R.attr.menu_share);
        MenuItem deleteItem = menu.findItem(R.attr.menu_delete);
        multiSelectItem.setVisible(!multiSelectMode);
        shareItem.setVisible(multiSelectMode);
        deleteItem.setVisible(multiSelectMode);
        multiSelectItem.setOnMenuItemClickListener(this);
        shareItem.setOnMenuItemClickListener(this);
        deleteItem.setOnMenuItemClickListener(this);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final void onDestroy() {
        // Releases and resets the shared player, unregisters from SelectedItems so the singleton
        // stops referencing this activity, and empties the selection before the superclass
        // teardown.
        PlaybackManager.getInstance().release();
        PlaybackManager.getInstance().reset();
        SelectedItems.getInstance().selectionListeners.remove(this);
        SelectedItems.getInstance().clear();
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        super.onPause();
        PlaybackManager.getInstance().pause();
    }

    @Override
    public final void onResult(Object obj) {
        // Only the fragment currently shown, matched by its outputType, can change whether the
        // multi-select item is visible, so reports from other tabs are ignored.
        if (obj instanceof IntBoolHolder) {
            IntBoolHolder holder = (IntBoolHolder) obj;
            EventBusFragment fragment = getCurrentFragment();
            if (fragment instanceof OutputListFragment && ((OutputListFragment) fragment).outputType == holder.value) {
                multiSelectItem.setVisible(holder.flag);
            }
        } else if (obj instanceof IntHolder) {
            // An IntHolder carries a page index; the pager moves only if it differs from
            // currentPage, and onPageSelected then updates currentPage.
            int targetPosition = ((IntHolder) obj).value;
            if (currentPage != targetPosition) {
                viewPager.setCurrentItem(targetPosition);
            }
        }
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        // Every path through this method returns false.
        ArrayList<Uri> uris;
        switch (item.getItemId()) {
        case R.attr.menu_multi_select:
            setMultiSelectMode(true);
            break;
        case R.attr.menu_delete:
            if (AppUtils.isCollectionEmpty(SelectedItems.getInstance().items)) {
                AppUtils.showShortToast(this, R.string.vta_select_file_tip);
                return false;
            }
            // Copies the selection, so the dialog gets its own list under the audioList key, apart
            // from later changes to the shared one.
            ArrayList<MediaItem> copiedList = new ArrayList(SelectedItems.getInstance().items);
            DeleteConfirmDialog deleteDialog = new DeleteConfirmDialog();
            Bundle data = new Bundle();
            data.putParcelableArrayList("audioList", copiedList);
            deleteDialog.setArguments(data);
            deleteDialog.show(getSupportFragmentManager(), null);
            break;
        case R.attr.menu_share:
            if (AppUtils.isCollectionEmpty(SelectedItems.getInstance().items)) {
                AppUtils.showShortToast(this, R.string.vta_select_file_tip);
                return false;
            }

            // Shares at most nine files: ten selected items are rejected here with the limit
            // toast, while nine pass and all nine are sent.
            int totalSize = AppUtils.sizeOf(SelectedItems.getInstance().items);
            int maxShareCount = 9;
            if (totalSize > maxShareCount) {
                AppUtils.showToast(this, 0, getResources().getString(R.string.data_limit, maxShareCount));
                return false;
            }

            try {
                ArrayList<MediaItem> selectedItems = SelectedItems.getInstance().items;
                Intent shareIntent = new Intent("android.intent.action.SEND_MULTIPLE");
                uris = new ArrayList();
                Iterator<MediaItem> iterator = selectedItems.iterator();

                while (iterator.hasNext()) {
                    MediaItem item2 = iterator.next();
                    Uri uri = null;
                    // Picks a URI per item. On API 33 and above, videos use
                    // MediaUtils.findImageUri. Any other item on API 24 and above goes through
                    // FileProvider with the authority from file_provider_name. On older levels, or
                    // when no URI came back, the plain file URI below is used.
                    if (AppUtils.isApiLevelAtLeast(33) && item2.isVideo()) {
                        uri = MediaUtils.findImageUri(this, item2.dataPath);
                    } else if (AppUtils.isApiLevelAtLeast(24)) {
                        File realFile = new File(item2.dataPath);
                        uri = FileProvider.getUriForFile(this, getString(R.string.file_provider_name), realFile);
                    }

                    // fall back to a plain file uri when no content uri could be made
                    if (uri == null) {
                        uri = Uri.fromFile(new File(item2.dataPath));
                    }
                    uris.add(uri);
                    // Stops once nine URIs are collected, the same limit checked above.
                    if (uris.size() >= maxShareCount) {
                        break;
                    }
                }
                shareIntent.putParcelableArrayListExtra("android.intent.extra.STREAM", uris);
                // The wildcard MIME type lets the chooser accept files of mixed types.
                shareIntent.setType("*/*");
                startActivity(Intent.createChooser(shareIntent, getString(R.string.share)));
            } catch (Exception e) {
                AppUtils.showShortToast(this, R.string.share_failed);
                e.printStackTrace();
            }
            return false;
        }
        return false;

    }

    @Override
    public final void onPageSelected(int i) {
        currentPage = i;
        refreshCurrentFragment();
    }

    @Override
    public final void onProgress(int index) {
        // Leaves selection mode whatever index the selection listener passes.
        setMultiSelectMode(false);
    }

    @org.greenrobot.eventbus.Subscribe
    public void onVipChanged(VipChangeEvent event) {
        // Skipped while translucentBar is still null, before initView has found it; initView then
        // calls this itself.
        if (translucentBar != null) runTask(new RefreshNavigationTask(this, 16));
    }

    @Override
    public final void onPageScrollStateChanged(int state) {}

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

}
