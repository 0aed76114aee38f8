/*
 * Lets the user choose a playback speed for one video, from 25% to 400%, and save a re-timed copy.
 * The speed is kept as a percent in speedPercent, where 100 is normal speed. The seek bar, the
 * step and reset buttons, the five preset labels and the typed field all end in setSpeed or
 * parseSpeedInput. These then update the shared player, the seek bar (progress = percent - 25),
 * the label and the old -> new duration line, and typed input is applied when the soft keyboard
 * closes. Saving starts a VideoSpeedTask behind an interstitial unless the render manager is busy,
 * and the TaskCallback methods drive the progress view and publish the output file on finish.
 */
package com.prisario.convert.activity;

import android.content.res.ColorStateList;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import com.prisario.convert.view.SpeedSeekBar;
import com.prisario.videoconvert.activity.VideoExportSuccessActivity;
import com.prisario.videoconvert.base.BaseActivity;
import com.prisario.videoconvert.entity.MediaItem;
import com.prisario.videoconvert.view.ConvertToMp3ProgressView;
import com.prisario.videoconvert.view.CustomToolbarLayout;
import com.prisario.videoconvert.view.SwitchView;
import com.lb.library.translucent.TranslucentBarFrameLayout;

import app.common.AppBootstrap;

import config.AppConfig;

import app.render.RenderManager;

import event.VipChangeEvent;

import org.greenrobot.eventbus.Subscribe;

import app.thread.ThreadPool;

import app.audio2.MediaPlayerFragment;

import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Date;
import java.util.Locale;

import app.convert.ui.MediaScanCallback;
import app.convert.ui.PaddingInsetsListener;
import app.convert.ui.TabConfigCallback;
import app.convert.ui.ViewTouchListener;

import media.video.to.mp3.convert.R;

import mime.MimeUtils;

import app.playback.PlayerBridge;
import app.playback.ProgressTask;

import render.TaskCallback;

import app.audio.util.KeyboardLayoutListener;
import app.audio.util.MediaUtils;
import app.audio.util.SoftKeyboardListener;

import app.speed.SpeedSeekBarListener;

import video.task.NavigationRefreshTask;
import video.task.VideoSpeedTask;

import app.util.AppUtils;
import app.util.MultiRoleHolder;
import app.util.TimeFormatUtils;

public class VideoSpeedActivity extends BaseActivity implements SpeedSeekBarListener, View.OnFocusChangeListener, View.OnClickListener, SoftKeyboardListener, TaskCallback {

    /**
     * Progress runs as speed percent minus 25, so 100% sits at progress 75 and 400% at 375.
     */
    public SpeedSeekBar seekBar;
    public EditText speedEdit;
    public ImageView editIcon;
    /**
     * Current speed in percent, kept between 25 and 400 by every writer in this class; divided by
     * 100 wherever the player or the label needs a multiplier.
     */
    public float speedPercent = 100;
    public SwitchView muteSwitch;
    public TextView durationText;

    public TranslucentBarFrameLayout rootLayout;

    public ConvertToMp3ProgressView progressView;
    /**
     * Mirrors whether speedEdit has focus; onClick uses it to decide whether the edit icon closes
     * or opens the keyboard.
     */
    public boolean editing;
    /**
     * Path of the exported file; doFinish builds the result item from it, so it must already hold
     * that path when the task finishes.
     */
    public String outputPath;

    /**
     * Reports keyboard show and hide to onSoftKeyboardChanged; attached at the end of initView and
     * detached in onDestroy.
     */
    public KeyboardLayoutListener speedController;
    public static final int DEFAULT_FLAG = 0;
    /**
     * Set by doError and cleared by doStart, so a doFinish that follows an error skips publishing
     * the output.
     */
    public boolean hasError;
    /**
     * False from the moment the edit icon opens the keyboard until the typed value has been
     * applied.
     */
    public boolean speedApplied = true;

    public MediaItem mediaItem;


    @Override
    public final boolean onPreCreate(Bundle savedInstanceState) {
        // Without a media item there is nothing to play or convert, so the activity finishes and
        // returns true, and the base pre-create step is skipped.
        mediaItem = getIntent().getParcelableExtra("data");
        if (mediaItem == null) {
            finish();
            return true;
        }
        super.onPreCreate(savedInstanceState);
        return false;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_video_speed_layout;
    }

    @Override
    public final void initView(View rootView, Bundle savedInstanceState) {
        AppUtils.adaptNotch(this);
        ((CustomToolbarLayout) findViewById(R.attr.custom_toolbar_layout)).initToolbar(this, getString(R.string.video_speed_name));
        // After recreation the fragment manager restores the player fragment itself, so it is
        // added only on first creation to avoid a second copy.
        if (savedInstanceState == null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.attr.fl_play,
                    MediaPlayerFragment.newInstance(mediaItem),
                    MediaPlayerFragment.class.getName());
            fragmentTransaction.commitAllowingStateLoss();
        }

        rootLayout = findViewById(R.attr.parent);
        rootLayout.addInsetsListener(new PaddingInsetsListener(this, 27));

        seekBar = rootView.findViewById(R.attr.speed_seekbar);
        seekBar.setSpeedSeekBar(true);
        seekBar.setOnSeekBarChangeListener(this);
        // Places the bar to match the starting speed: 100 - 25 gives progress 75.
        seekBar.setProgress((int) (speedPercent - 25));
        int themeColor = getResources().getColor(R.color.theme_color);
        seekBar.setProgressDrawable(
                AppUtils.createProgressDrawable(0x4DFFFFFF, themeColor, AppUtils.dpToPx(this, 4.0F))
        );
        seekBar.setThumbOverlayColor(ColorStateList.valueOf(themeColor));

        speedEdit = rootView.findViewById(R.attr.tv_curr_sp);
        // Shows the starting speed as 100 / 100 = "1.0X".
        speedEdit.setText(formatSpeed(speedPercent));
        speedEdit.setOnTouchListener(new ViewTouchListener(this, 4));
        speedEdit.setOnFocusChangeListener(this);
        editIcon = rootView.findViewById(R.attr.image_speed_edit);
        editIcon.setOnClickListener(this);
        rootView.findViewById(R.attr.image_speed_add).setOnClickListener(this);
        rootView.findViewById(R.attr.image_speed_sub).setOnClickListener(this);
        rootView.findViewById(R.attr.image_speed_reset).setOnClickListener(this);
        rootView.findViewById(R.attr.tv_speed1).setOnClickListener(this);
        rootView.findViewById(R.attr.tv_speed2).setOnClickListener(this);
        rootView.findViewById(R.attr.tv_speed3).setOnClickListener(this);
        rootView.findViewById(R.attr.tv_speed4).setOnClickListener(this);
        rootView.findViewById(R.attr.tv_speed5).setOnClickListener(this);
        muteSwitch = findViewById(R.attr.mute_switch);
        muteSwitch.setOnClickListener(this);
        muteSwitch.setOpened(false);

        durationText = findViewById(R.attr.duration_length_tip);
        // Needs mediaItem and speedPercent, both set by this point, to build the duration line.
        updateDurationText();

        progressView = findViewById(R.attr.convert_progress_view);
        progressView.setOnCancelMergeListener(new TabConfigCallback(7));

        speedController = new KeyboardLayoutListener(rootView, this);
        speedController.attach();
        // Runs the VIP handler once by hand; rootLayout is set by now, so its null check passes
        // and the navigation refresh task runs.
        onVipChanged(new VipChangeEvent());
    }


    /**
     * Divides by 100 as a float and appends "X", so 150 gives "1.5X" and 25 gives "0.25X".
     */
    public final String formatSpeed(float speed) {
        return (speed / 100) + "X";
    }

    @Override
    public final void onSpeedSeekStart(SpeedSeekBar seekBar) {
        // Reads the bar directly when a drag starts; progress 125 gives 150%.
        speedPercent = seekBar.getProgress() + 25;
        setSpeed(speedPercent, true);
    }

    @Override
    public final void onSpeedProgressChanged(int progress, boolean fromUser) {
        if (fromUser) {
            // Only user drags change the speed; programmatic setProgress calls from setSpeed
            // arrive with fromUser false and are ignored, so they do not loop back.
            setSpeed(progress + 25, true);
        }
    }

    /**
     * Central path for speed changes: stores the percent, sends the multiplier to the shared
     * player, then refreshes the label and the duration line. The seek bar is moved only when the
     * change did not come from the bar, so a drag is not overwritten.
     */
    public final void setSpeed(float speed, boolean fromSeekBar) {
        speedPercent = speed;
        PlayerBridge.getInstance().setSpeed(speed / 100);
        if (!fromSeekBar) {
            seekBar.setProgress((int) (speedPercent - 25));
        }
        speedEdit.setText(formatSpeed(speedPercent));
        updateDurationText();
    }


    public final void updateDurationText() {
        // The new length is the source duration divided by the multiplier, so a duration of 60000
        // at 200% shows as 60000 -> 30000 before formatting.
        String text = getResources().getString(R.string.duration_length_tip, " " + TimeFormatUtils.formatDuration(mediaItem.duration) + " -> " + TimeFormatUtils.formatDuration((long) (mediaItem.duration / (speedPercent / 100f))));
        durationText.setText(text);
    }

    @Override
    public final void onBackPressed() {
        // While an export is showing its progress, back asks whether to cancel instead of leaving
        // the screen.
        if (progressView.getVisibility() == View.VISIBLE) {
            progressView.showCancelDialog();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.attr.tv_speed1:
                setSpeed(25, false);
                break;
            case R.attr.tv_speed2:
                setSpeed(100, false);
                break;
            case R.attr.tv_speed3:
                setSpeed(200, false);
                break;
            case R.attr.tv_speed4:
                setSpeed(300, false);
                break;
            case R.attr.tv_speed5:
                setSpeed(400, false);
                break;
            case R.attr.mute_switch:
                // The switch's selected state is the mute flag; a muted switch sends volume 0,
                // otherwise volume 1, to the player through a task on the shared thread pool.
                muteSwitch.setSelected(!muteSwitch.isSelected());
                PlayerBridge player = PlayerBridge.getInstance();
                float volume = muteSwitch.isSelected() ? 0f : 1f;
                ThreadPool.getExecutor().execute(new ProgressTask(0, volume, player));
                break;
            // Click from the save text in the options menu (wired in onCreateOptionsMenu).
            case R.attr.tv_add:
                // Only one render may run at a time; a busy render manager gets a toast instead of
                // a new export.
                if (RenderManager.getInstance().isBusy()) {
                    AppUtils.showShortToast(this, R.string.vtm_render_running);
                } else {
                    AppBootstrap.showInterstitial(this, new VideoSpeedTask(this, 0));
                }
                break;
            case R.attr.image_speed_add:
                // Truncates before stepping, so a typed 137.5% becomes (int) 142.5 = 142, then
                // clamps at 400.
                speedPercent = (int) (speedPercent + 5);
                if (speedPercent > 400) {
                    speedPercent = 400;
                }
                setSpeed(speedPercent, false);
                break;
            case R.attr.image_speed_sub:
                // Same truncation going down, clamped at the 25% floor.
                speedPercent = (int) (speedPercent - 5);
                if (speedPercent < 25) {
                    speedPercent = 25;
                }
                setSpeed(speedPercent, false);
                break;
            case R.attr.image_speed_reset:
                speedPercent = 100;
                setSpeed(speedPercent, false);
                break;
            case R.attr.image_speed_edit:
                // While editing, hiding the keyboard is enough: the keyboard listener then calls
                // onSoftKeyboardChanged, which applies the typed value.
                if (editing) {
                    AppUtils.hideKeyboard(speedEdit, this);
                } else {
                    // Marks the speed as pending until the keyboard closes and the value is
                    // applied.
                    speedApplied = false;
                    speedEdit.requestFocus(speedEdit.getText().length());
                    AppUtils.showKeyboardDelayed(speedEdit, this);
                }
                break;
            default:
                break;
        }
    }


    /**
     * Parses a typed speed such as "1.5" or "1.5X"; values below 0.25 fall back to 0.25,
     * values above 4 keep the current speed. Returns the formatted current speed.
     */
    public final String parseSpeedInput(String input) {
        // Every rejected input returns the current speed unchanged. Only a value from 0.25 to 4 or
        // one below 0.25 writes speedPercent, and the player and seek bar are not touched here.
        if (input == null || input.isEmpty()) {
            return formatSpeed(speedPercent);
        }

        if (input.contains("X")) {
            // An "X" anywhere but at the end, as in "1X5", is rejected.
            if (!input.endsWith("X")) {
                return formatSpeed(speedPercent);
            }
            String speedProgressStr = input.substring(0, input.length() - 1);
            float speedProgress;
            try {
                speedProgress = Float.valueOf(speedProgressStr);
            } catch (NumberFormatException e) {
                return formatSpeed(speedPercent);
            }
            if (speedProgress > 4f || speedProgress < 0.25f) {
                if (speedProgress < 0.25f) {
                    speedPercent = 25;
                }
                return formatSpeed(speedPercent);
            }
            // A US locale fixes the decimal point as ".", so Double.valueOf can read the formatted
            // text on any device locale. "#.00" rounds to two places: "1.5X" gives "1.50", which
            // becomes 150.
            DecimalFormat df = (DecimalFormat) NumberFormat.getInstance(new Locale("en", "US"));
            df.applyPattern("#.00");
            double value = Double.valueOf(df.format(speedProgress));
            // The two-decimal rounding means a typed "1.5" and "1.50" both store 150. A value
            // under 1 formats as ".50", which Double.valueOf still reads as 0.5.
            speedPercent = (int) (float) (value * 100);
            return formatSpeed(speedPercent);
        }
        float speedProgress;
        try {
            speedProgress = Float.valueOf(input);
        } catch (NumberFormatException e) {
            return formatSpeed(speedPercent);
        }
        // Same range rule for input without "X": "0.1" snaps to 25%, while "5" keeps the current
        // speed.
        if (speedProgress > 4f || speedProgress < 0.25f) {
            if (speedProgress < 0.25f) {
                speedPercent = 25;
            }
            return formatSpeed(speedPercent);
        }
        DecimalFormat df = (DecimalFormat) NumberFormat.getInstance(new Locale("en", "US"));
        df.applyPattern("#.00");
        double value = Double.valueOf(df.format(speedProgress));
        speedPercent = (int) (float) (value * 100);
        return formatSpeed(speedPercent);
    }


    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add_item, menu);
        // The menu item uses a custom action view, so its inner text view gets the click listener
        // directly; its id routes it to the save case in onClick.
        TextView addView = menu.findItem(R.attr.menu_add).getActionView().findViewById(R.attr.tv_add);
        addView.setText(R.string.vt_save);
        addView.setOnClickListener(this);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (speedController != null) {
            speedController.detach();
        }
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (editIcon != null) {
            // The edit icon shows a done mark while the field has focus and the edit mark
            // otherwise.
            editIcon.setImageResource(hasFocus ? R.drawable.vector_done : R.drawable.vector_speed_edit);
        }
        // Navigation is hidden again only when the field loses focus and full screen is on,
        // leaving it usable while the keyboard is up.
        MediaUtils.setHideNavigation(this, !hasFocus && AppConfig.fullScreen);
        if (hasFocus) {
            // On focus the field shows the bare multiplier without "X" (150 gives "1.5") with the
            // cursor at the end, ready for typing.
            speedEdit.setText("" + speedPercent / 100f);
            speedEdit.setSelection(speedEdit.getText().length());
        }
        editing = hasFocus;
        if (!hasFocus) {
            speedApplied = true;
            String newStr = parseSpeedInput("" + 1000);
            speedEdit.setText(newStr);
            speedEdit.clearFocus();
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Stops the shared player when the screen goes to the background.
        PlayerBridge.getInstance().pause();
    }

    /**
     * EventBus handler; the null check skips events that arrive before initView has found the root
     * layout.
     */
    @Subscribe
    public void onVipChanged(VipChangeEvent event) {
        if (rootLayout != null) {
            runTask(new NavigationRefreshTask(this, 0));
        }
    }

    @Override
    public final void onSoftKeyboardChanged(boolean visible) {
        if (!visible) {
            // Keyboard hidden: apply the typed speed
            String newStr = parseSpeedInput(speedEdit.getText().toString());
            speedEdit.setText(newStr);
            speedEdit.clearFocus();
            PlayerBridge.getInstance().setSpeed((speedPercent / 100));
            seekBar.setProgress((int) (speedPercent - 25));
            updateDurationText();
            speedApplied = true;
            // Restores the full-screen system UI flags that the keyboard may have cleared.
            if (AppConfig.fullScreen) {
                MediaUtils.addSystemUiFlags(this, 4866);
            }
        }
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // While the speed field is edited, each window focus change clears a system UI flag again
        // so the keyboard stays usable.
        if (editing) {
            MediaUtils.clearSystemUiFlags(this, 2);
        }
    }

    @Override
    public final void doStart() {
        hasError = false;
    }

    @Override
    public final void doProgress(int progress) {
        progressView.setProgress(progress);
    }

    @Override
    public final void doFinish() {
        // Shows a full bar before checking for an error.
        doProgress(100);
        if (hasError) {
            return;
        }
        MediaItem source = mediaItem;
        String path = outputPath;
        MediaItem item = new MediaItem();
        item.outputType = 7;
        // Output length is scaled like the duration line: duration 60000 at 200% gives 30000,
        // truncated to int.
        item.duration = (int) (source.duration / (speedPercent / 100f));
        item.mediaId = -1;
        item.dataPath = path;
        item.mediaType = 0;
        item.title = AppUtils.getFileName(path, false);
        item.extension = AppUtils.getFileExtension(item.dataPath, false);
        item.spell = MediaUtils.toPinyinInitials(item.title);
        item.folder = new File(path).getParent();
        item.state = 0;
        item.date = new Date().getTime();
        item.mimeType = MimeUtils.getMimeType(path);
        // Registers the new file with the media scanner; the callback receives the built item.
        MediaScannerConnection.scanFile(this, new String[]{outputPath}, null, new MediaScanCallback(item, 4));
        VideoExportSuccessActivity.start(this, item.duration, outputPath);
        // Posts a second VideoSpeedTask to the main thread after 500 ms, once the success screen
        // has been started.
        MultiRoleHolder.getInstance().postToMainThreadDelayed(new VideoSpeedTask(this, 1), 500L);
    }

    @Override
    public final void doCancel(boolean isFinish) {
    }

    @Override
    public final void doError() {
        // Hides and zeroes the progress view; if doFinish runs afterwards it returns early because
        // of the flag.
        hasError = true;
        progressView.setVisibility(View.GONE);
        progressView.setProgress(0);
    }

    @Override
    public final boolean isFullScreenEnabled() {
        return AppConfig.fullScreen;
    }
}
