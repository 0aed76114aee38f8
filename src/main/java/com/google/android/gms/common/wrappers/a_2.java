package com.google.android.gms.common.wrappers;

import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;

/**
 * App code under a shrunk name: the API 26 audio focus calls of AudioFocusManager.
 */
public final class a_2 {

    private a_2() {
    }

    /**
     * A builder for a permanent gain.
     */
    public static AudioFocusRequest.Builder i() {
        return new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN);
    }

    public static AudioFocusRequest.Builder k(AudioFocusRequest.Builder builder, AudioAttributes attributes) {
        return builder.setAudioAttributes(attributes);
    }

    public static AudioFocusRequest n(AudioFocusRequest.Builder builder) {
        return builder.build();
    }

    public static int b(AudioManager manager, AudioFocusRequest request) {
        return manager.requestAudioFocus(request);
    }
}
