/*
 * Caches one attachment cell's image, remove and add views and turns their clicks into edits on
 * the feedback screen. A click on the placeholder asks the activity's feedbackInfo to pick an
 * image. A click on a real URI removes it from the pending list, pushes that list back into the
 * adapter and flips attachmentFlipper to child 1 while attachments remain, else to child 0.
 */
package feedback.attachment;

import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.helper.ConvertItemInfo;
import app.support.ActivityRef;
import app.util.AppUtils;

import com.prisario.music.activity.ActivityFeedback;

import media.video.to.mp3.convert.R;

public final class AttachmentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public final FeedbackAdapter adapter;
    public final ImageView itemImage;
    public final View removeButton;
    public final View addButton;
    public Object uri;

    public AttachmentViewHolder(FeedbackAdapter adapter, View v) {
        super(v);

        this.adapter = adapter;
        v.setOnClickListener(this);

        itemImage = v.findViewById(R.attr.item_image);
        removeButton = v.findViewById(R.attr.item_remove);
        addButton = v.findViewById(R.attr.item_add);
        // The root listener set above is cleared here, so only the add and remove buttons react to
        // taps.
        v.setOnClickListener(null);
        removeButton.setOnClickListener(this);
        addButton.setOnClickListener(this);

        int radius = AppUtils.dpToPx(v.getContext(), 6.0F);
        ConvertItemInfo.getInstance().getThemeColor();
        // The ripple's corner radius is 6 dp converted to pixels for the current display.
        addButton.setBackground(AppUtils.createRippleRect(radius, 436207616, 637534208));
    }

    @Override
    public final void onClick(View v) {
        Object item = uri;
        getAdapterPosition();

        ActivityRef listener = adapter.listener;
        if (listener != null) {
            listener.getClass();
            // Assumes the listener's activity is an ActivityFeedback; any other type throws
            // ClassCastException.
            ActivityFeedback activity = ((ActivityFeedback) listener.activity);

            Uri uri = (Uri) item;
            if (FeedbackAdapter.placeholderUri.equals(uri)) {
                activity.feedbackInfo.pickImage();
            } else {
                activity.feedbackInfo.pending.remove(uri);
                // setAttachments copies pending into the adapter's own list and re-adds the
                // placeholder while fewer than five remain.
                activity.attachmentAdapter.setAttachments(activity.feedbackInfo.pending);
                activity.attachmentFlipper.setDisplayedChild(!activity.feedbackInfo.pending.isEmpty() ? 1 : 0);
            }
        }
    }
}
