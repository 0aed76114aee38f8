/*
 * Binds one row of the audio-merge list: the item image acts as a play/pause control, the delete
 * button opens a per-item options dialog, and pressing the drag handle hands the row to the
 * activity's touch helper for reordering. updatePlayState is driven from outside with current,
 * stopped and playing flags. onClick works with the PlaybackManager singleton and with the
 * activity's mix player. The drag callbacks only change the row's opacity. The item field has to
 * be set before any click or state update, because both of them read it.
 */
package app.convert.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.videoconvert.activity.AudioMergeActivity;
import com.prisario.videoconvert.entity.MediaItem;
import com.prisario.videoconvert.view.SimplePlayImage;

import app.audio.MixController;
import app.dialog2.MergeItemMoreDialog;
import drag.ItemHolder;
import drag.OnDragListener;
import app.playback.PlaybackManager;

import media.video.to.mp3.convert.R;

public final class AudioMergeItemHolder extends ItemHolder implements OnDragListener, View.OnClickListener, View.OnTouchListener {
    public final ImageView imageView, deleteButton;
    public final SimplePlayImage stateView;
    public final TextView titleView, subtitleView;
    public MediaItem item;
    public final AudioMergeActivity activity;
    /**
     * The drag handle view is held only in a local because nothing after construction reads it. It
     * gets the touch listener, while the item image and the delete button share onClick.
     */
    public AudioMergeItemHolder(final AudioMergeActivity activity, final View view) {
        super(view);
        this.activity = activity;
        final ImageView imageView = view.findViewById(R.attr.item_drag);
        this.imageView = view.findViewById(R.attr.item_image);
        this.deleteButton = view.findViewById(R.attr.item_delete);
        this.stateView = view.findViewById(R.attr.item_state);
        this.titleView = view.findViewById(R.attr.item_title);
        this.subtitleView = view.findViewById(R.attr.item_subtitle);
        this.imageView.setOnClickListener(this);
        this.deleteButton.setOnClickListener(this);
        imageView.setOnTouchListener(this);
    }
    @Override
    public final void onDragEnded() {
        this.itemView.setAlpha(1.0f);
    }
    @Override
    public final void onDragStarted() {
        // A dragged row is dimmed to 30% and restored to full opacity in onDragEnded.
        this.itemView.setAlpha(0.3f);
    }
    /**
     * There are three outcomes. If the current, non-stopped item is playing, the row shows the
     * pause icon and starts the indicator animation, and it invalidates only when switching to
     * animating, so repeated calls don't redraw. If it is current but paused, the row shows the
     * item's default icon and keeps the indicator visible but still. Any other row resets to the
     * default icon and hides the indicator.
     */
    public final void updatePlayState(final boolean isCurrent, final boolean isStopped, final boolean isPlaying) {
        final ImageView imageView = this.imageView;
        final SimplePlayImage stateView = this.stateView;
        if (isCurrent && !isStopped) {
            stateView.setVisibility(View.VISIBLE);
            if (isPlaying) {
                imageView.setImageResource(R.drawable.vector_main_pause);
                if (!stateView.animating) {
                    stateView.animating = true;
                    stateView.invalidate();
                    return;
                }
                return;
            }
            imageView.setImageResource(androidx.work.t_2.defaultIcon(this.item));
            stateView.animating = false;
            return;
        }
        imageView.setImageResource(androidx.work.t_2.defaultIcon(this.item));
        stateView.animating = false;
        stateView.setVisibility(View.GONE);
    }
    @Override
    public final void onClick(final View view) {
        final ImageView imageView = this.imageView;
        final AudioMergeActivity activity = this.activity;
        // Tapping the image first pauses both tracks of the merge player, so the mix preview stops
        // before list playback starts. A different item is then prepared with true, while tapping
        // the item already loaded in the manager just resumes it.
        if (view == imageView) {
            final MixController mixController = activity.mergePlayer;
            mixController.trackA.pause();
            mixController.trackB.pause();
            if (!this.item.equals(PlaybackManager.getInstance().getMediaItem())) {
                PlaybackManager.getInstance().prepare(this.item, true);
                return;
            }
            PlaybackManager.getInstance().play();
        } else if (view == this.deleteButton) {
            // The dialog receives type 2, the row's adapter position read at click time and the
            // item, and it reports back to the activity as its listener.
            final int position = this.getAdapterPosition();
            final MediaItem item = this.item;
            final MergeItemMoreDialog dialog = new MergeItemMoreDialog();
            final Bundle bundle = new Bundle();
            bundle.putInt("type", 2);
            bundle.putInt("index", position);
            bundle.putBoolean("needClearSelectedList", false);
            bundle.putParcelable("audio", item);
            dialog.setArguments(bundle);
            dialog.listener = activity;
            dialog.show(activity.getSupportFragmentManager(), null);
        }
    }
    @SuppressLint({"ClickableViewAccessibility"})
    @Override
    public final boolean onTouch(final View view, final MotionEvent event) {
        final AudioMergeActivity activity = this.activity;
        // A drag starts only on ACTION_DOWN while the list is neither computing layout nor
        // animating, and returning true consumes that event. Any other event returns false and
        // goes on to normal handling.
        if (activity.recyclerView.isComputingLayout() || activity.recyclerView.getItemAnimator().isRunning() || event.getAction() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        if (!activity.recyclerView.getItemAnimator().isRunning()) {
            activity.touchHelper.startDrag(this);
            return true;
        }
        return true;
    }
}
