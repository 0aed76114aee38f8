/*
 * Applies the volume picked in the shared volume dialog to one of two tracks on an audio mix
 * screen. The isShort argument selects the secondary track; otherwise the primary track is set.
 */
package app.dialog2;

import android.os.Bundle;

import app.common.VolumeDialog;

import com.prisario.videoconvert.activity.AudioMixActivity;

public class AudioMixVolumeDialog extends VolumeDialog {
    public boolean isShort;

    @Override
    public final void onArgumentsParsed(Bundle arguments) {
        isShort = arguments.getBoolean("isShort", false);
    }

    @Override
    public final void onConfirm() {
        // Only a mix screen can take the value; on any other host the dialog stays open and
        // nothing changes.
        if (!(activity instanceof AudioMixActivity)) {
            return;
        }
        dismissAllowingStateLoss();
        AudioMixActivity mixActivity = (AudioMixActivity) activity;
        boolean isShortTrack = isShort;
        // The dialog's 0–100 value becomes a 0–1 gain. When the overall mixVolume is below 1 the
        // mixer gets the product, so 60 with mixVolume 0.5 plays at 0.3, while the stored fields
        // keep 0.6.
        float normalizedVolume = volume / 100F;

        if (isShortTrack) {
            mixActivity.shortVolume = normalizedVolume;
            mixActivity.mixer.volumeB = normalizedVolume;
            mixActivity.mixer.setSecondaryVolume(mixActivity.mixVolume < 1f ? normalizedVolume * mixActivity.mixVolume : normalizedVolume);
        } else {
            mixActivity.longVolume = normalizedVolume;
            mixActivity.mixer.volumeA = normalizedVolume;
            mixActivity.mixer.setPrimaryVolume(mixActivity.mixVolume < 1f ? normalizedVolume * mixActivity.mixVolume : normalizedVolume);
        }
    }
}
