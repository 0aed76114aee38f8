/*
 * Holds the views of one output-list row and handles its clicks. updateState draws play state: the
 * current, unstopped item gets a pause or default icon and a visible play bar; any other row gets
 * its thumbnail loaded, the seek bar and start time reset to zero and the play bar hidden. onClick
 * toggles the item in the shared SelectedItems and reports the count and total size to the
 * fragment. It can also play or resume a hidden-file item in place, or open a preview activity and
 * reset the player for other items. The more button opens an ActionMenuBuilder menu.
 */
package app.audio2;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import android.support.v4.media.session.g_2;

import androidx.recyclerview.widget.RecyclerView;
import androidx.work.t_2;

import com.bumptech.glide.Glide;
import com.prisario.convert.activity.GifPreviewActivity;
import com.prisario.videoconvert.activity.VideoPlayPreviewActivity;
import com.prisario.videoconvert.base.BaseActivity;
import com.prisario.videoconvert.entity.MediaItem;

import media.video.to.mp3.convert.R;

import app.dialog2.ActionMenuBuilder;
import app.util.AppUtils;
import app.util.TimeFormatUtils;
import app.audio.util.SelectedItems;
import app.playback.PlaybackManager;
import media.model.ItemPayload;

public final class OutputItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final ImageView thumbnail;
    public final View videoIcon;
    public final TextView titleView;
    public final TextView infoView;
    public final TextView startTimeView;
    public final TextView endTimeView;
    public final ImageView moreButton;
    public final SeekBar seekBar;
    public final LinearLayout playLayout;
    public final ImageView selectButton;
    public final ProgressBar progressBar;
    public final TextView progressText;
    public final LinearLayout seekLayout;
    public final TextView waitText;
    /**
     * Set by OutputAdapter.bindItem; updateState reads it without a null check, so it must be
     * bound before any state payload arrives.
     */
    public MediaItem mediaItem;
    public final OutputAdapter adapter;

    public OutputItemHolder(OutputAdapter adapter, View root) {
        super(root);
        this.adapter = adapter;
        thumbnail = (ImageView) root.findViewById(R.attr.image);
        videoIcon = root.findViewById(R.attr.video_icon);
        titleView = (TextView) root.findViewById(com.google.android.flexbox.R.id.title);
        infoView = (TextView) root.findViewById(com.google.android.flexbox.R.id.info);
        startTimeView = (TextView) root.findViewById(R.attr.start_time);
        endTimeView = (TextView) root.findViewById(R.attr.end_time);
        moreButton = (ImageView) root.findViewById(R.attr.more);
        seekBar = (SeekBar) root.findViewById(R.attr.progress);
        playLayout = (LinearLayout) root.findViewById(R.attr.play_view);
        selectButton = (ImageView) root.findViewById(R.attr.select);
        progressBar = (ProgressBar) root.findViewById(R.attr.seekBar);
        progressText = (TextView) root.findViewById(R.attr.progressText);
        seekLayout = (LinearLayout) root.findViewById(R.attr.seekLayout);
        waitText = (TextView) root.findViewById(R.attr.waitText);
        moreButton.setOnClickListener(this);
        selectButton.setOnClickListener(this);
        root.findViewById(R.attr.parent).setOnClickListener(this);
        // The check drawable built by the fragment shows its checked look while the button is
        // selected.
        OutputListFragment.applyCheckDrawable(selectButton);
        seekBar.setOnSeekBarChangeListener(new SeekProgressListener());
    }

    public final void updateState(boolean isCurrent, boolean isStopped, boolean isPlaying) {
        // A current item whose player is stopped is drawn like any other row.
        if (isCurrent && !isStopped) {
            if (isPlaying) {
                thumbnail.setImageResource(R.drawable.vector_main_pause);
            } else {
                thumbnail.setImageResource(t_2.defaultIcon(this.mediaItem));
            }
            playLayout.setVisibility(View.VISIBLE);
            // Returns before the reset below, so the playing row keeps its seek progress and start
            // time.
            return;
        }
        MediaItem m = this.mediaItem;
        if (m.isVideo()) {
            g_2.q(thumbnail, m.dataPath, R.drawable.vector_output_video_def);
        } else if (m.isLocalFile()) {
            String path = m.dataPath;
            ImageView imgView = this.thumbnail;
            if (!g_2.p(imgView.getContext())) {
                Glide.with(imgView.getContext()).load(path).into(imgView);
            }
        } else {
            thumbnail.setImageResource(t_2.defaultIcon(m));
        }
        seekBar.setProgress(0);
        String formatDuration = TimeFormatUtils.formatDuration(0);
        startTimeView.setText(formatDuration);
        playLayout.setVisibility(View.GONE);
    }

    @Override
    public final void onClick(View view) {
        // -1 means the holder has no adapter position, such as while its row is being removed;
        // such clicks are ignored.
        int position = getAdapterPosition();
        if (position != -1 && this.mediaItem != null) {
            int viewId = view.getId();
            if (viewId == R.attr.select) {
                boolean contains = SelectedItems.getInstance().containsItem(this.mediaItem);
                // After the toggle, the item's selected flag matches its membership in
                // SelectedItems.
                this.mediaItem.selected = !contains;
                if (!contains) {
                    SelectedItems.getInstance().addItem(this.mediaItem);
                } else {
                    SelectedItems.getInstance().removeItem(this.mediaItem);
                }
                // A full rebind redraws the check from SelectedItems.
                adapter.notifyItemChanged(position);
                int count = SelectedItems.getInstance().items.size();
                long totalSize = SelectedItems.getInstance().getTotalSize();
                // The fragment shows these as "count/total" and the formatted size in its top bar.
                this.adapter.owner.updateSelectionInfo(count, totalSize);
            } else {
                ActionMenuBuilder menuFragment;
                if (viewId != R.attr.more) {
                    if (viewId == R.attr.parent) {
                        // Hidden-file items play inside the list: a different item is prepared
                        // with true as the second argument, and the item already loaded resumes
                        // with play.
                        if (this.mediaItem.isHiddenFile()) {
                            if (!this.mediaItem.equals(PlaybackManager.getInstance().getMediaItem())) {
                                PlaybackManager.getInstance().prepare(this.mediaItem, true);
                            } else {
                                PlaybackManager.getInstance().play();
                            }
                        } else {
                            // outputType 6 opens GifPreviewActivity with the file under the "path"
                            // extra; every other type opens VideoPlayPreviewActivity.
                            if (this.mediaItem.outputType == 6) {
                                Context context = (BaseActivity) this.adapter.owner.activity;
                                Intent intent = new Intent(context, GifPreviewActivity.class);
                                intent.putExtra("path", this.mediaItem.dataPath);
                                context.startActivity(intent);
                            } else {
                                VideoPlayPreviewActivity.start(this.adapter.owner.activity, this.mediaItem);
                            }
                            // When the player is not stopped, it is reset and the row of the item
                            // it held gets a current-and-stopped payload. updateState then hides
                            // that row's play bar and reloads its thumbnail.
                            if (!PlaybackManager.getInstance().player.stopped) {
                                MediaItem current = PlaybackManager.getInstance().getMediaItem();
                                PlaybackManager.getInstance().reset();
                                if (AppUtils.sizeOf(this.adapter.items) > 0) {
                                    int indexOf = this.adapter.items.indexOf(current);
                                    if (indexOf != -1) {
                                        this.adapter.notifyItemChanged(indexOf, new ItemPayload(true, true, false));
                                    }
                                }
                            }
                        }
                    }
                } else if (AppUtils.isClickAllowed()) {
                    if (this.mediaItem.isHiddenFile()) {
                        menuFragment = new ActionMenuBuilder((BaseActivity) this.adapter.owner.activity, false, 0);
                        menuFragment.mediaItem = this.mediaItem;
                        menuFragment.show(view);
                    } else {
                        menuFragment = new ActionMenuBuilder((BaseActivity) this.adapter.owner.activity, false, 3);
                        menuFragment.mediaItem = this.mediaItem;
                        menuFragment.show(view);
                    }
                }
            }
        }
    }
}
