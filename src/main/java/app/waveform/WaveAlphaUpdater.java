/*
 * Animation listener that copies each animated integer into the alpha of one of an AudioWaveView's
 * two markers, chosen by the constructor flag, and then redraws the view.
 */
package app.waveform;

import android.animation.ValueAnimator;

import com.prisario.videoconvert.model.soundclip.AudioWaveView;

public final class WaveAlphaUpdater implements ValueAnimator.AnimatorUpdateListener {
    public final AudioWaveView waveView;
    public final boolean useFirst;

    public WaveAlphaUpdater(AudioWaveView audioWaveView, boolean first) {
        this.waveView = audioWaveView;
        this.useFirst = first;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The animator must produce Integer values; any other type makes this cast throw.
        int alpha = ((Integer) valueAnimator.getAnimatedValue()).intValue();

        if (this.useFirst)
            waveView.leftMarker.setAlpha(alpha);
        else
            waveView.rightMarker.setAlpha(alpha);

        waveView.invalidate();
    }
}
