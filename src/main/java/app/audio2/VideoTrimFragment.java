/*
 * Trim screen for the media item passed as "data". A VideoTrimView with thumbnails holds two drag
 * handles, and two MicroAdjustViews allow fine start and end edits. Handle drags and fine edits
 * write trimStart or trimEnd, push the position to PlayerBridge and recompute the bounds of both
 * adjust views. Seeking reports IndexFlagPair values to the activity, and IndexHolder results move
 * the trim view's progress. onResume reapplies the range to the player.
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

public class VideoTrimFragment extends EventBusFragment implements VideoTrimView.onSeekToProgressListener, BitmapListener, ItemActionCallback {

    public VideoTrimView trimView;
    public MicroAdjustView minAdjustView;
    public MicroAdjustView maxAdjustView;
    public MediaItem mediaItem;
    public ThumbnailLoader thumbnailLoader;

    public int startTime;
    public int endTime;

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_video_cut_layout;
    }

    @Override
    public final void initViews(View view, LayoutInflater inflater) {
        // Requires a "data" argument. All edits below go to the object returned by copy().
        mediaItem = getArguments().<MediaItem>getParcelable("data").copy();

        trimView = view.findViewById(R.attr.video_trim_view);
        trimView.setOnSeekToProgressListener(this);
        // Item and view are both put in trim mode 1 so their range handling agrees.
        mediaItem.trimMode = 1;
        trimView.setMode(1);

        trimView.setTotalTime(mediaItem.duration);
        trimView.setTime(0L, mediaItem.duration);
        trimView.setPlay(true);

        // Thumbnails arrive through onBitmapReady. onDestroyView cancels the loader before the
        // view goes away.
        thumbnailLoader = new ThumbnailLoader();
        thumbnailLoader.callback = this;
        thumbnailLoader.load(trimView, mediaItem);

        minAdjustView = view.findViewById(R.attr.min_view);
        maxAdjustView = view.findViewById(R.attr.max_view);
        minAdjustView.setOnSelectTimeChangedListener(this);
        maxAdjustView.setOnSelectTimeChangedListener(this);

        // The initial selection is the middle third, using integer division. A 90000 ms item gets
        // trimStart 30000 and trimEnd 60000.
        int st = mediaItem.duration / 3;
        mediaItem.trimStart = st;
        mediaItem.trimEnd = mediaItem.duration - st;

        startTime = mediaItem.trimStart;
        endTime = mediaItem.getDisplayDuration();

        // Start view bounds are 1000 to the display duration. End view bounds are trimStart to
        // duration minus 1000, so 30000 to 89000 for a 90000 ms item.
        setupAdjustView(minAdjustView, 1000, mediaItem.getDisplayDuration());
        setupAdjustView(maxAdjustView, mediaItem.trimStart, mediaItem.duration - 1000);
        minAdjustView.setCurTime(mediaItem.trimStart);
        maxAdjustView.setCurTime(mediaItem.getDisplayDuration());
    }

    /**
     * Any view whose id is not max_view is treated as the start-time view.
     */
    public static void setupAdjustView(MicroAdjustView adjustView, int min, int max) {
        boolean isStart = adjustView.getId() != R.attr.max_view;
        adjustView.minTime = min;
        adjustView.maxTime = max;
        adjustView.isStartTime = isStart;
    }

    @Override
    public final void onProgress(int p) {

    }

    @Override
    public final void onResult(Object result) {
        // IndexHolder carries a playback position used to move the trim view's progress.
        if (result instanceof IndexHolder) {
            IndexHolder ih = (IndexHolder) result;
            trimView.updateProgress(ih.index);
        }
    }

    /**
     * The time is cast from long to int milliseconds. The player start moves first, then both
     * adjust views show the new values and their bounds are recomputed from the updated item.
     */
    @Override
    public final void onLeftProgress(long time, boolean seekChanged) {
        int startMs = (int) time;
        mediaItem.trimStart = startMs;
        PlayerBridge.getInstance().setStartPosition(startMs);
        minAdjustView.setCurTime(mediaItem.trimStart);
        maxAdjustView.setCurTime(mediaItem.getDisplayDuration());
        setupAdjustView(minAdjustView, 1000, mediaItem.getDisplayDuration());
        setupAdjustView(maxAdjustView, mediaItem.trimStart, mediaItem.duration - 1000);
    }

    /**
     * Same sequence as the left handle, but it moves the end position and trimEnd.
     */
    @Override
    public final void onRightProgress(long time, boolean seekChanged) {
        int endMs = (int) time;
        mediaItem.trimEnd = endMs;
        PlayerBridge.getInstance().setEndPosition(endMs);
        minAdjustView.setCurTime(mediaItem.trimStart);
        maxAdjustView.setCurTime(mediaItem.getDisplayDuration());
        setupAdjustView(minAdjustView, 1000, mediaItem.getDisplayDuration());
        setupAdjustView(maxAdjustView, mediaItem.trimStart, mediaItem.duration - 1000);
    }

    @Override
    public final void onProgressTouch() {

    }

    /**
     * On release the position is reported with flag true and the player seeks there. During a drag
     * onSeekProgress reports with flag false and does not seek.
     */
    @Override
    public final void onProgressStopTouch(long time) {

        int timeMs = (int) time;

        ((BaseActivity) activity).onResult(new IndexFlagPair(timeMs, true));
        PlayerBridge.getInstance().seekTo(timeMs);
    }

    @Override
    public final void onSeekProgress(long time) {
        int timeMs = (int) time;

        ((BaseActivity) activity).onResult(new IndexFlagPair(timeMs, false));
    }

    /**
     * The index is a time in milliseconds from a fine-adjust view. min_view sets the start, and
     * any other view sets the end.
     */
    @Override
    public final void onItemAction(int index, View view) {
        if (view.getId() == R.attr.min_view) {
            mediaItem.trimStart = index;
            PlayerBridge.getInstance().setStartPosition(index);
        } else {
            mediaItem.trimEnd = index;
            PlayerBridge.getInstance().setEndPosition(index);
        }

        // After the range changes, playback restarts at 0 and the trim view's selection is redrawn
        // from the item before the bounds are recomputed.
        PlayerBridge.getInstance().seekTo(0);
        trimView.setTrimTime(mediaItem.trimStart, mediaItem.getDisplayDuration());
        setupAdjustView(minAdjustView, 1000, mediaItem.getDisplayDuration());
        setupAdjustView(maxAdjustView, mediaItem.trimStart, mediaItem.duration - 1000);
    }

    @Override
    public final void onBitmapReady(Bitmap bitmap) {
        trimView.updatedata(bitmap);
    }

    @Override
    public final void onDestroyView() {
        // Cancelling first stops a late thumbnail callback from updating trimView after the view
        // is destroyed.
        thumbnailLoader.cancel();
        super.onDestroyView();
    }

    @Override
    public final void onResume() {
        super.onResume();

        // The bridge's player is cast to FadingPlaybackController and set to fade mode 2 when
        // present. The current trim range is then pushed again and playback seeks to 0, so a
        // resumed screen plays the selection.
        FadingPlaybackController player = (FadingPlaybackController) PlayerBridge.getInstance().player;
        if (player != null) {
            player.fadeMode = 2;
        }
        PlayerBridge.getInstance().setStartPosition(mediaItem.trimStart);
        PlayerBridge.getInstance().setEndPosition(mediaItem.getDisplayDuration());
        PlayerBridge.getInstance().seekTo(0);

    }
}
