/*
 * Shows the result of a single export: a thumbnail, the output path, the duration and size, a
 * horizontal row of share targets, and buttons to preview the file or go back to the main screen.
 * The caller passes the path and duration through start. initView builds a MediaItem from those
 * extras and then calls startLoad, which runs loadData and hands its result to onDataLoaded.
 * loadData may swap mediaItem for the stored item found by path and returns a freshly read
 * duration. onDataLoaded saves a changed duration and fills in the size label.
 */
package com.prisario.videoconvert.activity;

import app.feedback.RefreshNavigationTask;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.media.session.g_2;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.t_2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.prisario.convert.activity.GifPreviewActivity;
import app.audio.util.MediaUtils;
import app.audio.util.SelectedItems;
import app.convert.ui.PaddingInsetsListener;
import app.convert.ui.ShareClickListener;
import app.util.AppUtils;
import app.util.TimeFormatUtils;
import com.prisario.videoconvert.base.BaseActivity;
import com.prisario.videoconvert.entity.MediaItem;
import com.prisario.videoconvert.libView.EditItem;
import com.prisario.videoconvert.libView.ShareAdapter;
import com.prisario.videoconvert.view.CustomToolbarLayout;
import com.lb.library.AndroidUtil;
import com.lb.library.translucent.TranslucentBarLinearLayout;

import config.AppConfig;
import event.VipChangeEvent;
import org.greenrobot.eventbus.Subscribe;

import java.io.File;
import java.util.ArrayList;

import media.video.to.mp3.convert.R;

public class VideoExportSuccessActivity extends BaseActivity implements View.OnClickListener {
    public MediaItem mediaItem;
    public String filePath;
    public int duration;
    public TextView sizeView;
    public final ArrayList<EditItem> shareItems = new ArrayList<>();
    public TranslucentBarLinearLayout translucentLayout;

    /**
     * The extra keys must match the ones initView reads; otherwise the screen gets a null path and
     * a duration of 0.
     */
    public static void start(Context context, int duration, String filePath) {
        Intent intent = new Intent(context, VideoExportSuccessActivity.class);
        intent.putExtra("FilePath", filePath);
        intent.putExtra("FileDuration", duration);
        context.startActivity(intent);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_video_export_success;
    }

    @Override
    public final boolean isFullScreenEnabled() {
        return AppConfig.fullScreen;
    }

    @Override
    public final boolean shouldStyleStatusBar() {
        return true;
    }

    @Override
    public final void initView(View view, Bundle savedInstanceState) {
        // Kept in a field so onVipChanged can tell whether the layout has been built yet.
        translucentLayout = findViewById(R.attr.parent);
        translucentLayout.addInsetsListener(new PaddingInsetsListener(this, 21));
        ((CustomToolbarLayout) findViewById(R.attr.custom_toolbar_layout)).initToolbarWithNavigation(this, getResources().getString(R.string.vt_successfully), R.drawable.vt_vector_back, v -> AndroidUtil.end(this));
        // The item is built only from the intent here; loadData may later replace it with the
        // stored item for the same path.
        mediaItem = new MediaItem();
        filePath = getIntent().getStringExtra("FilePath");
        // A missing extra gives 0, which onDataLoaded replaces if reading the file yields a
        // positive duration.
        duration = getIntent().getIntExtra("FileDuration", 0);
        mediaItem.dataPath = filePath;
        mediaItem.duration = duration;
        mediaItem.title = AppUtils.getFileName(filePath, true);
        findViewById(R.attr.rl_video).setOnClickListener(this);
        findViewById(R.attr.trim_btn).setOnClickListener(this);
        findViewById(R.attr.go_home).setOnClickListener(this);

        ImageView preview = findViewById(R.attr.murge_video_preview);
        // The thumbnail is requested only when g_2.p returns false for the view's context;
        // otherwise the view keeps whatever the layout gives it.
        if (!g_2.p(preview.getContext())) {
            // Glide decodes a frame of the file as a bitmap at 200x200 and shows the default video
            // icon while loading and when decoding fails.
            RequestBuilder builder = Glide.with(preview.getContext()).asBitmap();
            builder.load(filePath);
            builder.override(200, 200);
            builder.placeholder(R.drawable.vector_video_thumb_default);
            builder.error(R.drawable.vector_video_thumb_default);
            builder.dontAnimate();
            builder.into(preview);
        }

        sizeView = findViewById(R.attr.video_size);
        ((TextView) findViewById(R.attr.video_path)).setText(filePath);
        // Names and icons are paired by position, so the string array must have no more entries
        // than the eight icons, or icons[i] throws ArrayIndexOutOfBoundsException.
        String[] shares = getResources().getStringArray(R.array.share_name);
        int[] icons = {R.drawable.vt_share, R.drawable.vt_youtube, R.drawable.vt_whatsapp, R.drawable.vt_facebook,
                R.drawable.vt_x, R.drawable.vt_instagram, R.drawable.vt_messenger, R.drawable.vt_gmail};
        for (int i = 0; i < shares.length; i++) {
            // The literal "Share" entry is swapped for the localized string; every other name is
            // shown as it appears in the array.
            if ("Share".equals(shares[i])) {
                shareItems.add(new EditItem(getResources().getString(R.string.vt_share), icons[i]));
            } else {
                shareItems.add(new EditItem(shares[i], icons[i]));
            }
        }

        RecyclerView shareRecycler = findViewById(R.attr.share_recycler);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.HORIZONTAL);
        shareRecycler.setLayoutManager(manager);
        ShareAdapter shareAdapter = new ShareAdapter(this, shareItems);
        shareRecycler.setAdapter(shareAdapter);
        shareAdapter.setOnItemClickListener(new ShareClickListener(this));
        // Starts loading with no parameter because loadData works from mediaItem instead.
        startLoad(null);
    }

    @Subscribe
    public void onVipChanged(VipChangeEvent event) {
        // Events that arrive before initView has set the layout are ignored.
        if (translucentLayout != null) {
            runTask(new RefreshNavigationTask(this, 23));
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The preview area and the trim button do the same thing: a GIF opens GifPreviewActivity
        // with only its path, and any other file opens VideoPlayPreviewActivity with the whole
        // item.
        if (id == R.attr.rl_video || id == R.attr.trim_btn) {
            if (MediaUtils.isGifFile(mediaItem.dataPath)) {
                String path = mediaItem.dataPath;
                Intent intent = new Intent(this, GifPreviewActivity.class);
                intent.putExtra("path", path);
                startActivity(intent);
            } else {
                VideoPlayPreviewActivity.start(this, mediaItem);
            }
        } else if (id == R.attr.go_home) {
            AndroidUtil.start(this, MainActivity.class);
            AndroidUtil.end(this);
            // Going home also empties the shared selection, so the next flow starts with nothing
            // selected.
            SelectedItems.getInstance().clear();
        }
    }

    @Override
    public final Object loadData(Object params) {
        // The locally built item is replaced only when a stored match with a non-empty path is
        // found, so later previews carry the stored fields. The duration is then read from
        // whichever item was kept.
        MediaItem item = t_2.itemByPath(mediaItem.dataPath);
        if (item != null && !TextUtils.isEmpty(item.dataPath)) {
            mediaItem = item;
        }
        return MediaUtils.readDuration(mediaItem);
    }

    @Override
    public final void onDataLoaded(Object params, Object data) {
        // data is the value returned by loadData. A duration of 0 or less keeps the intent value,
        // and the item is passed to t_2.saveDuration only when the duration actually changed.
        int time = (int) data;
        if (time > 0 && time != duration) {
            duration = time;
            mediaItem.duration = time;
            t_2.saveDuration(mediaItem);
        }
        // The test uses the intent path, not mediaItem.dataPath. A GIF shows only its size; other
        // files show the formatted duration followed by the size in parentheses.
        if (filePath.endsWith(".gif")) {
            sizeView.setText(MediaUtils.formatFileSize(new File(filePath).length()));
        } else {
            String text = TimeFormatUtils.formatDuration(mediaItem.duration) + "(" + MediaUtils.formatFileSize(new File(filePath).length()) + ")";
            sizeView.setText(text);
        }
    }

    @Override
    public final void onBackPressed() {
        // Back ends the screen through AndroidUtil.end, the same way the toolbar's navigation
        // button does.
        AndroidUtil.end(this);
    }
}
