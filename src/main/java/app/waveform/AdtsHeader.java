/*
 * Holds the ADTS header fields that findSyncFrame decodes from each frame.
 */
package app.waveform;

public final class AdtsHeader {
    public int frameLength;
    public int samplingIndex;
    public int channels;
}
