/*
 * Holds one media list row whose behaviour depends on itemType, which is fixed at construction.
 * The constructor tints the checkbox and shows the more button, the checkbox or neither, according
 * to the type. bind stores the MediaItem and fills the title (highlighting keyword when one is
 * given), subtitle and duration. It marks selection from EventBus.getInstance().selectedItems or
 * from AudioSelectActivity's audioId, then calls updatePlayState with the live PlaybackManager
 * state. onClick dispatches on the tapped view and then on itemType to play, open a dialog, toggle
 * selection, return a result or start background work; bind must run first because these actions
 * use mediaItem.
 */
package app.videoselect;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.t_2;

import app.appwall.AppWallUtils;
import app.audio.util.EventBus;
import app.audio.util.MediaUtils;
import app.common.AppBootstrap;
import app.convert.ui.DispatchRunnable;
import app.dialog2.ItemMoreDialog;
import app.dialog2.MergeItemMoreDialog;
import app.glide.WrapperAdapter;
import app.playback.PlaybackManager;
import app.util.AppUtils;
import app.util.TimeFormatUtils;

import com.prisario.videoconvert.activity.AudioSelectActivity;
import com.prisario.videoconvert.base.BaseActivity;
import com.prisario.videoconvert.entity.MediaItem;
import com.prisario.videoconvert.libUtil.ExecutorFactory;
import com.prisario.videoconvert.view.SimplePlayImage;

import media.video.to.mp3.convert.R;

public final class MediaItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    public final LinearLayout playLayout;
    public final SeekBar progressBar;
    public final TextView currentTimeText;
    public final TextView maxTimeText;
    /**
     * Host activity; it supplies colours and the fragment manager, receives the result and is the
     * context for background work.
     */
    public final BaseActivity activity;
    public final ImageView checkBox;
    /**
     * Row kind. This class treats 1, 100 and 101 as more-button rows, 2, 3, 5, 6 and 12 as
     * checkbox rows, 4 and 7 as highlight rows, and any other value as a plain row.
     */
    public final int itemType;
    public final ImageView imageView;
    public final ImageView moreButton;
    public final TextView titleText;
    public final TextView subtitleText;
    public final TextView durationText;
    public final SimplePlayImage stateImage;
    public MediaItem mediaItem;

    public MediaItemViewHolder(View v, final BaseActivity activity, int itemType) {
        super(v);
        this.activity = activity;
        this.itemType = itemType;
        imageView = v.findViewById(R.attr.item_image);
        moreButton = v.findViewById(R.attr.item_more);
        checkBox = v.findViewById(R.attr.item_checkbox);
        int textColorId = checkBox.getContext().getResources().getColor(R.color.theme_color);
        // ColorStateList uses the first state set that matches, so selected-and-enabled must come
        // before plain enabled; otherwise a selected checkbox would get the enabled colour.
        ColorStateList colorStateList = new ColorStateList(
                new int[][]{
                        AppUtils.stateDisabled,
                        AppUtils.stateSelectedEnabled,
                        AppUtils.stateEnabled
                },
                new int[]{
                        0x3DFFFFFF,
                        textColorId,
                        0x4DFFFFFF
                }
        );
        ImageViewCompat.setImageTintList(checkBox, colorStateList);
        titleText = v.findViewById(R.attr.item_title);
        subtitleText = v.findViewById(R.attr.item_subtitle);
        durationText = v.findViewById(R.attr.item_duration);
        stateImage = (SimplePlayImage) v.findViewById(R.attr.item_state);
        playLayout = (LinearLayout) v.findViewById(R.attr.play_layout);
        progressBar = (SeekBar) v.findViewById(R.attr.skProgress);
        currentTimeText = (TextView) v.findViewById(R.attr.current_time);
        maxTimeText = (TextView) v.findViewById(R.attr.max_time);
        progressBar.setOnSeekBarChangeListener(this);
        // Only the more-button types get a click listener on moreButton, so onClick's moreButton
        // branch is reached only for 1, 100 and 101.
        if (itemType == 1 || itemType == 100 || itemType == 101) {
            moreButton.setVisibility(View.VISIBLE);
            checkBox.setVisibility(View.GONE);
            moreButton.setOnClickListener(this);
        } else if (itemType == 3 || itemType == 2 || itemType == 5 || itemType == 6 || itemType == 12) {
            moreButton.setVisibility(View.GONE);
            checkBox.setVisibility(View.VISIBLE);
        } else {
            moreButton.setVisibility(View.GONE);
            checkBox.setVisibility(View.GONE);
        }
        imageView.setOnClickListener(this);
        v.setOnClickListener(this);
    }

    public final void bind(final MediaItem msg, String keyword, int mode) {
        mediaItem = msg;
        TextView name = this.titleText;
        // With a keyword, MediaUtils.highlightMatch builds the title from mode, the file name and
        // the keyword; without one, the plain file name is shown.
        if (keyword != null) {
            name.setText(MediaUtils.highlightMatch(mode, msg.getFileName(), keyword));
        } else {
            name.setText(msg.getFileName());
        }
        // Type 101 rows remove items, so their more button shows the delete icon instead of the
        // more icon.
        if (itemType == 101) {
            moreButton.setImageResource(R.drawable.vector_delete);
        } else {
            moreButton.setImageResource(R.drawable.vector_item_more);
        }
        BaseActivity activity = this.activity;
        int type = this.itemType;
        String artist = MediaUtils.getArtistAlbum(msg);
        subtitleText.setText(artist);
        String duration = TimeFormatUtils.formatDuration(msg.duration);
        durationText.setText(duration);
        // For every type except 1, 4 and 7, the checkmark follows
        // EventBus.getInstance().selectedItems; type 4 shows its selection through text colour
        // instead.
        if (!(type == 1 || type == 4 || type == 7)) {
            boolean bcheck = EventBus.getInstance().selectedItems.contains(msg);
            checkBox.setSelected(bcheck);
        }
        boolean selected = false;
        // The seek bar range equals the item duration, so player positions map directly onto it.
        progressBar.setMax(msg.duration);
        if (type == 4 && EventBus.getInstance().selectedItems.contains(msg)) {
            selected = true;
        }
        // For type 7 inside AudioSelectActivity, a row is highlighted when its mediaStoreId or
        // mediaId equals the activity's audioId. For example, audioId 42 matches an item with
        // mediaId 42 even if its mediaStoreId differs; an audioId of 0 or less highlights nothing.
        if (type == 7 && activity instanceof com.prisario.videoconvert.activity.AudioSelectActivity) {
            long audioId = ((com.prisario.videoconvert.activity.AudioSelectActivity) activity).audioId;
            if (audioId > 0 && (msg.mediaStoreId == audioId || msg.mediaId == audioId)) {
                selected = true;
            }
        }
        // All three labels are recoloured on every bind, so a recycled row never keeps a highlight
        // from its previous item.
        if (selected) {
            titleText.setTextColor(ContextCompat.getColor(activity, R.color.theme_color));
            subtitleText.setTextColor(ContextCompat.getColor(activity, R.color.theme_color));
            durationText.setTextColor(ContextCompat.getColor(activity, R.color.theme_color));
        } else {
            titleText.setTextColor(ContextCompat.getColor(activity, R.color.text_default_color));
            subtitleText.setTextColor(ContextCompat.getColor(activity, R.color.text_default_small_color));
            durationText.setTextColor(ContextCompat.getColor(activity, R.color.text_default_small_color));
        }
        // Called last so that the idle icon in updatePlayState uses the mediaItem stored above.
        updatePlayState(msg.equals(PlaybackManager.getInstance().getMediaItem()), PlaybackManager.getInstance().player.stopped, PlaybackManager.getInstance().player.isPlaying());
    }

    /**
     * Same three states as the audio list row, but the idle icon comes from t_2.defaultIcon(mediaItem), so
     * mediaItem must already be set.
     */
    public final void updatePlayState(boolean current, boolean stopped, boolean playingNow) {
        if (current && !stopped) {
            durationText.setVisibility(View.GONE);
            stateImage.setVisibility(View.VISIBLE);
            if (playingNow) {
                imageView.setImageResource(R.drawable.vector_main_pause);
                if (!stateImage.animating) {
                    stateImage.animating = true;
                    stateImage.invalidate();
                }
                playLayout.setVisibility(View.VISIBLE);
                PlaybackManager playbackManager = PlaybackManager.getInstance();
                int position = playbackManager.player.getCurrentPosition();
                progressBar.setProgress(position);
                String time = TimeFormatUtils.formatDuration(playbackManager.player.getCurrentPosition());
                currentTimeText.setText(time);
                String max = TimeFormatUtils.formatDuration(playbackManager.player.getDurationMs());
                maxTimeText.setText(max);
            } else {
                imageView.setImageResource(t_2.defaultIcon(mediaItem));
                stateImage.animating = false;
                stateImage.setVisibility(View.GONE);
                playLayout.setVisibility(View.GONE);
                durationText.setVisibility(View.VISIBLE);
            }
        } else {
            imageView.setImageResource(t_2.defaultIcon(mediaItem));
            durationText.setVisibility(View.VISIBLE);
            stateImage.animating = false;
            stateImage.setVisibility(View.GONE);
            playLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        BaseActivity activity = this.activity;
        // In AudioSelectActivity, any tap first clears focus from the parent of the search view if
        // the search view is shown.
        if ((activity instanceof AudioSelectActivity)) {
            AudioSelectActivity activity1 = (AudioSelectActivity) activity;
            if (activity1.search.isShown()) {
                ((View) activity1.search.getParent()).clearFocus();
            }
        }
        ImageView iv = this.imageView;
        int type = itemType;
        // Thumbnail tap: a different item is prepared and started, while the item already loaded
        // is resumed with play(). Type 100 rows then apply the item's own volume to the player.
        if (v == iv) {
            if (!mediaItem.equals(PlaybackManager.getInstance().getMediaItem())) {
                PlaybackManager.getInstance().prepare(mediaItem, true);
                if (type == 100) {
                    PlaybackManager.getInstance().player.applyVolume(mediaItem.volume);
                }
            } else {
                // Same item: play() runs only when AppUtils.isQuickClickAllowed() returns true.
                if (AppUtils.isQuickClickAllowed()) {
                    PlaybackManager.getInstance().play();
                    if (type == 100) {
                        PlaybackManager.getInstance().player.applyVolume(mediaItem.volume);
                    }
                }
            }
        } else if (v == moreButton) {
            // Type 101 removes the item from the selection; if it is the item now playing,
            // playback is paused as well.
            if (type == 101) {
                EventBus.getInstance().setSelected(mediaItem, false);
                if (PlaybackManager.getInstance().getMediaItem().equals(mediaItem) && PlaybackManager.getInstance().player.isPlaying()) {
                    PlaybackManager.getInstance().pause();
                }
            } else if (type == 100) {
                // Type 100 opens the merge item dialog with a fixed type of 5, this row's adapter
                // position and the item.
                MergeItemMoreDialog.newInstance(5, getAdapterPosition(), mediaItem).show(activity.getSupportFragmentManager(), null);
            } else if (type == 1) {
                // Type 1 passes the item to ItemMoreDialog as a parcelable under the "audio" key.
                MediaItem msg = mediaItem;
                ItemMoreDialog dialog = new ItemMoreDialog();
                Bundle bundle = new Bundle();
                bundle.putParcelable("audio", msg);
                dialog.setArguments(bundle);
                dialog.show(activity.getSupportFragmentManager(), null);
            }
        } else if (type == 1) {
            // Type 1 row taps pause any playback before showing the interstitial, whose callback
            // is built from the item and the activity.
            if (AppUtils.isClickAllowed()) {
                MediaItem msg = mediaItem;
                if (PlaybackManager.getInstance().player.isPlaying()) {
                    PlaybackManager.getInstance().pause();
                }
                AppBootstrap.showInterstitial(activity, new com.android.billingclient.api.t_2(msg, 9, null, activity));
            }
        } else if (type == 3 || type == 2 || type == 5 || type == 6 || type == 12) {
            ImageView iv2 = this.checkBox;
            // The checkbox's selected flag decides the action. A checked row is unchecked here and
            // removed from the selection; an unchecked row goes through
            // AppWallUtils.toggleMediaSelection with a WrapperAdapter around this holder.
            if (iv2.isSelected()) {
                iv2.setSelected(false);
                EventBus.getInstance().setSelected(mediaItem, false);
            } else {
                AppWallUtils.toggleMediaSelection(type, activity, mediaItem, new WrapperAdapter(this));
            }
        } else if (type == 7) {
            Intent intent = new Intent();
            intent.putExtra("KEY_AUDIO", mediaItem);
            // The chosen item goes back under "KEY_AUDIO".
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        } else {
            MediaItem msg = mediaItem;
            // Remaining row taps, for example from type 4, hand the item and activity to a
            // DispatchRunnable with code 24 on the io executor, off the main thread.
            ExecutorFactory.io().execute(new DispatchRunnable(msg, 24, activity, false));
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags seek, so setProgress calls from updatePlayState do not feed back into
        // the player.
        if (fromUser) {
            PlaybackManager playbackManager = PlaybackManager.getInstance();
            playbackManager.seekTo(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {}
}
