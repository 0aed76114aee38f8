/*
 * Binds the views of one converted-media preview row and acts on taps, choosing the action by the
 * clicked view's id and applying it to the bound mediaItem. The thumbnail works as a play control.
 * The more view toggles the row's action panel by flipping the activity's selected flag at the
 * adapter position. The remaining buttons rename, open with a chooser, set one of three ringtone
 * types, assign to a contact, or share. updatePlayState switches the thumbnail between a pause
 * icon and the item's default icon.
 */
package app.convert.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.audio.util.MediaUtils;
import app.dialog2.RenameDialog2;
import app.playback.PlaybackManager;

import com.prisario.videoconvert.activity.ContactsActivity;
import com.prisario.videoconvert.activity.ConvertPreviewActivity;
import com.prisario.videoconvert.entity.MediaItem;

import media.video.to.mp3.convert.R;

public final class PreviewViewHolder extends RecyclerView.ViewHolder
    implements View.OnClickListener {

  public final ConvertPreviewActivity activity;
  public final TextView titleView;
  public final TextView infoView;
  public final View functionLayout;
  public final ImageView thumbnail;
  /**
   * Set by the adapter's bindPreviewItem. It must be non-null before any click or play-state
   * update.
   */
  public MediaItem mediaItem;

  public PreviewViewHolder(ConvertPreviewActivity activity, View parent) {
    super(parent);
    this.activity = activity;
    // One listener, this holder, serves every clickable child, and onClick tells them apart by
    // view id.
    thumbnail = parent.findViewById(R.attr.image);
    titleView = parent.findViewById(com.google.android.flexbox.R.id.title);
    infoView = parent.findViewById(com.google.android.flexbox.R.id.info);
    ImageView moreView = parent.findViewById(R.attr.more_view);
    thumbnail.setOnClickListener(this);
    moreView.setOnClickListener(this);
    functionLayout = parent.findViewById(R.attr.function_layout);
    parent.findViewById(R.attr.rename_image).setOnClickListener(this);
    parent.findViewById(R.attr.open_with_image).setOnClickListener(this);
    parent.findViewById(R.attr.set_call).setOnClickListener(this);
    parent.findViewById(R.attr.set_alarm).setOnClickListener(this);
    parent.findViewById(R.attr.set_notification).setOnClickListener(this);
    parent.findViewById(R.attr.set_contact).setOnClickListener(this);
    parent.findViewById(R.attr.set_share).setOnClickListener(this);
  }

  @Override
  public void onClick(View view) {
    int id = view.getId();
    switch (id) {
      case R.attr.image:
        // Tapping a different item prepares it, passing true. Tapping the item already loaded
        // calls play instead.
        boolean changed = !mediaItem.equals(PlaybackManager.getInstance().getMediaItem());
        if (changed) {
          PlaybackManager.getInstance().prepare(mediaItem, true);
        } else {
          PlaybackManager.getInstance().play();
        }
        break;
      case R.attr.more_view:
        final int position = getAdapterPosition();
        // The adapter position is NO_POSITION while the holder is detached or awaiting layout.
        // Skipping avoids indexing the array with -1.
        if (position == RecyclerView.NO_POSITION) {
          break;
        }
        activity.selected[position] = !activity.selected[position];
        // Visibility is set directly, so the toggle needs no adapter rebind. The flag also keeps
        // the state when the row is bound again.
        functionLayout.setVisibility(activity.selected[position] ? View.VISIBLE : View.GONE);
        break;
      case R.attr.rename_image:
        RenameDialog2.newInstance(mediaItem).show(activity.getSupportFragmentManager(), null);
        break;
      case R.attr.open_with_image:
        MediaUtils.openWithChooser(activity, mediaItem);
        break;
      case R.attr.set_call:
        // The call, alarm and notification buttons differ only in the type value passed to
        // setRingtone.
        MediaUtils
            .setRingtone(mediaItem.mediaStoreId, 8, activity,
                true);
        break;
      case R.attr.set_alarm:
        MediaUtils.setRingtone(mediaItem.mediaStoreId, 2, activity,
            true);
        break;
      case R.attr.set_notification:
        MediaUtils.setRingtone(mediaItem.mediaStoreId, 4,
            activity, true);
        break;
      case R.attr.set_contact:
        ContactsActivity.start(activity, mediaItem);
        break;
      case R.attr.set_share:
        MediaUtils.shareMedia(activity, mediaItem);
        break;
    }
  }

  /**
   * Shows the pause icon only when the row is current, not stopped and playing. Every other
   * combination, such as (true, false, false), shows the item's default icon.
   */
  public void updatePlayState(boolean right, boolean stopped, boolean playing) {
    ImageView thumbnail = this.thumbnail;
    if (!right || stopped) {
      thumbnail.setImageResource(androidx.work.t_2.defaultIcon(mediaItem));
    } else if (playing) {
      thumbnail.setImageResource(R.drawable.vector_main_pause);
    } else {
      thumbnail.setImageResource(androidx.work.t_2.defaultIcon(mediaItem));
    }
  }
}
