/*
 * Plays a single MediaItem passed as a Parcelable extra. onPreCreate reads the item and ends the
 * screen early when it is missing, so initView can use the item's title and build the player
 * fragment without a null check. The fragment is added only on a fresh start, and playback is
 * paused through PlayerBridge whenever the screen pauses.
 */
package com.prisario.videoconvert.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import app.audio2.MediaPlayerFragment;
import app.playback.PlayerBridge;
import com.prisario.videoconvert.base.BaseActivity;
import com.prisario.videoconvert.entity.MediaItem;
import com.prisario.videoconvert.view.CustomToolbarLayout;

import media.video.to.mp3.convert.R;

public class VideoPlayPreviewActivity extends BaseActivity {
    public MediaItem mediaItem;

    public static void start(Context context, MediaItem item) {
        Intent intent = new Intent(context, VideoPlayPreviewActivity.class);
        intent.putExtra("data", item);
        context.startActivity(intent);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_video_play_preview_layout;
    }

    @Override
    public final boolean onPreCreate(Bundle savedInstanceState) {
        // The item must be read here, before initView, because initView uses mediaItem.title
        // without checking for null.
        mediaItem = getIntent().getParcelableExtra("data");
        if (mediaItem == null) {
            finish();
            return true;
        }
        super.onPreCreate(savedInstanceState);
        return false;
    }

    @Override
    public final void initView(View view, Bundle savedInstanceState) {
        ((CustomToolbarLayout) findViewById(R.attr.custom_toolbar_layout)).initToolbar(this, mediaItem.title);
        // After recreation the fragment manager restores the earlier fragment, so adding it again
        // would stack a second player.
        if (null == savedInstanceState) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.attr.fl_play, MediaPlayerFragment.newInstance(mediaItem), MediaPlayerFragment.class.getName());
            // Allowing state loss lets the commit go through even if the state has already been
            // saved, rather than throwing.
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Pausing here stops playback when the screen goes into the background or another screen
        // covers it.
        PlayerBridge.getInstance().pause();
    }
}
