/*
 * Keeps tab title views in step with pager scrolling. selectTitle and deselectTitle switch a title
 * between its selected and normal colors and record the result in deselectedFlags. Selecting may
 * also scroll the navigator's scrollView to reveal or center the title. The two progress methods
 * store per-index scroll progress in positionOffsets, gated by scrolling, the current and previous
 * index and scrollMode. deselectedFlags and positionOffsets are used without null checks, so they
 * must be assigned before any of these methods runs.
 */
package pager.indicator;

import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;

import com.prisario.videoconvert.view.indicate.CustomPagerTitleView;

import observers.ActivityListener;
import positions.TabPosition;
import tabs.TabNavigator;

import java.util.ArrayList;

public final class IndicatorScrollHelper {
    public TabNavigator navigator;

    public int currentIndex;
    public SparseBooleanArray deselectedFlags;

    public int previousIndex;
    /**
     * Page scroll state copied in by MagicIndicatorPageListener; a value of 1 lets both progress
     * methods update any index.
     */
    public int scrollMode;
    public int pageCount;
    public float scrollOffset;
    /**
     * Float progress per title index; a missing entry reads as 0.
     */
    public SparseArray positionOffsets;
    public boolean scrolling;

    public final void deselectTitle(int index) {
        TabNavigator navigator = this.navigator;
        if (navigator != null) {
            ViewGroup container = navigator.titleContainer;
            if (container != null) {
                View view = container.getChildAt(index);
                if (view instanceof ActivityListener) {
                    // Any ActivityListener child is assumed to be a CustomPagerTitleView.
                    CustomPagerTitleView pagerTitleView = (CustomPagerTitleView) ((ActivityListener) view);
                    pagerTitleView.textView.setTextColor(pagerTitleView.normalColor);
                    pagerTitleView.textView.setSelected(false);
                }
            }
        }
        // The flag is recorded even when there is no navigator or container.
        deselectedFlags.put(index, true);
    }

    public final void updateLeavingProgress(int index, float offset, boolean force) {
        // Skips the update only when not scrolling, index is not currentIndex, scrollMode is not 1
        // and force is false.
        if (!scrolling ? (!(index == currentIndex || scrollMode == 1) && !force) : false) {
            return;
        }
        TabNavigator navigator = this.navigator;
        if (navigator != null) {
            ViewGroup container = navigator.titleContainer;
            if (container != null) {
                View view = container.getChildAt(index);
                if (view instanceof ActivityListener) {
                    ((ActivityListener) view).getClass();
                }
            }
        }
        // Leaving progress is stored inverted: an offset of 0.25 is saved as 0.75.
        positionOffsets.put(index, 1.0F - offset);
    }

    public final void updateEnteringProgress(int index, float offset, boolean force) {
        // && binds tighter than ||, so the stored-progress test applies only to the two neighbors
        // of currentIndex. With currentIndex 2, index 3 whose entry is exactly 1.0 is skipped
        // unless another condition holds.
        if (scrolling || index == previousIndex || scrollMode == 1 || (index == currentIndex - 1 || index == currentIndex + 1) && ((Float) positionOffsets.get(index, Float.valueOf(0.0F))).floatValue() != 1.0F || force) {
            TabNavigator navigator = this.navigator;
            if (navigator != null) {
                ViewGroup container = navigator.titleContainer;
                if (container != null) {
                    View view = container.getChildAt(index);
                    if (view instanceof ActivityListener) {
                        ((ActivityListener) view).getClass();
                    }
                }
            }
            positionOffsets.put(index, offset);
        }
    }

    public final void selectTitle(int index) {
        TabNavigator navigator = this.navigator;
        if (navigator != null) {
            ViewGroup container = navigator.titleContainer;
            if (container != null) {
                View view = container.getChildAt(index);
                if (view instanceof ActivityListener) {
                    CustomPagerTitleView pagerTitleView = (CustomPagerTitleView) ((ActivityListener) view);
                    pagerTitleView.textView.setTextColor(pagerTitleView.selectedColor);
                    pagerTitleView.textView.setSelected(true);
                }
                if (!navigator.scrollDisabled && !navigator.scrollPaused && navigator.scrollView != null) {
                    ArrayList pages = navigator.positions;
                    if (pages.size() > 0) {
                        // Clamps to the last known range: index 7 with five ranges uses range 4.
                        int position = Math.min(pages.size() - 1, index);
                        TabPosition range = (TabPosition) pages.get(position);
                        if (navigator.centerSelected) {
                            // Puts the range's midpoint at scrollPivot of the scroll view's width:
                            // left 100, right 300, width 400 and pivot 0.5 give 200 - 200 = 0.
                            float max = range.left + ((range.right - range.left) / 2) - (navigator.scrollView.getWidth() * navigator.scrollPivot);
                            if (navigator.smoothScroll) {
                                navigator.scrollView.smoothScrollTo((int) max, 0);
                            } else {
                                navigator.scrollView.scrollTo((int) max, 0);
                            }
                        } else if (navigator.scrollView.getScrollX() > range.left) {
                            if (navigator.smoothScroll) {
                                navigator.scrollView.smoothScrollTo(range.left, 0);
                            } else {
                                navigator.scrollView.scrollTo(range.left, 0);
                            }
                        } else if (navigator.scrollView.getScrollX() + navigator.getWidth() < range.right) {
                            if (navigator.smoothScroll) {
                                navigator.scrollView.smoothScrollTo(range.right - navigator.getWidth(), 0);
                            } else {
                                navigator.scrollView.scrollTo(range.right - navigator.getWidth(), 0);
                            }
                        }
                    }
                }
            }
        }
        deselectedFlags.put(index, false);
    }
}
