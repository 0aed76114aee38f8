/*
 * Volume picker built on a 0 to 100 slider. The arguments supply the starting percentage, and the
 * title and the plus and minus buttons follow every change. Subclasses read extra arguments in
 * onArgumentsParsed and act on the chosen value in onConfirm. Cancel dismisses the dialog, reset
 * returns the slider to 100, and back or an outside touch cannot cancel it.
 */
package app.common;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import app.util.AppUtils;
import com.prisario.videoconvert.base.BaseActivity;
import media.video.to.mp3.convert.R;

public abstract class VolumeDialog extends ThemeColorDialog implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {
    public ImageView subIcon;
    public ImageView addIcon;
    public SeekBar seekBar;
    public TextView title;
    /**
     * Current slider value in percent; it holds the argument value first, then every change.
     */
    public int volume;

    @Override
    public final boolean isCancelable() {
        return false;
    }

    @Override
    public final boolean isOutsideTouchDismissible() {
        return false;
    }

    @Override
    public final View createContentView(LayoutInflater inflater, ViewGroup root, Bundle bd) {
        // Arguments are read before inflating, so volume is known when the title and slider are
        // filled. With no arguments, volume stays 0 and onArgumentsParsed is not called.
        Bundle args = this.getArguments();
        if (args != null) {
            this.volume = args.getInt("volume");
            this.onArgumentsParsed(args);
        }

        View rootView = inflater.inflate(R.layout.dialog_mix_set_volume, root, false);

        this.title = rootView.findViewById(com.google.android.flexbox.R.id.title);
        this.seekBar = rootView.findViewById(R.attr.seekBar);
        this.seekBar.setOnSeekBarChangeListener(this);
        this.seekBar.setMax(100);
        ImageView cancel = rootView.findViewById(R.attr.cancel_tv);
        ImageView confirm = rootView.findViewById(R.attr.enter_tv);
        this.subIcon = rootView.findViewById(R.attr.sub_iv);
        this.addIcon = rootView.findViewById(R.attr.add_iv);
        // The icons are tinted by enabled state, so plus and minus look dimmed at the slider's
        // limits.
        ImageViewCompat.setImageTintList(this.subIcon, AppUtils.createTextColorStateList(Color.WHITE, 0x80ffffff));
        ImageViewCompat.setImageTintList(this.addIcon, AppUtils.createTextColorStateList(Color.WHITE, 0x80ffffff));
        cancel.setOnClickListener(this);
        confirm.setOnClickListener(this);
        View reset = rootView.findViewById(R.attr.reset_iv);
        reset.setOnClickListener(this);
        this.subIcon.setOnClickListener(this);
        this.addIcon.setOnClickListener(this);

        this.title.setText(((BaseActivity) this.activity).getString(R.string.current_volume) + ": " + this.volume + "%");
        // Setting the progress calls onProgressChanged, which syncs the title and the plus and
        // minus icons with the value.
        this.seekBar.setProgress(this.volume);
        return rootView;
    }

    public abstract void onArgumentsParsed(Bundle bundle);
    public abstract void onConfirm();

    /**
     * Plus and minus step by 1 and stay within 0 and the maximum; reset sets 100. Each change goes
     * through onProgressChanged.
     */
    public final void onClick(View v) {
        if (v.getId() == R.attr.enter_tv) {
            this.onConfirm();
        } else if (v.getId() == R.attr.cancel_tv) {
            this.dismissAllowingStateLoss();
        } else if (v.getId() == R.attr.reset_iv) {
            this.seekBar.setProgress(100);
        } else if (v.getId() == R.attr.add_iv) {
            if (this.seekBar.getProgress() < this.seekBar.getMax()) {
                this.seekBar.setProgress(this.seekBar.getProgress() + 1);
            }
        } else if (v.getId() == R.attr.sub_iv) {
            if (this.seekBar.getProgress() > 0) {
                this.seekBar.setProgress(this.seekBar.getProgress() - 1);
            }
        }
    }

    /**
     * Fires for drags and for programmatic changes alike, so the title and buttons stay in step.
     * At 100 the plus icon is disabled, and at 0 the minus icon is disabled.
     */
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        this.volume = progress;
        this.title.setText(((BaseActivity) this.activity).getString(R.string.current_volume) + ": " + progress + "%");
        this.addIcon.setEnabled(progress != seekBar.getMax());
        this.subIcon.setEnabled(progress != 0);
    }

    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
