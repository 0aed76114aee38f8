/*
 * Sets a volume in percent steps on a seek bar, with plus and minus buttons for single steps.
 * Every change posts a FloatStateHolder holding the fraction on EventBus. Cancel posts the
 * starting volume again, and enter writes the new value into whichever of three audio activities
 * hosts the dialog. The dialog cannot be cancelled or closed by an outside touch, so one of its
 * two buttons ends it.
 */
package app.dialog2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import app.audio.MixController;
import app.audio.MixerManager;
import app.audio.VolumeTask;
import app.audio.util.EventBus;
import app.common.ThemeColorDialog;
import listener.ProgressListener;
import app.util.AppUtils;

import com.prisario.videoconvert.activity.AudioMergeActivity;
import com.prisario.videoconvert.activity.AudioMixActivity;
import com.prisario.videoconvert.activity.AudioMixerActivity;
import com.prisario.videoconvert.base.BaseActivity;
import com.prisario.videoconvert.entity.MixerAudio;
import com.prisario.videoconvert.view.seekbar.SignSeekBar;

import media.model.FloatStateHolder;
import media.video.to.mp3.convert.R;

public class VolumeDialog    extends ThemeColorDialog    implements View.OnClickListener, ProgressListener {
    public TextView titleView;
    public SignSeekBar seekBar;
    public ImageView addButton;
    public ImageView subButton;
    /**
     * Starting volume as a fraction, where 1.0 shows as 100 on the bar; it is read from the
     * arguments and replaced on enter.
     */
    public float volume;

    /**
     * 音量ダイアログのインスタンスを作成します.
     *
     * @param volume 初期音量
     * @return 作成した音量ダイアログインスタンス
     */
    public static VolumeDialog newInstance(float volume) {
        VolumeDialog dialog = new VolumeDialog();
        Bundle args = new Bundle();
        args.putFloat("volume", volume);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public final boolean isCancelable() {
        return false;
    }

    @Override
    public final boolean isOutsideTouchDismissible() {
        return false;
    }

    /**
     * ダイアログのレイアウトを作成します.
     */
    @Override
    public final View createContentView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            this.volume = args.getFloat("volume");
        }
        View view = inflater.inflate(R.layout.dialog_set_volume, viewGroup, false);
        this.titleView = view.findViewById(com.google.android.flexbox.R.id.title);
        this.seekBar = view.findViewById(R.attr.seekBar);
        this.seekBar.setOnProgressChangedListener(this);
        View cancelTv = (ImageView) view.findViewById(R.attr.cancel_tv);
        View enterTv = (ImageView) view.findViewById(R.attr.enter_tv);
        this.subButton = view.findViewById(R.attr.sub_iv);
        this.addButton = view.findViewById(R.attr.add_iv);
        // Tint colors for the enabled and disabled states of the plus and minus buttons.
        int selectedColor = -1;
        int disabledColor = -2130706433;
        ImageViewCompat.setImageTintList(this.subButton, AppUtils.createTextColorStateList(selectedColor, disabledColor));
        ImageViewCompat.setImageTintList(this.addButton, AppUtils.createTextColorStateList(selectedColor, disabledColor));
        cancelTv.setOnClickListener(this);
        enterTv.setOnClickListener(this);
        this.subButton.setOnClickListener(this);
        this.addButton.setOnClickListener(this);
        // A zero volume runs the change handler directly, which sets the title and button states
        // and also posts 0 on EventBus.
        if (this.volume == 0.0f) {
            onProgressChanged(this.seekBar, 0);
        }
        // Rounds the fraction to the nearest percent: 0.756 gives 75.6 + 0.5 = 76.1, which becomes
        // 76.
        this.seekBar.setProgress((int) ((this.volume * 100.0f) + 0.5));
        return view;
    }

    @Override
    public final void onStopTrackingTouch(SignSeekBar seekBar, int progress) {
    }

    /**
     * 音量が変更された場合の処理.
     */
    @Override
    public final void onProgressChanged(SignSeekBar seekBar, int progress) {
        this.titleView.setText(((BaseActivity) this.activity).getString(R.string.current_volume) + ": " + progress + "%");
        float value = progress;
        float max = seekBar.getMax();
        // Plus is disabled at the maximum and minus at zero.
        this.addButton.setEnabled(value != max);
        this.subButton.setEnabled(progress != 0);
        FloatStateHolder holder = new FloatStateHolder();
        // Progress is posted as a fraction, so 76 gives 0.76.
        holder.value = value / 100.0f;
        EventBus.getInstance().post(holder);
    }

    @Override
    public final void onClick(View view) {
        if (view.getId() == R.attr.enter_tv) {
            dismissAllowingStateLoss();
            // The new volume comes from the bar's progress, so 45 gives 0.45.
            float newVolume = this.seekBar.getProgress() / 100.0f;
            this.volume = newVolume;
            if (this.activity instanceof AudioMergeActivity) {
                AudioMergeActivity mergeActivity = (AudioMergeActivity) this.activity;
                float mVolume = this.volume;
                mergeActivity.volume = mVolume;
                MixController mergePlayer = mergeActivity.mergePlayer;
                // In the merge screen both tracks get the same volume.
                mergePlayer.trackA.setVolume(mVolume);
                mergePlayer.trackB.setVolume(mVolume);
            } else if (this.activity instanceof AudioMixActivity) {
                AudioMixActivity mixActivity = (AudioMixActivity) this.activity;
                mixActivity.mixVolume = this.volume;
                // In the mix screen setBoost gets the new volume along with the activity's current
                // short and long volumes.
                mixActivity.mixer.setBoost(this.volume, mixActivity.shortVolume, mixActivity.longVolume);
            } else if (this.activity instanceof AudioMixerActivity) {
                AudioMixerActivity mixerActivity = (AudioMixerActivity) this.activity;
                MixerManager mixerPlayer = MixerManager.getInstance();
                MixerAudio mMixAudio = mixerActivity.selectedAudio;
                // If the manager does not hold the selected audio, nothing is applied, even though
                // the dialog is already dismissed.
                if (!mixerPlayer.containsAudio(mMixAudio)) {
                    return;
                }
                // The pending load for this audio is cancelled before its volume changes, then a
                // VolumeTask with 1 is queued on the manager's executor.
                mixerPlayer.cancelLoad(mMixAudio);
                mMixAudio.volume = this.volume;
                VolumeTask volumeTask = new VolumeTask(mMixAudio, 1);
                mixerPlayer.executor.execute(volumeTask);
                // The track view is redrawn only when one is found for the selected audio.
                View trackView = mixerActivity.trackLayout.findTrackView(mixerActivity.selectedAudio);
                if (trackView != null) {
                    trackView.invalidate();
                }
                mixerActivity.updateVolumeText();
                return;
            }
        } else if (view.getId() == R.attr.cancel_tv) {
            dismissAllowingStateLoss();
            // Posting the starting volume again lets listeners drop any value previewed while
            // dragging.
            FloatStateHolder holder = new FloatStateHolder();
            holder.value = this.volume;
            EventBus.getInstance().post(holder);
        } else if (view.getId() == R.attr.add_iv) {
            // Plus and minus steps stay between 0 and the bar's max.
            if (this.seekBar.getProgress() < this.seekBar.getMax()) {
                this.seekBar.setProgress(this.seekBar.getProgress() + 1);
            }
        } else if (view.getId() == R.attr.sub_iv && this.seekBar.getProgress() > 0) {
            this.seekBar.setProgress(this.seekBar.getProgress() - 1);
        }
    }
}
