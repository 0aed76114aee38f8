/*
 * Lets the user set fade-in and fade-out lengths for a mixer track on a MixerFadeSeekBar, with two
 * labels showing the lengths in seconds. Arguments give the starting fades in seconds and the
 * track duration in milliseconds; these are clamped and handed to the seek bar in milliseconds.
 * updateFadeLabels refreshes the labels and, when isDrag is set, pushes the values live to
 * AudioMixerActivity. Save commits pending mixer segments to history if the fades changed. Any
 * other dismissal outside a configuration change restores the starting fades.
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
import com.prisario.videoconvert.activity.AudioMixerActivity;
import com.prisario.videoconvert.base.BaseActivity;
import com.prisario.videoconvert.view.MixerFadeSeekBar;
import com.prisario.videoconvert.view.ScrollListener;

import media.video.to.mp3.convert.R;

public class MixerFadeDialog extends ThemeColorDialog implements View.OnClickListener, ScrollListener {
    public MixerFadeSeekBar fadeSeekBar;
    public TextView fadeInLabel;
    public TextView fadeOutLabel;
    public float fadeInSeconds;
    public float fadeOutSeconds;
    public int durationMs;
    /**
     * Set in onClick and true only after Save. onDismiss reads it to decide whether the starting
     * fades must be restored.
     */
    public boolean saved;

    @Override
    public final boolean isOutsideTouchDismissible() {
        return false;
    }

    @Override
    public final boolean isCancelable() {
        return false;
    }

    @Override
    public final View createContentView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            fadeInSeconds = bundle.getFloat("fadeIn");
            fadeOutSeconds = bundle.getFloat("fadeOut");
            durationMs = bundle.getInt("duration");
        }
        // A negative duration is treated as 0. That later disables the seek bar, pins both
        // positions to 0 and makes both fades clamp to 0.
        if (durationMs < 0) {
            durationMs = 0;
        }
        float trackDurationSeconds = durationMs / 1000.0f;
        // Each fade is first clamped to the range from 0 to the track length in seconds, before
        // the combined check below.
        fadeInSeconds = Math.max(0.0f, Math.min(trackDurationSeconds, fadeInSeconds));
        fadeOutSeconds = Math.max(0.0f, Math.min(trackDurationSeconds, fadeOutSeconds));
        // Scale both fades down proportionally when together they exceed the track length
        if (fadeInSeconds + fadeOutSeconds > trackDurationSeconds && trackDurationSeconds > 0f) {
            float sum = fadeInSeconds + fadeOutSeconds;
            // For 6 s and 6 s on a 10000 ms track, the sum is 12. Fade-in becomes 6/12*10 = 5 s,
            // and fade-out takes the remaining 5 s, so the two add up to the track length.
            fadeInSeconds = (fadeInSeconds / sum) * trackDurationSeconds;
            fadeOutSeconds = trackDurationSeconds - fadeInSeconds;
        }

        View view = inflater.inflate(R.layout.dialog_mixer_fade, parent, false);
        view.findViewById(R.attr.close).setOnClickListener(this);
        view.findViewById(R.attr.save).setOnClickListener(this);
        fadeInLabel = view.findViewById(R.attr.fade_in);
        fadeOutLabel = view.findViewById(R.attr.fade_out);
        fadeSeekBar = view.findViewById(R.attr.seek_bar);
        fadeSeekBar.setOnFadeChangeListener(this);

        int inMs = (int) (fadeInSeconds * 1000);
        int outMs = (int) (fadeOutSeconds * 1000);
        // After recreation, values saved by onSaveInstanceState override the arguments, so unsaved
        // drags survive a rotation. fadeInSeconds and fadeOutSeconds still hold the argument
        // values for the later comparison and restore.
        if (savedInstanceState != null) {
            inMs = savedInstanceState.getInt("currentFadeInMs", inMs);
            outMs = savedInstanceState.getInt("currentFadeOutMs", outMs);
        }
        fadeSeekBar.setEnabled(durationMs > 0);

        // Apply the duration and fade positions to the seek bar
        MixerFadeSeekBar seekBar = fadeSeekBar;
        int duration = durationMs;
        if (duration < 0) {
            duration = 0;
        }
        if (inMs < 0) {
            inMs = 0;
        }
        if (outMs < 0) {
            outMs = 0;
        }
        seekBar.duration = duration;
        if (duration == 0) {
            seekBar.fadeInPos = 0;
            seekBar.fadeOutPos = 0;
        } else {
            // Fade-out is kept as a timeline position, not a length. With duration 10000, in 2000
            // and out 3000, the positions are 2000 and 7000. The max keeps the fade-out position
            // from falling before the fade-in one.
            seekBar.fadeInPos = Math.min(inMs, duration);
            seekBar.fadeOutPos = Math.max(seekBar.fadeInPos, duration - Math.min(outMs, duration));
        }
        // The labels are filled once with isDrag false, so only their text is set and the activity
        // is not called. The cast expects the seek bar's listener to be a MixerFadeDialog.
        ScrollListener listener = seekBar.fadeListener;
        if (listener != null) {
            int fadeIn = seekBar.getFadeIn();
            int fadeOut = seekBar.getFadeOut();
            ((MixerFadeDialog) listener).updateFadeLabels(fadeIn, fadeOut, false, false);
        }
        seekBar.invalidate();
        return view;
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the seek bar's current values in milliseconds for createContentView to read back;
        // nothing is saved when the view was never built.
        if (fadeSeekBar != null) {
            outState.putInt("currentFadeInMs", fadeSeekBar.getFadeIn());
            outState.putInt("currentFadeOutMs", fadeSeekBar.getFadeOut());
        }
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        if (!saved) {
            // Without a save, and unless the activity is only being recreated, the activity is set
            // back to the starting fades with usePreCut true. This undoes values pushed during
            // drags; after a save, the last pushed values stay.
            if (activity == null || !((BaseActivity) activity).isChangingConfigurations()) {
                if (activity instanceof AudioMixerActivity) {
                    ((AudioMixerActivity) activity).setFadeInOut(fadeInSeconds, fadeOutSeconds, true);
                }
            }
        }
    }

    @Override
    public final void onClick(View view) {
        int id = view.getId();
        if (id == R.attr.close || id == R.attr.save) {
            saved = id == R.attr.save;
            if (saved && fadeSeekBar != null) {
                // The starting fades are truncated to milliseconds for comparison with the seek
                // bar; for example, 2.5 s becomes 2500.
                int initialInMs = (int) (fadeInSeconds * 1000);
                int initialOutMs = (int) (fadeOutSeconds * 1000);
                // Pending segments move into the edit history only when the fades actually
                // changed. An unchanged save leaves the snapshot where it is.
                if (fadeSeekBar.getFadeIn() != initialInMs || fadeSeekBar.getFadeOut() != initialOutMs) {
                    MixerManager mixerManager = MixerManager.getInstance();
                    MixSegments pendingSegments = mixerManager.snapshot;
                    if (pendingSegments != null) {
                        // The snapshot is added to history and then cleared, so repeated saves
                        // cannot commit the same segments twice.
                        mixerManager.history.a(pendingSegments);
                        mixerManager.snapshot = null;
                    }
                }
            }
            // Dismissing while allowing state loss lets a click still close the dialog after its
            // state has been saved.
            dismissAllowingStateLoss();
        }
    }

    public final void updateFadeLabels(int fadeInMs, int fadeOutMs, boolean isDrag, boolean usePreCut) {
        float inSeconds = fadeInMs / 1000.0f;
        float outSeconds = fadeOutMs / 1000.0f;
        // Lengths are shown with one decimal after the label, so 2500 ms shows as 2.5S.
        // String.format uses the default locale, so the decimal mark can differ by locale.
        fadeInLabel.setText(getString(R.string.fade_in) + String.format(" %.1fS", inSeconds));
        fadeOutLabel.setText(getString(R.string.fade_out) + String.format(" %.1fS", outSeconds));
        if (isDrag && activity instanceof AudioMixerActivity) {
            ((AudioMixerActivity) activity).setFadeInOut(inSeconds, outSeconds, usePreCut);
        }
    }
}
