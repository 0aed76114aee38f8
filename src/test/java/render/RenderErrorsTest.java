/*
 * Robolectric tests that push three engines into their error paths and check how each job ends:
 * the native render, the ffmpeg command service and the mixer export. Before each test the two
 * services are created in-process and their binders registered, and the wrapper singletons are
 * cleared so each test binds afresh. A test then starts a job on a source that is either made by
 * an external ffmpeg process or filled with zero bytes. It pumps the main looper until a callback
 * or end flag appears, and checks the order of the callbacks recorded in `heard`. It also checks
 * that no output file is left, and for the mix it checks the toast and MediaStore. The tests need
 * an `ffmpeg` executable on the PATH.
 */
package render;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.MediaStore;
import com.lb.library.CustomFileProvider;
import com.prisario.videoconvert.entity.CommonRenderBean;
import com.prisario.videoconvert.ffmpeg.BackgroundTask;
import com.prisario.videoconvert.activity.AudioRenderActivity;
import com.prisario.videoconvert.entity.MediaItem;
import com.prisario.videoconvert.entity.MixerAudio;
import com.prisario.videoconvert.ffmpeg.FfmpegService;
import com.prisario.videoconvert.ffmpeg.FfmpegServiceWrapper;
import com.prisario.videoconvert.ffmpeg.FfmpegTaskType;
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
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import media.video.to.mp3.convert.R;
import render.task.RenderQueue;

/**
 * The engines' error paths that the jobs rest on, each through the app's own joins: the native
 * render (CommonRenderWrapper, CommonTaskService's Messenger, CommonTaskHandle), the ffmpeg
 * command service (FfmpegServiceWrapper, FfmpegService) and the mixer export (AudioRenderActivity,
 * RenderQueue, TaskRunnable.mixAndEncode).
 */
@RunWith(RobolectricTestRunner.class)
public class RenderErrorsTest {
    private Application app;
    /**
     * The app's external files directory, where every source and output file of these tests is
     * written.
     */
    private File dir;
    /**
     * Names of the callbacks in the order they arrived. JUnit 4 makes a new instance for each test
     * method, so the list starts empty in every test. Assertions read its last element or compare
     * the whole list.
     */
    private final List<String> heard = new ArrayList<>();
    /**
     * Records each render event by name only, so assertions can check order and absence without
     * keeping progress values or flags.
     */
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
        // Each service is created and its onBind binder is registered for its intent, so a
        // bindService on that intent connects in-process. Without this, Robolectric's bindService
        // would deliver no binder and the wrappers would never reach their service.
        for (Class<? extends android.app.Service> type : List.of(CommonTaskService.class, FfmpegService.class)) {
            Intent intent = new Intent(app, type);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(),
                    Robolectric.buildService(type, intent).create().get().onBind(intent));
        }
        // The wrappers are static singletons, and static fields can outlive a single test.
        // Clearing both makes the next getInstance()/get() build a wrapper that binds to the
        // services registered just above.
        CommonRenderWrapper.instance = null;
        ReflectionHelpers.setStaticField(FfmpegServiceWrapper.class, "instance", null);
    }

    /**
     * Writes 4096 zero bytes under the given name, so the extension claims a format that the
     * content does not carry. The tests expect every engine to fail on such a file.
     */
    private File undecodable(String name) throws Exception {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[4096]);
        }
        return file;
    }

    /**
     * Describes a conversion to 128 kbit/s, 44100 Hz stereo mp3 at speed 1 and volume 100, with
     * zero fades. It has one segment, from 0 to lengthMs, which is passed unchanged into the
     * end-time array.
     */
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

    /**
     * Polls at most 600 rounds. Each round advances the main looper's clock by 100 ms, which runs
     * posted callbacks, then sleeps 20 ms of real time so that worker threads and processes move
     * on. The worst case is about 12 s of real time and 60 s of looper time. On timeout it returns
     * silently, so the assertions after it report the failure.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    @Test
    public void cancelledRenderLeavesNoOutputAndItsListenerHearsTheEnd() throws Exception {
        // A 600-second source, so the render is still running when it is stopped. A 64x48 picture
        // at 1 frame per second keeps the file quick to make.
        File source = new File(dir, "long.mp4");
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=size=64x48:rate=1:duration=600",
                "-f", "lavfi", "-i", "sine=frequency=440:duration=600", "-shortest", "-c:v", "mpeg4", "-c:a", "aac", source.getPath()).inheritIO().start();
        // Exit code 0 means the source exists. A missing ffmpeg fails here instead of inside the
        // render.
        Assert.assertEquals(0, ffmpeg.waitFor());
        File output = new File(dir, "long.mp3");
        // 600000 covers the whole 600-second source.
        CommonRenderWrapper.getInstance().enqueue(videoToAudio(source, output, 600000), callback);
        await(() -> heard.contains("progress"));
        // Stopping only after progress has been heard means the stop hits a running render, not
        // one that has not started yet.
        Assert.assertTrue("the render reports progress before it is stopped: " + heard, heard.contains("progress"));

        // What the stop-export dialog runs (CleanupTask 3/4).
        MediaUtils.stopCommonRender();
        await(() -> CommonTaskHandle.exportDone);

        // The await above does not fail on timeout, so this repeats its condition as an assertion.
        Assert.assertTrue("the render's job ended", CommonTaskHandle.exportDone);
        // Cancel must be the last event; any callback that arrived after it would fail this check.
        Assert.assertEquals("cancel", heard.get(heard.size() - 1));
        Assert.assertFalse("a cancelled render leaves no output", output.exists());
        Assert.assertFalse(heard.contains("finish"));
    }

    @Test
    public void sourceThatCannotBeDecodedEndsInTheFailureCallback() throws Exception {
        File source = undecodable("broken.mp4");
        File output = new File(dir, "broken.mp3");
        CommonRenderWrapper.getInstance().enqueue(videoToAudio(source, output, 4000), callback);
        // Waits for either ending, so a wrong finish ends the wait early instead of spinning
        // through all 600 rounds.
        await(() -> heard.contains("error") || heard.contains("finish"));

        Assert.assertTrue("the failure callback is heard, not a finish or nothing: " + heard, heard.contains("error"));
        Assert.assertFalse(heard.contains("finish"));
        Assert.assertFalse(output.exists());
    }

    @Test
    public void commandOnAnUndecodableSourceEndsInTheFailureCallback() throws Exception {
        File source = undecodable("broken.mkv");
        File output = new File(dir, "Compress_broken.mkv");
        // The command line VideoCompressTask builds.
        String[] command = {"ffmpeg", "-d", "-i", source.getPath(), "-y", "-b:v", "200.0k", "-vf", "scale=160:-2", "-vsync", "2",
                "-threads", "2", "-preset", "ultrafast", "-y", output.getPath()};
        // Records under the same names as `callback`, so `heard` reads the same for both engines.
        FfmpegServiceWrapper.CutCallback cut = new FfmpegServiceWrapper.CutCallback() {
            @Override public void doStart() { heard.add("start"); }
            @Override public void doProgress(int progress) { heard.add("progress"); }
            @Override public void doCancel(boolean needWaite) { heard.add("cancel"); }
            @Override public void doError() { heard.add("error"); }
            @Override public void doFinish() { heard.add("finish"); }
        };
        FfmpegServiceWrapper.get().exeCuteTask(new BackgroundTask(command, FfmpegTaskType.COMMON_TASK, 4), 4000, cut);
        await(() -> heard.contains("error") || heard.contains("finish"));

        // Exactly start then error, with no progress, cancel or finish in between.
        Assert.assertEquals(List.of("start", "error"), heard);
        Assert.assertFalse(output.exists());

        // The failure leaves the service free: the next command runs to its end.
        File good = new File(dir, "good.mp4");
        // A 1-second clip at 5 frames per second that the same command can compress.
        Assert.assertEquals(0, new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=size=64x48:rate=5:duration=1",
                "-c:v", "mpeg4", good.getPath()).inheritIO().start().waitFor());
        // Reuses the command, replacing only the input path (index 3, right after -i) and the
        // output path (the last element).
        command[3] = good.getPath();
        command[command.length - 1] = new File(dir, "Compress_good.mp4").getPath();
        // Cleared so that the assertion below sees only the second command's events.
        heard.clear();
        // The 1000 matches the new clip's 1-second length, where the first run passed 4000.
        FfmpegServiceWrapper.get().exeCuteTask(new BackgroundTask(command, FfmpegTaskType.COMMON_TASK, 4), 1000, cut);
        await(() -> heard.contains("error") || heard.contains("finish"));
        Assert.assertTrue("the next command ends: " + heard, heard.contains("finish"));
    }

    @Test
    public void mixWithAnUndecodableTrackEndsInTheFailureCallback() throws Exception {
        MediaItem item = new MediaItem();
        item.dataPath = undecodable("broken.mp3").getPath();
        item.duration = 5000;
        // The list is an ArrayList because it is Serializable, and that is the type the putExtra
        // overload used below takes.
        ArrayList<MixerAudio> tracks = new ArrayList<>(List.of(new MixerAudio(item)));
        // The intent MixerSaveDialog builds (format 4: flac).
        Intent intent = new Intent(app, AudioRenderActivity.class);
        intent.putExtra("type", 1000);
        intent.putExtra("mixerAudioList", tracks);
        intent.putExtra("fileName", "broken mix");
        intent.putExtra("formatType", 4);
        intent.putExtra("bitrate", 128000);
        // setup() drives the activity through create, start and resume, which starts the mix with
        // this intent's extras.
        Robolectric.buildActivity(AudioRenderActivity.class, intent).setup();
        // The export is over once the queue holds no current task.
        await(() -> RenderQueue.getInstance().currentTask == null);

        Assert.assertNull("the mix ends", RenderQueue.getInstance().currentTask);
        // The failure is shown to the user as the convert_fail toast.
        Assert.assertEquals(app.getString(R.string.convert_fail), ShadowToast.getTextOfLatestToast());
        // An empty audio table means no MediaStore row was left for the failed output.
        try (Cursor rows = app.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            Assert.assertEquals("the failed output's row is gone", 0, rows.getCount());
        }
    }
}
