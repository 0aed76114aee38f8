package com.prisario.videoconvert.ffmpeg;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.prisario.videoconvert.libUtil.FfmpegUtil;
import com.prisario.videoconvert.libUtil.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ffmpeg.cli.FfmpegCommand;

/**
 * The bound service behind FfmpegServiceWrapper. msg.what is an FfmpegTaskType id: COMMON_TASK
 * runs the command line under "command_string" (arg1 = length in ms, for the progress),
 * LIST_TASK the command lines of the CommonListTask under "command_task" one after the other,
 * VIDEO_CONCAT cuts each clip of the ConcatTask under "command_task" into its temp folder and
 * joins them, KILL_SERVER stops what runs and drops what waits. Jobs run one at a time off the
 * main thread; msg.replyTo hears FFmpegContract's START, PROGRESS (arg1), FINISH (with
 * "task_key") or CRASH. A stopped job reports nothing more; KILL_SERVER is answered with
 * TERMINAL.
 */
public class FfmpegService extends Service {
    private static final String TAG = "FfmpegService";

    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            receive(msg);
        }
    });
    /**
     * Raised by every KILL_SERVER; a job started under an older value was stopped.
     */
    private volatile int generation;
    private FfmpegCommand running;

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    @Override
    public void onDestroy() {
        kill();
        worker.shutdown();
        super.onDestroy();
    }

    private void receive(Message msg) {
        final Messenger client = msg.replyTo;
        Bundle data = msg.getData();
        data.setClassLoader(BackgroundTask.class.getClassLoader());
        final int job = generation;
        if (msg.what == FfmpegTaskType.KILL_SERVER.getId()) {
            kill();
            send(client, FFmpegContract.SEND_MESSAGE_TERMINAL, 0, null);
        } else if (msg.what == FfmpegTaskType.COMMON_TASK.getId()) {
            CharSequence[] chars = data.getCharSequenceArray(FFmpegContract.COMMAND_STRING);
            final String key = data.getString(FFmpegContract.TASK_ID);
            final List<String[]> commands = new ArrayList<>();
            final List<Integer> durations = new ArrayList<>();
            if (chars != null) {
                String[] command = new String[chars.length];
                for (int i = 0; i < chars.length; i++) {
                    command[i] = String.valueOf(chars[i]);
                }
                commands.add(command);
                durations.add(msg.arg1);
            }
            worker.execute(() -> runAll(client, job, key, commands, durations, null));
        } else if (msg.what == FfmpegTaskType.LIST_TASK.getId()) {
            final CommonListTask task = (CommonListTask) data.getSerializable(FFmpegContract.COMMAND_TASK);
            worker.execute(() -> runAll(client, job, task.getId(), task.getCommandLists(), task.getDurations(), null));
        } else if (msg.what == FfmpegTaskType.VIDEO_CONCAT.getId()) {
            final ConcatTask task = (ConcatTask) data.getSerializable(FFmpegContract.COMMAND_TASK);
            worker.execute(() -> runConcat(client, job, task));
        }
    }

    /**
     * Each clip is re-encoded into tempDataPath (a startTime below 0 means from its start), then
     * the parts are joined in order into outPath.
     */
    private void runConcat(Messenger client, int job, ConcatTask task) {
        List<String[]> commands = new ArrayList<>();
        List<Integer> durations = new ArrayList<>();
        String temp = task.getTempDataPath();
        FfmpegUtil.createPath(temp);
        ArrayList<ConcatTask.VideoCut> cuts = task.getVideoCuts();
        String[] names = new String[cuts.size()];
        int total = 0;
        for (int i = 0; i < cuts.size(); i++) {
            ConcatTask.VideoCut cut = cuts.get(i);
            names[i] = i + ".mp4";
            commands.add(VideoEditManager.cutVideo(cut.getPath(), new File(temp, names[i]).getPath(),
                    Math.max(0, cut.getStartTime()), cut.getPeriodTime(), true, null));
            durations.add((int) cut.getPeriodTime());
            total += (int) cut.getPeriodTime();
        }
        String list = new File(temp, "concat.txt").getPath();
        commands.add(new String[]{"ffmpeg", "-d", "-f", "concat", "-safe", "0", "-i", list, "-c", "copy", "-y", task.getOutPath()});
        durations.add(total);
        runAll(client, job, task.getId(), commands, durations, () -> FfmpegUtil.insertVideoFileName(list, names));
    }

    /**
     * Runs the commands in order (beforeLast just before the last one), with one progress over
     * all of them, weighted by their lengths.
     */
    private void runAll(Messenger client, int job, String key, List<String[]> commands, List<Integer> durations, Runnable beforeLast) {
        if (job != generation) {
            return;
        }
        send(client, FFmpegContract.SEND_MESSAGE_START, 0, null);
        long total = 0;
        for (int i = 0; i < commands.size(); i++) {
            total += Math.max(0, durations.size() > i ? durations.get(i) : 0);
        }
        long done = 0;
        boolean ok = !commands.isEmpty();
        for (int i = 0; i < commands.size() && ok; i++) {
            if (i == commands.size() - 1 && beforeLast != null) {
                beforeLast.run();
            }
            final long length = Math.max(0, durations.size() > i ? durations.get(i) : 0);
            final long before = done;
            final long all = total;
            FfmpegCommand command = new FfmpegCommand(commands.get(i), length);
            synchronized (this) {
                if (job != generation) {
                    return;
                }
                running = command;
            }
            ok = command.run(percent -> {
                if (all > 0) {
                    send(client, FFmpegContract.SEND_MESSAGE_PROGRESS, (int) ((before * 100 + length * percent) / all), null);
                }
            });
            synchronized (this) {
                running = null;
                if (job != generation) {
                    return;
                }
            }
            done += length;
        }
        if (ok) {
            Bundle bundle = new Bundle();
            bundle.putString(FFmpegContract.TASK_ID, key);
            send(client, FFmpegContract.SEND_MESSAGE_FINISH, 0, bundle);
        } else {
            LogUtils.e(TAG, "ffmpeg failed: " + key);
            send(client, FFmpegContract.SEND_MESSAGE_CRASH, 0, null);
        }
    }

    private synchronized void kill() {
        generation++;
        if (running != null) {
            running.cancel();
        }
    }

    private void send(Messenger client, int what, int arg1, Bundle data) {
        if (client == null) {
            return;
        }
        Message msg = Message.obtain(null, what, arg1, 0);
        if (data != null) {
            msg.setData(data);
        }
        try {
            client.send(msg);
        } catch (RemoteException e) {
            LogUtils.i(TAG, "service\u5411\u5ba2\u6237\u7aef\u53d1\u9001\u6d88\u606f\u5931\u8d25: " + e.getMessage());
        }
    }
}
