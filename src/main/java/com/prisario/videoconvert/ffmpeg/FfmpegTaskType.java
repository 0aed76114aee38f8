package com.prisario.videoconvert.ffmpeg;

/**
 * What FfmpegService is asked to do; the id travels as Message.what from FfmpegServiceWrapper.
 * COMMON_TASK runs one command line, LIST_TASK the command lines of a CommonListTask one after the
 * other, VIDEO_CONCAT cuts and joins the clips of a ConcatTask, KILL_SERVER stops what runs.
 */
public enum FfmpegTaskType {
    COMMON_TASK(1), LIST_TASK(2), VIDEO_CONCAT(3), KILL_SERVER(4);

    private final int id;

    FfmpegTaskType(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
