/*
 * Adds a draggable fast-scroll thumb to a RecyclerView and turns the thumb position into a scroll
 * position. A down press near the visible thumb is intercepted, and from then on onTouchEvent
 * routes every event to handleThumbTouch until up or cancel. Moves turn the thumb top into a 0..1
 * fraction, and scheduleThumbUpdate queues it on scrollRunnable. scrollToFraction maps a fraction
 * to an item and a pixel offset using the row estimate from updateScrollRange. Outside a drag,
 * onLayout places the thumb from RecyclerView's own scroll values, and fast drags can start a
 * content optimization that is later ended.
 */
package com.prisario.videoconvert.view.recycle.fastscroll;

import app.support.ActivityRef;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.v4.media.session.g_2;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.n_2;

import app.convert.store.AttrGroups;

import com.prisario.videoconvert.activity.SelectVideoActivity;

import media.video.to.mp3.convert.R;

import app.audio2.DispatchRunnable;

import scrollbar.FastScrollRunnable;
import scrollbar.ScrollContentOptimizer;

public class FastScrollRecyclerView extends RecyclerView {

    public static final int INITIAL_STATE;
    /**
     * Milliseconds to wait after a drag ends before hideThumbRunnable is posted; the default is
     * 1500, and XML can override it.
     */
    public long autoHideDelay;
    public boolean fastFling;
    /**
     * Estimated scrollable height in pixels. A value of -1 means unknown, which makes the next
     * scrollToFraction call updateScrollRange first.
     */
    public int maxScrollRange;
    /**
     * The item prefetch setting captured at drag start, restored when the drag ends or the view
     * detaches.
     */
    public boolean prefetchWasEnabled;
    /**
     * Set when a fast drag starts the optimizer and cleared by onScrollContentEnd or detach, so
     * the start runs once per stretch of fast dragging.
     */
    public boolean scrollCallbackActive;
    public ScrollContentOptimizer scrollContentOptimizer;
    public int spanCount;
    public final Rect thumbBounds;
    public Drawable thumbDrawable;
    public final int thumbHeight;
    public final int thumbMargin;
    /**
     * Moves the thumb top down and shortens the drawn thumb by the same amount, so the bottom
     * stays at the unshifted top plus thumbHeight.
     */
    public final int thumbOffset;
    /**
     * A move at or above this speed, in pixels per second, counts as a fast fling.
     */
    public int flingSpeedThreshold;
    public final int thumbWidth;
    public boolean thumbEnabled = true;
    public boolean thumbVisible;
    public final FastScrollRunnable hideThumbRunnable;
    public boolean dragging;
    public boolean optimizeEnabled;
    /**
     * The gap between the touch point and the thumb top at the down press, so the thumb does not
     * jump under the finger.
     */
    public float dragOffsetY;
    /**
     * A scratch rectangle that holds the old thumb bounds and is joined with the new ones, so one
     * invalidate erases the old thumb and draws the new one.
     */
    public final Rect dirtyBounds;
    public long lastScrollFrameTime;
    /**
     * True while scrollRunnable is queued, which keeps scheduleThumbUpdate from posting it twice.
     */
    public boolean scrollPending;
    /**
     * The last position and offset passed to scrollToPositionWithOffset. The values -1 and
     * Integer.MIN_VALUE mean none, so the next call always scrolls.
     */
    public int targetPosition;
    public int targetOffset;
    public float pendingScrollFraction;
    public final DispatchRunnable scrollRunnable;
    /**
     * Time and y of the previous move, used for drag speed; 0 means this drag has had no move yet.
     */
    public long lastTouchTime;
    public float lastTouchY;
    public int itemHeight;

    static {
        INITIAL_STATE = 0;
    }

    public FastScrollRecyclerView(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FastScrollRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        autoHideDelay = 1500L;
        thumbEnabled = true;
        flingSpeedThreshold = 1500;
        thumbBounds = new Rect();
        dirtyBounds = new Rect();
        hideThumbRunnable = new FastScrollRunnable(this, 1);
        prefetchWasEnabled = true;
        // Start with no known range, one span, no scroll target and no pending fraction; the same
        // sentinel values are restored after each drag.
        maxScrollRange = -1;
        spanCount = 1;
        targetPosition = -1;
        targetOffset = Integer.MIN_VALUE;
        pendingScrollFraction = -1.0F;
        scrollRunnable = new DispatchRunnable(this, 8);
        // Attributes are read by index into the AttrGroups.fastScrollRecyclerView array. Their
        // defaults repeat the field values above, and the thumb sizes fall back to dimension
        // resources.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, AttrGroups.fastScrollRecyclerView);
        thumbEnabled = typedArray.getBoolean(5, true);
        optimizeEnabled = typedArray.getBoolean(2, false);
        thumbDrawable = typedArray.getDrawable(4);
        thumbMargin = typedArray.getDimensionPixelSize(3, getResources().getDimensionPixelSize(R.dimen.fastscroll_scrollbar_margin));
        thumbWidth = typedArray.getDimensionPixelSize(9, getResources().getDimensionPixelSize(R.dimen.fastscroll_thumb_height));
        thumbHeight = typedArray.getDimensionPixelSize(6, getResources().getDimensionPixelSize(R.dimen.fastscroll_thumb_height));
        thumbOffset = typedArray.getDimensionPixelSize(7, 0);
        autoHideDelay = typedArray.getInt(0, 1500);
        // A cache size of 0 lets updateRecycleCacheSizes use its default of 32.
        int cacheSize = typedArray.getInt(1, 0);
        flingSpeedThreshold = typedArray.getInt(8, 1500);
        typedArray.recycle();
        if (thumbDrawable == null) {
            thumbDrawable = getResources().getDrawable(R.drawable.vector_scroll_bar, context.getTheme());
        }
        setHasFixedSize(true);
        setNestedScrollingEnabled(false);
        // This has an effect only when the XML turned optimization on, because
        // updateRecycleCacheSizes returns early otherwise.
        updateRecycleCacheSizes(cacheSize);
        addOnScrollListener(new n_2(this, 3));
    }


    private int getAdapterItemCount() {
        Adapter adapter = getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    private void setItemPrefetchEnabled(boolean enabled) {
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager != null) {
            layoutManager.setItemPrefetchEnabled(enabled);
        }
    }

    /**
     * Returns -1 unless the layout manager is a LinearLayoutManager. GridLayoutManager extends
     * that class, so grids are covered.
     */
    public int getFirstVisibleItemPosition() {
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        }
        return -1;
    }

    public int getLastVisibleItemPosition() {
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }
        return -1;
    }



    /**
     * A value of 0 or less becomes 32, which gives a view cache of 32 and pool limits of 16 for
     * view type 0 and 32 for type 1. An input of 10 gives 10, 8 and 24. This method also removes
     * the item animator.
     */
    public final void updateRecycleCacheSizes(int i) {
        if (!optimizeEnabled) { // keep the recycle cache sizes when the optimization is off
            return;
        }
        setItemAnimator(null);
        if (i <= 0) {
            i = 32;
        }
        setItemViewCacheSize(i);
        RecycledViewPool recycledViewPool = getRecycledViewPool();
        int maxScrap = Math.max(8, i / 2);
        // The pool drops views above the new limit.
        recycledViewPool.setMaxRecycledViews(0, maxScrap);
        maxScrap = Math.max(24, i);
        recycledViewPool.setMaxRecycledViews(1, maxScrap);
    }

    /**
     * With maxScrollRange 5000, itemHeight 200, three spans and fraction 0.5, scrollY is 2500, the
     * row is 12, the position is 36 and the offset is -100. The integer division comes before the
     * multiplication by span count, so the target is always the first item of a row. The result is
     * clamped to the last item, and a repeated target is not scrolled again.
     */
    public final void scrollToFraction(float fraction) {
        float clamped;
        int position;
        LayoutManager layoutManager = getLayoutManager();
        int adapterItemCount = getAdapterItemCount();
        if (layoutManager instanceof LinearLayoutManager) {
            if (adapterItemCount > 0) {
                // The range is recomputed once if it or the row height is unknown. If either is
                // still not positive, the call does nothing.
                if (maxScrollRange < 0 || itemHeight <= 0) {
                    updateScrollRange();
                }
                if (maxScrollRange > 0 && itemHeight > 0) {
                    clamped = Math.max(0.0F, Math.min(1.0F, fraction));
                    int scrollY = Math.max(0, Math.min(Math.round(maxScrollRange * clamped), maxScrollRange));
                    position = Math.max(0, Math.min(scrollY / itemHeight * spanCount, adapterItemCount - 1));
                    int offset = -(scrollY % itemHeight);
                    if (position != targetPosition || offset != targetOffset) {
                        targetPosition = position;
                        targetOffset = offset;
                        ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(position, offset);
                    }
                }
            }
        }
    }

    /**
     * Estimates row height from the children currently laid out. The first measured child,
     * including its margins, at adapter position above 0 wins at once, and a position-0 child
     * counts only if no later one is found. With no measured child, cells are taken as square: the
     * content width divided by the span count.
     */
    public final void updateScrollRange() {
        int itemPosition;
        View view;
        int viewHeight;
        int adapterItemCount;
        spanCount = 1;
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = Math.max(1, ((GridLayoutManager) layoutManager).getSpanCount());
        }
        itemHeight = 0;
        if (layoutManager != null) {
            adapterItemCount = layoutManager.getChildCount();
            for (int i = 0; i < adapterItemCount; i++) {
                view = layoutManager.getChildAt(i);
                if (view != null) {
                    itemPosition = layoutManager.getPosition(view);
                    viewHeight = view.getHeight();
                    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                    if (layoutParams instanceof MarginLayoutParams) {
                        MarginLayoutParams marginLayoutParams = (MarginLayoutParams) layoutParams;
                        viewHeight += marginLayoutParams.topMargin + marginLayoutParams.bottomMargin;
                    }
                    if (viewHeight > 0) {
                        if (itemPosition > 0) {
                            itemHeight = viewHeight;
                            break;
                        }
                        if (itemHeight <= 0) {
                            itemHeight = viewHeight;
                        }
                    }
                }
            }
        }
        if (itemHeight <= 0) {
            itemHeight = Math.max(1, (getWidth() - getPaddingLeft() - getPaddingRight()) / spanCount);
        }
        // The locals are reused from here: itemPosition holds the span count, viewHeight the row
        // count rounded up, and adapterItemCount the visible height. With 100 items, 3 spans, 200
        // px rows and 1000 px visible, that is 34 rows, so the range is 6800 minus 1000, or 5800.
        adapterItemCount = Math.max(getAdapterItemCount(), 1);
        itemPosition = spanCount;
        viewHeight = ((adapterItemCount + itemPosition) - 1) / itemPosition;
        adapterItemCount = Math.max(1, (getHeight() - getPaddingTop()) - getPaddingBottom());
        maxScrollRange = Math.max(0, (viewHeight * itemHeight) - adapterItemCount);
        targetPosition = -1;
        targetOffset = Integer.MIN_VALUE;
    }

    /**
     * Branches on the masked action, where 0 is down, 1 is up, 2 is move and 3 is cancel. It
     * returns true only for a down inside the thumb area, or for a move, up or cancel while
     * dragging.
     */
    public final boolean handleThumbTouch(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        int event2 = event.getActionMasked();
        boolean value = false;
        if (event2 != 0) {
            if (event2 == 1 || event2 == 3) {
                // Any pending fraction is applied at once rather than left for the queued
                // runnable. After that, the drag state is reset, prefetch is restored, the parent
                // may intercept again, and the thumb is re-synced with the real scroll before
                // hideThumbRunnable is posted.
                if (dragging) {
                    removeCallbacks(scrollRunnable);
                    scrollPending = false;
                    float pendingScrollFraction = this.pendingScrollFraction;
                    if (pendingScrollFraction >= 0.0F) {
                        this.pendingScrollFraction = -1.0F;
                        lastScrollFrameTime = SystemClock.uptimeMillis();
                        scrollToFraction(pendingScrollFraction);
                    }
                    dragging = false;
                    maxScrollRange = -1;
                    targetPosition = -1;
                    targetOffset = Integer.MIN_VALUE;
                    lastTouchTime = 0L;
                    lastTouchY = 0.0f;
                    fastFling = false;
                    setItemPrefetchEnabled(prefetchWasEnabled);
                    ViewParent parent = getParent();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(false);
                    }
                    updateThumbPosition();
                    removeCallbacks(hideThumbRunnable);
                    postDelayed(hideThumbRunnable, autoHideDelay);
                    onScrollContentEnd();
                    return true;
                }
            } else if (event2 == 2 && dragging) {
                // The track starts at paddingTop plus thumbOffset and spans the content height
                // minus thumbHeight. With height 1000, no padding, thumbHeight 100 and offset 0,
                // the track is 900. A touch at y 500 with dragOffsetY 50 then gives a thumb top of
                // 450 and a fraction of 0.5.
                int trackLength = getHeight() - getPaddingTop() - getPaddingBottom() - thumbHeight;
                int minY = getPaddingTop() + thumbOffset;
                int maxY = Math.max(0, trackLength) + minY;
                int thumbTop = Math.max(minY, Math.min((int) (y - dragOffsetY), maxY));
                float fraction = Math.max(0.0F, Math.min(1.0F, trackLength <= 0 ? 0.0F : (float) (thumbTop - minY) / trackLength));
                long eventTime = event.getEventTime();
                long lastTime = lastTouchTime;
                if (lastTime > 0L) {
                    long elapsed = eventTime - lastTime;
                    if (elapsed > 0L) {
                        // Speed is in pixels per second: 60 px in 30 ms gives 2000, which passes
                        // the default threshold of 1500.
                        float speed = Math.abs(y - lastTouchY) * 1000.0F / elapsed;
                        float threshold = flingSpeedThreshold;
                        if (speed >= threshold) {
                            value = true;
                        }
                        fastFling = value;
                        if (value) {
                            // dragging fast: start the content optimization once until the drag slows down or ends
                            if (optimizeEnabled) {
                                ScrollContentOptimizer optimizer = scrollContentOptimizer;
                                if (optimizer != null && !scrollCallbackActive) {
                                    scrollCallbackActive = true;
                                    // These casts require the optimizer to be an ActivityRef whose
                                    // activity is a SelectVideoActivity.
                                    SelectVideoActivity activity = (SelectVideoActivity) ((ActivityRef) optimizer).activity;
                                    if (!g_2.p(activity)) {
                                        g_2.a = true;
                                        com.bumptech.glide.Glide.with(activity).pauseRequests();
                                    }
                                }
                            }
                        } else if (speed < threshold * 0.5F) {
                            onScrollContentEnd();
                        }
                    }
                }
                lastTouchTime = eventTime;
                lastTouchY = y;
                // The drawn length is thumbHeight minus thumbOffset, at least 1, which matches
                // updateThumbPosition.
                int thumbLength = Math.max(1, thumbHeight - thumbOffset);
                int right = getWidth() - getPaddingRight() - thumbMargin;
                int left = right - thumbWidth;
                Rect rect = thumbBounds;
                if (rect.left != left || rect.top != thumbTop || rect.right != right || rect.bottom != thumbTop + thumbLength) {
                    Rect dirtyRect = dirtyBounds;
                    dirtyRect.set(rect);
                    rect.set(left, thumbTop, right, thumbLength + thumbTop);
                    Drawable drawable = thumbDrawable;
                    if (drawable != null) {
                        drawable.setBounds(rect);
                    }
                    if (!dirtyRect.isEmpty()) {
                        dirtyRect.union(rect);
                        invalidate(dirtyRect);
                    } else {
                        invalidate(rect);
                    }
                }
                // The thumb follows the finger at once, while the content scroll is deferred and
                // coalesced.
                scheduleThumbUpdate(fraction);
                return true;
            }
        } else if (isPointInThumb(x, y)) {
            // wasDragging stops a repeated down from recording the already disabled prefetch as
            // the original setting.
            boolean wasDragging = dragging;
            dragging = true;
            dragOffsetY = y - thumbBounds.top;
            updateScrollRange();
            lastTouchTime = 0L;
            lastTouchY = 0.0F;
            fastFling = false;
            LayoutManager layoutManager = getLayoutManager();
            if (!wasDragging) {
                prefetchWasEnabled = layoutManager == null || layoutManager.isItemPrefetchEnabled();
            }
            setItemPrefetchEnabled(false);
            ViewParent parent = getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
            removeCallbacks(hideThumbRunnable);
            return true;
        }
        return false;
    }

    /**
     * The hit area is the thumb rectangle grown by 20 raw pixels, not dp, on every side.
     */
    public final boolean isPointInThumb(float x, float y) {
        Rect bounds = thumbBounds;
        return x >= (float) (bounds.left - 20)
                && x <= (float) (bounds.right + 20)
                && y >= (float) (bounds.top - 20)
                && y <= (float) (bounds.bottom + 20);
    }

    @Override
    public final void onDetachedFromWindow() {
        // Cancels both posted runnables and resets the scroll state. A drag cut off here restores
        // prefetch, and an active optimization is ended.
        super.onDetachedFromWindow();
        removeCallbacks(hideThumbRunnable);
        removeCallbacks(scrollRunnable);
        scrollPending = false;
        pendingScrollFraction = -1.0F;
        maxScrollRange = -1;
        targetPosition = -1;
        targetOffset = Integer.MIN_VALUE;
        if (dragging) {
            setItemPrefetchEnabled(prefetchWasEnabled);
            dragging = false;
        }
        if (scrollCallbackActive) {
            scrollCallbackActive = false;
            if (scrollContentOptimizer != null) {
                ((ActivityRef) scrollContentOptimizer).onFastScrollEnd(this);
            }
        }
    }

    @Override
    public final void onDrawForeground(Canvas canvas) {
        super.onDrawForeground(canvas);
        if (!thumbEnabled) {
            return;
        }
        if (thumbVisible && thumbDrawable != null && !thumbBounds.isEmpty()) {
            thumbDrawable.draw(canvas);
        }
    }


    @Override
    public final boolean onInterceptTouchEvent(MotionEvent e) {
        // Once handleThumbTouch accepts the down, the interception holds and the rest of the
        // gesture reaches onTouchEvent instead of RecyclerView's own scrolling.
        if (thumbEnabled && thumbVisible && isPointInThumb(e.getX(), e.getY())) {
            return handleThumbTouch(e);
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // During a drag the finger sets the thumb position, so the layout-driven update is
        // skipped.
        if (thumbEnabled && !dragging) {
            updateThumbPosition();
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent e) {
        if (thumbEnabled && dragging) {
            return handleThumbTouch(e);
        }
        return super.onTouchEvent(e);
    }

    /**
     * Only the latest fraction is kept, and while a run is queued, later calls just overwrite it.
     * Outside fast drags the run goes on the next animation frame. In a fast drag, a last frame 10
     * ms ago means a 22 ms delay, and one 40 ms ago means the next frame.
     */
    public final void scheduleThumbUpdate(float fraction) {
        pendingScrollFraction = fraction;
        if (scrollPending) {
            return;
        }
        scrollPending = true;
        if (fastFling) {
            // while dragging fast, dispatch at most one update every 32 ms
            long value = 32L - (SystemClock.uptimeMillis() - lastScrollFrameTime);
            if (value > 0) {
                postDelayed(scrollRunnable, value);
                return;
            }
        }
        postOnAnimation(scrollRunnable);
    }

    public final void onScrollContentEnd() {
        // The flag is cleared before the optimizer is notified, so repeated calls notify at most
        // once. It is cleared even when no optimizer is set.
        if (!scrollCallbackActive)
            return;
        scrollCallbackActive = false;
        if (scrollContentOptimizer == null)
            return;
        ((ActivityRef) scrollContentOptimizer).onFastScrollEnd(this);
    }

    /**
     * With range 10000, extent 1000, offset 4500, 1000 px of content height and thumbHeight 100,
     * the scrollable part is 9000 and the thumb sits 450 px below the top padding. Content that
     * fits, or a missing drawable, adapter or items, empties the bounds instead.
     */
    public final void updateThumbPosition() {
        if (!thumbEnabled) {
            return;
        }
        if (isInLayout()) {
            post(new FastScrollRunnable(this, 0)); // defer until the current layout pass is done
            return;
        }
        Drawable drawable = thumbDrawable;
        Rect bounds = thumbBounds;
        if (drawable != null && getAdapter() != null && getAdapter().getItemCount() != 0) {
            int verticalScrollRange = computeVerticalScrollRange();
            int verticalScrollExtent = computeVerticalScrollExtent();
            int verticalScrollOffset = computeVerticalScrollOffset();
            int scrollableRange = verticalScrollRange - verticalScrollExtent;
            if (scrollableRange <= 0) {
                if (!bounds.isEmpty()) {
                    bounds.setEmpty();
                    invalidate();
                }
                return;
            }
            int visibleHeight = getHeight() - getPaddingTop() - getPaddingBottom();
            int thumbRightX = (getWidth() - getPaddingRight()) - thumbMargin;
            int thumbLeftX = thumbRightX - thumbWidth;
            int thumbTravel = (int) ((float) verticalScrollOffset / scrollableRange * (visibleHeight - thumbHeight));
            int thumbY = getPaddingTop() + thumbTravel + thumbOffset;
            int thumbBottomY = (thumbHeight + thumbY) - thumbOffset;
            if (bounds.left != thumbLeftX || bounds.top != thumbY || bounds.right != thumbRightX || bounds.bottom != thumbBottomY) {
                Rect dirtyRect = dirtyBounds;
                dirtyRect.set(bounds);
                bounds.set(thumbLeftX, thumbY, thumbRightX, thumbBottomY);
                if (this.thumbDrawable != null) {
                    this.thumbDrawable.setBounds(bounds);
                }
                if (!dirtyRect.isEmpty()) {
                    dirtyRect.union(bounds);
                    invalidate(dirtyRect);
                } else {
                    invalidate(bounds);
                }
            }
            return;
        }
        if (!bounds.isEmpty()) {
            bounds.setEmpty();
            invalidate();
        }
    }

    /**
     * Enabling applies the default sizes through updateRecycleCacheSizes(0). Turning it off leaves
     * the cache sizes and item animator as they are and ends any active optimization.
     */
    public void setFastScrollOptimizeEnabled(boolean enabled) {
        optimizeEnabled = enabled;
        updateRecycleCacheSizes(0);
        if (!enabled && scrollCallbackActive)
            onScrollContentEnd();
    }

    public void setFastScrollThumbEnabled(boolean enabled) {
        thumbEnabled = enabled;
        // Disabling empties the thumb only when it is shown and not being dragged, and enabling
        // does not show it.
        if (!enabled && thumbVisible && !dragging) {
            thumbVisible = false;
            thumbBounds.setEmpty();
            invalidate();
        }
    }

    /**
     * The optimizer must be an ActivityRef, because both the start path and the end path cast it.
     */
    public void setScrollContentOptimizer(ScrollContentOptimizer optimizer) {
        scrollContentOptimizer = optimizer;
    }
}
