/*
 * Lets the user pick a start and end inside one media item. The pick comes from dragging a
 * VideoTrimView or from two MicroAdjustView fields, and every change keeps the item's trimStart
 * and trimEnd, the shared PlayerBridge start and end positions, and the two fields' allowed ranges
 * in step. Thumbnails come from a ThumbnailLoader that calls back into onBitmapReady, and the
 * loader is cancelled when the view is destroyed. Results go to the hosting BaseActivity through
 * onResult. Seek positions go as IndexFlagPair, closing as StopEvent, and confirming as a
 * MediaInfoEvent with the chosen range. initialStart and initialEnd hold the last confirmed range,
 * which closing restores.
 */
package app.audio2;

import android.graphics.Bitmap;
import android.os.Bundle;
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

import event.MediaInfoEvent;
import event.StopEvent;
import media.model.IndexFlagPair;
import media.model.IndexHolder;
import media.video.to.mp3.convert.R;

public class VideoCutFragment extends EventBusFragment implements VideoTrimView.onSeekToProgressListener, BitmapListener, View.OnClickListener, ItemActionCallback {
    public VideoTrimView trimView;
    public MediaItem item;
    /**
     * Together with initialEnd, this is the range that a close restores. Confirming overwrites
     * both.
     */
    public int initialStart;
    public int initialEnd;
    public ThumbnailLoader trimController;
    public MicroAdjustView minView, maxView;
    public boolean showTitle;

    @Override
    public int getLayoutId() {
        return R.layout.layout_fragment_vta_cut;
    }

    @Override
    public void initViews(View view, LayoutInflater inflater) {
        Bundle bundle = getArguments();
        MediaItem mediaItem = bundle.getParcelable("data");
        showTitle = bundle.getBoolean("showTitle", false);
        VideoCutFragment.this.item = mediaItem.copy();
        trimView = view.findViewById(R.attr.video_trim_view);
        trimView.setOnSeekToProgressListener(this);
        // Every edit starts from mode 0 with trimEnd set to the full duration, whatever values the
        // item arrived with.
        item.trimMode = 0;
        item.trimEnd = item.duration;
        trimView.setMode(0);
        trimView.setTotalTime(item.duration);
        trimView.setTime(item.trimStart, item.getDisplayDuration());
        trimView.setPlay(true);
        initialStart = item.trimStart;
        initialEnd = item.getDisplayDuration();
        trimController = new ThumbnailLoader();
        trimController.callback = this;
        // Loading needs callback set first, because frames are delivered through onBitmapReady.
        trimController.load(trimView, item);
        view.findViewById(R.attr.close).setOnClickListener(this);
        View confirm = view.findViewById(R.attr.comfirm);
        confirm.setOnClickListener(this);
        view.findViewById(R.attr.cl_top_layout).setVisibility(showTitle ? View.VISIBLE : View.GONE);
        minView = view.findViewById(R.attr.min_view);
        maxView = view.findViewById(R.attr.max_view);
        minView.setOnSelectTimeChangedListener(this);
        maxView.setOnSelectTimeChangedListener(this);
        // Example: untrimmed, with a duration of 60000, the min view may range from 0 to 59000 and
        // the max view from 1000 to 60000.
        updateMinMaxView(minView, 0, item.getDisplayDuration() - 1000);
        // The two ranges are built so that start and end can never come closer than 1000. The min
        // view's ceiling is the end minus 1000, and the max view's floor is the start plus 1000.
        updateMinMaxView(maxView, item.trimStart + 1000, item.duration);
        minView.setCurTime(item.trimStart);
        maxView.setCurTime(item.getDisplayDuration());
    }

    @Override
    public void onItemAction(int progress, View view) {
        // Only the min view is checked by id. An event from any other view is treated as a change
        // to the end.
        if (view.getId() == R.attr.min_view) {
            item.trimStart = progress;
            PlayerBridge.getInstance().setStartPosition(this.item.trimStart);
        } else {
            item.trimEnd = progress;
            PlayerBridge.getInstance().setEndPosition(this.item.getDisplayDuration());
        }
        // After either bound moves, playback jumps back to the selection start and both ranges are
        // rebuilt. For example, start 5000 and end 20000 give the min view 0 to 19000 and the max
        // view 6000 to the duration.
        PlayerBridge.getInstance().seekTo(this.item.trimStart);
        trimView.setTrimTime(item.trimStart, item.getDisplayDuration());
        updateMinMaxView(minView, 0, item.getDisplayDuration() - 1000);
        updateMinMaxView(maxView, this.item.trimStart + 1000, item.duration);
    }

    @Override
    public void onLeftProgress(long progress, boolean progressChange) {
        item.trimStart = (int) progress;
        // The start bound is always pushed to the player, but a seek happens only when
        // progressChange is true.
        if (progressChange) {
            PlayerBridge.getInstance().seekTo(item.trimStart);
        }
        PlayerBridge.getInstance().setStartPosition(item.trimStart);
        minView.setCurTime(item.trimStart);
        maxView.setCurTime(item.getDisplayDuration());
        updateMinMaxView(minView, 0, item.getDisplayDuration() - 1000);
        updateMinMaxView(maxView, item.trimStart + 1000, item.duration);
    }

    @Override
    public void onRightProgress(long progress, boolean progressChange) {
        // Unlike a start change, moving the end never seeks, so playback keeps its current
        // position.
        this.item.trimEnd = (int) progress;
        PlayerBridge.getInstance().setEndPosition(this.item.getDisplayDuration());
        minView.setCurTime(item.trimStart);
        maxView.setCurTime(this.item.getDisplayDuration());
        updateMinMaxView(minView, 0, item.getDisplayDuration() - 1000);
        updateMinMaxView(maxView, this.item.trimStart + 1000, item.duration);
    }

    @Override
    public void onSeekProgress(long progress) {
        ((BaseActivity) activity).onResult(new IndexFlagPair((int) progress, false));
    }

    @Override
    public void onProgress(int progress) {
    }

    @Override
    public void onProgressTouch() {
    }

    @Override
    public void onProgressStopTouch(long progress) {
        // Touch end both seeks the player and reports the position with flag true. onSeekProgress
        // only reports, with flag false.
        PlayerBridge.getInstance().seekTo((int) progress);
        ((BaseActivity) activity).onResult(new IndexFlagPair((int) progress, true));
    }

    @Override
    public void onBitmapReady(Bitmap bitmap) {
        trimView.updatedata(bitmap);
    }

    @Override
    public void onResult(Object event) {
        // Only IndexHolder events move the trim view's progress. Other events are ignored.
        if (event instanceof IndexHolder) {
            IndexHolder ev = (IndexHolder) event;
            trimView.updateProgress(ev.index);
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.attr.close) {
            // State is restored only if the range moved since the last confirm, but the StopEvent
            // below is sent in every case. Player bounds are set again before the trim view is
            // reset, so both show the same restored range.
            if (this.item.trimStart != initialStart || this.item.getDisplayDuration() != initialEnd) {
                this.item.trimStart = initialStart;
                this.item.trimEnd = initialEnd;

                PlayerBridge.getInstance().seekTo(this.item.trimStart);
                PlayerBridge.getInstance().setStartPosition(this.item.trimStart);
                PlayerBridge.getInstance().setEndPosition(this.item.getDisplayDuration());
                trimView.resetView();
                trimView.setTrimTime(this.item.trimStart, this.item.getDisplayDuration());
                updateMinMaxView(minView, 0, this.item.getDisplayDuration() - 1000);
                updateMinMaxView(maxView, this.item.trimStart + 1000, this.item.duration);
                minView.setCurTime(this.item.trimStart);
                maxView.setCurTime(this.item.getDisplayDuration());
            }
            ((BaseActivity) activity).onResult(new StopEvent());
        } else if (viewId == R.attr.comfirm) {
            // Storing the confirmed range first means a later close reverts to this range rather
            // than to the one the fragment opened with.
            initialStart = item.trimStart;
            initialEnd = item.getDisplayDuration();
            MediaInfoEvent event = new MediaInfoEvent();
            event.start = this.item.trimStart;
            event.end = this.item.getDisplayDuration();
            ((BaseActivity) activity).onResult(event);
        }
    }


    @Override
    public void onDestroyView() {
        // Stops thumbnail loading before the view goes, so no frames are delivered into a
        // destroyed trim view.
        trimController.cancel();
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        FadingPlaybackController playbackProgressController = (FadingPlaybackController) PlayerBridge.getInstance().player;
        if (playbackProgressController != null) {
            playbackProgressController.fadeMode = 1;
        }
        // Bounds and position are applied again on every resume, so playback restarts at the
        // selection start within the current range.
        PlayerBridge.getInstance().setStartPosition(item.trimStart);
        PlayerBridge.getInstance().setEndPosition(item.getDisplayDuration());
        PlayerBridge.getInstance().seekTo(item.trimStart);
    }


    public static void updateMinMaxView(MicroAdjustView view, int progress, int max) {
        boolean isMaxView = view.getId() == R.attr.max_view;
        view.minTime = progress;
        view.maxTime = max;
        // isStartTime ends up true only for the view whose id is max_view. The range is written
        // straight into the fields, with no redraw called here.
        view.isStartTime = isMaxView;
    }
}
