/*
 * Swaps a list for its empty state. showEmpty inflates the stub on first use and caches the
 * result. It then applies the current image and text fields and hides the list, so those fields
 * must be set before the call; hideEmpty reverses the visibility.
 */
package app.common;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import media.video.to.mp3.convert.R;

/**
 * Shows a list's empty state in place of the list: an optional image and a text, inflated from
 * the stub the first time it is needed.
 */
public final class EmptyViewController {

    public final View listView;
    public final ViewStub stub;
    public View emptyView;
    /**
     * The image shows only when this is true and emptyImageRes is non-zero; a resource id of 0
     * hides it.
     */
    public boolean showEmptyImage = true;
    public int emptyImageRes;
    public String emptyText;

    public EmptyViewController(View listView, ViewStub stub) {
        this.listView = listView;
        this.stub = stub;
    }

    public void showEmpty() {
        if (emptyView == null) {
            if (stub == null) {
                // With no stub and nothing inflated yet, the call changes nothing and the list
                // stays visible.
                return;
            }
            if (stub.getLayoutResource() == 0) {
                stub.setLayoutResource(R.layout.view_list_empty);
            }
            // A stub can inflate only once, so later calls reuse the cached emptyView.
            emptyView = stub.inflate();
        }
        ImageView image = emptyView.findViewById(R.id.empty_image);
        if (image != null) {
            if (showEmptyImage && emptyImageRes != 0) {
                image.setImageResource(emptyImageRes);
                image.setVisibility(View.VISIBLE);
            } else {
                image.setVisibility(View.GONE);
            }
        }
        TextView text = emptyView.findViewById(R.id.empty_text);
        if (text != null) {
            text.setText(emptyText);
        }
        emptyView.setVisibility(View.VISIBLE);
        if (listView != null) {
            // INVISIBLE, unlike GONE, keeps the list's space in the layout.
            listView.setVisibility(View.INVISIBLE);
        }
    }

    public void hideEmpty() {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        if (listView != null) {
            listView.setVisibility(View.VISIBLE);
        }
    }
}
