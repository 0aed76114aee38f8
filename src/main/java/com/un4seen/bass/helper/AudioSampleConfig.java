/*
 * Holds an immutable PCM format (sample rate, channel count, bit depth), built only through two
 * factories, and derives the data rate from it.
 */
package com.un4seen.bass.helper;

public class AudioSampleConfig {
    public static final int DEFAULT_BITS = 16;
    public static final int DEFAULT_CHANNEL_COUNT = 2;
    public static final int DEFAULT_SAMPLE_RATE = 44100;
    private int mBits;
    private int mChannelCount;
    private int mSampleRate;

    private AudioSampleConfig() {
    }

    public static AudioSampleConfig get(int sampleRate, int channelCount, int bitsCount) {
        AudioSampleConfig audioSampleConfig = new AudioSampleConfig();
        audioSampleConfig.mSampleRate = sampleRate;
        audioSampleConfig.mChannelCount = channelCount;
        audioSampleConfig.mBits = bitsCount;
        return audioSampleConfig;
    }

    public static AudioSampleConfig getDefault() {
        AudioSampleConfig audioSampleConfig = new AudioSampleConfig();
        audioSampleConfig.mSampleRate = DEFAULT_SAMPLE_RATE;
        // These literals match DEFAULT_CHANNEL_COUNT and DEFAULT_BITS.
        audioSampleConfig.mChannelCount = 2;
        audioSampleConfig.mBits = 16;
        return audioSampleConfig;
    }

    public int getBitRate() {
        // Gives bytes per second, since bits are shifted down to whole bytes; the default 44100 ×
        // 2 × (16 >> 3) gives 176400.
        return this.mSampleRate * this.mChannelCount * (this.mBits >> 3);
    }

    public int getBits() {
        return this.mBits;
    }

    public int getChannelCount() {
        return this.mChannelCount;
    }

    public int getSampleRate() {
        return this.mSampleRate;
    }

    @Override
    public String toString() {
        return "AudioSampleConfig{mSampleRate=" + this.mSampleRate + ", mChannelCount=" + this.mChannelCount + ", mBits=" + this.mBits + '}';
    }
}
