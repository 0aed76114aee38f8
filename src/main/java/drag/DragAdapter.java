package drag;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Base of the reorderable lists (merge inputs, folder rows): a subclass gives its row count,
 * makes its rows and binds one row at a position.
 */
public abstract class DragAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public abstract int getDataCount();

    public abstract ItemHolder createItemHolder(ViewGroup parent);

    public abstract void bindItem(ItemHolder holder, int position);

    @Override
    public int getItemCount() {
        return getDataCount();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ItemHolder) holder, position);
    }
}
