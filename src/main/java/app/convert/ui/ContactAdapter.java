/*
 * Shows contact records in a RecyclerView, one row per record, with a category header above each
 * row whose mime type differs from the row before it. The rows are built by ContactViewHolder,
 * which reads this adapter's activity, inflater and query while binding and handling taps.
 */
package app.convert.ui;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.model.Record;
import app.util.AppUtils;
import com.prisario.videoconvert.activity.ContactsActivity;

import java.util.ArrayList;

import media.video.to.mp3.convert.R;

public final class ContactAdapter extends RecyclerView.Adapter {
    public final ContactsActivity activity;
    public final LayoutInflater inflater;
    /**
     * Search text that each holder's bind uses to colour the matching part of the contact name;
     * empty or null means no colouring.
     */
    public String query;
    public final ArrayList selectedItems = new ArrayList();
    /**
     * Records in display order. The header test in onBindViewHolder only looks at the previous
     * row, so records of one category must sit next to each other or the same header appears more
     * than once.
     */
    public final ArrayList items = new ArrayList();

    public ContactAdapter(ContactsActivity contactsActivity, LayoutInflater layoutInflater) {
        this.activity = contactsActivity;
        this.inflater = layoutInflater;
    }

    @Override
    public final int getItemCount() {
        return AppUtils.sizeOf(this.items);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder baseViewHolder, int i) {
        ContactViewHolder contactViewHolder = (ContactViewHolder) baseViewHolder;
        ArrayList arrayList = this.items;
        Record record = (Record) arrayList.get(i);
        // A category header is shown only where the category changes
        if (i > 0) {
            // Example: mime types A, A, B at positions 0, 1, 2 give headers at 0 and 2 only.
            contactViewHolder.bind(record, !AppUtils.equalsSafe(record.mimeType, ((Record) arrayList.get(i - 1)).mimeType));
        } else {
            contactViewHolder.bind(record, true);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The holder keeps this adapter so it can reach the activity, inflater and query later.
        return new ContactViewHolder(this, this.inflater.inflate(R.layout.item_contact, viewGroup, false));
    }
}
