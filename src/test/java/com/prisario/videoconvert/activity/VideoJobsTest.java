/*
 * Runs five of the picker's video tiles end to end, numbers 1 and 3 to 6. Each output is checked
 * for the folder it lands in, its extension or codec, and its length. setUp prepares the process,
 * binds the task and ffmpeg services and connects the ffmpeg wrapper once. Each test then
 * registers short generated videos, opens the picker for its type and follows the screens to a
 * success or preview screen. tick serves the tests that choose several rows.
 */
package com.prisario.videoconvert.activity;

import static com.prisario.videoconvert.activity.AudioJobs.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import androidx.recyclerview.widget.RecyclerView;

import app.audio.util.SelectedItems;

import com.prisario.convert.activity.CyriDorActivity;
import com.prisario.convert.activity.VideoConvertGifActivity;
import com.prisario.videoconvert.entity.VtaEntity;
import com.prisario.videoconvert.ffmpeg.FfmpegService;
import com.prisario.videoconvert.ffmpeg.FfmpegServiceWrapper;
import com.prisario.videoconvert.model.wrap.CommonTaskService;

import java.io.File;
import java.util.List;

import media.video.to.mp3.convert.R;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Video jobs 1-6 (video to audio, cut, convert, compress, merge, GIF) from the picker a home tile
 * opens, on videos made with ffmpeg and registered in a small MediaStore the app's scanner reads.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoJobsTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // What Android does at process start: external storage mounted, the manifest's provider created.
        catchCrashes();
        // Setting the VLOG environment variable streams Robolectric's log output to standard
        // output.
        if (System.getenv("VLOG") != null) org.robolectric.shadows.ShadowLog.stream = System.out;
        installProviders();
        bindServices(CommonTaskService.class, FfmpegService.class);
        // Android connects a ServiceConnection once however often it is bound; Robolectric connects
        // it again on every bindService, and the wrapper would send its queued job twice. So the
        // ffmpeg wrapper is connected before a job asks for it, as in an app that has run a while.
        FfmpegServiceWrapper.get();
        // A fresh start: no selection left from an earlier test's picker.
        SelectedItems.getInstance().clear();
        idle(100);
    }

    @Test
    public void videoToAudio() throws Exception {
        registerVideo(video("talk.mp4", 2));
        registerVideo(video("song.mp4", 3));
        SelectVideoActivity select = openSelect(1);
        // The test waits until both registered videos are listed before switching on multi-select
        // and ticking rows by position.
        waitFor("both videos", () -> select.adapter.items.size() == 2);
        select.findViewById(R.attr.multi_select_icon).performClick();
        tick(select.recyclerView, 0);
        tick(select.recyclerView, 1);
        select.confirmIcon.performClick();
        VideoToAudioMultiEditorActivity editor = awaitNext(VideoToAudioMultiEditorActivity.class);
        idle(500);
        editor.findViewById(R.attr.vta_convert_btn).performClick();
        VideoConvertAudioExProgressActivity progress = awaitNext(VideoConvertAudioExProgressActivity.class);
        MultiAudioPreviewActivity preview = awaitNext(MultiAudioPreviewActivity.class);
        // The preview lists one entry per converted video, two here.
        Assert.assertEquals(2, ((List<?>) preview.adapter.source).size());
        // The editor starts on "Auto(Fast)": each video's sound track is copied out in its own format.
        for (Object entity : progress.entityList) {
            File out = new File(((VtaEntity) entity).outputUrl);
            Assert.assertTrue(out.getPath(), out.getParent().endsWith("VideoToAudio") && out.getName().endsWith(".aac"));
            // Each output's length follows its source by name: talk was made 2 s long and song 3
            // s.
            Assert.assertEquals(out.getName().contains("talk") ? 2.0 : 3.0, duration(out), 0.3);
        }
    }

    @Test
    public void compress() throws Exception {
        File source = video("big.mp4", 2);
        registerVideo(source);
        SelectVideoActivity select = openSelect(4);
        clickRow(select.recyclerView, 0);
        VideoCompressActivity compress = awaitNext(VideoCompressActivity.class);
        waitFor("the compress options", () -> !compress.loading);
        compress.findViewById(R.id.save).performClick();
        VideoExportSuccessActivity done = awaitNext(VideoExportSuccessActivity.class);
        File out = new File(done.filePath);
        Assert.assertTrue(out.getPath(), out.getParent().endsWith("VideoCompress"));
        // Compression must write a real file of over 256 bytes that is still smaller than the 2 s
        // source, and it must keep the 2 s length.
        Assert.assertTrue(out.length() + " of " + source.length(), out.length() > 256 && out.length() < source.length());
        Assert.assertEquals(2.0, duration(out), 0.3);
        Assert.assertTrue("the sound was dropped", probe(out, "stream=codec_type").contains("audio"));
    }

    @Test
    public void convert() throws Exception {
        registerVideo(video("home.mp4", 2));
        SelectVideoActivity select = openSelect(3);
        clickRow(select.recyclerView, 0);
        VideoConvertActivity convert = awaitNext(VideoConvertActivity.class);
        waitFor("the default options", () -> convert.selectedOption != null);
        convert.findViewById(R.attr.tv_add).performClick();
        VideoExportSuccessActivity done = awaitNext(VideoExportSuccessActivity.class);
        File out = new File(done.filePath);
        // With the default options the output has to land in the Convert folder as a file other
        // than mp4.
        Assert.assertTrue(out.getPath(), out.getParent().endsWith("Convert") && !out.getName().endsWith(".mp4"));
        Assert.assertEquals(2.0, duration(out), 0.3);
    }

    @Test
    public void mergeNeedsTwoVideos() throws Exception {
        registerVideo(video("one.mp4", 2));
        registerVideo(video("two.mp4", 2));
        SelectVideoActivity select = openSelect(5);
        waitFor("both videos", () -> select.adapter.items.size() == 2);
        tick(select.recyclerView, 0);
        // With one video ticked, confirm stays disabled; pressing it anyway must only show the
        // at-least-two toast and start no screen.
        Assert.assertFalse(select.confirmIcon.isEnabled());
        select.confirmIcon.performClick();
        idle(100);
        Assert.assertEquals(select.getString(R.string.vta_select_file_at_least_tip, 2), ShadowToast.getTextOfLatestToast());
        Assert.assertNull(shadowOf(app).getNextStartedActivity());
        tick(select.recyclerView, 1);
        // The second tick enables confirm, and the merge screen then opens on both videos.
        Assert.assertTrue(select.confirmIcon.isEnabled());
        select.confirmIcon.performClick();
        CyriDorActivity merge = awaitNext(CyriDorActivity.class);
        idle(500);
        merge.findViewById(R.attr.tv_add).performClick();
        VideoExportSuccessActivity done = awaitNext(VideoExportSuccessActivity.class);
        File out = new File(done.filePath);
        Assert.assertTrue(out.getPath(), out.length() > 256);
        // Two 2 s videos merged give 4.0 s, checked with a wider 0.4 s margin than the single-file
        // checks.
        Assert.assertEquals(4.0, duration(out), 0.4);
    }

    @Test
    public void videoToGif() throws Exception {
        registerVideo(video("wave.mp4", 2));
        SelectVideoActivity select = openSelect(6);
        clickRow(select.recyclerView, 0);
        VideoConvertGifActivity gif = awaitNext(VideoConvertGifActivity.class);
        idle(500);
        gif.findViewById(R.attr.tv_add).performClick();
        VideoExportSuccessActivity done = awaitNext(VideoExportSuccessActivity.class);
        File out = new File(done.filePath);
        Assert.assertTrue(out.getPath(), out.getParent().endsWith("VideoToGif") && out.getName().endsWith(".gif"));
        // The file is checked by its stream codec, not only by its .gif name, so a video merely
        // given a .gif name would fail.
        Assert.assertTrue(probe(out, "stream=codec_name").contains("gif"));
    }

    /** Ticks the check box of the row at position (multi-select). */
    static void tick(RecyclerView list, int position) {
        // Clicks the row's check icon rather than the row itself, which in the single-pick tests
        // opens the next screen; the short idle lets the selection update.
        row(list, position).findViewById(R.attr.check_icon).performClick();
        idle(100);
    }
}
