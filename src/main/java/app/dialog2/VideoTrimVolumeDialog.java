/*
 * Edits the volume and playback speed of a VtaEntity passed in the "data" argument, previewing
 * every change on the shared PlayerBridge player. The dialog opens with the entity's saved values.
 * Each bar change sets the player's volume or the bridge's speed immediately. Cancel puts the
 * opening values back on the player. Enter writes the bar values into the entity and posts a
 * QualityChangedEvent carrying it through EventDispatcher. Speed covers 0.5x to 4x, and volume can
 * go above 1.0 once the bar passes 100.
 */
package app.dialog2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.playback.PlayerBridge;
import app.playback.ProgressTask;
import app.event.EventDispatcher;

import com.prisario.videoconvert.base.BaseActivity;
import com.prisario.videoconvert.entity.VtaEntity;
import com.prisario.videoconvert.player.FadingPlaybackController;
import com.prisario.videoconvert.view.seekbar.SignSeekBar;

import java.text.DecimalFormat;

import app.ads3.AdvertisementUtils;
import text.ColorInterpolator;
import app.convert.ui.QualityChangedEvent;
import app.thread.ThreadPool;
import listener.ProgressListener;
import player.VideoPlayer;
import media.video.to.mp3.convert.R;

public class VideoTrimVolumeDialog extends DimmedDialogBase implements View.OnClickListener, ProgressListener {
    public float volume;
    public float speed;

    /**
     * Parcelable read from the "data" argument; its speed and volume seed the dialog and are
     * overwritten on enter, so enter needs it to be non-null.
     */
    public VtaEntity entity;

    public TextView volumeValueText;
    public TextView speedValueText;
    public SignSeekBar volumeSeekBar;
    public SignSeekBar speedSeekBar;
    public ImageView volumeSubIv;
    public ImageView volumeAddIv;
    public ImageView speedSubIv;
    public ImageView speedAddIv;

    /**
     * The 4.0 upper limit is double the audio trim dialog's; the bar split in speedToProgress and
     * progressToSpeed is built around it.
     */
    public final float maxSpeed = 4;
    public final float minSpeed = 0.5f;


    //根据speed速度获取进度条的百分比
    public static float speedToProgress(float speed) {
        float progressVal;
        // The first fifth of the bar covers 0.5–1.0 and the rest covers 1.0–4.0; keep this in step
        // with progressToSpeed.
        if (speed > 1.0f) {
            float speedProgress = AdvertisementUtils.inverseLerp(1.0f, 4.0f, speed);
            progressVal = speedProgress / 1.25f + 0.2f; // 0.2~1.0
        } else {
            progressVal = AdvertisementUtils.inverseLerp(0.5f, 1.0f, speed) / 5.0f; // 0~0.2
        }
        return progressVal;
    }

    //根据进度条的百分比获取播放速度
    public static float progressToSpeed(float progressVal) {
        float speedProgress;
        int digitScale;
        int offset;
        float denominator;
        // Below 0.2 the result snaps to tenths: 0.1 → (int)(5*0.5+5)/10 = 0.7x. From 0.2 on it
        // snaps to hundredths: 0.6 → 0.4*1.25=0.5, (int)(300*0.5+100)/100 = 2.5x, and 1.0 gives
        // 4.0x.
        if (progressVal < 0.2f) {
            speedProgress = progressVal * 5f;               // 0~1.0
            digitScale = 5;
            offset = 5;
            denominator = 10.0f;
        } else {
            speedProgress = (progressVal - 0.2f) * 1.25f;   // 0~1.0
            digitScale = 300;
            offset = 100;
            denominator = 100.0f;
        }
        return (int) (digitScale * speedProgress + offset) / denominator;
    }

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
            entity = arguments.getParcelable("data");
        }
        if (entity != null) {
            //speed和volume需要保存的数据，所以每次弹出的时候，先赋值为entity的值
            speed = entity.speed;
            volume = entity.volume;
        }

        View rootView = inflater.inflate(R.layout.dialog_video_trim_set_volume, container, false);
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

        if (volume == 0)
            onProgressChanged(volumeSeekBar, 0);

        if (speed == 0.5f) {
            onProgressChanged(speedSeekBar, 0);
        }

        // Volume up to 1.0 fills progress 0–100 at one step per percent; above that, each 0.5 of
        // volume adds 100, so 1.5 → 200.
        volumeSeekBar.setProgress(volume <= 1.0f ? Math.round(100f * volume) : Math.round(((volume - 1f) / 0.5f) * 100 + 100));
        float speedProgress = speedToProgress(speed);
        speedSeekBar.setProgress(speedProgress * speedSeekBar.getMax());
        return rootView;
    }

    @Override
    public final void onProgressChanged(SignSeekBar signeekBar, int progress) {
        if (signeekBar == volumeSeekBar) {
            //音量进度变化时触发
            volumeValueText.setText(((BaseActivity) activity).getString(R.string.current_volume) + ": " + progress + "%");
            volumeAddIv.setEnabled(progress != signeekBar.getMax());
            volumeSubIv.setEnabled(progress != 0);
            PlayerBridge playerBridge = PlayerBridge.getInstance();
            float volumeValue = progress / 100f;
            // Above 100, the progress/100 value goes through mapRange before it reaches the
            // player; the label still shows the raw progress, so a bar at 200 reads 200%.
            if (progress > 100) {
                volumeValue = ColorInterpolator.mapRange(volumeValue, 1f, 0.5f, 1f);
            }
            // Casting null succeeds, so the null check after the cast covers a missing player; a
            // player of another class would fail the cast.
            VideoPlayer player = (FadingPlaybackController) playerBridge.player;
            if (player != null) {
                player.setVolume(volumeValue);
            }
        } else if (signeekBar == speedSeekBar) {
            float speed = progressToSpeed(progress / (float) signeekBar.getMax());
            // DecimalFormat #.# shows at most one decimal, so 2.57x is displayed as 2.6x while the
            // player gets 2.57.
            String format = new DecimalFormat("#.#").format(speed);
            speedValueText.setText(((BaseActivity) activity).getString(R.string.audio_speed) + ": " + format + " x");
            speedAddIv.setEnabled(speed != maxSpeed);
            speedSubIv.setEnabled(speed != minSpeed);
            // Unlike the audio dialog, speed is previewed on every change, so onStopTrackingTouch
            // has nothing to do.
            PlayerBridge.getInstance().setSpeed(speed);
        }
    }

    @Override
    public final void onStopTrackingTouch(SignSeekBar signeekBar, int progress) {
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cancel_tv) {
            // Cancel puts the entity's original speed and volume back on the player and also hands
            // a ProgressTask with that volume to the thread pool.
            dismissAllowingStateLoss();
            PlayerBridge.getInstance().setSpeed(speed);
            PlayerBridge playerBridge = PlayerBridge.getInstance();
            ThreadPool.getExecutor().execute(new ProgressTask(0, volume, playerBridge));
            VideoPlayer player = (FadingPlaybackController) PlayerBridge.getInstance().player;
            if (player != null) {
                player.setVolume(volume);
            }
        } else if (id == R.id.enter_tv) {
            dismissAllowingStateLoss();
            //保存修改的数值
            volume = volumeSeekBar.getProgress() / 100f;
            // Uses the same mapping as the live preview, so the saved volume equals what was last
            // applied: progress/100 up to 100, and mapRange beyond that.
            volume = volumeSeekBar.getProgress() <= 100 ? volume : ColorInterpolator.mapRange(volume, 1f, 0.5f, 1f);
            speed = progressToSpeed(speedSeekBar.getProgress() / (float) speedSeekBar.getMax());
            entity.volume = volume;
            entity.speed = speed;
            // The entity is updated before the QualityChangedEvent is posted, so listeners read
            // the new values from event.entity.
            PlayerBridge.getInstance().setSpeed(speed);
            VideoPlayer player = (FadingPlaybackController) PlayerBridge.getInstance().player;
            if (player != null) {
                player.setVolume(volume);
            }

            //发送更新事件
            QualityChangedEvent event = new QualityChangedEvent();
            event.entity = entity;
            EventDispatcher.getInstance().post(event);
        } else if (id == R.id.volume_sub_iv) {
            if (volumeSeekBar.getProgress() > 0) {
                volumeSeekBar.setProgress(volumeSeekBar.getProgress() - 1);
            }
        } else if (id == R.id.volume_add_iv) {
            // Each volume step is one progress unit: 0.01 of volume up to 100 and, by the seeding
            // formula, 0.005 above it.
            if (volumeSeekBar.getProgress() < volumeSeekBar.getMax()) {
                volumeSeekBar.setProgress(volumeSeekBar.getProgress() + 1);
            }
        } else if (id == R.id.speed_sub_iv) {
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
            // Uses the same 0.1 step as the audio dialog, clamped to 4.0; in the upper range a
            // speed such as 2.57 becomes 2.67 before it is turned back into a bar position.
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
