/*
 * Decodes a media item's audio through a native codec handle into a 16-bit WAV file, and reports
 * progress and checks cancellation through the listener held in delegate. convert stores its
 * listener there first, so onProgress and isCancelled forward to it during the run. Any failure or
 * cancellation deletes the partial file and ends in CancelException. On success, a decoded
 * duration that differs from the item's is saved and announced on the EventBus.
 */
package app.media9;

import androidx.work.t_2;

import com.prisario.audio.AudioCodec;
import com.prisario.videoconvert.entity.MediaItem;

import app.audio.util.EventBus;
import app.audio.util.WavOutputStream;

import app.media3.AppHelper;

import app.util.AppUtils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The two fields mean different things depending on the constructor or entry point used. Each
 * method casts delegate to the type it expects, so calling a method on an instance built for
 * another role throws ClassCastException. (A billing-override call, Glide's bitmap-to-bytes
 * transcoder, a font family result and ConstraintLayout's state-set reader were library code the
 * shrinker merged here; no app code built them, and they were left to the libraries.)
 */
public final class AudioExporter implements conversion.ProgressListener {
    /**
     * Last reported percentage; convert reports only when the value changes, and does not reset
     * it, so the starting value comes from the constructor or an earlier run.
     */
    public int progress;
    public Object delegate;

    public AudioExporter(Object delegate, int progress) {
        this.delegate = delegate;
        this.progress = progress;
    }

    public AudioExporter() {
    }

    @Override
    public void onProgress(int progress, MediaItem item) {
        if (delegate != null)
            ((conversion.ProgressListener) delegate).onProgress(progress, item);
    }

    @Override
    public boolean isCancelled() {
        if (delegate != null) {
            return ((conversion.ProgressListener) delegate).isCancelled();
        } else {
            return false;
        }
    }

    public void convert(MediaItem mediaItem, File waveFile, AppHelper appHelper, conversion.ProgressListener progressListener) {
        // Set before the first isCancelled check so every check and progress call in this run
        // reaches this listener.
        delegate = progressListener;
        long decoder = 0;
        WavOutputStream writer = null;
        try {
            decoder = AudioCodec.create(false);
            // A zero handle means the codec could not be created, which is handled like a
            // cancellation.
            if (isCancelled() || decoder == 0) {
                throw new conversion.CancelException();
            }
            AudioCodec.setParami(decoder, "key_resample_sample_rate", 44100);
            AudioCodec.setParami(decoder, "key_resample_channels", -1);
            if (isCancelled()) {
                throw new conversion.CancelException();
            }
            if (AudioCodec.openDecoder(decoder, mediaItem.dataPath)) {
                int sampleRate = AudioCodec.getParami(decoder, "key_sample_rate");
                int channels = AudioCodec.getParami(decoder, "key_channels");
                AppUtils.deleteRecursively(waveFile);
                writer = new WavOutputStream(new FileOutputStream(waveFile), waveFile.getAbsolutePath(), sampleRate, channels);
                writer.autoUpdate = false;
                int duration = AudioCodec.getParami(decoder, "key_duration");
                // Converts the millisecond duration to sample frames, e.g. 44100 Hz and 2000 ms
                // give 88200.
                long totalDuration = (long) (sampleRate * (long) duration / 1000.0f);
                long encodeDuration = 0;
                int frameSize = AudioCodec.getParami(decoder, "key_frame_size");
                // 16-bit samples: two bytes per sample and channel
                byte[] buffer = new byte[frameSize * channels * 2];
                int len;
                // read returns frames, not bytes; the write below scales by two bytes per sample
                // per channel.
                while ((len = AudioCodec.read(decoder, buffer, frameSize)) > 0) {
                    if (isCancelled()) {
                        throw new conversion.CancelException();
                    }
                    encodeDuration += len;
                    // With 44100 of 88200 frames done this gives 50; a zero total yields infinity,
                    // which the int cast and the clamp turn into 100.
                    int p = (int) (encodeDuration * 100.0 / totalDuration);
                    if (p != progress) {
                        progress = p;
                        if (progress > 100) {
                            progress = 100;
                        }
                        onProgress(progress, mediaItem);
                    }
                    writer.write(buffer, 0, len * 2 * channels);
                }
                // Zero ends the loop normally; a negative count is a read error and aborts.
                if (isCancelled() || len < 0) {
                    throw new conversion.CancelException();
                }
                writer.flush();
                onProgress(100, mediaItem);
                if (duration != mediaItem.duration) {
                    mediaItem.duration = duration;
                    t_2.saveDuration(mediaItem);
                    EventBus.getInstance().notifyChanged(1);
                }
            } else {
                throw new conversion.CancelException();
            }
        } catch (Exception e) {
            // Also catches the CancelExceptions thrown above, so any failure removes the partial
            // WAV and callers only ever see CancelException.
            AppUtils.deleteRecursively(waveFile);
            throw new conversion.CancelException();
        } finally {
            // The handle stays zero if create failed, so only a real decoder is released; the
            // writer may still be null.
            if (decoder != 0) {
                AudioCodec.release(decoder);
            }
            AppUtils.closeQuietly(writer);
        }
    }
}
