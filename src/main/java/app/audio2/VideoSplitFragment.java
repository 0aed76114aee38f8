/*
 * Holds one split point in mediaItem.trimStart. Three inputs keep it current: the split line in
 * the trim view, the fine-adjust view, and touch events that pass positions to the screen and the
 * shared player. Results from the screen move the trim view's progress marker. Each time the panel
 * resumes, the shared player is set to play the whole item from 0.
 */
package app.audio2;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;

import app.audio.util.BitmapListener;
import app.audio.util.ThumbnailLoader;
import app.common.EventBusFragment;
import app.playback.PlayerBridge;

import com.prisario.videoconvert.base.BaseActivity;
import com.prisario.videoconvert.entity.MediaItem;
import com.prisario.videoconvert.libView.VideoTrimView;
import com.prisario.videoconvert.player.FadingPlaybackController;
import com.prisario.videoconvert.view.ItemActionCallback;
import com.prisario.videoconvert.view.MicroAdjustView;

import media.model.IndexFlagPair;
import media.model.IndexHolder;
import media.video.to.mp3.convert.R;

/**
 * Split panel. One split line cuts the video in two at mediaItem.trimStart (VideoCutRunnable type 1
 * writes 0 to trimStart and trimStart to the end); the line and the fine-adjust view keep it at
 * least 1000 ms from either end. The shared player plays the whole item.
 */
public class VideoSplitFragment extends EventBusFragment implements VideoTrimView.onSeekToProgressListener, BitmapListener, ItemActionCallback {

    public VideoTrimView trimView;
    public MicroAdjustView splitAdjustView;
    public MediaItem mediaItem;
    public ThumbnailLoader thumbnailLoader;
    /** The split point when the panel opened; the screen asks before leaving once it moved. */
    public int initialTrimStart;

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_video_cut_layout;
    }

    @Override
    public final void initViews(View view, LayoutInflater inflater) {
        mediaItem = getArguments().<MediaItem>getParcelable("data").copy();

        trimView = view.findViewById(R.attr.video_trim_view);
        trimView.setOnSeekToProgressListener(this);
        mediaItem.trimMode = VideoTrimView.MODE_SPLIT;
        trimView.setMode(VideoTrimView.MODE_SPLIT);
        // The total time is set before setTime, so the line is placed against the full length.
        trimView.setTotalTime(mediaItem.duration);
        // Split mode places the line at half of the length.
        trimView.setTime(0L, mediaItem.duration);
        trimView.setPlay(true);

        thumbnailLoader = new ThumbnailLoader();
        thumbnailLoader.callback = this;
        thumbnailLoader.load(trimView, mediaItem);

        // The split starts at half the length: a 60000 ms item splits at 30000, with trimEnd at
        // 60000. initialTrimStart is recorded after this, so it holds that middle value.
        mediaItem.trimStart = mediaItem.duration / 2;
        mediaItem.trimEnd = mediaItem.duration;
        initialTrimStart = mediaItem.trimStart;

        splitAdjustView = view.findViewById(R.attr.min_view);
        view.findViewById(R.attr.max_view).setVisibility(View.GONE);
        splitAdjustView.setOnSelectTimeChangedListener(this);
        // The fine-adjust range for a 60000 ms item is 1000 to 59000.
        splitAdjustView.minTime = 1000;
        splitAdjustView.maxTime = mediaItem.duration - 1000;
        // Only the start view is shown, since max_view is hidden, so it edits the split point.
        splitAdjustView.isStartTime = true;
        splitAdjustView.setCurTime(mediaItem.trimStart);
    }

    @Override
    public final void onProgress(int p) {
    }

    @Override
    public final void onResult(Object result) {
        if (result instanceof IndexHolder) {
            trimView.updateProgress(((IndexHolder) result).index);
        }
    }

    /** The split line reports its time here. */
    @Override
    public final void onLeftProgress(long time, boolean seekChanged) {
        // A drag of the line updates trimStart and keeps the adjust view's time in step with it.
        mediaItem.trimStart = (int) time;
        splitAdjustView.setCurTime(mediaItem.trimStart);
    }

    @Override
    public final void onRightProgress(long time, boolean seekChanged) {
    }

    @Override
    public final void onProgressTouch() {
    }

    @Override
    public final void onProgressStopTouch(long time) {
        // On release the time goes to the screen with flag true and the player seeks there. During
        // a drag, onSeekProgress sends flag false and doesn't seek.
        int timeMs = (int) time;
        ((BaseActivity) activity).onResult(new IndexFlagPair(timeMs, true));
        PlayerBridge.getInstance().seekTo(timeMs);
    }

    @Override
    public final void onSeekProgress(long time) {
        ((BaseActivity) activity).onResult(new IndexFlagPair((int) time, false));
    }

    @Override
    public final void onItemAction(int time, View view) {
        // A fine adjustment moves the line itself with setTrimTime, because the line's own
        // callback doesn't run for it.
        mediaItem.trimStart = time;
        trimView.setTrimTime(time, mediaItem.duration);
        PlayerBridge.getInstance().seekTo(time);
    }

    @Override
    public final void onBitmapReady(Bitmap bitmap) {
        trimView.updatedata(bitmap);
    }

    @Override
    public final void onDestroyView() {
        // Thumbnail loading is cancelled as the views go away.
        thumbnailLoader.cancel();
        super.onDestroyView();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The null check covers a player that isn't set yet. Fade mode 0 is set before the bounds
        // are reset.
        FadingPlaybackController player = (FadingPlaybackController) PlayerBridge.getInstance().player;
        if (player != null) {
            player.fadeMode = 0;
        }
        // Start 0 and end at the full duration let the whole item play, whatever bounds the player
        // held before.
        PlayerBridge.getInstance().setStartPosition(0);
        PlayerBridge.getInstance().setEndPosition(mediaItem.duration);
        PlayerBridge.getInstance().seekTo(0);
    }
}
