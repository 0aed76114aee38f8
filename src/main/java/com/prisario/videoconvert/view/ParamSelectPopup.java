/*
 * Configures an anchored list popup in one of two modes, fixed by the constructor. Mode 0 serves a
 * ParamSelectView: it lists that view's items and highlights the selected index. It sizes itself
 * to its widest text and aligns to the anchor's right edge, above or below it. Its height is
 * capped at half the screen, with a custom scroll thumb. A new choice is written back into the
 * view before the view's item click listener runs. Mode 1 lists four ring types and passes the
 * picked one to a SaveClipDialog held in host. Several hooks defer to AnchoredPopup for the other
 * mode.
 */
package com.prisario.videoconvert.view;

import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prisario.videoconvert.base.BaseActivity;

import app.dialog2.SaveClipDialog;
import app.menu.ActionItem;
import app.common.AnchoredPopup;
import app.util.AppUtils;
import outline.RoundOutlineProvider;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import media.video.to.mp3.convert.R;

/**
 * 参数选择弹窗
 */
public final class ParamSelectPopup extends AnchoredPopup {
    /**
     * 0 for the ParamSelectView constructor and 1 for the activity constructor. It never changes
     * after construction, and every overridden method switches on it.
     */
    public final int mode;
    /**
     * In mode 0 this is the owning ParamSelectView. In mode 1 it is cast to SaveClipDialog when an
     * item is picked, and it may stay null, which onItemSelected tolerates.
     */
    public View.OnClickListener host;

    /**
     * Mode 1, the ring type list; host is not set here.
     */
    public ParamSelectPopup(BaseActivity activity, boolean flag) {
        super(activity, flag);
        this.mode = 1;
    }

    /**
     * Mode 0 builds one item per host entry, using the index as id and marking the one equal to
     * selectedIndex; onItemSelected and bindItemText later compare ids with selectedIndex. Mode 1
     * returns four ring type items, whose ids onItemSelected matches against the same string
     * resources.
     */
    @Override
    public final ArrayList getItems() {
        switch (this.mode) {
            case 0:
                ArrayList items = new ArrayList();
                for (int index = 0; index < ((ParamSelectView) this.host).items.length; index++) {
                    ActionItem item = ActionItem.create(index, index == ((ParamSelectView) this.host).selectedIndex);
                    item.text = ((ParamSelectView) this.host).getDisplayText(index);
                    items.add(item);
                }
                return items;
            default:
                ArrayList ringItems = new ArrayList();
                ringItems.add(ActionItem.fromRes(R.string.ring_type_0));
                ringItems.add(ActionItem.fromRes(R.string.ring_type_1));
                ringItems.add(ActionItem.fromRes(R.string.ring_type_2));
                ringItems.add(ActionItem.fromRes(R.string.ring_type_3));
                return ringItems;
        }
    }

    /**
     * Mode 0 uses the host's radius in dp, or 16dp when the radius is 0. It picks the secondary
     * dialog color when the host's inDialog flag is set.
     */
    @Override
    public final GradientDrawable createBackground() {
        switch (this.mode) {
            case 0:
                int colorRes = ((ParamSelectView) this.host).inDialog ? R.color.default_secondry_dialog_color : R.color.default_dialog_color;
                GradientDrawable drawable = new GradientDrawable();
                int radius = ((ParamSelectView) this.host).radius;
                float cornerRadius = 16.0f;
                if (radius != 0) {
                    cornerRadius = radius;
                }
                drawable.setCornerRadius(AppUtils.dpToPx(this.activity, cornerRadius));
                drawable.setColor(((ParamSelectView) this.host).getResources().getColor(colorRes));
                return drawable;
            default:
                GradientDrawable defaultDrawable = new GradientDrawable();
                defaultDrawable.setCornerRadius(AppUtils.dpToPx(this.activity, 16.0f));
                defaultDrawable.setColor(this.activity.getResources().getColor(R.color.default_dialog_color));
                return defaultDrawable;
        }
    }

    /**
     * Mode 0 width is the widest item text plus 72dp. It is widened to the anchor's width if that
     * is larger, capped at screen width minus 16dp, and never below 48dp. For example, at density
     * 2 a 100px widest text gives 244px, and a 300px anchor raises it to 300px, under a 1080px
     * screen's 1048px cap.
     */
    @Override
    public final int computeContentWidth(List list) {
        switch (this.mode) {
            case 0:
                // Flag 1 is Paint.ANTI_ALIAS_FLAG; text is measured at 16sp.
                Paint paint = new Paint(1);
                BaseActivity baseActivity = this.activity;
                paint.setTextSize(AppUtils.spToPx(baseActivity, 16.0f));
                float maxTextWidth = 0.0f;
                if (list != null) {
                    int index = 0;
                    while (index < list.size()) {
                        String text = ((ActionItem) list.get(index)).getText(baseActivity);
                        // Empty texts are skipped, so a null or empty list leaves only the 72dp
                        // allowance.
                        if (!TextUtils.isEmpty(text)) {
                            maxTextWidth = Math.max(maxTextWidth, paint.measureText(text));
                        }
                        index++;
                    }
                }
                int width = (int) Math.ceil(maxTextWidth) + AppUtils.dpToPx(baseActivity, 72.0f);
                View anchor = this.anchorView;
                if (anchor != null && anchor.getWidth() > width) {
                    width = this.anchorView.getWidth();
                }
                int maxWidth = AppUtils.getScreenWidth(baseActivity) - AppUtils.dpToPx(baseActivity, 16.0f);
                // The cap applies only when the screen width exceeds 16dp, so a non-positive limit
                // is ignored.
                if (maxWidth > 0 && width > maxWidth) {
                    width = maxWidth;
                }
                return Math.max(width, AppUtils.dpToPx(baseActivity, 48.0f));
            default:
                // Mode 1 matches the anchor's width once it is above 0; otherwise it defers to the
                // base width.
                View defaultAnchor = this.anchorView;
                return (defaultAnchor == null || defaultAnchor.getWidth() <= 0) ? super.computeContentWidth(list) : this.anchorView.getWidth();
        }
    }

    /**
     * Mode 0 returns window coordinates. The popup's right edge sits 8dp past the anchor's right
     * edge, and its left edge is kept at least 8dp in from the window edge.
     */
    @Override
    public int[] computeOffset(View view) {
        switch (this.mode) {
            case 0:
                int[] location = new int[2];
                view.getLocationInWindow(location);
                int right = location[0] + view.getWidth();
                PopupWindow popupWindow = this.popupWindow;
                location[0] = (right - popupWindow.getWidth()) + AppUtils.dpToPx(this.activity, 8.0f);
                if (location[0] < AppUtils.dpToPx(this.activity, 8.0f)) {
                    location[0] = AppUtils.dpToPx(this.activity, 8.0f);
                }
                int height = popupWindow.getHeight();
                // Before the popup has a measured height, the height is estimated as 48dp per host
                // item, the same row height getPopupHeight uses.
                if (height <= 0) {
                    height = AppUtils.dpToPx(this.activity, 48.0f) * ((ParamSelectView) this.host).items.length;
                }
                // Above the anchor, the popup's bottom lands 8px below the anchor's top; below it,
                // the popup's top lands 8px above the anchor's bottom. This 8 is in raw pixels,
                // unlike the dp values elsewhere.
                if (((ParamSelectView) this.host).showDialogUp) {
                    location[1] = (location[1] - height) + 8;
                } else {
                    location[1] = (view.getHeight() + location[1]) - 8;
                }
                // Clamps the bottom first and the top last, so a popup taller than the screen pins
                // to y 0. For example, with a 2000px screen, a height of 600 and y at 1700, y
                // becomes 1400.
                int screenHeight = AppUtils.getScreenHeight(this.activity);
                if (location[1] + height > screenHeight) {
                    location[1] = screenHeight - height;
                }
                if (location[1] < 0) {
                    location[1] = 0;
                }
                return location;
            default:
                return super.computeOffset(view);
        }
    }

    /**
     * Mode 0 height is 48dp per row, capped at half the screen. A list that exceeds the cap
     * becomes scrollable and gains padding, a rounded clip and a custom thumb, and it scrolls to
     * the selected row.
     */
    @Override
    public final int getPopupHeight(List list) {
        int selected;
        switch (this.mode) {
            case 0:
                int count = list == null ? 0 : list.size();
                BaseActivity baseActivity = this.activity;
                int itemHeight = AppUtils.dpToPx(baseActivity, 48.0f);
                // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, returned for an empty list.
                if (count <= 0 || itemHeight <= 0) {
                    return -2;
                }
                int totalHeight = count * itemHeight;
                int maxHeight = AppUtils.getScreenHeight(baseActivity) / 2;
                // If half the screen cannot hold one row, the cap becomes the full height. For
                // example, at density 2 on a 1600px screen, rows are 96px and the cap is 800px; 12
                // rows total 1152px, so the height is 800px and the list scrolls.
                if (maxHeight < itemHeight) {
                    maxHeight = totalHeight;
                }
                int height = Math.min(totalHeight, maxHeight);
                View list1 = this.listView;
                if (list1 != null) {
                    ViewGroup.LayoutParams layoutParams = list1.getLayoutParams();
                    if (layoutParams != null) {
                        // The list gets the same height that is returned for the popup.
                        layoutParams.height = height;
                        this.listView.setLayoutParams(layoutParams);
                    }
                    boolean scrollable = totalHeight > height;
                    this.listView.setVerticalScrollBarEnabled(scrollable);
                    if (scrollable) {
                        // 8dp of padding goes above and below, and with clipToPadding the rows are
                        // clipped inside it.
                        int padding = AppUtils.dpToPx(baseActivity, 8.0f);
                        this.listView.setClipToPadding(true);
                        this.listView.setVerticalFadingEdgeEnabled(false);
                        View paddedList = this.listView;
                        paddedList.setPadding(paddedList.getPaddingLeft(), padding, this.listView.getPaddingRight(), padding);
                        int radius = ((ParamSelectView) this.host).radius;
                        // Same 16dp fallback as createBackground, so the clip outline matches the
                        // background's corners.
                        if (radius == 0) {
                            radius = 16;
                        }
                        int cornerRadius = AppUtils.dpToPx(baseActivity, radius);
                        int thumbWidth = AppUtils.dpToPx(baseActivity, 3.0f);
                        int thumbInset = AppUtils.dpToPx(baseActivity, 4.0f);
                        View content = this.popupWindow.getContentView();
                        if (content != null) {
                            // Clips the whole content to the rounded outline so scrolled rows stay
                            // inside the corners.
                            content.setOutlineProvider(new RoundOutlineProvider(cornerRadius));
                            content.setClipToOutline(true);
                        }
                        View scrollView = this.listView;
                        if (scrollView != null) {
                            // Style 0 is View.SCROLLBARS_INSIDE_OVERLAY, which draws the bar over
                            // the list content.
                            scrollView.setScrollBarStyle(0);
                            // The arguments become the thumb's maximum vertical inset (the corner
                            // radius), maximum horizontal inset, kept width, corner radius and
                            // kept height. The bar is thumbWidth plus thumbInset wide, and the
                            // thumb trims thumbInset of that, leaving thumbWidth.
                            ScrollBarThumbDrawable thumbDrawable = new ScrollBarThumbDrawable(this, cornerRadius, thumbInset, thumbWidth, thumbWidth, AppUtils.dpToPx(baseActivity, 12.0f));
                            // API 29 and later take a separate path, while older releases set the
                            // bar size and thumb by reflection.
                            int sdkInt = Build.VERSION.SDK_INT;
                            if (sdkInt >= 29) {
                                this.listView.setScrollBarSize(thumbWidth + thumbInset);
                                com.bytedance.sdk.openadsdk.activity.single.b_2.r(this.listView, thumbDrawable);
                                com.bytedance.sdk.openadsdk.activity.single.b_2.q(this.listView);
                            } else {
                                int scrollBarSize = thumbWidth + thumbInset;
                                // Older platforms: set size and thumb through the hidden scroll cache
                                try {
                                    // A null scroll cache or bar skips the change, and any thrown
                                    // failure is swallowed, leaving the default scrollbar. The
                                    // track drawable is set to null so only the thumb draws.
                                    Field declaredField = View.class.getDeclaredField("mScrollCache");
                                    declaredField.setAccessible(true);
                                    Object scrollCache = declaredField.get(this.listView);
                                    if (scrollCache != null) {
                                        Field sizeField = scrollCache.getClass().getDeclaredField("scrollBarSize");
                                        sizeField.setAccessible(true);
                                        sizeField.setInt(scrollCache, scrollBarSize);
                                        Field scrollBarField = scrollCache.getClass().getDeclaredField("scrollBar");
                                        scrollBarField.setAccessible(true);
                                        Object scrollBar = scrollBarField.get(scrollCache);
                                        if (scrollBar != null) {
                                            Method setThumb = scrollBar.getClass().getMethod("setVerticalThumbDrawable", Drawable.class);
                                            setThumb.invoke(scrollBar, thumbDrawable);
                                            Method setTrack = scrollBar.getClass().getMethod("setVerticalTrackDrawable", Drawable.class);
                                            setTrack.invoke(scrollBar, new Object[]{null});
                                        }
                                    }
                                } catch (Throwable ignored) {
                                }
                            }
                        }
                        // visibleCount is the number of rows that fit between the paddings. A
                        // selection at or beyond that count is scrolled into view, and index 0
                        // never is. Continuing the example, (800 − 32) / 96 = 8, so a
                        // selectedIndex of 9 triggers setSelection(9).
                        int visibleHeight = height - (padding * 2);
                        ListView listView = this.listView;
                        if (listView != null && itemHeight > 0 && (selected = ((ParamSelectView) this.host).selectedIndex) > 0) {
                            int visibleCount = visibleHeight / itemHeight;
                            if (visibleCount > 0 && selected >= visibleCount) {
                                listView.setSelection(selected);
                                this.listView.post(new androidx.viewpager2.widget.n_2(this, selected, 1));
                            }
                        }
                    }
                }
                return height;
            default:
                return super.getPopupHeight(list);
        }
    }

    /**
     * Mode 1 returns -2, WRAP_CONTENT.
     */
    @Override
    public int getPopupWidth() {
        switch (this.mode) {
            case 1:
                return -2;
            default:
                return super.getPopupWidth();
        }
    }

    @Override
    public int getType() {
        switch (this.mode) {
            case 0:
                return 51;
            default:
                return super.getType();
        }
    }

    @Override
    public boolean isFocusable() {
        switch (this.mode) {
            case 1:
                return true;
            default:
                return super.isFocusable();
        }
    }

    @Override
    public final boolean isOutsideTouchable() {
        switch (this.mode) {
            case 0:
                return true;
            default:
                return true;
        }
    }

    /**
     * Only mode 0 reacts to dismissal, passing the host to ParamSelectView.restoreActivityAlpha.
     */
    @Override
    public void onDismiss() {
        switch (this.mode) {
            case 0:
                ParamSelectView.restoreActivityAlpha((ParamSelectView) this.host);
                break;
        }
    }

    /**
     * Both modes dismiss before acting on the choice.
     */
    @Override
    public final void onItemSelected(ActionItem actionItem) {
        switch (this.mode) {
            case 0:
                dismiss();
                ParamSelectView paramSelectView = (ParamSelectView) this.host;
                int current = paramSelectView.selectedIndex;
                int selected = actionItem.id;
                // Picking the already selected index only dismisses. Otherwise selectedIndex and
                // the label are updated before the listener runs, so the listener sees the new
                // value.
                if (current != selected) {
                    paramSelectView.selectedIndex = selected;
                    paramSelectView.label.setText(paramSelectView.getDisplayText(selected));
                    AdapterView.OnItemClickListener onItemClickListener = ((ParamSelectView) this.host).itemClickListener;
                    if (onItemClickListener != null) {
                        int position = actionItem.id;
                        // No AdapterView is passed; the host view is given as the view, and the
                        // item id serves as both position and row id.
                        onItemClickListener.onItemClick(null, (View) this.host, position, position);
                    }
                }
                break;
            default:
                dismiss();
                // Each ring item's id is its string resource, which maps to a setRingType value
                // (8, 4, 2 or 1) passed along with that resource. Any other id does nothing.
                int textRes = actionItem.id;
                SaveClipDialog saveClipDialog = (SaveClipDialog) this.host;
                switch (textRes) {
                    case R.string.ring_type_0:
                        if (saveClipDialog != null) {
                            saveClipDialog.setRingType(8, R.string.ring_type_0);
                        }
                        break;
                    case R.string.ring_type_1:
                        if (saveClipDialog != null) {
                            saveClipDialog.setRingType(4, R.string.ring_type_1);
                        }
                        break;
                    case R.string.ring_type_2:
                        if (saveClipDialog != null) {
                            saveClipDialog.setRingType(2, R.string.ring_type_2);
                        }
                        break;
                    case R.string.ring_type_3:
                        if (saveClipDialog != null) {
                            saveClipDialog.setRingType(1, R.string.ring_type_3);
                        }
                        break;
                }
                break;
        }
    }

    @Override
    public void showAtAnchor(View view) {
        switch (this.mode) {
            // Mode 1 shows as a plain drop-down under the anchor instead of using the base
            // placement.
            case 1:
                PopupWindow popupWindow = this.popupWindow;
                popupWindow.setAnimationStyle(-1);
                popupWindow.showAsDropDown(view);
                break;
            default:
                super.showAtAnchor(view);
                break;
        }
    }

    /**
     * Mode 0 keeps the base binding, ellipsizes at the end, applies the host's allCaps and colors
     * the selected row with the theme color, others white (-1). Mode 1 sets the text, white and
     * 16sp (unit 2 is TypedValue.COMPLEX_UNIT_SP) itself.
     */
    @Override
    public final void bindItemText(TextView textView, ActionItem actionItem) {
        switch (this.mode) {
            case 0:
                super.bindItemText(textView, actionItem);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                textView.setAllCaps(((ParamSelectView) this.host).allCaps);
                if (actionItem.id == ((ParamSelectView) this.host).selectedIndex) {
                    textView.setTextColor(this.activity.getResources().getColor(R.color.theme_color));
                } else {
                    textView.setTextColor(-1);
                }
                break;
            default:
                textView.setText(actionItem.getText(this.activity));
                textView.setTextColor(-1);
                textView.setTextSize(2, 16.0f);
                break;
        }
    }

    /**
     * Mode 0 constructor; it passes true as the base flag and binds the popup to its
     * ParamSelectView.
     */
    public ParamSelectPopup(ParamSelectView paramSelectView, BaseActivity baseActivity) {
        super(baseActivity, true);
        this.mode = 0;
        this.host = paramSelectView;
    }
}
