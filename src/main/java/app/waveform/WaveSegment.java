/*
 * Describes a frame range, and optionally the parser whose file supplies it.
 */
package app.waveform;

public final class WaveSegment {
    public AudioFileParser decoder;
    public int startFrame;
    public int frameCount;
    public int kindCode;
    public int order;
}
