package drag;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A row of the app's own list adapters (DragAdapter and the contact list).
 */
public class ItemHolder extends RecyclerView.ViewHolder {
    public ItemHolder(View itemView) {
        super(itemView);
    }
}
