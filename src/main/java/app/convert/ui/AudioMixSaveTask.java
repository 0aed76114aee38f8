/*
 * Runs one of two actions for the audio-mix screen. Action 0 validates the typed file name and, if
 * both tracks are chosen, packs them as AudioSource entries into an Intent for the render
 * activity. Any other action value just leaves the screen. Name checks come before the track
 * check, so a missing track makes the save return without any message.
 */
package app.convert.ui;

import android.content.Intent;
import android.text.TextUtils;

import com.prisario.videoconvert.activity.AudioMixActivity;
import com.prisario.videoconvert.activity.AudioRenderActivity;
import com.prisario.videoconvert.entity.AudioSource;
import com.prisario.videoconvert.entity.MediaItem;

import app.audio.util.MediaUtils;
import app.util.AppUtils;

import java.util.ArrayList;

import media.video.to.mp3.convert.R;

public final class AudioMixSaveTask implements Runnable {
    private final int action;
    private final AudioMixActivity activity;
    public AudioMixSaveTask(final AudioMixActivity activity, final int action) {
        this.action = action;
        this.activity = activity;
    }
    public final void run() {
        final AudioMixActivity audioMixActivity = this.activity;
        switch (this.action) {
            case 0: {
                // An empty or missing name shows the filename_null toast and breaks out of the
                // switch, so it does not reach exitActivity.
                String textOrNull = AppUtils.getTextOrNull(audioMixActivity.titleEdit, false);
                if (!TextUtils.isEmpty(textOrNull)) {
                    // '?' is replaced with '_' both in the existence check and in the name sent
                    // on, so the checked path matches the name that is passed along. For example,
                    // "a?b" is checked as a_b.mp3 in the mix directory, and an existing file there
                    // gives the repeat-name toast.
                    if (AppUtils.fileExists(MediaUtils.getAudioMixDir() + textOrNull.replace("?", "_") + ".mp3")) {
                        AppUtils.showShortToast(audioMixActivity, R.string.edit_input_name_repeat);
                        return;
                    }
                    if (!TextUtils.isEmpty(textOrNull)) {
                        textOrNull = textOrNull.replace("?", "_");
                    }
                    final MediaItem mediaItem = audioMixActivity.secondItem;
                    if (mediaItem != null) {
                        final MediaItem mediaItem2 = audioMixActivity.firstItem;
                        if (mediaItem2 != null) {
                            ArrayList value = new ArrayList();
                            // When the mixer marks the first track as primary, both sources get
                            // the second item's duration as pts. The first source is built with 0
                            // and that duration, and the second with 0 and -1. For example, a
                            // 30000 second-item duration gives both entries pts 30000. Otherwise
                            // each source carries its own item's duration.
                            if (audioMixActivity.mixer.firstIsPrimary) {
                                int duration = mediaItem.duration;

                                AudioSource firstSource = new AudioSource(0, duration, audioMixActivity.firstItem.dataPath, audioMixActivity.longVolume);
                                firstSource.pts = duration;
                                value.add(firstSource);
                                AudioSource secondSource = new AudioSource(0, -1, audioMixActivity.secondItem.dataPath, audioMixActivity.shortVolume);
                                secondSource.pts = duration;
                                value.add(secondSource);
                            } else {
                                AudioSource firstSource = new AudioSource(mediaItem2.dataPath, audioMixActivity.longVolume);
                                firstSource.pts = mediaItem2.duration;
                                value.add(firstSource);
                                AudioSource secondSource = new AudioSource(audioMixActivity.secondItem.dataPath, audioMixActivity.shortVolume);
                                secondSource.pts = audioMixActivity.secondItem.duration;
                                value.add(secondSource);
                            }
                            float f = audioMixActivity.fadeIn;
                            float f2 = audioMixActivity.fadeOut;
                            float f3 = audioMixActivity.mixVolume;
                            final Intent intent = new Intent(audioMixActivity, AudioRenderActivity.class);
                            // Type 11 with the source list, the cleaned name, both fade values and
                            // the overall mix volume is all the render screen receives.
                            intent.putExtra("type", 11);
                            intent.putExtra("audioSourceList", value);
                            intent.putExtra("fileName", textOrNull);
                            intent.putExtra("fadeIn", f);
                            intent.putExtra("fadeOut", f2);
                            intent.putExtra("volume", f3);
                            audioMixActivity.startActivity(intent);
                            return;
                        }
                        return;
                    }
                    return;
                }
                else {
                    AppUtils.showShortToast(audioMixActivity, R.string.filename_null);
                    break;
                }
            }
            default: {
                audioMixActivity.exitActivity();
            }
        }
    }
}
