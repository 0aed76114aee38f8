package render;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import com.lb.library.CustomFileProvider;
import com.prisario.videoconvert.entity.CommonRenderBean;
import com.prisario.videoconvert.ffmpeg.BackgroundTask;
import com.prisario.videoconvert.ffmpeg.FfmpegService;
import com.prisario.videoconvert.model.wrap.CommonTaskHandle;
import com.prisario.videoconvert.model.wrap.CommonTaskService;
import app.audio.util.MediaUtils;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The render engine's error paths under the screens that queue video jobs: a video-to-audio task
 * goes through CommonRenderWrapper, the Messenger of CommonTaskService and the natives, as
 * VideoCutActivity and the others queue theirs.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonRenderErrorsTest {
    private Application app;
    private File dir;
    private final List<String> heard = new ArrayList<>();
    private final TaskCallback callback = new TaskCallback() {
        @Override public void doStart() { heard.add("start"); }
        @Override public void doProgress(int progress) { heard.add("progress"); }
        @Override public void doCancel(boolean cancel) { heard.add("cancel"); }
        @Override public void doError() { heard.add("error"); }
        @Override public void doFinish() { heard.add("finish"); }
    };

    @Before
    public void bindServices() {
        app = RuntimeEnvironment.getApplication();
        dir = app.getExternalFilesDir(null);
        // Android starts the manifest's provider with the application; it hands the app to ActivityTracker.
        Robolectric.setupContentProvider(CustomFileProvider.class, "media.video.to.mp3.convert.fileprovider");
        for (Class<? extends android.app.Service> type : List.of(CommonTaskService.class, FfmpegService.class)) {
            Intent intent = new Intent(app, type);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(),
                    Robolectric.buildService(type, intent).create().get().onBind(intent));
        }
        CommonRenderWrapper.instance = null;
    }

    private static BackgroundTask videoToAudio(File source, File output, int lengthMs) {
        CommonRenderBean bean = new CommonRenderBean();
        bean.setSourcePath(source.getPath());
        bean.setDestPath(output.getPath());
        bean.setDestFormat("mp3");
        bean.setSpeed(1f);
        bean.setVolume(100);
        bean.setBitrate(128);
        bean.setFrequency(44100);
        bean.setChannelCount(2);
        bean.setFadeinTime(new double[]{0});
        bean.setFadeoutTime(new double[]{0});
        bean.setStart_time_seconds(new double[]{0});
        bean.setEnd_time_seconds(new double[]{lengthMs});
        BackgroundTask task = new BackgroundTask();
        task.setTaskType(5);
        task.setOutType(1);
        task.setCommonRenderBean(bean);
        return task;
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    @Test
    public void cancelledRenderLeavesNoOutputAndItsListenerHearsTheEnd() throws Exception {
        File source = new File(dir, "long.mp4");
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=size=64x48:rate=1:duration=600",
                "-f", "lavfi", "-i", "sine=frequency=440:duration=600", "-shortest", "-c:v", "mpeg4", "-c:a", "aac", source.getPath()).inheritIO().start();
        Assert.assertEquals(0, ffmpeg.waitFor());
        File output = new File(dir, "long.mp3");
        CommonRenderWrapper.getInstance().enqueue(videoToAudio(source, output, 600000), callback);
        await(() -> heard.contains("progress"));
        Assert.assertTrue("the render reports progress before it is stopped: " + heard, heard.contains("progress"));

        // What the stop-export dialog runs (CleanupTask 3/4).
        MediaUtils.stopCommonRender();
        await(() -> CommonTaskHandle.exportDone);

        Assert.assertTrue("the render's job ended", CommonTaskHandle.exportDone);
        Assert.assertEquals("cancel", heard.get(heard.size() - 1));
        Assert.assertFalse("a cancelled render leaves no output", output.exists());
        Assert.assertFalse(heard.contains("finish"));
    }

    @Test
    public void sourceThatCannotBeDecodedEndsInTheFailureCallback() throws Exception {
        File source = new File(dir, "broken.mp4");
        try (FileOutputStream out = new FileOutputStream(source)) {
            out.write(new byte[4096]);
        }
        File output = new File(dir, "broken.mp3");
        CommonRenderWrapper.getInstance().enqueue(videoToAudio(source, output, 4000), callback);
        await(() -> heard.contains("error") || heard.contains("finish"));

        Assert.assertTrue("the failure callback is heard, not a finish or nothing: " + heard, heard.contains("error"));
        Assert.assertFalse(heard.contains("finish"));
        Assert.assertFalse(output.exists());
    }
}
