package progress;

/**
 * The parameters of one audio edit job that MediaEditor runs: the parser of the source (an
 * app.waveform.AudioFileParser), the source's duration, the selection from start to end (ms), the
 * edit mode of the trim screen and the audio type of the result.
 */
public abstract class ProgressListener {
    public Object parser;
    public int duration;
    public int start;
    public int end;
    public int mode;
    public int audioType;
}
