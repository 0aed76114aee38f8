// Stand-in for ijkplayer's IjkMediaPlayer (not served). There is no picture and no sound (devices):
// prepareAsync probes the source with Debian's ffprobe on a worker and then posts the video size
// and prepared; the position is a clock on SystemClock.uptimeMillis() times the speed; a seek
// posts seek-complete and reaching the end posts completion once. Events arrive on the looper of
// the thread that made the player (the main looper when it has none).
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.view.Surface;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

public class IjkMediaPlayer implements IMediaPlayer {
    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_PLAYER = 4;
    static final int MEDIA_ERROR_UNKNOWN = 1;
    static final int MEDIA_ERROR_IO = -1004;

    private final Handler handler;
    private OnPreparedListener onPrepared;
    private OnCompletionListener onCompletion;
    private OnErrorListener onError;
    private OnSeekCompleteListener onSeekComplete;
    private OnVideoSizeChangedListener onVideoSizeChanged;
    private String path;
    private ParcelFileDescriptor descriptor;
    private Surface surface;
    private boolean prepared, playing, released;
    private long duration, base, started;
    private float speed = 1f, leftVolume = 1f, rightVolume = 1f;
    private final Runnable endCheck = this::checkEnd;

    public IjkMediaPlayer() {
        Looper looper = Looper.myLooper();
        handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    /**
     * All options are ignored in this stub, whereas real ijkplayer passes them on to its ffmpeg
     * format and player settings.
     */
    public void setOption(int category, String name, long value) {
    }

    public void setSurface(Surface surface) {
        // The surface is only stored: this stub draws nothing on it, unlike ijkplayer, which
        // renders the video frames there.
        this.surface = surface;
    }

    public void setDataSource(String path) throws IOException {
        // Real ijkplayer also takes network URLs; this stub needs a local file it can read and
        // throws IOException for anything else, including a null path.
        if (path == null || !new java.io.File(path).canRead()) throw new IOException("Can't read " + path);
        this.path = path;
    }

    public void setDataSource(Context context, Uri uri) throws IOException {
        if ("file".equals(uri.getScheme())) {
            setDataSource(uri.getPath());
            return;
        }
        try (Cursor c = context.getContentResolver().query(uri, new String[]{"_data"}, null, null, null)) {
            if (c != null && c.moveToFirst() && c.getString(0) != null && new java.io.File(c.getString(0)).canRead()) {
                setDataSource(c.getString(0));
                return;
            }
        } catch (RuntimeException e) {
            // no _data column: read through the descriptor below
        }
        descriptor = context.getContentResolver().openFileDescriptor(uri, "r");
        if (descriptor == null) throw new IOException("Can't open " + uri);
        setDataSource(Files.readSymbolicLink(Paths.get("/proc/self/fd/" + descriptor.getFd())).toString());
    }

    public void prepareAsync() {
        final String source = path;
        new Thread(() -> {
            long[] info = probe(source);
            handler.post(() -> {
                if (released) return;
                if (info == null) {
                    if (onError != null) onError.onError(this, MEDIA_ERROR_UNKNOWN, MEDIA_ERROR_IO);
                    return;
                }
                duration = info[0];
                prepared = true;
                if (onVideoSizeChanged != null && info[1] > 0) onVideoSizeChanged.onVideoSizeChanged(this, (int) info[1], (int) info[2], 1, 1);
                if (onPrepared != null) onPrepared.onPrepared(this);
            });
        }, "ijk-prepare").start();
    }

    /** {duration ms, width, height}, or null when ffprobe can't read the source. */
    static long[] probe(String path) {
        if (path == null) return null;
        try {
            Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration:stream=codec_type,width,height",
                    "-of", "default=nw=1", path).redirectError(ProcessBuilder.Redirect.DISCARD).start();
            String out = new String(p.getInputStream().readAllBytes());
            if (p.waitFor() != 0) return null;
            long[] info = new long[3];
            boolean video = false;
            for (String line : out.split("\n")) {
                String[] kv = line.trim().split("=", 2);
                if (kv.length < 2 || kv[1].equals("N/A")) continue;
                if (kv[0].equals("codec_type")) video = kv[1].equals("video") && info[1] == 0;
                else if (kv[0].equals("width") && video) info[1] = Long.parseLong(kv[1]);
                else if (kv[0].equals("height") && video) info[2] = Long.parseLong(kv[1]);
                else if (kv[0].equals("duration")) info[0] = Math.round(Double.parseDouble(kv[1]) * 1000);
            }
            return info;
        } catch (IOException | InterruptedException | NumberFormatException e) {
            return null;
        }
    }

    public void start() {
        if (!prepared || playing) return;
        if (base >= duration) base = 0;
        started = SystemClock.uptimeMillis();
        playing = true;
        scheduleEnd();
    }

    public void pause() {
        if (!playing) return;
        base = getCurrentPosition();
        playing = false;
        handler.removeCallbacks(endCheck);
    }

    public boolean isPlaying() {
        return playing;
    }

    public void seekTo(long msec) {
        if (!prepared) return;
        base = Math.max(0, Math.min(msec, duration));
        started = SystemClock.uptimeMillis();
        scheduleEnd();
        handler.post(() -> {
            if (!released && onSeekComplete != null) onSeekComplete.onSeekComplete(this);
        });
    }

    public long getCurrentPosition() {
        if (!playing) return base;
        return Math.min(duration, base + (long) ((SystemClock.uptimeMillis() - started) * speed));
    }

    public long getDuration() {
        return duration;
    }

    public void setSpeed(float speed) {
        if (speed <= 0) return;
        base = getCurrentPosition();
        started = SystemClock.uptimeMillis();
        this.speed = speed;
        scheduleEnd();
    }

    public void setVolume(float left, float right) {
        // The volumes are stored but change nothing, since this stub plays no sound.
        leftVolume = left;
        rightVolume = right;
    }

    /** No audio device, so no session. */
    public int getAudioSessionId() {
        return 0;
    }

    private void scheduleEnd() {
        handler.removeCallbacks(endCheck);
        if (playing) handler.postDelayed(endCheck, (long) Math.ceil((duration - getCurrentPosition()) / speed));
    }

    private void checkEnd() {
        if (!playing || released) return;
        if (getCurrentPosition() < duration) {
            scheduleEnd();
            return;
        }
        base = duration;
        playing = false;
        if (onCompletion != null) onCompletion.onCompletion(this);
    }

    public void release() {
        released = true;
        playing = false;
        handler.removeCallbacksAndMessages(null);
        if (descriptor != null) {
            try {
                descriptor.close();
            } catch (IOException e) {
                // already closed
            }
            descriptor = null;
        }
    }

    public void setOnPreparedListener(OnPreparedListener l) {
        onPrepared = l;
    }

    public void setOnCompletionListener(OnCompletionListener l) {
        onCompletion = l;
    }

    public void setOnErrorListener(OnErrorListener l) {
        onError = l;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener l) {
        onSeekComplete = l;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l) {
        onVideoSizeChanged = l;
    }
}
