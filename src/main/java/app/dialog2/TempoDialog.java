/*
 * Adjusts playback speed and pitch for the audio mixer with two seek bars, previews the values on
 * AudioMixerActivity, and keeps or reverts them when the dialog closes. Opening values come from
 * the arguments and are clamped to 0.1–5.0 and -12–12, then stored as progress 0–4900 and 0–24.
 * Touch start pushes a bar's value to the activity, progress changes only refresh the labels, and
 * the reset buttons push the defaults. Save moves a pending mixer snapshot into history when a
 * value changed. Any other close restores the opening values unless the activity is only being
 * recreated.
 */
package app.dialog2;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.audio.MixSegments;
import app.audio.MixerManager;
import app.common.ThemeColorDialog;
import app.dispatch.RequestConfig;
import seekbar.SeekBarListener;
import app.util.AppUtils;

import com.prisario.music.view.SeekBar;
import com.prisario.videoconvert.activity.AudioMixerActivity;
import com.prisario.videoconvert.base.BaseActivity;
import com.prisario.videoconvert.view.MixerPitchSeekBar;
import com.prisario.videoconvert.view.MySeekBar;

import media.video.to.mp3.convert.R;

/**
 * 倍速音调设置对话框
 */
public class TempoDialog extends ThemeColorDialog implements View.OnClickListener, SeekBarListener {

    public MySeekBar speedSeekBar;
    public TextView speedLabel;
    public MixerPitchSeekBar pitchSeekBar;
    public TextView pitchLabel;
    /**
     * These are the opening values from the arguments and stay unchanged, so onDismiss can restore
     * them and save can tell whether anything moved.
     */
    public float speed;
    public int pitch;
    /**
     * Set only by the close and save buttons; false makes onDismiss revert the activity.
     */
    public boolean saved;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 从参数中获取当前速度和音调
        Bundle args = getArguments();
        if (args != null) {
            speed = args.getFloat("speed");
            pitch = args.getInt("pitch");
        }
        // Missing arguments leave speed at 0, which clamps to 0.1, and pitch at 0.
        speed = Math.max(0.1f, Math.min(5.0f, speed));
        pitch = Math.max(-12, Math.min(12, pitch));

        View view = inflater.inflate(R.layout.dialog_mixer_tempo, container, false);
        view.findViewById(R.attr.close).setOnClickListener(this);
        view.findViewById(R.attr.save).setOnClickListener(this);
        view.findViewById(R.attr.reset_speed).setOnClickListener(this);
        view.findViewById(R.attr.reset_pitch).setOnClickListener(this);
        speedLabel = view.findViewById(R.attr.speed);
        pitchLabel = view.findViewById(R.attr.pitch);
        speedSeekBar = view.findViewById(R.attr.seekBar_speed);
        speedSeekBar.setOnSeekBarChangeListener(this);
        // Each progress step is 0.001x, because progress p maps to p × 4.9 / 4900 + 0.1; progress
        // 0 is 0.1x and progress 4900 is 5.0x.
        speedSeekBar.setMax(4900);
        // Marks 1.0x, which is progress 900.
        speedSeekBar.setSignProgress(Math.round((1.0f - 0.1f) * 4900 / 4.9f));
        pitchSeekBar = view.findViewById(R.attr.seekBar_pitch);
        pitchSeekBar.setOnSeekBarChangeListener(this);
        pitchSeekBar.setMax(24);
        // Progress 12 is pitch 0, with -12 at progress 0 and +12 at progress 24.
        pitchSeekBar.setSignProgress(12);
        // For example, speed 1.5 gives round(1.4 × 1000) = 1400, and pitch -3 gives 9.
        int speedProgress = Math.round((speed - 0.1f) * 4900 / 4.9f);
        int pitchProgress = pitch + 12;
        // After recreation the bars resume where the user left them, while speed and pitch still
        // hold the opening values for the revert.
        if (savedInstanceState != null) {
            speedProgress = savedInstanceState.getInt("currentSpeed", speedProgress);
            pitchProgress = savedInstanceState.getInt("currentPitch", pitchProgress);
        }
        speedSeekBar.setProgress(speedProgress);
        pitchSeekBar.setProgress(pitchProgress);
        return view;
    }

    @Override
    public void onStartTrackingTouch(SeekBar baseSeekBar) {
        if (container != null) {
            container.requestDisallowInterceptTouchEvent(false);
        }
        if (speedSeekBar == baseSeekBar) {
            // The activity receives the bar's value when a drag starts; onProgressChanged only
            // updates the label.
            float currentSpeed = speedSeekBar.getProgress() * 4.9f / 4900.0f + 0.1f;
            if (activity instanceof AudioMixerActivity) {
                ((AudioMixerActivity) activity).setSpeed(currentSpeed);
            }
        } else if (pitchSeekBar == baseSeekBar) {
            int currentPitch = pitchSeekBar.getProgress() - 12;
            if (activity instanceof AudioMixerActivity) {
                ((AudioMixerActivity) activity).setPitch(currentPitch);
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar baseSeekBar, int progress) {
        if (speedSeekBar == baseSeekBar) {
            float currentSpeed = progress * 4.9f / 4900.0f + 0.1f;
            // Shown with one decimal, so progress 1400 reads 1.5X.
            speedLabel.setText(getString(R.string.speed_2) + String.format(": %.1fX", currentSpeed));
        } else if (pitchSeekBar == baseSeekBar) {
            int currentPitch = progress - 12;
            // Positive pitches get a + sign, while zero and negative values print as they are,
            // such as -3.
            if (currentPitch > 0) {
                pitchLabel.setText(getString(R.string.pitch_2) + ": +" + currentPitch);
            } else {
                pitchLabel.setText(getString(R.string.pitch_2) + ": " + currentPitch);
            }
        }
    }

    @Override
    public void onTrackingStopped() {
        if (container != null) {
            container.requestDisallowInterceptTouchEvent(true);
        }
    }

    @Override
    public boolean onAction(RequestConfig requestConfig, Object obj, View view) {
        // Only the SeekBar action is handled and returns true; anything else returns false.
        if ("SeekBar".equals(obj)) {
            if (view instanceof MySeekBar) {
                MySeekBar seekBar = (MySeekBar) view;
                // Replaces the bar's progress drawable with one built at a height of 10 dp
                // converted to pixels.
                seekBar.setProgressDrawable(AppUtils.createProgressDrawable(0x33000000, -0xffff01, AppUtils.dpToPx(activity, 10.0f)));
            }
            return true;
        }
        return false;
    }

    /**
     * This method and isCancelable both return false, so the buttons decide how the dialog closes
     * and whether saved is set.
     */
    @Override
    public boolean isOutsideTouchDismissible() {
        return false;
    }

    @Override
    public boolean isCancelable() {
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.attr.reset_speed) {
            int defaultProgress = speedSeekBar.getSignProgress();
            // Acts only when the bar is off its 1.0x mark. It tells the activity directly, because
            // onProgressChanged does not call the activity.
            if (speedSeekBar.getProgress() != defaultProgress) {
                speedSeekBar.setProgress(defaultProgress);
                if (activity instanceof AudioMixerActivity) {
                    ((AudioMixerActivity) activity).setSpeed(1.0f);
                }
            }
        } else if (v.getId() == R.attr.reset_pitch) {
            int defaultProgress = pitchSeekBar.getSignProgress();
            // Same as the speed reset, with progress 12 as pitch 0.
            if (pitchSeekBar.getProgress() != defaultProgress) {
                pitchSeekBar.setProgress(defaultProgress);
                if (activity instanceof AudioMixerActivity) {
                    ((AudioMixerActivity) activity).setPitch(0);
                }
            }
        } else if (v.getId() == R.attr.close || v.getId() == R.attr.save) {
            // Close and save both dismiss the dialog, but only save sets the flag that keeps the
            // previewed values.
            saved = v.getId() == R.attr.save;
            if (saved && speedSeekBar != null && pitchSeekBar != null) {
                // Compared against the opening values. Only a real change moves the pending
                // segments into history, and the snapshot is then cleared so they are not added
                // twice.
                int initialProgress = Math.round((speed - 0.1f) * 4900 / 4.9f);
                int pitchProgress = pitch + 12;
                if (speedSeekBar.getProgress() != initialProgress || pitchSeekBar.getProgress() != pitchProgress) {
                    MixerManager manager = MixerManager.getInstance();
                    MixSegments pending = manager.snapshot;
                    if (pending != null) {
                        manager.history.a(pending);
                        manager.snapshot = null;
                    }
                }
            }
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (!saved) {
            // The revert is skipped during a configuration change, because the recreated dialog
            // restores its bars from saved state and the preview stays in place.
            if (activity == null || !((BaseActivity) activity).isChangingConfigurations()) {
                if (activity instanceof AudioMixerActivity) {
                    ((AudioMixerActivity) activity).setSpeed(speed);
                    ((AudioMixerActivity) activity).setPitch(pitch);
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the current bar positions under currentSpeed and currentPitch, where
        // createContentView reads them after recreation.
        if (speedSeekBar != null) {
            outState.putInt("currentSpeed", speedSeekBar.getProgress());
        }
        if (pitchSeekBar != null) {
            outState.putInt("currentPitch", pitchSeekBar.getProgress());
        }
    }
}
