/*
 * Plain holder for the views of one popup list row, cached on the row so they are looked up only
 * once.
 */
package app.common;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public final class ItemViewHolder {
    public View root;
    public ImageView leftIcon;
    public ImageView rightIcon;
    public TextView textView;
    public ImageView arrowIcon;

    public ItemViewHolder() {
    }
}
