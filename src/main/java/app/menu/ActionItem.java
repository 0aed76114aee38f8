package app.menu;

import android.content.Context;

import media.video.to.mp3.convert.R;

/**
 * One row of a popup menu: id is the text's string resource or the row's position, text (when
 * set) is shown instead of that string. A checkable row shows a check icon, in the theme color
 * while selected.
 */
public final class ActionItem {
    public final int id;
    public String text;
    public int rightIconRes;
    public boolean selected;

    private ActionItem(int id) {
        this.id = id;
    }

    public static ActionItem of(int id) {
        return new ActionItem(id);
    }

    public static ActionItem create(int id) {
        return of(id);
    }

    public static ActionItem plain(int id) {
        return of(id);
    }

    public static ActionItem fromRes(int id) {
        return of(id);
    }

    public static ActionItem checkable(int id, boolean checked) {
        ActionItem item = new ActionItem(id);
        item.rightIconRes = R.drawable.vector_checked;
        item.selected = checked;
        return item;
    }

    public static ActionItem create(int id, boolean checked) {
        return checkable(id, checked);
    }

    public String getText(Context context) {
        return text != null ? text : context.getString(id);
    }
}
