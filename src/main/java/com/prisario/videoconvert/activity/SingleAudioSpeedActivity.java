/*
 * Loads a single audio item, plays it with a waveform preview, and lets the user set its playback
 * speed between 0.5X and 4X. onPreCreate picks the item from the launching intent, and initView
 * builds the views, an AudioPlayer and a PlayerLoader that reports wave-loading and transcoding
 * progress, errors and finally onSoundLoaded, which fills the waveform and enables the controls.
 * The shared field speedPercent holds the chosen speed. The seek bar, preset buttons, plus and
 * minus steps and the typed text field each write it, then push it to the player, the seek bar,
 * the text field and the duration tip. The save button shows an interstitial before running a
 * SpeedRenderRunnable.
 */
package com.prisario.videoconvert.activity;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.audio.AudioPlayer;
import app.audio.PlayerLoader;
import app.audio.ValueChangeListener;
import app.audio.util.KeyboardLayoutListener;
import app.audio.util.MediaUtils;
import app.audio.util.SoftKeyboardListener;
import app.common.AppBootstrap;
import app.common.MediaItemListener;
import app.convert.ui.PaddingInsetsListener;
import app.convert.ui.SpeedRenderRunnable;
import app.convert.ui.ViewTouchListener;
import app.feedback.MultiTaskRunnable;
import app.feedback.RefreshNavigationTask;
import app.media3.AppHelper;
import app.speed.SpeedSeekBarListener;
import app.util.AppUtils;
import app.util.MultiRoleHolder;
import app.util.TimeFormatUtils;
import app.waveform.AudioFileParser;
import app.waveform.WaveListener;
import app.waveform.WaveformData;
import com.prisario.convert.view.SpeedSeekBar;
import com.prisario.videoconvert.base.BaseActivity;
import com.prisario.videoconvert.entity.MediaItem;
import com.prisario.videoconvert.model.soundclip.AudioWavePreView;
import com.prisario.videoconvert.view.MessageProgressBar;
import com.lb.library.translucent.TranslucentBarLinearLayout;

import event.VipChangeEvent;

import config.AppConfig;

import text.ColorInterpolator;

import ui.dialog.CommonDialog;
import ui.dialog.MediaItemHolder;

import app.media2.MediaHelper;

import media.video.to.mp3.convert.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public class SingleAudioSpeedActivity extends BaseActivity implements View.OnClickListener,
    WaveListener, MediaItemListener, ValueChangeListener, SpeedSeekBarListener,
        View.OnFocusChangeListener, SoftKeyboardListener
{
    public static final int DEFAULT_FLAG = 0;
    public AudioWavePreView waveformView;
    public TextView audioInfoView;
    public ImageView playPauseView;
    public TextView titleView;
    public View titleLayout;
    public View bottomControl;
    public MessageProgressBar progressBar;
    public TranslucentBarLinearLayout translucentBar;
    public AudioPlayer audioPlayer;
    public PlayerLoader playerLoader;
    public MediaItem mediaItem, originalItem;


    /**
     * Step in percent points for the plus and minus buttons, so each press changes the speed by
     * 0.05X.
     */
    private static final float diffInterval = 5.0f;


    public SpeedSeekBar speedSeekBar;
    public EditText speedEdit;
    /**
     * Speed as a percent of normal, so 100 is 1.0X. The presets, the plus and minus clamps and
     * parseSpeed keep it between 50 and 400. The seek bar progress is this value minus 50, so
     * progress 0 is 0.5X and progress 100 is 1.5X.
     */
    public float speedPercent = 100.0f;
    public ImageView speedEditButton;

    /**
     * Cleared when the edit button starts typed input and set again when the edit ends, either by
     * keyboard hide or by focus loss.
     */
    public boolean autoUpdate = true;

    /**
     * Mirrors whether speedEdit has focus. It decides whether the edit button opens or closes the
     * keyboard, and whether window focus changes clear a system UI flag.
     */
    public boolean editingSpeed;

    public KeyboardLayoutListener keyboardListener;

    public TextView durationTipView;

    @Override
    public final void onSoftKeyboardChanged(boolean visible)
    {
        // Only the hide event commits typed input. The text is parsed into speedPercent, then
        // applied to the player, the seek bar and the tip, so all of them agree with the shown
        // text.
        if (!visible)
        {
            String speedStr = parseSpeed(speedEdit.getText().toString());
            speedEdit.setText(speedStr);
            speedEdit.clearFocus();

            audioPlayer.setSpeed(speedPercent / 100f);
            speedSeekBar.setProgress((int) (speedPercent - 50));

            updateDurationTip();

            autoUpdate = true;

            // Restores the system UI flags that were changed while the keyboard was open, but only
            // in full-screen mode.
            if (AppConfig.fullScreen)
                MediaUtils.addSystemUiFlags(this, 4866);
        }
    }

    @Override
    public final void initView(View view, Bundle savedInstanceState)
    {
        AppUtils.adaptNotch(this);
        AppUtils.adjustHeightToStatusBar(view.findViewById(R.attr.status_bar_space));

        translucentBar = findViewById(R.attr.parent);
        translucentBar.addInsetsListener(new PaddingInsetsListener(this, 16));

        Toolbar toolbar = view.findViewById(R.attr.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setNavigationOnClickListener(v -> finish());

        TextView tvSave = toolbar.findViewById(R.attr.tv_add);
        tvSave.setText(R.string.vt_save);
        tvSave.setOnClickListener(this);

        titleView = toolbar.findViewById(com.google.android.flexbox.R.id.title);
        titleView.setText(mediaItem.getFileName());
        MediaUtils.fitTextView(this, titleView);

        titleLayout = toolbar.findViewById(R.attr.title_layout);

        waveformView = findViewById(R.attr.waveform);
        waveformView.setOnWaveListener(this);
        audioInfoView = findViewById(R.attr.audio_editor_info);
        progressBar = findViewById(R.attr.loading);

        bottomControl = view.findViewById(R.attr.audio_edit_bottom_control);
        playPauseView = view.findViewById(R.attr.audio_editor_play_pause);
        playPauseView.setOnClickListener(this);
        view.findViewById(R.attr.audio_editor_start).setOnClickListener(this);
        view.findViewById(R.attr.audio_editor_seek_backward).setOnClickListener(this);
        view.findViewById(R.attr.audio_editor_seek_forward).setOnClickListener(this);
        view.findViewById(R.attr.audio_editor_end).setOnClickListener(this);

        view.findViewById(R.attr.image_speed_reset).setOnClickListener(this);
        view.findViewById(R.attr.image_speed_sub).setOnClickListener(this);
        view.findViewById(R.attr.image_speed_add).setOnClickListener(this);
        view.findViewById(R.attr.tv_speed1).setOnClickListener(this);
        view.findViewById(R.attr.tv_speed2).setOnClickListener(this);
        view.findViewById(R.attr.tv_speed3).setOnClickListener(this);
        view.findViewById(R.attr.tv_speed4).setOnClickListener(this);
        view.findViewById(R.attr.tv_speed5).setOnClickListener(this);

        // Controls stay disabled from the start and are enabled again by onSoundLoaded, or by the
        // error callbacks if the player is ready.
        setControlsEnabled(false);

        audioPlayer = new AudioPlayer();
        audioPlayer.loopMode = 0;
        audioPlayer.duration = mediaItem.duration;
        audioPlayer.play(mediaItem);
        audioPlayer.addListener(this);

        playerLoader = new PlayerLoader(audioPlayer);
        ArrayList waiters = playerLoader.waiters;
        // The check stops this activity from being registered twice as a loader waiter.
        if (!waiters.contains(this))
            waiters.add(this);
        playerLoader.request(mediaItem, true);

        speedSeekBar = view.findViewById(R.attr.speed_seekbar);
        speedSeekBar.setSpeedSeekBar(true);
        speedSeekBar.setOnSeekBarChangeListener(this);
        // The seek bar starts at progress 50, which is the default 100 percent, before the text
        // field is filled with the matching "1.0X".
        speedSeekBar.setProgress((int) (speedPercent - 50));


        Resources resources = getResources();
        int progressColor = resources.getColor(R.color.theme_color);
        Drawable progress = AppUtils.createProgressDrawable(0x4dffffff, progressColor, AppUtils.dpToPx(this, 4.0f));
        speedSeekBar.setProgressDrawable(progress);
        speedSeekBar.setThumbOverlayColor(ColorStateList.valueOf(progressColor));

        speedEdit = view.findViewById(R.attr.tv_curr_sp);
        speedEdit.setText(formatSpeed(speedPercent));

        speedEdit.setOnTouchListener(new ViewTouchListener(this, 3));
        speedEdit.setOnFocusChangeListener(this);


        speedEditButton = view.findViewById(R.attr.image_speed_edit);
        speedEditButton.setOnClickListener(this);

        durationTipView = findViewById(R.attr.duration_length_tip);
        updateDurationTip();


        onPlayingChanged(audioPlayer.isPlaying());

        keyboardListener = new KeyboardLayoutListener(view, this);
        keyboardListener.attach();
        // Runs the same refresh as a VIP change event, so the navigation state is set once at
        // startup.
        onVipChanged(new VipChangeEvent());
    }

    @Override
    public final int getLayoutId()
    {
        return R.layout.activity_single_audio_speed_layout;
    }

    @Override
    public final boolean onPreCreate(Bundle savedInstanceState)
    {
        // A VIEW action that resolves to a media item replaces any "audio" extra. If it yields
        // null, the extra is kept.
        Intent intent = getIntent();
        if (intent != null)
        {
            mediaItem = intent.getParcelableExtra("audio");
        }

        if (intent != null && null != intent.getAction())
        {
            if (intent.getAction().equals("android.intent.action.VIEW"))
            {
                MediaItem video = MediaUtils.getMediaFromViewIntent(this, intent);
                if (video != null)
                    mediaItem = video;
            }
        }

        MediaItem tempItem = mediaItem;
        // With no item from either source, this returns true without calling super.onPreCreate.
        // The normal path keeps a copy of the item in originalItem first.
        if (tempItem == null)
            return true;

        originalItem = tempItem.copy();
        super.onPreCreate(savedInstanceState);
        return false;
    }

    @Override
    public final boolean isFullScreenEnabled()
    {
        return AppConfig.fullScreen;
    }

    @Override
    public final void onPause()
    {
        super.onPause();
        // Pausing here stops audio while the screen is not in the foreground. Playback does not
        // resume by itself.
        if (audioPlayer != null)
            audioPlayer.pause();
    }

    @Override
    public final void onDestroy()
    {
        super.onDestroy();
        // Each teardown step is null-guarded because initView may not have created the player, the
        // loader or the keyboard listener.
        if (audioPlayer != null)
        {
            audioPlayer.removeListener(this);
            audioPlayer.release();
        }
        PlayerLoader loader = playerLoader;
        if (loader != null) {
            loader.waiters.remove(this);
            // Besides leaving the waiter list, the loader is flagged as cancelled so its pending
            // request is marked abandoned.
            loader.cancelled = true;
        }
        if (keyboardListener != null)
            keyboardListener.detach();
    }

    @Override
    public final void onWaveLoadStart()
    {
        setControlsEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setShowMessage(true);
        // Starts the message at 0 percent. onWaveLoadProgress then replaces it with each reported
        // value.
        progressBar.setMessage(getString(R.string.wave_load_progress, 0) + "%");
    }

    @Override
    public final void onWaveLoadProgress(int progress)
    {
        progressBar.setMessage(getString(R.string.wave_load_progress, progress) + "%");
    }

    @Override
    public final void onTranscodeStart()
    {
        setControlsEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setShowMessage(true);
        progressBar.setMessage(getString(R.string.transcode_progress_2, 0) + "%");
    }

    @Override
    public final void onTranscodeProgress(int progress)
    {
        progressBar.setMessage(getString(R.string.transcode_progress_2, progress) + "%");
    }

    @Override
    public final void onProgressDone()
    {

    }

    @Override
    public final void onWaveLoadError()
    {
        // Failure callbacks re-enable the controls only when the player is ready, then hide the
        // progress bar. This one also shows an OK-only dialog instead of a toast.
        setControlsEnabled(audioPlayer.isReady());
        progressBar.setVisibility(View.GONE);

        MediaItemHolder holder = MediaUtils.createMusicDialog(this);
        holder.message = getString(R.string.load_wave_error);
        holder.buttonMode = -1;
        holder.positiveText = getString(R.string.ok);
        CommonDialog.showMessage(this, holder);
    }

    @Override
    public final void onTranscodeError()
    {
        setControlsEnabled(audioPlayer.isReady());
        progressBar.setVisibility(View.GONE);
        AppUtils.showShortToast(this, R.string.transcode_unknown_error);
    }

    @Override
    public final void onLoadFailed()
    {
        setControlsEnabled(audioPlayer.isReady());
        progressBar.setVisibility(View.GONE);
        AppUtils.showShortToast(this, R.string.invalid_file);
    }

    @Override
    public final void onPlaybackError(int progress)
    {
        AppUtils.showShortToast(this, R.string.play_unknown_error);
    }

    @Override
    public final void onPlaybackComplete()
    {
        setControlsEnabled(audioPlayer.isReady());
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public final void onPlayingChanged(boolean playing)
    {
        // The selected state drives the play or pause icon. The waveform gets the play flag and
        // the current position, so its cursor matches the player.
        playPauseView.setSelected(playing);
        waveformView.setPlaying(playing);
        waveformView.setCurrentPosition(audioPlayer.getCurrentPosition());
    }

    // Accepts "1.5" or "1.5X"; values between 0.5 and 4 are rounded to two decimals, smaller ones clamp to 0.5
    public final String parseSpeed(String val)
    {
        if (val == null || val.isEmpty())
        {
            return formatSpeed(speedPercent);
        }
        if (val.contains("X"))
        {
            if (val.endsWith("X"))
            {
                String str = val.substring(0, val.length() - 1);
                float speedFloat;
                try {
                    speedFloat = Float.valueOf(str);
                } catch (NumberFormatException e) {
                    return formatSpeed(speedPercent);
                }
                if (speedFloat <= 4.0f && speedFloat >= 0.5f)
                {
                    // A fixed US locale makes the "#.00" output use a dot, so Double.valueOf can
                    // read it back whatever the device locale is.
                    DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getInstance(new Locale("en", "US"));
                    decimalFormat.applyPattern("#.00");
                    double speedA = Double.valueOf(decimalFormat.format(speedFloat));
                    speedPercent = (int) (float) (speedA * 100);
                }
                else if (speedFloat < 0.5f)
                    speedPercent = 50.0f;
            }
        }
        else
        {
            float speedFloat;
            try {
                speedFloat = Float.valueOf(val);
            } catch (NumberFormatException e) {
                return formatSpeed(speedPercent);
            }
            if (speedFloat <= 4.0f && speedFloat >= 0.5f)
            {
                DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getInstance(new Locale("en", "US"));
                decimalFormat.applyPattern("#.00");
                double speedA = Double.valueOf(decimalFormat.format(speedFloat));
                speedPercent = (int) (float) (speedA * 100);
            }
            else if (speedFloat < 0.5f)
            {
                speedPercent = 50.0f;
            }
        }
        return formatSpeed(speedPercent);
    }

    public final String formatSpeed(float speed)
    {
        // Percent to a text multiplier using float division, so 150 becomes "1.5X" and 100 becomes
        // "1.0X".
        return speed / 100f + "X";
    }

    @Override
    public final void onSpeedProgressChanged(int progress, boolean fromUser)
    {
        // Only user drags are applied. Progress 100 becomes speedPercent 150, so the player runs
        // at 1.5X and the field shows "1.5X".
        if (!fromUser)
            return;
        speedPercent = progress + 50;
        float speed = speedPercent / 100f;
        audioPlayer.setSpeed(speed);
        speedEdit.setText(formatSpeed(speedPercent));
        updateDurationTip();
    }

    @Override
    public final void onSpeedSeekStart(SpeedSeekBar seekBar)
    {
        // Syncs speedPercent with the thumb as soon as a drag begins. Unlike a progress change,
        // this does not refresh the duration tip.
        speedPercent = seekBar.getProgress() + 50;
        float speed = speedPercent / 100f;
        audioPlayer.setSpeed(speed);
        speedEdit.setText(formatSpeed(speedPercent));
    }

    public final void setControlsEnabled(boolean enabled)
    {
        waveformView.setEnabled(enabled);
        // Disables the whole title area and the bottom control panel recursively, along with the
        // waveform. The save button and the speed controls sit in these views.
        AppUtils.setEnabledRecursive(titleLayout, enabled, null);
        AppUtils.setEnabledRecursive(bottomControl, enabled, new AppHelper(17));
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Posted after 230 ms on every result, whether or not the request below matches.
        MultiRoleHolder.getInstance().postToMainThreadDelayed(new SpeedRenderRunnable(this, 1), 230L);
        // Only request 12345 with RESULT_OK and an "audio" extra reloads. The new item goes
        // through the loader, and onSoundLoaded then makes it current.
        if (requestCode == 12345 && resultCode == RESULT_OK && data != null)
        {
            MediaItem item = data.getParcelableExtra("audio");
            if (null != item)
                playerLoader.request(item, true);
        }
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {

            case R.attr.audio_editor_play_pause:
                audioPlayer.togglePlayback();
                break;

            case R.attr.audio_editor_start:
                // The transport buttons act only while playback is running. Otherwise they show a
                // "not playing" toast.
                if (audioPlayer.isPlaying())
                    audioPlayer.seekTo(0);
                else
                    AppUtils.showShortToast(this, R.string.audio_editor_no_playing);
                break;

            case R.attr.audio_editor_seek_backward:
                if (audioPlayer.isPlaying())
                    audioPlayer.seekBackward();
                else
                    AppUtils.showShortToast(this, R.string.audio_editor_no_playing);
                break;

            case R.attr.audio_editor_seek_forward:
                if (audioPlayer.isPlaying())
                    audioPlayer.seekForward();
                else
                    AppUtils.showShortToast(this, R.string.audio_editor_no_playing);
                break;

            case R.attr.audio_editor_end:
                if (audioPlayer.isPlaying())
                    audioPlayer.seekTo(mediaItem.duration);
                else
                    AppUtils.showShortToast(this, R.string.audio_editor_no_playing);
                break;


            case R.attr.menu_save:
                AppUtils.isClickAllowed();
                break;
            case R.attr.tv_add:
                AppBootstrap.showInterstitial(this, new SpeedRenderRunnable(this, 0));
                break;

            case R.attr.tv_speed1:
                applySpeed(50);
                break;
            case R.attr.tv_speed2:
                applySpeed(100);
                break;
            case R.attr.tv_speed3:
                applySpeed(200);
                break;
            case R.attr.tv_speed4:
                applySpeed(300);
                break;
            case R.attr.tv_speed5:
                applySpeed(400);
                break;

            case R.attr.image_speed_edit:
                // The same button toggles the edit. The first press focuses the field and opens
                // the keyboard. A second press hides the keyboard, and the value is committed when
                // the keyboard is reported hidden.
                if (!editingSpeed)
                {
                    autoUpdate = false;
                    speedEdit.requestFocus(speedEdit.getText().length());
                    AppUtils.showKeyboardDelayed(speedEdit, this);
                }
                else
                {
                    AppUtils.hideKeyboard(speedEdit, this);
                }
                break;
            case R.attr.image_speed_reset:
                applySpeed(100);
                break;
            case R.attr.image_speed_sub:
                // Steps down by 5 points with a floor of 50. For example, 52 gives 47, which is
                // clamped to 50. The int cast drops any fraction left by parseSpeed.
                int tempSpeedAfterSub = (int) (speedPercent - diffInterval);
                if (tempSpeedAfterSub < 50)
                    tempSpeedAfterSub = 50;
                applySpeed(tempSpeedAfterSub);
                break;
            case R.attr.image_speed_add:
                // Steps up by 5 points with a cap of 400. For example, 398 gives 403, which is
                // clamped to 400.
                int tempSpeedAfterSum = (int) (speedPercent + diffInterval);
                if (tempSpeedAfterSum > 400)
                    tempSpeedAfterSum = 400;
                applySpeed(tempSpeedAfterSum);
                break;

        }
    }

    /**
     * Writes the speed to every consumer in one place: the player as a multiplier, the seek bar as
     * percent minus 50, the text field and the tip. Callers must pass values from 50 to 400 to
     * keep the seek bar mapping valid.
     */
    public final void applySpeed(float newSpeed)
    {
        speedPercent = newSpeed;
        float speed = speedPercent / 100f;
        audioPlayer.setSpeed(speed);
        speedSeekBar.setProgress((int) (speedPercent - 50));
        speedEdit.setText(formatSpeed(speedPercent));
        updateDurationTip();
    }

    public final void updateDurationTip()
    {
        float speedFloat = speedPercent / 100f;
        // Playback length scales inversely with speed. A 60000 ms item at 150 percent shows 60000
        // / 1.5 = 40000 ms.
        float newDuration = mediaItem.duration / speedFloat;
        String tip = " " + TimeFormatUtils.formatDuration(mediaItem.duration)
                + " -> " + TimeFormatUtils.formatDuration((long) newDuration);
        durationTipView.setText(getResources().getString(R.string.duration_length_tip, tip));
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus)
    {
        if (speedEditButton != null)
        {
            // While the field has focus, the edit button shows a done icon to signal that a press
            // will finish the edit.
            speedEditButton.setImageResource(hasFocus ? R.drawable.vector_done : R.drawable.vector_speed_edit);
        }

        AppUtils.setFullScreen(this, hasFocus);
        MediaUtils.setHideNavigation(this, !hasFocus && AppConfig.fullScreen);

        if (hasFocus)
        {
            // On focus, the "X" suffix is removed so the user edits a bare number. For example,
            // 150 shows as "1.5", with the caret at the end.
            String value = "" + (speedPercent / 100f);
            speedEdit.setText(value);
            speedEdit.setSelection(speedEdit.getText().length());

        }
        editingSpeed = hasFocus;
        if (!hasFocus)
        {
            autoUpdate = true;
            // "1000" is above the 4X limit, so parseSpeed keeps the current speedPercent and only
            // reformats it. This puts the "X" suffix back after the edit.
            String speedText = parseSpeed("1000");
            speedEdit.setText(speedText);
        }
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        // While typing, each window focus change clears a system UI flag again.
        if (editingSpeed)
            MediaUtils.clearSystemUiFlags(this, 2);
    }

    @Override
    public final void onProgressChanged2(int newPosition, int duration)
    {

    }

    @Override
    public final void onMediaItemChanged(MediaItem item) {
    }

    public final void onMediaItemLoading(MediaItem item)
    {

    }

    @Override
    public final void onSoundLoaded(MediaItem item, MediaHelper result)
    {
        // originalItem is replaced only when the loaded item has a different media store id.
        // Reloading the same item keeps the first copy.
        if (item.mediaStoreId != originalItem.mediaStoreId)
            originalItem = item.copy();
        mediaItem = item;

        progressBar.setVisibility(View.GONE);
        setControlsEnabled(true);

        titleView.setText(item.getFileName());
        MediaUtils.fitTextView(this, titleView);
        titleView.post(new MultiTaskRunnable(this, 11));

        WaveformData waveformData = waveformView.waveData;
        // The loader result holds the parsed file in storage and the sample array in helper. Both
        // casts depend on that contract.
        AudioFileParser parsedFile = (AudioFileParser) result.storage;
        waveformData.audioFile = parsedFile;
        waveformData.samples = (float[]) result.helper;
        waveformData.zoomLevel = 3;
        // Example: 1000 frames of 1152 samples at 44100 Hz gives 1000 × 1000 × 1152 / 44100 ≈
        // 26122 ms. A sample rate of 0 gives 0.
        int frameCount = parsedFile.frameCount;
        int samplesPerFrame = parsedFile.frameSize;
        int sampleRate = parsedFile.sampleRate;
        // Duration in milliseconds from the decoded frames, capped at the media item's duration
        waveformData.sampleCount = Math.min((int) (sampleRate > 0 ? frameCount * 1000.0f * samplesPerFrame / sampleRate : 0.0f), item.duration);
        waveformData.computeEnvelope();
        waveformView.postInvalidate();
        // The cursor is reset to the start of the waveform for the newly loaded item.
        waveformView.currentPosition = 0;
        waveformView.postInvalidate();
        AudioFileParser soundFile = waveformView.getSoundFile();
        if (soundFile != null)
        {
            String audioInfo = soundFile.getFormatName().concat(",");
            audioInfo = audioInfo + ColorInterpolator.formatWithUnit(soundFile.sampleRate, "Hz,", new StringBuilder());
            audioInfo = audioInfo + ColorInterpolator.formatWithUnit(soundFile.bitRate, "kbps,", new StringBuilder());
            // Integer division runs before the float cast, so 61500 ms becomes "61.0 seconds". The
            // fractional second is dropped.
            float seconds = (float) (item.duration / 1000);
            audioInfo = audioInfo + (seconds + " seconds");
            audioInfoView.setText(String.valueOf(audioInfo));
        }
        else
            audioInfoView.setText("");
        // Re-syncs the play button and the waveform cursor with the player once the new data is in
        // place.
        onPlayingChanged(audioPlayer.isPlaying());
    }

    @org.greenrobot.eventbus.Subscribe
    public void onVipChanged(VipChangeEvent event)
    {
        // The task is skipped until initView has set translucentBar, so events that arrive before
        // the views exist do nothing.
        if (translucentBar != null)
            runTask(new RefreshNavigationTask(this, 8 + 10));
    }
}
