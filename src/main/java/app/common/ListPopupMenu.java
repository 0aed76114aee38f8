package app.common;

import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prisario.videoconvert.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import app.menu.ActionItem;
import media.video.to.mp3.convert.R;
import popup.PopupHolder;

/**
 * A list of ActionItems in a popup window next to an anchor view. show builds the list from
 * getItems and places the window with showAtAnchor; a tapped row goes to onItemSelected, which
 * closes the popup itself. While shown, the popup is in PopupHolder.instances.
 */
public abstract class ListPopupMenu extends PopupHolder implements PopupWindow.OnDismissListener, AdapterView.OnItemClickListener {

    public final BaseActivity activity;
    public final boolean checkable;
    /** The view the popup was last shown at. */
    public View anchorView;
    public ListView listView;

    public ListPopupMenu(BaseActivity activity, boolean checkable) {
        this.activity = activity;
        this.owner = activity;
        this.checkable = checkable;
        this.popupWindow = new PopupWindow(activity);
        this.popupWindow.setOnDismissListener(this);
    }

    public abstract ArrayList getItems();

    public abstract void onItemSelected(ActionItem item);

    public void bindItemText(TextView textView, ActionItem item) {
        textView.setText(item.getText(activity));
    }

    public GradientDrawable createBackground() {
        GradientDrawable background = new GradientDrawable();
        background.setColor(activity.getResources().getColor(R.color.default_dialog_color));
        background.setCornerRadius(8 * activity.getResources().getDisplayMetrics().density);
        return background;
    }

    public boolean isFocusable() {
        return true;
    }

    public boolean isOutsideTouchable() {
        return true;
    }

    /** Gravity of the offset computeOffset gives (TOP | LEFT). */
    public int getType() {
        return Gravity.TOP | Gravity.LEFT;
    }

    /** Height of one row; -1 keeps the row layout's own height. */
    public int getPopupWidth() {
        return -1;
    }

    /** Width of the window: the widest row text plus padding, at least 160dp. */
    public int computeContentWidth(List items) {
        float density = activity.getResources().getDisplayMetrics().density;
        TextView probe = new TextView(activity);
        probe.setTextSize(16);
        float widest = 0;
        if (items != null) {
            for (Object item : items) {
                widest = Math.max(widest, probe.getPaint().measureText(((ActionItem) item).getText(activity)));
            }
        }
        return Math.max((int) Math.ceil(widest + 64 * density), (int) (160 * density));
    }

    public int getPopupHeight(List items) {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /** Window position for getType(): below the anchor, at its left edge. */
    public int[] computeOffset(View anchor) {
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        location[1] += anchor.getHeight();
        return location;
    }

    public void show(View anchor) {
        anchorView = anchor;
        ArrayList items = getItems();
        listView = new ListView(activity);
        listView.setDivider(null);
        listView.setAdapter(new PopupListAdapter(this, items, activity.getLayoutInflater()));
        listView.setOnItemClickListener(this);
        popupWindow.setContentView(listView);
        popupWindow.setBackgroundDrawable(createBackground());
        popupWindow.setWidth(computeContentWidth(items));
        popupWindow.setHeight(getPopupHeight(items));
        popupWindow.setFocusable(isFocusable());
        popupWindow.setOutsideTouchable(isOutsideTouchable());
        showAtAnchor(anchor);
        if (!instances.contains(this)) {
            instances.add(this);
        }
    }

    public void showAtAnchor(View anchor) {
        int[] offset = computeOffset(anchor);
        popupWindow.showAtLocation(anchor, getType(), offset[0], offset[1]);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        onItemSelected((ActionItem) parent.getItemAtPosition(position));
    }

    @Override
    public void onDismiss() {
        instances.remove(this);
    }
}
