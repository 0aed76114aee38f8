/*
 * Plays the merge preview on a TextureView and keeps a seek bar and time label in step with it.
 * initViews reads sourceList from the arguments, creates a PlaybackController, registers this
 * fragment as its listener and wires the views. The player gets its Surface, viewport, playlist
 * and aspect ratio only when onSurfaceTextureAvailable fires, and only if initViews already
 * created it. Position flows both ways through the seeking flag: player callbacks move the bar
 * while it is true, and a user drag clears it, then seeks the player on release.
 * onSurfaceTextureDestroyed and onDestroyView pause or release the player and Surface.
 */
package convert.controller;

import android.graphics.SurfaceTexture;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;

import com.prisario.convert.activity.CyriDorActivity;
import com.prisario.videoconvert.entity.MediaItem;
import com.prisario.videoconvert.player.PlaybackController;

import app.util.AppUtils;
import app.util.TimeFormatUtils;

import java.util.ArrayList;
import java.util.List;

import media.video.to.mp3.convert.R;

import app.common.EventBusFragment;
import app.common.MediaItemListener;

public class VideoPlayerFragment extends EventBusFragment implements TextureView.SurfaceTextureListener, SeekBar.OnSeekBarChangeListener, View.OnClickListener, MediaItemListener {

    /**
     * Created in initViews and set to null in onDestroyView; every other use checks it for null,
     * so calls outside that window do nothing.
     */
    public PlaybackController player;
    /**
     * Replaced by the "sourceList" parcelable list from the arguments when one is present,
     * otherwise kept as the empty list from the constructor.
     */
    public List sourceList;
    public int playMode;
    public AppCompatImageView playIcon;
    public TextureView textureView;
    public View surfaceContainer;
    public TextView endTime;
    public AppCompatSeekBar seekBar;
    /**
     * True while the bar should follow playback; cleared for the length of a user drag so player
     * updates do not move the thumb under the finger.
     */
    public boolean seeking;
    public Surface surface;
    public final boolean autoPlay = true;
    /**
     * Left at 0.0f by this class, which makes applyAspectRatio derive the ratio from the
     * activity's video size.
     */
    public float aspectRatio;

    public VideoPlayerFragment() {
        this.sourceList = new ArrayList();
        // playMode is passed unchanged to computeDuration and setPlaylist.
        this.playMode = 3;
        this.seeking = true;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.layout_fragment_vta_play;
    }

    @Override
    public final void initViews(View rootView, LayoutInflater inflater) {
        if (getArguments() != null) {
            List list = getArguments().getParcelableArrayList("sourceList");
            if (list != null) {
                this.sourceList = list;
            }
        }
        this.player = new PlaybackController();
        this.player.addListener(this);
        this.surfaceContainer = rootView.findViewById(R.attr.fl_surface);
        this.textureView = (TextureView) rootView.findViewById(R.attr.surface);
        this.textureView.setSurfaceTextureListener(this);
        this.textureView.setOnClickListener(this);
        this.endTime = (TextView) rootView.findViewById(R.attr.end_time);
        this.seekBar = (AppCompatSeekBar) rootView.findViewById(R.attr.seekbar);
        this.seekBar.setOnSeekBarChangeListener(this);
        this.playIcon = (AppCompatImageView) rootView.findViewById(R.attr.play_icon);
        this.playIcon.setOnClickListener(this);
        // Runs after seekBar is found; before that, refreshDuration returns early.
        refreshDuration();
    }

    /**
     * Sets the bar maximum to computeDuration's result unless the player's getPosition returns a
     * positive value, which then wins; a negative result is clamped to 0. The label is redrawn
     * against the new maximum, e.g. progress 5000 over max 12000.
     */
    public final void refreshDuration() {
        if (this.seekBar == null) {
            return;
        }
        int duration = PlaybackController.computeDuration(this.sourceList, this.playMode);
        PlaybackController player = this.player;
        if (player != null) {
            int playerDuration = player.getPosition();
            if (playerDuration > 0) {
                duration = playerDuration;
            }
        }
        this.seekBar.setMax(Math.max(duration, 0));
        updateTimeText(this.seekBar.getProgress(), this.seekBar.getMax());
    }

    public final void applyAspectRatio() {
        float f = 0.0f;
        if (this.player == null) {
            return;
        }
        float width = this.aspectRatio;
        // Without an explicit ratio, derive it from the merge activity's video size
        if (width <= 0.0f && (this.activity instanceof CyriDorActivity)) {
            int[] videoSize = ((CyriDorActivity) this.activity).getVideoSize();
            if (videoSize[0] > 0 && videoSize[1] > 0) {
                width = videoSize[0] / (float) videoSize[1];
            }
        }
        PlaybackController player = this.player;
        if (width > 0.0f) {
            f = width;
        }
        // The proportion is stored and applied while holding the player's lock, so both steps
        // happen as one against other code that synchronizes on that lock.
        synchronized (player.lock) {
            player.videoProportion = f;
            player.updateVProportion();
        }
    }

    /**
     * Shows the two values as first/second, each via TimeFormatUtils.formatDuration; skipped until
     * initViews has found the label.
     */
    public final void updateTimeText(int i, int i2) {
        if (this.endTime == null) {
            return;
        }
        TextView textView = this.endTime;
        StringBuilder sb = new StringBuilder();
        sb.append(TimeFormatUtils.formatDuration(i));
        sb.append("/");
        sb.append(TimeFormatUtils.formatDuration(i2));
        textView.setText(sb.toString());
    }

    @Override
    public final void onProgress(int progress) {
    }

    @Override
    public final void onPlaybackComplete() {
        // The bar and label return to the start while the maximum is kept.
        if (this.seekBar != null) {
            this.seekBar.setProgress(0);
            updateTimeText(0, this.seekBar.getMax());
        }
    }

    @Override
    public final void onPlayingChanged(boolean isPlaying) {
        if (this.playIcon != null) {
            this.playIcon.setSelected(isPlaying);
        }
    }

    @Override
    public final void onClick(View view) {
        if (view.getId() == R.attr.play_icon || view.getId() == R.attr.surface) {
            PlaybackController player = this.player;
            if (player != null) {
                player.togglePlayback();
            }
        }
    }

    @Override
    public final void onDestroyView() {
        PlaybackController player = this.player;
        if (player != null) {
            player.removeListener(this);
            // The player is released and nulled before the Surface, and both before
            // super.onDestroyView runs.
            this.player.releasePlayer();
            this.player = null;
        }
        if (this.surface != null) {
            this.surface.release();
            this.surface = null;
        }
        super.onDestroyView();
    }

    @Override
    public final void onMediaItemChanged(MediaItem mediaItem) {
        if (this.surfaceContainer != null) {
            this.surfaceContainer.setAlpha(1.0f);
        }
        refreshDuration();
    }

    @Override
    public final void onProgressChanged2(int progress, int currentPosition) {
        // Player progress is mirrored only while seeking is true: the bar takes currentPosition
        // and the label shows currentPosition over the first argument.
        if (this.seeking && this.seekBar != null) {
            this.seekBar.setProgress(currentPosition);
            updateTimeText(currentPosition, progress);
        }
    }

    @Override
    public final void onPlaybackError(int errorType) {
        if (this.activity == null) {
            return;
        }
        AppUtils.showShortToast(this.activity, R.string.invalid_file);
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags update the label here, since player callbacks already set the label when
        // they move the bar.
        if (fromUser) {
            updateTimeText(progress, seekBar.getMax());
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        // A touch stops sync both ways: the fragment ignores player progress and the player's
        // progressEnabled is cleared.
        this.seeking = false;
        PlaybackController player = this.player;
        if (player != null) {
            player.progressEnabled = false;
        }
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        PlaybackController player = this.player;
        if (player != null) {
            // The seek comes first, then the label, seeking and progressEnabled are restored,
            // undoing onStartTrackingTouch.
            player.seekToPosition(seekBar.getProgress());
        }
        updateTimeText(seekBar.getProgress(), seekBar.getMax());
        this.seeking = true;
        PlaybackController player2 = this.player;
        if (player2 != null) {
            player2.progressEnabled = true;
        }
    }

    @Override
    public final void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // Any earlier Surface is released before the new texture is wrapped, so one Surface is
        // held at a time.
        if (this.surface != null) {
            this.surface.release();
        }
        this.surface = new Surface(surfaceTexture);
        if (this.player != null) {
            // The Surface, viewport, playlist and aspect ratio go to the player in this order on
            // each new texture, with autoPlay (always true) passed to setPlaylist.
            this.player.attachSurface(this.surface, this.textureView);
            this.player.setViewport(width, height);
            this.player.setPlaylist(this.playMode, this.sourceList, this.autoPlay);
            applyAspectRatio();
        }
    }

    @Override
    public final boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        PlaybackController player = this.player;
        if (player != null) {
            player.pause();
        }
        if (this.player != null) {
            this.player.releaseSurface();
        }
        if (this.surface != null) {
            this.surface.release();
            this.surface = null;
        }
        // Returning true lets the TextureView release the SurfaceTexture itself; the player has
        // already been paused and its surface detached above.
        return true;
    }

    @Override
    public final void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        PlaybackController player = this.player;
        if (player != null) {
            // A resize updates only the viewport; the aspect ratio is not recomputed here.
            player.setViewport(width, height);
        }
    }

    @Override
    public final void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
