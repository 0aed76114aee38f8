/*
 * Lets the user choose how merged audio items join: playMode 0 with both switches off, 1 for the
 * mute option and 2 for the overlap option. Each option has its own seek bar giving an interval in
 * tenths of a second. The two switches work as a pair where turning one on turns the other off,
 * and updateSeekBarTint resets any disabled bar to 0. The working intervalTime is set only by user
 * drags and is cleared after every click. On confirm an overlap is checked against each selected
 * item's duration, then the mode and interval go to the merge player and to the merge seek bar,
 * which takes the offset in milliseconds.
 */
package app.dialog2;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import app.audio.util.EventBus;
import app.common.ThemeColorDialog;
import app.util.AppUtils;

import com.prisario.videoconvert.activity.AudioMergeActivity;
import com.prisario.videoconvert.entity.MediaItem;
import com.prisario.videoconvert.view.MergeSeekBar;

import java.util.ArrayList;

import media.video.to.mp3.convert.R;

public class MergePlayModeDialog extends ThemeColorDialog
        implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Seconds chosen on the active bar; a value of 0 turns the mode off on confirm.
     */
    public float intervalTime;
    public int playMode;
    public ImageView muteSwitch;
    public ImageView overlapSwitch;
    public SeekBar muteSeekBar;
    public SeekBar overlapSeekBar;
    public TextView overlapTv;
    public TextView muteTv;

    @Override
    public final boolean isOutsideTouchDismissible() {
        return false;
    }

    @Override
    public final boolean isCancelable() {
        return false;
    }

    @Override
    public final View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Missing keys read as 0, which gives the state with both switches off and no
            // interval.
            playMode = bundle.getInt("playMode");
            intervalTime = bundle.getFloat("intervalTime");
        }
        View view = inflater.inflate(R.layout.dialog_merge_play_mode, container, false);
        ImageView cancelTv = view.findViewById(R.attr.cancel_tv);
        ImageView enterTv = view.findViewById(R.attr.enter_tv);
        cancelTv.setOnClickListener(this);
        enterTv.setOnClickListener(this);

        muteSwitch = view.findViewById(R.attr.switch_mute);
        muteSwitch.setOnClickListener(this);
        overlapSwitch = view.findViewById(R.attr.switch_overlap);
        overlapSwitch.setOnClickListener(this);

        muteSeekBar = view.findViewById(R.attr.mute_seekBar);
        overlapSeekBar = view.findViewById(R.attr.overlap_seekBar);
        muteSeekBar.setOnSeekBarChangeListener(this);
        overlapSeekBar.setOnSeekBarChangeListener(this);
        overlapTv = view.findViewById(R.attr.overlap_tv);
        muteTv = view.findViewById(R.attr.mute_tv);


        float originValue = intervalTime;
        if (playMode == 1) {
            muteSwitch.setSelected(true);
            overlapSwitch.setSelected(false);
            intervalTime = originValue;
            // The stored interval is shown on the chosen mode's bar, so 1.5 s appears as progress
            // 15, and the other bar is disabled.
            muteSeekBar.setProgress((int) (intervalTime * 10));
            muteTv.setVisibility(View.VISIBLE);
            muteTv.setText(intervalTime + "s");
            overlapSeekBar.setEnabled(false);
        } else if (playMode == 2) {
            overlapSwitch.setSelected(true);
            muteSwitch.setSelected(false);
            intervalTime = originValue;
            overlapSeekBar.setProgress((int) (intervalTime * 10));
            overlapTv.setVisibility(View.VISIBLE);
            overlapTv.setText(intervalTime + "s");
            muteSeekBar.setEnabled(false);
        } else {
            muteSwitch.setSelected(false);
            overlapSwitch.setSelected(false);
            muteSeekBar.setEnabled(false);
            overlapSeekBar.setEnabled(false);
            overlapTv.setVisibility(View.INVISIBLE);
            muteTv.setVisibility(View.INVISIBLE);
        }

        // Posted with a 100 ms delay, so the tint update runs after this method returns; it also
        // drops each disabled bar back to 0.
        muteSeekBar.postDelayed(() -> updateSeekBarTint(muteSeekBar), 100);
        overlapSeekBar.postDelayed(() -> updateSeekBarTint(overlapSeekBar), 100);
        return view;
    }

    /**
     * An enabled bar gets a blue thumb and a disabled one a faded grey thumb. A disabled bar is
     * always reset to 0; intervalTime goes back to 0 with it in onClick.
     */
    public static void updateSeekBarTint(SeekBar seekBar) {
        boolean enabled = seekBar.isEnabled();
        if (!enabled) {
            seekBar.setProgress(0);
        }
        seekBar.setThumbTintList(ColorStateList.valueOf(enabled ? 0xFF3B75FF : 0x80E5E5E5));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.attr.enter_tv) {
            if (activity instanceof AudioMergeActivity) {
                AudioMergeActivity mergeActivity = (AudioMergeActivity) activity;
               
                // An interval of 0 counts as no mode, whichever switch is on.
                if (intervalTime == 0) {
                    playMode = 0;
                }

                if (playMode == 2) {
                    ArrayList<MediaItem> items = EventBus.getInstance().selectedItems;
                    // For example, 1.5 s gives 1500 ms, and an item of 2500 ms fails because 3000
                    // > 2500.
                    int offsetMs = (int) (intervalTime * 1000f);
                    // Overlapping on both ends must fit into every item
                    for (MediaItem item : items) {
                        if (offsetMs * 2 > item.duration) {
                            // Returning here skips the reset at the end of the method, so the
                            // dialog stays open and keeps its interval for another try.
                            AppUtils.showShortToast(activity, R.string.overlap_error_tip);
                            return;
                        }
                    }
                }
               
                dismissAllowingStateLoss();
                // Mode 0 always sends a zero interval to the player.
                if (playMode != 0) {
                    mergeActivity.mergePlayer.setMixMode(intervalTime, playMode);
                } else {
                    mergeActivity.mergePlayer.setMixMode(0f, playMode);
                }
                MergeSeekBar mergeSeekBar = mergeActivity.seekBar;
                // The merge seek bar takes the same mode and the interval in milliseconds, then
                // redraws.
                mergeSeekBar.mode = playMode;
                mergeSeekBar.offset = (int) (intervalTime * 1000f);
                mergeSeekBar.postInvalidate();
            }
        } else if (v.getId() == R.attr.switch_mute) {
            // Turning mute on enables its bar and switches overlap off; updateSeekBarTint then
            // sets the overlap bar back to 0.
            muteSwitch.setSelected(!muteSwitch.isSelected());
            if (muteSwitch.isSelected()) {
                playMode = 1;
                muteSeekBar.setEnabled(true);
                overlapSeekBar.setEnabled(false);
                overlapSwitch.setSelected(false);
                updateSeekBarTint(overlapSeekBar);
                muteTv.setVisibility(View.VISIBLE);
            } else {
                // Turning mute off leaves mode 2 if overlap is still on, otherwise mode 0.
                if(overlapSwitch.isSelected()) {
                    playMode = 2;
                } else {
                    playMode = 0;
                }
                muteSeekBar.setEnabled(false);
                muteTv.setVisibility(View.INVISIBLE);
            }
            overlapTv.setVisibility(View.INVISIBLE);
            updateSeekBarTint(muteSeekBar);
        } else if (v.getId() == R.attr.switch_overlap) {
            // Mirror of the mute branch with the two bars swapped. Here the mute label is hidden
            // in both branches, as the overlap label is in the mute branch.
            overlapSwitch.setSelected(!overlapSwitch.isSelected());
            if (overlapSwitch.isSelected()) {
                playMode = 2;
                overlapSeekBar.setEnabled(true);
                muteSeekBar.setEnabled(false);
                muteSwitch.setSelected(false);
                updateSeekBarTint(muteSeekBar);
                muteTv.setVisibility(View.INVISIBLE);
                overlapTv.setVisibility(View.VISIBLE);
            } else {
                if(muteSwitch.isSelected()) {
                    playMode = 1;
                } else {
                    playMode = 0;
                }
                overlapSeekBar.setEnabled(false);
                muteTv.setVisibility(View.INVISIBLE);
                overlapTv.setVisibility(View.INVISIBLE);
            }
            updateSeekBarTint(overlapSeekBar);
        } else {
            // Any other click, the cancel button included, closes the dialog without touching the
            // merge player.
            dismissAllowingStateLoss();
        }
        // This runs after every click, including confirm and cancel. The interval goes back to 0
        // with the labels, as a switch tap has left both bars at 0.
        muteTv.setText("0.0s");
        overlapTv.setText("0.0s");
        intervalTime = 0;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // Drags set intervalTime (clicks put it back to 0). Calls to setProgress from code leave
            // it unchanged.
            intervalTime = seekBar.getProgress() / 10F;
           
            if (seekBar == muteSeekBar) {
                muteTv.setText(intervalTime + "s");
            } else {
                overlapTv.setText(intervalTime + "s");
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
