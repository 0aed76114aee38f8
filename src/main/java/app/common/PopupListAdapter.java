/*
 * Adapter that renders a list popup menu's action items as rows, reusing a view holder stored on
 * each recycled row. Text binding goes back to the owning menu so menu subclasses can style it.
 * The adapter itself shows only an optional right-hand icon, hides the left icon and arrow, and
 * gives each row a ripple background.
 */
package app.common;

import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import app.menu.ActionItem;
import app.util.AppUtils;

import java.util.List;

import media.video.to.mp3.convert.R;

public final class PopupListAdapter extends BaseAdapter {
    /**
     * May be null, in which case the list shows no rows.
     */
    public final List items;
    public final LayoutInflater inflater;
    public final ListPopupMenu menu;

    public PopupListAdapter(ListPopupMenu menu, List items, LayoutInflater inflater) {
        this.menu = menu;
        this.items = items;
        this.inflater = inflater;
    }

    public int getCount() {
        return this.items == null ? 0 : this.items.size();
    }

    public Object getItem(int index) {
        return (ActionItem) this.items.get(index);
    }

    public long getItemId(int index) {
        return index;
    }

    public View getView(int index, View convertView, ViewGroup viewGroup) {
        ItemViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.b_popupwindow_list_item, viewGroup, false);
            convertView.getContext();
            // The menu's getPopupWidth value is used as the row height; -1 keeps the layout's own
            // height.
            int itemHeight = menu.getPopupWidth();
            if (itemHeight != -1) {
                convertView.setMinimumHeight(itemHeight);
                convertView.setLayoutParams(new LinearLayout.LayoutParams(-1, itemHeight));
            }

            holder = new ItemViewHolder();
            holder.root = convertView;
            holder.leftIcon = (ImageView)convertView.findViewById(R.attr.b_popup_left_icon);
            holder.rightIcon = (ImageView)convertView.findViewById(R.attr.b_popup_right_icon);
            holder.textView = (TextView)convertView.findViewById(R.attr.b_popup_text);
            holder.arrowIcon = (ImageView)convertView.findViewById(R.attr.b_popup_arrow);
            // Stored under a keyed tag and read back with the same key when the row is recycled.
            convertView.setTag(R.attr.b_popup_text, holder);
        } else {
            holder = (ItemViewHolder)convertView.getTag(R.attr.b_popup_text);
        }

        ActionItem actionItem = (ActionItem) this.items.get(index);
        // The left icon and the arrow are always hidden.
        holder.leftIcon.setVisibility(View.GONE);

        TextView textView = holder.textView;
        this.menu.bindItemText(textView, actionItem);
        // if it has a right icon
        boolean hasRightIcon = actionItem.rightIconRes != 0;
        ImageView icon = holder.rightIcon;
        if (hasRightIcon) {
            icon.setVisibility(View.VISIBLE);
            icon.setImageResource(actionItem.rightIconRes);
            // The tint depends on state: disabled, selected-and-enabled in the theme color, and
            // plain enabled. The selected flag comes from the item, so the theme tint marks the
            // chosen entry. ColorStateList uses the first matching state, so the selected state
            // must come before the general enabled state.
            int[] colors = new int[]{1627389951, this.menu.activity.getResources().getColor(R.color.theme_color), -2130706433};
            int[][] states = new int[][]{AppUtils.stateDisabled, AppUtils.stateSelectedEnabled, AppUtils.stateEnabled};
            ImageViewCompat.setImageTintList(icon, new ColorStateList(states, colors));
            icon.setSelected(actionItem.selected);
        } else {
            // Hidden explicitly, because a recycled row may still show the previous item's icon.
            icon.setVisibility(View.GONE);
        }

        holder.arrowIcon.setVisibility(View.GONE);
        // Each row gets its own new ripple on every bind. The transparent content keeps the list
        // background visible, and the rectangular mask limits the ripple to the row.
        ColorStateList colorStatesList = ColorStateList.valueOf(654311423);

        // create ripple drawable
        ColorDrawable mContent = new ColorDrawable(0);
        ShapeDrawable mMask = new ShapeDrawable(new RectShape());
        RippleDrawable mDrawable = new RippleDrawable(colorStatesList, mContent, mMask);
        holder.root.setBackground(mDrawable);
        return convertView;
    }
}
