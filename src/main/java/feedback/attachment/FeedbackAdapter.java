/*
 * Concrete attachment adapter that copies a URI list into its own reused list, appends the
 * placeholder while there are fewer than five entries, and inflates one item layout per holder.
 */
package feedback.attachment;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import media.video.to.mp3.convert.R;

public final class FeedbackAdapter extends AttachmentAdapter {

    // Trailing item shown as the "add" button while fewer than five attachments are set.
    public static final Uri placeholderUri = Uri.EMPTY;
    public final ArrayList items;

    public FeedbackAdapter(LayoutInflater inflater) {
        super(inflater);
        items = new ArrayList();
    }

    public final void setAttachments(ArrayList uris) {
        ArrayList data = items;
        // Cleared before copying, so each call replaces the previous contents rather than
        // appending to them.
        data.clear();
        if (uris != null) {
            data.addAll(uris);
        }
        // Example: three URIs give four items, the last being the placeholder; five or more URIs
        // get no placeholder, and null gives just the placeholder.
        if (data.size() < 5) {
            data.add(placeholderUri);
        }
        attachments = data;
        notifyDataSetChanged();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        AttachmentAdapter adapter = this;
        LayoutInflater inflater = adapter.inflater;
        return new AttachmentViewHolder(
                this,
                inflater.inflate(R.layout.activity_feedback_attachment_item, parent, false));
    }
}
