/*
 * Plain result holder for an audio file's format, duration, sample rate, bitrate, channels and
 * size.
 */
package com.prisario.editor;

import androidx.annotation.Keep;

@Keep
public class GetAudioInfo {
    public String audioformat;
    public double duration;
    public int audioSampleRate;
    public int audioBitrate;
    public int audioChannels;
    public long AFilesize;
}
