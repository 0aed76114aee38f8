/*
 * Holds per-frame sample values and their parser, and turns them into a smoothed envelope with one
 * value per pixel at the current zoom level; pixel and value conversions use the same zoom factor
 * and scale. computeEnvelope reads the zoom level when called, so the envelope and maxPixel match
 * the level of their last computation.
 */
package app.waveform;

/**
 * 波形图所用数据的容器类
 */
public final class WaveformData {
    public int sampleCount;
    public int scale;
    public int maxPixel;
    public float[] samples;
    public float[] envelope;
    public AudioFileParser audioFile;
    /**
     * Valid levels run from 0 to 5, as canZoomIn and canZoomOut allow.
     */
    public int zoomLevel = 3;

    public final boolean canZoomIn() {
        return isReady() && zoomLevel > 0;
    }

    public final boolean canZoomOut() {
        return isReady() && zoomLevel < 5;
    }

    public final float pixelToValue(int pixel) {
        // The pixel is clamped to 0..maxPixel before conversion.
        return Math.max(0, Math.min(pixel, maxPixel)) * 1.0f / getZoomFactor() * scale;
    }

    /**
     * 缩放因子
     */
    public final float getZoomFactor() {
        // At the default level 3 the factor is 100 / 7 * 8, about 114.29.
        int factor = 1;
        if (zoomLevel > 0) {
            factor = (2 << (zoomLevel - 1));//1,2,4,8,16,32
        }
        return 100f / 7f * factor;//14.285,28.571,57.142,114.285,228.571,457.142
    }

    public final int indexAt(int x) {
        if (envelope == null || envelope.length == 0) return -1;
        return Math.max(0, Math.min((int) (x / getZoomFactor()), envelope.length - 1));
    }

    public final int toPixel(float value) {
        return (int) (value * 1.0 / scale * getZoomFactor());
    }

    public final boolean isReady() {
        return audioFile != null && envelope != null;
    }

    /**
     * 产生波形图的包络线数据
     */
    public final void computeEnvelope() {
        envelope = null;
        maxPixel = 0;
        if (samples != null && audioFile != null) {
            float factor = getZoomFactor();
            final int pixelCount = (int) (sampleCount / factor);
            float[] mEnvelope = new float[pixelCount];
            // Milliseconds per frame, e.g. 1152 at 44100 Hz gives about 26.12; sample i lands at
            // pixel (i + 1) * 26.12 / factor, later samples overwrite earlier ones in the same
            // pixel, and pixels no sample reaches stay 0.
            final float offsetPerPixel = audioFile.frameSize * 1000f / audioFile.sampleRate;
            for (int i = 0; i < samples.length; i++) {
                int x = (int) ((i + 1) * offsetPerPixel / factor);
                if (x >= pixelCount) break;
                mEnvelope[x] = samples[i];
            }

            float value;
            // Averages in place over up to three neighbours, so mEnvelope[i - 1] is already
            // smoothed when read; NaN results become 0.
            for (int i = 0; i < pixelCount; i++) {
                value = mEnvelope[i];
                if (i == 0 && i + 1 < pixelCount) {
                    value = (value + mEnvelope[i + 1]) / 2;
                } else if (i > 0 && i + 1 < pixelCount) {
                    value = (mEnvelope[i - 1] + value + mEnvelope[i + 1]) / 3;
                } else if (i == pixelCount - 1 && i - 1 >= 0) {
                    value = (mEnvelope[i - 1] + value) / 2;
                }
                mEnvelope[i] = value;

                if (Float.isNaN(mEnvelope[i])) {
                    mEnvelope[i] = 0;
                }
            }
            envelope = mEnvelope;
            // The envelope length scaled back by the factor, used as the upper clamp in
            // pixelToValue.
            maxPixel = (int) (mEnvelope.length * getZoomFactor());
        }
    }
}
