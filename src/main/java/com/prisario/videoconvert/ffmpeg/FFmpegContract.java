/*
 * Collects string keys for a task id, a command string, a task, a destination path, an output type
 * and three extras, and integer message codes 0 to 4 for terminal, finish, crash, progress and
 * start.
 */
package com.prisario.videoconvert.ffmpeg;

public class FFmpegContract {
    public static final String COMMAND_STRING = "command_string";
    public static final String COMMAND_TASK = "command_task";
    public static final String DEST_PATH = "dest_path";
    public static final String EXTRA = "extra";
    public static final String EXTRA1 = "extra1";
    public static final String EXTRA2 = "extra2";
    public static final String OUTPUT_TYPE = "output_type";
    public static final int SEND_MESSAGE_CRASH = 2;
    public static final int SEND_MESSAGE_FINISH = 1;
    public static final int SEND_MESSAGE_PROGRESS = 3;
    public static final int SEND_MESSAGE_START = 4;
    public static final int SEND_MESSAGE_TERMINAL = 0;
    /**
     * The stored key is "task_key", which differs from the constant's name.
     */
    public static final String TASK_ID = "task_key";
}
