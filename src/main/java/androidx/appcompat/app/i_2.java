package androidx.appcompat.app;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.prisario.editor.AVFrameInfo;
import com.prisario.editor.AudioInfo;
import com.prisario.videoconvert.entity.CommonRenderBean;
import com.prisario.videoconvert.ffmpeg.BackgroundTask;
import com.prisario.videoconvert.ffmpeg.FFmpegContract;
import com.prisario.videoconvert.libUtil.LogUtils;
import com.prisario.videoconvert.model.wrap.CommonTaskHandle;
import com.prisario.videoconvert.model.wrap.CommonTaskService;

import java.io.File;

import app.audio.util.MediaUtils;
import render.AudioInfoTask;
import render.FrameInfoTask;

/**
 * App code under a shrunk name: the handler of CommonTaskService's Messenger. msg.what is the
 * task type, the BackgroundTask comes under "task_params" and replies go to msg.replyTo:
 * 2 stops the running job (answered with SEND_MESSAGE_TERMINAL); 3 cut/trim/split, 4 video
 * conversion, 6 merge, 8 video speed, 9 reverse run as FrameInfoTask, 5 video to audio and 7 audio
 * speed as AudioInfoTask, each through CommonTaskHandle.submitCommand with CommonTaskService.queue
 * as listener (start, progress and finish go back from there). A job whose output is missing
 * afterwards (the natives delete a failed output) is answered with SEND_MESSAGE_CRASH; while
 * stopped (service.running) nothing more is reported.
 */
public final class i_2 extends Handler {
    public final CommonTaskService service;

    public i_2(CommonTaskService service) {
        super(Looper.getMainLooper());
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        CommonTaskService.instance = service;
        if (msg.replyTo != null) {
            service.messenger = msg.replyTo;
        }
        CommonTaskHandle handle = CommonTaskHandle.getInstance();
        if (msg.what == 2) {
            service.running = true;
            CommonTaskHandle.exitExport(handle, CommonTaskHandle.nativeHandle);
            reply(FFmpegContract.SEND_MESSAGE_TERMINAL);
            return;
        }
        Bundle data = msg.getData();
        data.setClassLoader(BackgroundTask.class.getClassLoader());
        BackgroundTask task = (BackgroundTask) data.getSerializable("task_params");
        if (task == null || task.getCommonRenderBean() == null) {
            return;
        }
        CommonRenderBean bean = task.getCommonRenderBean();
        final Runnable job;
        final Object info;
        final String[] outputs;
        if (msg.what == 5 || msg.what == 7) {
            AudioInfo audioInfo = MediaUtils.toAudioInfo(bean);
            job = new AudioInfoTask(handle, audioInfo, msg.what == 5 ? 0 : 1);
            info = audioInfo;
            outputs = new String[]{audioInfo.output_file};
        } else {
            int index;
            switch (msg.what) {
                case 3: index = 0; break;
                case 4: index = 1; break;
                case 6: index = 2; break;
                case 8: index = 3; break;
                case 9: index = 4; break;
                default:
                    LogUtils.e("CommonTaskService", "unknown task type " + msg.what);
                    return;
            }
            AVFrameInfo frameInfo = MediaUtils.toAVFrameInfo(bean);
            job = new FrameInfoTask(handle, frameInfo, index);
            info = frameInfo;
            outputs = frameInfo.Videosplitting ? new String[]{frameInfo.output_mp4, frameInfo.outputSecond_mp4} : new String[]{frameInfo.output_mp4};
        }
        service.running = false;
        CommonTaskService.lastCommand = task.getId();
        handle.submitCommand(task.toString(), info, CommonTaskService.queue, true, () -> {
            // A stop that came before the job started leaves it unrun.
            if (service.running) {
                return;
            }
            job.run();
            if (!service.running && !written(outputs)) {
                // The finish that follows is not sent once running is set.
                service.running = true;
                reply(FFmpegContract.SEND_MESSAGE_CRASH);
            }
        }, null);
    }

    /**
     * Every output is a file of more than 256 bytes.
     */
    private static boolean written(String[] outputs) {
        for (String path : outputs) {
            if (path == null || path.isEmpty() || !new File(path).isFile() || new File(path).length() <= 256) {
                return false;
            }
        }
        return true;
    }

    private void reply(int what) {
        Messenger messenger = service.messenger;
        if (messenger == null) {
            return;
        }
        try {
            messenger.send(Message.obtain(null, what));
        } catch (RemoteException e) {
            LogUtils.e("CommonTaskService", "CommonTaskService\u5411\u5ba2\u6237\u7aef\u53d1\u9001\u4fe1\u606f\u5931\u8d25: " + e.getMessage());
        }
    }
}
