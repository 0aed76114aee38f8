/*
 * Lets the user adjust volume (0 to the bar's max, in percent) and playback speed (0.5x to 2x) for
 * an audio trim, previewing changes before they are kept. Volume is posted on every bar change as
 * a FloatStateHolder event, while speed is posted as a FloatHolder event only when a drag ends.
 * Cancel re-posts the values the dialog opened with, which undoes the preview. Enter reads both
 * bars again and writes them to the host AudioTrimActivity and its playback controller.
 * speedToProgress and progressToSpeed convert between speed and bar fraction and must stay
 * inverses of each other.
 */
package app.dialog2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.audio.util.EventBus;
import app.common.ThemeColorDialog;

import com.prisario.videoconvert.activity.AudioTrimActivity;
import com.prisario.videoconvert.base.BaseActivity;
import com.prisario.videoconvert.view.seekbar.SignSeekBar;

import app.ads3.AdvertisementUtils;
import listener.ProgressListener;
import media.model.FloatHolder;
import media.model.FloatStateHolder;
import media.video.to.mp3.convert.R;

public class TrimVolumeSpeedDialog extends ThemeColorDialog implements View.OnClickListener, ProgressListener {
    /**
     * Values at open time, read from the "volume" and "speed" arguments; cancel posts them back to
     * undo the preview, and enter overwrites them.
     */
    public float volume;
    public float speed;

    public TextView volumeValueText;
    public TextView speedValueText;
    public SignSeekBar volumeSeekBar;
    public SignSeekBar speedSeekBar;
    public ImageView volumeSubIv;
    public ImageView volumeAddIv;
    public ImageView speedSubIv;
    public ImageView speedAddIv;

    public final float maxSpeed = 2;
    public final float minSpeed = 0.5f;


    //根据速度获取进度条的百分比
    public static float speedToProgress(float speed) {
        float progressVal;
        // The bar is split unevenly: speeds 0.5–1.0 use the first fifth and 1.0–2.0 the remaining
        // four fifths, as the trailing notes say.
        if (speed > 1.0f) {
            float speedProgress = AdvertisementUtils.inverseLerp(1.0f, 2.0f, speed);
            progressVal = speedProgress / 1.25f + 0.2f; // 0.2~1.0
        } else {
            progressVal = AdvertisementUtils.inverseLerp(0.5f, 1.0f, speed) / 5.0f; // 0~0.2
        }
        return progressVal;
    }

    //根据进度条的百分比获取播放速度
    public static float progressToSpeed(float progressVal) {
        float speedProgress;
        int divideVal;
        // Inverse of speedToProgress. Progress 0.1 gives (int)(5*0.5+5)=7, so 0.7x; 0.6 gives
        // (0.4*1.25=0.5), (int)(10*0.5+10)=15, so 1.5x; 0 gives 0.5x and 1.0 gives 2.0x.
        if (progressVal < 0.2f) {
            speedProgress = progressVal * 5f;               // 0~1.0
            divideVal = 5;
        } else {
            speedProgress = (progressVal - 0.2f) * 1.25f;   // 0~1.0
            divideVal = 10;
        }
        // The int cast truncates, so every result snaps down to a tenth; a value just under a step
        // falls to the lower one.
        return (int) (divideVal * speedProgress + divideVal) / 10.0f;
    }

    /**
     * The dialog refuses both back and outside taps, so it closes only through cancel or enter,
     * which is where the preview is undone or kept.
     */
    @Override
    public final boolean isCancelable() {
        return false;
    }

    @Override
    public final boolean isOutsideTouchDismissible() {
        return false;
    }


    @Override
    public final View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            volume = arguments.getFloat("volume");
            speed = arguments.getFloat("speed");
        }

        View rootView = inflater.inflate(R.layout.dialog_trim_set_volume, container, false);
        volumeValueText = rootView.findViewById(R.id.volume_value_tv);
        speedValueText = rootView.findViewById(R.id.speed_value_tv);
        volumeSeekBar = rootView.findViewById(R.id.volume_seekBar);
        speedSeekBar = rootView.findViewById(R.id.speed_seekBar);

        volumeSubIv = rootView.findViewById(R.id.volume_sub_iv);
        volumeSubIv.setOnClickListener(this);
        volumeAddIv = rootView.findViewById(R.id.volume_add_iv);
        volumeAddIv.setOnClickListener(this);

        speedSubIv = rootView.findViewById(R.id.speed_sub_iv);
        speedSubIv.setOnClickListener(this);
        speedAddIv = rootView.findViewById(R.id.speed_add_iv);
        speedAddIv.setOnClickListener(this);

        rootView.findViewById(R.id.cancel_tv).setOnClickListener(this);
        rootView.findViewById(R.id.enter_tv).setOnClickListener(this);

        volumeSeekBar.setOnProgressChangedListener(this);
        speedSeekBar.setOnProgressChangedListener(this);

        // At zero volume or minimum speed the listener is called directly so the label and +/-
        // button states are filled in; the volume call also posts the bar's current value.
        if (volume == 0)
            onProgressChanged(volumeSeekBar, 0);

        if (speed == 0.5f)
            onProgressChanged(speedSeekBar, 0);

        // Volume maps to percent with rounding, e.g. 0.57 → 57; speed is converted to a fraction
        // and then scaled by the bar's max.
        volumeSeekBar.setProgress((int) (volume * 100.0F + 0.5));
        float speedProgress = speedToProgress(speed);
        speedSeekBar.setProgress(speedProgress * speedSeekBar.getMax());
        return rootView;
    }

    @Override
    public final void onProgressChanged(SignSeekBar signeekBar, int progress) {
        // Volume changes are posted as events on every step, while speed changes here only update
        // the label and buttons.
        if (signeekBar == volumeSeekBar) {
            volumeValueText.setText(((BaseActivity) activity).getString(R.string.current_volume) + ": " + progress + "%");
            volumeAddIv.setEnabled(progress != signeekBar.getMax());
            volumeSubIv.setEnabled(progress != 0);
            FloatStateHolder volumeEvent = new FloatStateHolder();
            volumeEvent.value = volumeSeekBar.getProgress() / 100f;
            EventBus.getInstance().post(volumeEvent);
        } else if (signeekBar == speedSeekBar) {
            float speed = progressToSpeed(progress / (float) signeekBar.getMax());
            speedValueText.setText(((BaseActivity) activity).getString(R.string.audio_speed) + ": " + speed + " x");
            // Buttons are disabled by exact float comparison with the 2.0 and 0.5 limits, values
            // the ends of progressToSpeed produce exactly.
            speedAddIv.setEnabled(speed != maxSpeed);
            speedSubIv.setEnabled(speed != minSpeed);
        }
    }

    @Override
    public final void onStopTrackingTouch(SignSeekBar signeekBar, int progress) {
        // Speed is posted only when a drag ends, so dragging does not send a stream of speed
        // changes.
        if (signeekBar == speedSeekBar) {
            float speed = progressToSpeed(progress / (float) signeekBar.getMax());
            FloatHolder speedEvent = new FloatHolder();
            speedEvent.value = speed;
            EventBus.getInstance().post(speedEvent);
        }
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        // Cancel re-posts the opening speed and volume so that listeners return to the state
        // before the dialog opened.
        if (id == R.id.cancel_tv) {
            dismissAllowingStateLoss();
            FloatHolder speedEvent = new FloatHolder();
            speedEvent.value = speed;
            EventBus.getInstance().post(speedEvent);
            FloatStateHolder volumeEvent = new FloatStateHolder();
            volumeEvent.value = volume;
            EventBus.getInstance().post(volumeEvent);

        } else if (id == R.id.enter_tv) {
            dismissAllowingStateLoss();
            // Enter reads both bars again rather than relying on earlier events, and only an
            // AudioTrimActivity host receives the values on its fields and playback controller.
            volume = volumeSeekBar.getProgress() / 100f;
            speed = progressToSpeed(speedSeekBar.getProgress() / (float) speedSeekBar.getMax());
            if (activity instanceof AudioTrimActivity) {
                ((AudioTrimActivity) activity).volume = volume;
                ((AudioTrimActivity) activity).speed = speed;
                ((AudioTrimActivity) activity).playbackController.setVolume(volume);
                ((AudioTrimActivity) activity).playbackController.setSpeed(speed);
            }
        } else if (id == R.id.volume_sub_iv) {
            // Volume buttons move the bar by one percent, bounded by 0 and the bar's max.
            if (volumeSeekBar.getProgress() > 0) {
                volumeSeekBar.setProgress(volumeSeekBar.getProgress() - 1);
            }
        } else if (id == R.id.volume_add_iv) {
            if (volumeSeekBar.getProgress() < volumeSeekBar.getMax()) {
                volumeSeekBar.setProgress(volumeSeekBar.getProgress() + 1);
            }
        }else if (id == R.id.speed_sub_iv) {
            // A speed step goes through progressToSpeed, then changes by 0.1, is clamped to the
            // 0.5 floor, and is turned back into a bar position with speedToProgress.
            float speedVal = progressToSpeed(speedSeekBar.getProgress() / (float) speedSeekBar.getMax());
            if (speedVal > minSpeed) {
                speedVal -= 0.1F;
                if (speedVal < minSpeed) {
                    speedVal = minSpeed;
                }
                float progress = speedToProgress(speedVal);
                speedSeekBar.setProgress(progress * speedSeekBar.getMax());
            }
        } else if (id == R.id.speed_add_iv) {
            float speedVal = progressToSpeed(speedSeekBar.getProgress() / (float) speedSeekBar.getMax());
            if (speedVal < maxSpeed) {
                speedVal += 0.1F;
                if (speedVal > maxSpeed) {
                    speedVal = maxSpeed;
                }
                float progress = speedToProgress(speedVal);
                speedSeekBar.setProgress(progress * speedSeekBar.getMax());
            }
        }
    }
}
