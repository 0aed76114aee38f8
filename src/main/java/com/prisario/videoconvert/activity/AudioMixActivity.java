/*
 * Mixes the two audio items passed in the launching intent: a DualPlayer previews them together,
 * the user sets volumes, fades, which item is primary and an output name, and the mix is saved.
 * onPreCreate checks the intent list before any layout, initView wires the views and fills in a
 * file name that is not taken yet, and onItemsAdded starts preparing the players on the IO
 * executor and snapshots the starting settings. Player callbacks drive the play button and the
 * drag view's progress, and item callbacks drive the progress bar's message. onBackPressed
 * compares the current settings with that snapshot and shows a dialog if any differ; exitActivity
 * leaves without that check.
 */
package com.prisario.videoconvert.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.c_2;
import androidx.appcompat.widget.Toolbar;

import media.model.FloatStateHolder;
import media.video.to.mp3.convert.R;

import com.bumptech.glide.manager.s_2;
import com.prisario.videoconvert.base.BaseActivity;
import com.prisario.videoconvert.entity.MediaItem;
import com.prisario.videoconvert.view.AudioMixDragView;
import com.prisario.videoconvert.view.MessageProgressBar;
import com.prisario.videoconvert.view.ZoomListener;
import com.lb.library.translucent.TranslucentBarLinearLayout;

import app.util.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;

import app.audio.PlayerPrepareTask;
import app.audio.MixObserver;
import app.audio.DualPlayer;
import app.audio.MediaListListener;

import config.AppConfig;

import app.convert.ui.PaddingInsetsListener;
import app.convert.ui.KeyboardOffsetListener;

import app.common.AppBootstrap;

import app.dialog2.VolumeDialog;
import app.dialog2.FadeSettingDialog;
import app.dialog2.AudioMixVolumeDialog;

import app.audio.util.KeyboardLayoutListener;
import app.audio.util.MediaUtils;
import app.audio.util.EventBus;

import app.player.CompatUtils;

import app.convert.ui.ViewTouchListener;
import app.convert.ui.AudioMixSaveTask;

import org.greenrobot.eventbus.Subscribe;
import app.feedback.RefreshNavigationTask;
import text.ColorInterpolator;
import event.VipChangeEvent;

public class AudioMixActivity extends BaseActivity implements MixObserver, View.OnClickListener, ZoomListener, MediaListListener {
    public static final int DEFAULT_INDEX;
    public DualPlayer mixer;
    public AudioMixDragView dragView;
    public TextView longTitleView, shortTitleView;
    public EditText titleEdit;
    public ImageView playPauseView;
    public MessageProgressBar progressBar;
    public TextView shortestView, longestView;
    public s_2 listHelper;
    public ArrayList mediaList;
    public TranslucentBarLinearLayout translucentLayout;
    /**
     * Volumes and the mix volume are scale factors where 1.0 is unchanged; the volume dialogs
     * receive them as whole percentages.
     */
    public float longVolume = 1.0f;
    public float shortVolume = 1.0f;
    public float fadeIn = 0f;
    public float fadeOut = 0f;
    public float mixVolume = 1f;

    public MediaItem firstItem;
    public MediaItem secondItem;
    public String initialName;

    /**
     * Snapshot of the settings taken once in onItemsAdded; onBackPressed compares against these to
     * detect unsaved changes.
     */
    public boolean initialFirst;
    public float initialLongVolume;
    public float initialShortVolume;
    public float initialFadeIn;
    public float initialFadeOut;
    public float initialMixVolume;

    /**
     * Set after the first snapshot so later onItemsAdded calls do not overwrite it; while false,
     * onBackPressed never shows the unsaved-changes dialog.
     */
    public boolean initialStateSaved;

    static {
        DEFAULT_INDEX = 0;
    }

    @Override
    public final boolean onPreCreate(Bundle bundle) {
        Intent intent = this.getIntent();
        if (intent != null) {
            mediaList = intent.getParcelableArrayListExtra("audioList");
        }
        if (mediaList != null && mediaList.size() == 2) {
            super.onPreCreate(bundle);
            return false;
        }
        return true;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_audio_mix;
    }

    @Override
    public final void initView(View view, Bundle bundle) {
        AppUtils.adjustHeightToStatusBar(view.findViewById(R.attr.status_bar_space));
        translucentLayout = (TranslucentBarLinearLayout) this.findViewById(R.attr.parent);
        translucentLayout.addInsetsListener(new PaddingInsetsListener(this, 2));

        Toolbar toolbar = view.findViewById(R.attr.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.audio_mixer);
        toolbar.setNavigationOnClickListener(new c_2(this, 7));

        view.findViewById(R.attr.save).setOnClickListener(this);
        dragView = view.findViewById(R.attr.audioDragView);
        dragView.setOnDragListener(this);

        longTitleView = view.findViewById(R.attr.long_audio_title);
        shortTitleView = view.findViewById(R.attr.short_audio_title);
        titleEdit = view.findViewById(R.attr.title_view);

        findViewById(R.attr.volume_view_long).setOnClickListener(this);
        findViewById(R.attr.volume_view_short).setOnClickListener(this);

        progressBar = findViewById(R.attr.loading);
        shortestView = view.findViewById(R.attr.shortest);
        longestView = view.findViewById(R.attr.longest);
        shortestView.setOnClickListener(this);
        longestView.setOnClickListener(this);

        playPauseView = view.findViewById(R.attr.play_pause);
        playPauseView.setOnClickListener(this);
        view.findViewById(R.attr.reset).setOnClickListener(this);
        mixer = new DualPlayer();
        mixer.addListener(this);
        // The two buttons are mutually exclusive: shortest is selected when the first item is
        // primary, longest otherwise.
        boolean firstIsPrimary = mixer.firstIsPrimary;
        shortestView.setSelected(firstIsPrimary);
        longestView.setSelected(!firstIsPrimary);

        listHelper = new s_2(2);
        listHelper.e(this);
        listHelper.k((ArrayList) EventBus.getInstance().selectedItems);

        AppUtils.setInputFilter(titleEdit);
        titleEdit.setOnTouchListener(new ViewTouchListener(this, 1));

        ArrayList list = (ArrayList) EventBus.getInstance().selectedItems;
        if (list != null && list.size() != 0) {
            // Default name is "Audio Mixer_" plus the first selected item's title, e.g. "Audio
            // Mixer_Song"; if that .mp3 already exists in the mix folder it tries "Audio
            // Mixer_Song_1", then "_2", and so on.
            String audioMixDir = MediaUtils.getAudioMixDir();
            String prefix = "Audio Mixer_" + ((MediaItem) list.get(0)).title;
            String f10 = ColorInterpolator.join(audioMixDir, prefix, ".mp3");
            String s = prefix;

            // Append a counter until the file name is not taken yet
            int i18 = 1;
            while (new File(f10).exists()) {
                s = prefix + "_" + i18;
                f10 = ColorInterpolator.join(audioMixDir, s, ".mp3");
                i18++;
            }
            // Only the bare name is shown, without folder or extension; with no selected items the
            // field keeps its layout text.
            titleEdit.setText(s);
        }

        view.findViewById(R.attr.audio_editor_fade).setOnClickListener(this);

        view.findViewById(R.attr.audio_editor_volume).setOnClickListener(this);

        View topContainer = findViewById(R.attr.top_container);
        // Screen height converted to dp; below 650 dp the top container and the drag view's
        // rectangle shrink to 60 dp and both track rows to 44 dp so everything fits on short
        // screens.
        float h6 = AppUtils.getScreenHeight(this) / getResources().getDisplayMetrics().density;
        if (h6 < 650.0f) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) topContainer.getLayoutParams();
            layoutParams.height = AppUtils.dpToPx(this, 60.0f);
            topContainer.setLayoutParams(layoutParams);

            View longContent = findViewById(R.attr.long_content);
            LinearLayout.LayoutParams longParams = (LinearLayout.LayoutParams) longContent.getLayoutParams();
            longParams.height = AppUtils.dpToPx(this, 44.0f);
            longParams.topMargin = 0;
            longContent.setLayoutParams(longParams);

            View shortContent = findViewById(R.attr.short_content);
            LinearLayout.LayoutParams shortParams = (LinearLayout.LayoutParams) shortContent.getLayoutParams();
            shortParams.height = AppUtils.dpToPx(this, 44.0f);
            shortContent.setLayoutParams(shortParams);

            dragView.setmRectHeight(AppUtils.dpToPx(this, 60.0f));
            dragView.requestLayout();
        }
        View bannerLayout = findViewById(R.attr.main_adv_banner_layout);
        View bottomControl = findViewById(R.attr.bottom_control);
        final KeyboardLayoutListener keyboardLayoutListener = new KeyboardLayoutListener(view);
        // Registers a listener that adjusts the banner, bottom controls and top container when the
        // keyboard layout changes.
        KeyboardOffsetListener keyboardOffsetListener = new KeyboardOffsetListener(this, bannerLayout, bottomControl, topContainer);
        ((LinkedList) keyboardLayoutListener.listener).add(keyboardOffsetListener);
        // Called once here with a fresh event so the navigation refresh runs at startup, not only
        // when the event is posted later.
        onVipChanged(new VipChangeEvent());
    }

    @Override
    public final boolean isFullScreenEnabled() {
        return AppConfig.fullScreen;
    }

    @Override
    public final void onItemsAdded(ArrayList items) {
        // Replaces the list contents rather than the list itself, then prepares both players off
        // the main thread; items must contain at least two entries or the get(1) call throws.
        progressBar.setVisibility(View.GONE);
        mediaList.clear();
        mediaList.addAll(items);
        CompatUtils.getIoExecutor().execute(
                new PlayerPrepareTask(mixer, (MediaItem) mediaList.get(0), (MediaItem) mediaList.get(1), 0));

        // Remember the first loaded settings to detect unsaved changes on exit
        if (!initialStateSaved && mixer != null && titleEdit != null) {
            initialLongVolume = longVolume;
            initialShortVolume = shortVolume;
            initialMixVolume = mixVolume;
            this.initialFadeIn = fadeIn;
            this.initialFadeOut = fadeOut;
            this.initialFirst = mixer.firstIsPrimary;
            this.initialName = AppUtils.getTextOrNull(titleEdit, false);
            initialStateSaved = true;
        }
    }

    @Override
    public final void onProgressChanged2(int totalDuration, int currentPos) {
        if (!dragView.dragging) {
            dragView.setProgress(currentPos);
        }
    }

    @Override
    public final void onPlayingChanged(boolean playing) {
        playPauseView.setSelected(playing);

        // When playback is back at position 0, e.g. after it ends or after a reset, the marker is
        // moved to the start unless a drag is in progress.
        if (mixer.getCurrentPosition() == 0 && !dragView.dragging) {
            dragView.setProgress(0);
        }
    }

    @Override
    public final void onPlaybackError(final int what) {
        AppUtils.showToast(this, 0, getString(R.string.unknown_error, ""));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.attr.audio_editor_fade:
                if (AppUtils.isClickAllowed()) {
                    FadeSettingDialog.newInstance(fadeIn, fadeOut, mixVolume).show(getSupportFragmentManager(), null);
                }
                break;
            case R.attr.audio_editor_volume:
                if (AppUtils.isClickAllowed()) {
                    VolumeDialog.newInstance(mixVolume).show(getSupportFragmentManager(), null);
                }
                break;
            case R.attr.longest:
                // Longest makes the second item primary and turns off the drag view's short-adapt
                // mode; shortest below does the reverse.
                dragView.setAdaptShort(false);
                mixer.setFirstIsPrimary(false);
                shortestView.setSelected(false);
                longestView.setSelected(true);
                break;
            case R.attr.play_pause:
                mixer.togglePlayback();
                break;
            case R.attr.reset:
                mixer.seekToPosition(0);
                break;
            case R.attr.save:
                // Saving needs prepared players; the save task is handed to
                // AppBootstrap.showInterstitial rather than run directly.
                if (AppUtils.isClickAllowed() && mixer.hasPlayers()) {
                    AppBootstrap.showInterstitial(this, new AudioMixSaveTask(this, 0));
                }
                break;
            case R.attr.shortest:
                dragView.setAdaptShort(true);
                mixer.setFirstIsPrimary(true);
                shortestView.setSelected(true);
                longestView.setSelected(false);
                break;
            case R.attr.volume_view_long:
                if (AppUtils.isClickAllowed()) {
                    // Converts the factor to a percentage by truncation, e.g. 0.75 becomes 75 and
                    // 0.333 becomes 33.
                    int innerVol = (int) (longVolume * 100.0f);
                    AudioMixVolumeDialog volumeDialog = new AudioMixVolumeDialog();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isShort", false);
                    bundle.putInt("volume", innerVol);
                    volumeDialog.setArguments(bundle);
                    volumeDialog.show(getSupportFragmentManager(), null);
                }
                break;
            case R.attr.volume_view_short:
                if (AppUtils.isClickAllowed()) {
                    int volShort = (int) (shortVolume * 100.0f);

                    AudioMixVolumeDialog volumeDialogShort = new AudioMixVolumeDialog();
                    Bundle bundleShort = new Bundle();
                    bundleShort.putBoolean("isShort", true);
                    bundleShort.putInt("volume", volShort);
                    volumeDialogShort.setArguments(bundleShort);
                    volumeDialogShort.show(getSupportFragmentManager(), null);
                }
                break;
            default:
                break;
        }
    }


    /**
     * Pauses the preview and calls the base back handling directly, bypassing the unsaved-changes
     * check in this class's onBackPressed.
     */
    public final void exitActivity() {
        DualPlayer dualPlayer = this.mixer;
        if (dualPlayer != null) {
            dualPlayer.pause();
        }
        s_2 mediaListHelper = this.listHelper;
        if (mediaListHelper != null) {
            mediaListHelper.c = true;
        }
        super.onBackPressed();
    }

    @Override
    public final void onBackPressed() {
        // Any difference in either track volume, mix volume, fade in or out, primary item or
        // output name counts as a change; Float.compare treats values as equal only when
        // identical, so even a tiny slider difference triggers the dialog.
        if (initialStateSaved && mixer != null && titleEdit != null) {
            boolean z = Float.compare(longVolume, initialLongVolume) != 0 || Float.compare(shortVolume, initialShortVolume) != 0;
            boolean z3 = Float.compare(mixVolume, initialMixVolume) != 0;
            boolean z4 = Float.compare(fadeIn, initialFadeIn) != 0 || Float.compare(fadeOut, initialFadeOut) != 0;
            boolean z8 = mixer.firstIsPrimary != initialFirst || !TextUtils.equals(AppUtils.getTextOrNull(titleEdit, false), initialName);
            if (z || z3 || z4 || z8) {
                // Shows the dialog and stops here; leaving then depends on the dialog and the save
                // task passed to it.
                MediaUtils.showQuitScanDialog(this, R.string.audio_unsaved_exit_tip, new AudioMixSaveTask(this, 1));
                return;
            }
        }
        exitActivity();
    }

    @Override
    public final void onDestroy() {
        // Detaches from the player before releasing it, so callbacks that fire during the release
        // do not reach this activity.
        super.onDestroy();
        if (mixer != null) {
            mixer.removeListener(this);
            mixer.releasePlayers();
        }
        if (listHelper != null) {
            listHelper.d.remove(this);
            listHelper.c = true;
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (mixer != null) {
            mixer.pause();
        }
    }

    @Override
    public final void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onRestoreInstanceState(savedInstanceState, persistentState);
        this.finish();
    }

    @Override
    public final void onDataChanged() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public final void onItemAdded(MediaItem item) {
        // Shows the progress bar with a message starting at 0 percent for the item being
        // processed; onItemInserted updates that percentage.
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setShowMessage(true);
        progressBar.setMessage(getString(R.string.transcode_progress, item.getFileName(), 0) + "%");
    }

    @Override
    public final void onItemInserted(int n2, MediaItem mediaItem) {
        // The percent sign is appended after formatting, e.g. a value of 40 for "a.mp4" shows the
        // formatted message followed by "%".
        progressBar.setMessage(getString(R.string.transcode_progress, mediaItem.getFileName(), n2) + "%");
    }

    @Override
    public final void onItemRemoved(MediaItem mediaItem) {
        // Hides the progress bar and names the failed file in a toast, or shows a generic error
        // when no item is given.
        progressBar.setVisibility(View.GONE);
        if (mediaItem != null) {
            AppUtils.showToast(this, 0, getString(R.string.transcode_failed, mediaItem.getFileName()));
            return;
        }
        AppUtils.showShortToast(this, R.string.transcode_unknown_error);
    }

    public final void onListReset() {

    }

    @Override
    public final void onPlaybackComplete() {
    }

    @Override
    public final void onResult(Object object) {
        // Results of any other type are ignored.
        if (object instanceof FloatStateHolder) {
            FloatStateHolder volumeHolder = (FloatStateHolder) object;
            // The previewed volume is applied with both the short and the long volume.
            mixer.setBoost(volumeHolder.value, shortVolume, longVolume);
        }
    }

    @Subscribe
    public void onVipChanged(VipChangeEvent vipChangeEvent) {
        if (translucentLayout != null) {
            runTask(new RefreshNavigationTask(this, 4));
        }
    }

}
