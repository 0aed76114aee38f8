package com.prisario.videoconvert.ffmpeg;

import com.prisario.videoconvert.libUtil.FfmpegUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Builds the ffmpeg command lines that FfmpegService runs. Like the other command lines of the app
 * they begin with "ffmpeg", "-d". Times are milliseconds. With accurate false the input is seeked
 * before it is opened (fast, from the key frame before); with accurate true after (frame exact).
 * extraArgs, when given, go in front of the output path.
 */
public final class VideoEditManager {

    private VideoEditManager() {
    }

    /**
     * The part from startMs to endMs as an animated GIF, 10 frames a second, at most 480 pixels
     * wide.
     */
    public static String[] video2Gif(String srcPath, String destPath, long startMs, long endMs, boolean accurate, String[] extraArgs) {
        return build(srcPath, destPath, startMs, endMs - startMs, accurate, extraArgs,
                "-an", "-vf", "fps=10,scale='min(480,iw)':-1:flags=lanczos", "-loop", "0");
    }

    /**
     * The part from startMs for lengthMs, streams copied, or re-encoded when accurate.
     */
    public static String[] cutVideo(String srcPath, String destPath, long startMs, long lengthMs, boolean accurate, String[] extraArgs) {
        if (accurate) {
            return build(srcPath, destPath, startMs, lengthMs, true, extraArgs);
        }
        return build(srcPath, destPath, startMs, lengthMs, false, extraArgs,
                "-c", "copy", "-avoid_negative_ts", "make_zero");
    }

    /**
     * The sound from startMs to endMs as MP3.
     */
    public static String[] extractAudioMp3(String srcPath, String destPath, long startMs, long endMs, boolean accurate, String[] extraArgs) {
        return build(srcPath, destPath, startMs, endMs - startMs, accurate, extraArgs,
                "-vn", "-c:a", "libmp3lame", "-q:a", "2");
    }

    private static String[] build(String srcPath, String destPath, long startMs, long lengthMs, boolean accurate, String[] extraArgs, String... outputArgs) {
        List<String> cmd = new ArrayList<>(Arrays.asList("ffmpeg", "-d"));
        List<String> range = Arrays.asList("-ss", FfmpegUtil.getCutForamt(startMs), "-t", FfmpegUtil.getCutForamt(lengthMs));
        if (!accurate) {
            cmd.addAll(range);
        }
        cmd.add("-i");
        cmd.add(srcPath);
        if (accurate) {
            cmd.addAll(range);
        }
        cmd.addAll(Arrays.asList(outputArgs));
        if (extraArgs != null) {
            cmd.addAll(Arrays.asList(extraArgs));
        }
        cmd.add("-y");
        cmd.add(destPath);
        // ffmpeg writes into an existing folder only; the GIF caller doesn't make it first.
        FfmpegUtil.checkOrCreateParentFolder(destPath);
        return cmd.toArray(new String[0]);
    }
}
