// Stand-in for the command-line ffmpeg engine under the app's FfmpegService (its native library
// can't be had): runs one of the app's ffmpeg command lines through Debian's /usr/bin/ffmpeg. The
// app's lines begin "ffmpeg", "-d", which stock ffmpeg misreads, so those two are dropped. Progress
// comes from ffmpeg's -progress output against the length the caller gives; a failed or cancelled
// run leaves no output file (the command's last argument).
package ffmpeg.cli;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class FfmpegCommand {
    public interface ProgressListener {
        void onProgress(int percent);
    }

    private final List<String> args;
    private final long durationMs;
    private Process process;
    private boolean cancelled;

    /** durationMs: length of what the command writes, for the progress; 0 or less gives none. */
    public FfmpegCommand(String[] command, long durationMs) {
        List<String> a = new ArrayList<>(Arrays.asList(command));
        if (!a.isEmpty() && a.get(0).equals("ffmpeg")) a.remove(0);
        if (!a.isEmpty() && a.get(0).equals("-d")) a.remove(0);
        this.args = a;
        this.durationMs = durationMs;
    }

    /** Runs to the end on this thread; true when ffmpeg succeeded and no cancel came. */
    public boolean run(ProgressListener listener) {
        List<String> argv = new ArrayList<>(Arrays.asList("ffmpeg", "-nostdin", "-v", "error", "-progress", "pipe:1", "-nostats"));
        argv.addAll(args);
        File out = args.isEmpty() ? null : new File(args.get(args.size() - 1));
        boolean ok = false;
        try {
            synchronized (this) {
                if (cancelled) return false;
                process = new ProcessBuilder(argv).redirectError(ProcessBuilder.Redirect.INHERIT).start();
            }
            int last = -1;
            try (BufferedReader r = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                for (String line; (line = r.readLine()) != null; ) {
                    if (!line.startsWith("out_time_us=") || durationMs <= 0 || listener == null) continue;
                    try {
                        long us = Long.parseLong(line.substring(12).trim());
                        int percent = (int) Math.max(0, Math.min(99, us / 10 / durationMs));
                        if (percent != last) listener.onProgress(last = percent);
                    } catch (NumberFormatException e) {
                        // "N/A" before the first frame
                    }
                }
            }
            ok = process.waitFor() == 0;
        } catch (IOException e) {
            ok = false;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            process.destroyForcibly();
        }
        synchronized (this) {
            ok &= !cancelled;
            process = null;
        }
        if (!ok && out != null && !out.getPath().startsWith("-")) out.delete();
        if (ok && listener != null && durationMs > 0) listener.onProgress(100);
        return ok;
    }

    /** Stops the run; it then returns false and removes its output. */
    public synchronized void cancel() {
        cancelled = true;
        if (process != null) process.destroyForcibly();
    }
}
