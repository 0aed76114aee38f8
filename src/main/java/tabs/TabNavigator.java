package tabs;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import app.convert.ui.OutputPageHolder;

import com.prisario.videoconvert.activity.OutputActivity;
import com.prisario.videoconvert.view.indicate.CustomPagerTitleView;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;

import java.util.ArrayList;

import media.video.to.mp3.convert.R;

import observers.DataSetObservableHolder;
import pager.indicator.IndicatorScrollHelper;
import positions.TabPosition;

/**
 * The tab strip a MagicIndicator shows on the output screen: one title per output tab in a
 * horizontal scroll view. The pager tells it about page changes (MagicIndicatorPageListener);
 * scrollHelper marks the selected title and, unless the strip follows the swipe (scrollPaused),
 * scrolls it into view; while following, the strip moves with the swipe so the current tab stays
 * at scrollPivot of the width. A title click turns the pager to its page (not in multi-select).
 */
public class TabNavigator extends FrameLayout implements IPagerNavigator {
    public HorizontalScrollView scrollView;
    public LinearLayout titleContainer;
    public IndicatorScrollHelper scrollHelper;
    public DataSetObservableHolder adapter;
    public DataSetObserver observer;
    public ArrayList positions;
    public float scrollPivot;
    public boolean smoothScroll;
    /** The strip follows the swipe instead of jumping when a page is selected. */
    public boolean scrollPaused;
    /** The titles share the width and the strip never scrolls. */
    public boolean scrollDisabled;
    /** The selected tab is scrolled to scrollPivot rather than only into view. */
    public boolean centerSelected;
    /** A new layout marks the current page again (titles rebuilt, sizes changed). */
    public boolean reselectOnLayout;

    public TabNavigator(Context context) {
        super(context);
    }

    public void setSmoothScroll(boolean smoothScroll) {
        this.smoothScroll = smoothScroll;
    }

    public void setAdapter(DataSetObservableHolder adapter) {
        if (this.adapter == adapter) {
            return;
        }
        if (this.adapter != null && observer != null) {
            this.adapter.observable.unregisterObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null && observer != null) {
            adapter.observable.registerObserver(observer);
        }
        if (titleContainer != null) {
            notifyDataSetChanged();
        }
    }

    public int getCount() {
        return adapter instanceof OutputPageHolder ? ((OutputPageHolder) adapter).activity.tabTitles.size() : 0;
    }

    /** Builds the titles again from the adapter. */
    public void notifyDataSetChanged() {
        removeAllViews();
        scrollView = new HorizontalScrollView(getContext());
        scrollView.setHorizontalScrollBarEnabled(false);
        titleContainer = new LinearLayout(getContext());
        titleContainer.setOrientation(LinearLayout.HORIZONTAL);
        scrollView.addView(titleContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        int count = getCount();
        scrollHelper.pageCount = count;
        scrollHelper.deselectedFlags.clear();
        scrollHelper.positionOffsets.clear();
        for (int i = 0; i < count; i++) {
            final OutputActivity activity = ((OutputPageHolder) adapter).activity;
            final int index = i;
            CustomPagerTitleView title = new CustomPagerTitleView(getContext(), null);
            title.setText(String.valueOf(activity.tabTitles.get(i)));
            title.setNormalColor(ContextCompat.getColor(getContext(), R.color.text_default_small_color));
            title.setSelectedColor(ContextCompat.getColor(getContext(), R.color.white));
            title.setOnClickListener(v -> {
                if (!activity.multiSelectMode) {
                    activity.viewPager.setCurrentItem(index);
                }
            });
            titleContainer.addView(title, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            scrollHelper.deselectTitle(i);
        }
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (titleContainer == null) {
            return;
        }
        positions.clear();
        for (int i = 0; i < titleContainer.getChildCount(); i++) {
            View child = titleContainer.getChildAt(i);
            TabPosition position = new TabPosition();
            position.left = child.getLeft();
            position.right = child.getRight();
            positions.add(position);
        }
        if (reselectOnLayout && scrollHelper.scrollMode == 0 && scrollHelper.pageCount > 0) {
            onPageSelected(scrollHelper.currentIndex);
            onPageScrolled(0f, scrollHelper.currentIndex);
        }
    }

    public void onPageSelected(int position) {
        if (position < 0 || position >= scrollHelper.pageCount) {
            return;
        }
        scrollHelper.previousIndex = scrollHelper.currentIndex;
        scrollHelper.currentIndex = position;
        scrollHelper.selectTitle(position);
        for (int i = 0; i < scrollHelper.pageCount; i++) {
            if (i != position && !scrollHelper.deselectedFlags.get(i)) {
                scrollHelper.deselectTitle(i);
            }
        }
    }

    public void onPageScrolled(float positionOffset, int position) {
        if (scrollHelper.pageCount == 0) {
            return;
        }
        scrollHelper.scrollOffset = position + positionOffset;
        scrollHelper.updateLeavingProgress(position, positionOffset, false);
        if (position + 1 < scrollHelper.pageCount) {
            scrollHelper.updateEnteringProgress(position + 1, positionOffset, false);
        }
        if (scrollView == null || positions.isEmpty() || !scrollPaused || scrollDisabled) {
            return;
        }
        int current = Math.min(positions.size() - 1, position);
        int next = Math.min(positions.size() - 1, position + 1);
        TabPosition from = (TabPosition) positions.get(current);
        TabPosition to = (TabPosition) positions.get(next);
        float fromX = (from.left + from.right) / 2f - scrollView.getWidth() * scrollPivot;
        float toX = (to.left + to.right) / 2f - scrollView.getWidth() * scrollPivot;
        scrollView.scrollTo((int) (fromX + (toX - fromX) * positionOffset), 0);
    }

    @Override
    public void onAttachToMagicIndicator() {
        notifyDataSetChanged();
    }

    @Override
    public void onDetachFromMagicIndicator() {
    }
}
