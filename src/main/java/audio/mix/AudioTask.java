/*
 * Base for audio render jobs that run at most once on a shared background executor. start claims
 * the task through the started flag, records the output path and submits a TaskRunnable built from
 * this task. Subclasses implement process: they open each source with openSource, push PCM through
 * writeSamples, finish with a null buffer to flush, and report progress and completion to
 * listeners. writeSamples sends data through SoundTouch when soundTouchHandle is non-zero, and
 * otherwise straight to the encoder at outHandle.
 */
package audio.mix;

import app.audio.task.TaskRunnable;
import com.prisario.audio.AudioCodec;
import com.prisario.audio.SoundTouch;
import render.task.RenderTask;

import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Base of the audio mixing tasks.
 * Three modes: single-file processing, simultaneous mix, crossfade sequence.
 */
public abstract class AudioTask {

    public final AtomicBoolean started = new AtomicBoolean(false);
    public final ArrayList<RenderTask> listeners = new ArrayList<>();

    public String path;
    public long outHandle;
    public boolean stopped;
    public long soundTouchHandle;
    public int progress;
    /** Fade-in duration in seconds (shared by all modes). */
    public float fadeInSeconds = 5.0F;
    /** Fade-out duration in seconds (shared by all modes). */
    public float fadeOutSeconds = 7.0F;
    /** Output format: sample rate (Hz). */
    public int sampleRate = 44100;
    /** Output format: channel count. */
    public final int channelCount = 2;
    /** Output format: bit rate (bps). */
    public int bitRate = 192000;
    /** Output format: 1 wav, 2 mp3, 3 aac, any other flac. */
    public int formatType = 2;
    /** Playback speed multiplier (1.0 = no change). */
    public double playbackSpeed = 1.0;

    public final void start(String output) {
        // getAndSet lets only the first call do anything; later calls are ignored while the flag
        // stays true.
        if (!started.getAndSet(true)) {
            this.path = output;
            this.stopped = false;
            // The executor is created lazily with a check, a lock on ExecutorHolder, then a second
            // check, so concurrent starts build only one pool. With an unbounded queue the pool
            // never grows past its single core thread, so tasks run one at a time in submission
            // order.
            if (ExecutorHolder.executor == null) {
                synchronized (ExecutorHolder.class) {
                    if (ExecutorHolder.executor == null) {
                        ExecutorHolder.executor = new ThreadPoolExecutor(1, 2, 1L, TimeUnit.MINUTES, new LinkedBlockingQueue<>());
                    }
                }
            }
            ExecutorHolder.executor.execute(new TaskRunnable(this, 9));
        }
    }

    public abstract void process();

    /* ---- shared helpers ---- */

    public static void openSource(AudioSource2 source, int sampleRate, int channels) {
        // The requested window is read before the fields are overwritten with clamped values.
        int startPos = source.startPos;
        final int duration = source.duration;

        // A zero handle means the decoder could not be created, and a fixed code is thrown.
        source.decoderHandle = AudioCodec.create(false);
        if (source.decoderHandle == 0)
            throw new CodecException(-2147483647);

        // Every source is resampled to the output rate and channel count, so buffers from
        // different sources line up frame for frame when mixed.
        AudioCodec.setParami(source.decoderHandle, "key_resample_sample_rate", sampleRate);
        AudioCodec.setParami(source.decoderHandle, "key_resample_channels", channels);

        if (!AudioCodec.openDecoder(source.decoderHandle, source.path))
            throw new CodecException(AudioCodec.getErrorCode(source.decoderHandle));

        int max = AudioCodec.getParami(source.decoderHandle, "key_duration");
        // Clamping example with max 10000: startPos -500 and duration 3000 give start 0 and
        // duration 3000; startPos 9000 and duration 3000 give duration 1000; startPos 12000 gives
        // start 10000 and duration 0.
        int start = startPos < 0 ? 0 : startPos;
        if (start >= max)
            start = max;

        source.startPos = start;
        source.duration = duration < 0 || start + duration > max ? max - start : duration;

        // the decoder is positioned at the clamped start
        if (!AudioCodec.seek(source.decoderHandle, start))
            throw new CodecException(AudioCodec.getErrorCode(source.decoderHandle));

        source.mainFrameIndex = 0;
        // Frames are ms × rate / 1000, so 2500 ms at 44100 Hz gives 110250; zero frames sets
        // mainEof so read goes straight to the tail.
        source.mainFrameLength = (long) (source.duration * (long) sampleRate / 1000.0);
        source.mainEof = source.mainFrameLength <= 0;

        int tailDur = source.tailDuration;
        source.tailFrameIndex = 0;
        // A 1500 ms tail at 44100 Hz gives 66150 frames of silence.
        source.tailFrameLength = (long) ((long) sampleRate * tailDur / 1000.0);
        source.tailEof = source.tailFrameLength <= 0;

        // eof is reset here and set later by the mixers when a read returns zero.
        source.eof = false;

        android.util.Log.v("myout", "====================================");
        android.util.Log.v("myout", "path            = " + source.path);
        android.util.Log.v("myout", "startPos        = " + source.startPos);
        android.util.Log.v("myout", "duration        = " + source.duration);
        android.util.Log.v("myout", "gain            = " + source.gain);
        android.util.Log.v("myout", "tailDuration    = " + source.tailDuration);
        android.util.Log.v("myout", "------------------------------------");
        android.util.Log.v("myout", "handle          = " + source.decoderHandle);
        android.util.Log.v("myout", "------------------------------------");
        android.util.Log.v("myout", "mainFrameLength = " + source.mainFrameLength);
        android.util.Log.v("myout", "mainFrameIndex  = " + source.mainFrameIndex);
        android.util.Log.v("myout", "mainEOF         = " + source.mainEof);
        android.util.Log.v("myout", "------------------------------------");
        android.util.Log.v("myout", "tailFrameLength = " + source.tailFrameLength);
        android.util.Log.v("myout", "tailFrameIndex  = " + source.tailFrameIndex);
        android.util.Log.v("myout", "tailEOF         = " + source.tailEof);
        android.util.Log.v("myout", "------------------------------------");
        android.util.Log.v("myout", "eof             = " + source.eof);
        android.util.Log.v("myout", "====================================");
    }

    /* ---- SoundTouch route + encoder ---- */

    public final void writeSamples(int dataSize, byte[] buffer) {
        if (soundTouchHandle == 0) {
            writeToCodec(dataSize, buffer);
            return;
        }

        if (buffer != null) {
            // SoundTouch is drained in a loop into the same buffer, and each chunk is encoded, so
            // the caller's buffer contents are overwritten.
            SoundTouch.putSamples(soundTouchHandle, buffer, dataSize);
            int read;
            while ((read = SoundTouch.receiveSamples(soundTouchHandle, buffer, dataSize)) > 0)
                writeToCodec(read, buffer);
        } else {
            // A null buffer is the end signal: it flushes the encoder directly, bypassing
            // SoundTouch.
            writeToCodec(0, null);
        }
    }

    public final void writeToCodec(int dataSize, byte[] data) {
        if (data != null) {
            // A failed write throws AudioException with the encoder's error code.
            if (!AudioCodec.write(outHandle, data, dataSize))
                throw new AudioException(AudioCodec.getErrorCode(outHandle));
        } else {
            AudioCodec.flush(outHandle);
        }
    }

    /* ---- listener helpers ---- */

    public final void updateProgress(long denominator, long numerator) {
        // The percentage is computed in double, for example 55125 of 220500 gives 25. Listeners
        // are notified only when it changes, and values above 100 are stored and reported as 100.
        int p = (int) (numerator * 100.0 / denominator);
        if (p != progress) {
            progress = p;
            if (p > 100) {
                progress = 100;
            }
            notifyProgress(progress);
        }
    }

    public final void notifyStarted(int result) {
        // Passes the result code to each listener's complete.
        if (!listeners.isEmpty())
            for (RenderTask l : listeners) l.complete(result);
    }

    public final void notifyProgress(int progressValue) {
        if (!listeners.isEmpty())
            for (RenderTask l : listeners) l.updateProgress(progressValue);
    }
}
