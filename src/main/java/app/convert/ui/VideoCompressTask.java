/*
 * Builds and submits the ffmpeg command that compresses the activity's selected video. The target
 * video bit rate comes from the source size over its duration, scaled by the chosen quality. The
 * target width comes from the chosen resolution over the source height. The command's shape
 * depends on the output path's extension: 3GP steps audio and width to fixed values, FLV and WMV
 * name a video codec, and transport streams add probing, mapping and muxing options. The finished
 * command goes to the ffmpeg service with the source duration.
 */
package app.convert.ui;

import app.audio.util.MediaUtils;
import option.CompressOption;
import app.dispatch.NumberPadUtils;
import app.util.AppUtils;
import com.prisario.videoconvert.activity.VideoCompressActivity;
import com.prisario.videoconvert.entity.MediaItem;
import com.prisario.videoconvert.ffmpeg.BackgroundTask;
import com.prisario.videoconvert.ffmpeg.FfmpegServiceWrapper;
import com.prisario.videoconvert.ffmpeg.FfmpegTaskType;
import com.prisario.videoconvert.libUtil.FfmpegUtil;
import com.prisario.videoconvert.libUtil.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public final class VideoCompressTask implements Runnable {
    public final VideoCompressCallback host;

    public VideoCompressTask(VideoCompressCallback host) {
        this.host = host;
    }

    @Override
    public final void run() {
        VideoCompressCallback callback = this.host;
        VideoCompressActivity activity = callback.activity;
        String path = activity.mediaItem.dataPath;
        String fileName = AppUtils.getFileName(path, true);
        // The output is "Compress_" plus the source file name with its extension, placed in the
        // output dir and made unique. It is stored in activity.outputPath because the destination path
        // and the publish step both read it from there.
        String name = MediaUtils.getUniquePath(MediaUtils.getVideoCompressDir() + "Compress_" + fileName, null);
        activity.outputPath = name;
        MediaItem item = activity.mediaItem;
        int duration = item.duration;
        CompressOption option = activity.selection;
        float rate = NumberPadUtils.getBitrateScale(option.quality);
        long sourceSize;
        long bitRate;
        // Size in bytes times 8 over duration. Example: 10,000,000 bytes over a duration of 100
        // gives 800,000; a quality scale of 0.5 then makes it 400,000.
        if (duration > 0 && (sourceSize = activity.sourceSize) > 0L) {
            bitRate = sourceSize * 8L / duration;
        } else {
            // Without a positive duration and source size, activity.targetSize is used as the base
            // rate instead.
            bitRate = activity.targetSize;
        }
        long scaledBitRate = (long) (bitRate * rate);
        // The scaled rate is floored at 64, so a very small quality scale still yields a usable
        // rate.
        if (scaledBitRate < 64L) {
            scaledBitRate = 64L;
        }
        // The width scales with the chosen resolution over sourceHeight. An odd width is stepped
        // down by one because "scale=W:-2" with an even W keeps both dimensions even.
        float scale = (float) NumberPadUtils.getResolution(option.resolution) / activity.sourceHeight;
        // Example: width 1920, a chosen resolution of 720 and sourceHeight 1080 give a scale of
        // about 0.667 and h = 1280. An odd result such as 1281 becomes 1280.
        int h = (int) (item.width * scale);
        if (h % 2 == 1) {
            h--;
        }
        // The rate is written into the command as a float followed by k, so 400000 appears as
        // "400000.0k".
        float percent = scaledBitRate;
        FfmpegUtil.checkOrCreateParentFolder(name);
        if (percent < 0.0f) {
            throw new IllegalArgumentException("bitRate must >0");
        }
        // A negative width stops the task with an IllegalArgumentException before any command is
        // submitted.
        if (h < 0) {
            throw new IllegalArgumentException("resolution must >0");
        }
        if (h % 2 == 1) {
            throw new IllegalArgumentException("resolution must even number");
        }

        String[] audio = new String[]{"-ar", "8000", "-ac", "1"};
        if (name.endsWith(".3gp")) {
            // 3GP output only takes fixed bit rates and frame widths
            float amrRate;
            // Example: a rate of 9.0 steps down to 7.95; any rate of 12.2 or more uses 12.2, and
            // anything below 5.15 uses 4.75.
            if (percent >= 12.2f) {
                amrRate = 12.2f;
            } else if (percent >= 10.2f) {
                amrRate = 10.2f;
            } else if (percent >= 7.95f) {
                amrRate = 7.95f;
            } else if (percent >= 7.4f) {
                amrRate = 7.4f;
            } else if (percent >= 6.7f) {
                amrRate = 6.7f;
            } else if (percent >= 5.9f) {
                amrRate = 5.9f;
            } else if (percent >= 5.15f) {
                amrRate = 5.15f;
            } else {
                amrRate = 4.75f;
            }

            // Width steps down to the nearest listed size, and anything under 176 becomes 128. For
            // example, 1280 becomes 704.
            if (h < 176) {
                h = 128;
            } else if (h < 352) {
                h = 176;
            } else if (h < 704) {
                h = 352;
            } else if (h < 1408) {
                h = 704;
            } else {
                h = 1408;
            }
            // Only 3GP output gets explicit mono 8000 Hz audio at the stepped rate; every other
            // output uses an empty audio option list.
            audio = new String[]{"-ar", "8000", "-ac", "1", "-b:a", amrRate + "k"};
        } else {
            audio = new String[0];
        }
        // A height of -2 tells ffmpeg to keep the aspect ratio and round the height to a multiple
        // of 2.
        String videoResolution = "scale=" + h + ":-2";
        String[] command = new String[]{"ffmpeg", "-d", "-i", path, "-y", "-b:v", percent + "k", "-vf", videoResolution, "-vsync", "2"};

        String extension = AppUtils.getFileExtension(name, false);
        if (extension != null) {
            extension = extension.toLowerCase(Locale.US);
        }
        // The extension is lower-cased first, so "TS" and "ts" both match; a null extension
        // matches none of these checks.
        boolean isTs = "ts".equals(extension) || "m2ts".equals(extension) ||
                "mts".equals(extension) || "m2t".equals(extension);
        if ("flv".equals(extension)) {
            command = new String[]{"ffmpeg", "-d", "-i", path, "-y", "-c:v", "libx264", "-b:v", percent + "k", "-vf", videoResolution, "-vsync", "2"};
        } else if ("wmv".equals(extension)) {
            command = new String[]{"ffmpeg", "-d", "-i", path, "-y", "-c:v", "wmv2", "-b:v", percent + "k", "-vf", videoResolution, "-vsync", "2"};
        } else if (isTs) {
            // Transport-stream output probes up to 10,000,000 bytes and microseconds, maps the
            // first video stream and any audio, re-encodes audio to 128k AAC and forces the mpegts
            // muxer.
            command = new String[]{
                    "ffmpeg", "-d",
                    "-fflags", "+genpts",
                    "-probesize", "10000000",
                    "-analyzeduration", "10000000",
                    "-i", path,
                    "-map", "0:v:0",
                    "-map", "0:a?",
                    "-c:v", "libx264",
                    "-c:a", "aac",
                    "-b:a", "128k",
                    "-b:v", percent + "k",
                    "-vf", videoResolution,
                    "-vsync", "2",
                    "-max_muxing_queue_size", "1024",
                    "-f", "mpegts",
                    "-avoid_negative_ts", "make_zero"
            };
        }
        // Shared tail: two threads, the ultrafast preset, and the output path. The path must come
        // last because ffmpeg reads the final argument as the output.
        String[] MEDIUM2 = new String[]{"-threads", "2", "-preset", "ultrafast", "-y", name};
        // Transport streams skip the audio check, because their command already maps audio
        // optionally with "0:a?".
        if (isTs) {
            int len = command.length;
            int tailLength = MEDIUM2.length;
            String[] argv = Arrays.copyOf(command, len + tailLength);
            System.arraycopy(MEDIUM2, 0, argv, len, tailLength);
            command = argv;
        } else {
            // A source without audio gets -an, so no audio stream is written. Otherwise the audio
            // options chosen above are appended, and these are empty unless the output is 3GP.
            if (!FfmpegUtil.checkExistAudio(path)) {
                LogUtils.w("VideoEditManager", "videoBitResolution: audio miss....");
                ArrayList args = new ArrayList(Arrays.asList(command));
                args.add("-an");
                command = (String[]) args.toArray(new String[0]);
            } else {
                int len = command.length;
                int audioLength = audio.length;
                command = Arrays.copyOf(command, len + audioLength);
                System.arraycopy(audio, 0, command, len, audioLength);
            }

            int len = command.length;
            int tailLength = MEDIUM2.length;
            String[] argv = Arrays.copyOf(command, len + tailLength);
            System.arraycopy(MEDIUM2, 0, argv, len, tailLength);
            command = argv;
        }

        FfmpegTaskType tracker = FfmpegTaskType.COMMON_TASK;
        BackgroundTask task = new BackgroundTask(command, tracker, 4);
        task.setDestPath(activity.outputPath);
        // Out type 4 matches the outputType that VideoCompressCallback gives the published
        // MediaItem.
        task.setOutType(4);
        task.setNotificationType(104);
        // The destination set above is the same outputPath that the publish step in
        // VideoCompressCallback reads later.
        FfmpegServiceWrapper.get().exeCuteTask(task, activity.mediaItem.duration, activity);
    }
}
