package com.prisario.videoconvert.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.audio.util.SelectedItems;
import app.media6.MediaScanner;
import com.lb.library.CustomFileProvider;
import com.prisario.convert.activity.CyriDorActivity;
import com.prisario.convert.activity.VideoConvertGifActivity;
import com.prisario.videoconvert.entity.VtaEntity;
import com.prisario.videoconvert.ffmpeg.FfmpegService;
import com.prisario.videoconvert.ffmpeg.FfmpegServiceWrapper;
import com.prisario.videoconvert.model.wrap.CommonTaskService;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import media.video.to.mp3.convert.R;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Video jobs 1-6 (video to audio, cut, convert, compress, merge, GIF) from the picker a home tile
 * opens, on videos made with ffmpeg and registered in a small MediaStore the app's scanner reads.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoJobsTest {

    /** The MediaStore for the test: content://media/external/{video,audio,images}/media[/id]. */
    public static final class Store extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            for (String t : new String[] {"audio", "video", "images"}) {
                db.execSQL("CREATE TABLE " + t + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _size INTEGER, title TEXT, title_key TEXT,"
                        + " duration INTEGER, artist TEXT, album TEXT, album_id INTEGER, is_ringtone INTEGER DEFAULT 0, is_notification INTEGER DEFAULT 0,"
                        + " is_alarm INTEGER DEFAULT 0, mime_type TEXT, date_modified INTEGER,"
                        + " date_added INTEGER, bucket_id INTEGER, bucket_display_name TEXT, width INTEGER, height INTEGER,"
                        + " _display_name TEXT, resolution TEXT, orientation INTEGER, is_music INTEGER DEFAULT 1)");
            }
            return true;
        }

        private static String table(Uri uri) {
            String t = uri.getPathSegments().size() > 1 ? uri.getPathSegments().get(1) : "video";
            return t.equals("audio") || t.equals("images") ? t : "video";
        }

        private static String where(Uri uri, String selection) {
            String last = uri.getLastPathSegment();
            return last != null && last.matches("\\d+") ? "_id = " + last + (selection == null ? "" : " AND (" + selection + ")") : selection;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            return db.query(table(uri), projection, where(uri, selection), args, null, null, sort);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return Uri.withAppendedPath(uri, String.valueOf(db.insert(table(uri), null, values)));
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return db.delete(table(uri), where(uri, selection), args);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return db.update(table(uri), values, where(uri, selection), args);
        }
    }

    private Application app;
    private static volatile Throwable crash;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // What Android does at process start: external storage mounted, the manifest's provider created.
        // The app's crash handler ends the process; a test reports the fault instead.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash = e);
        if (System.getenv("VLOG") != null) org.robolectric.shadows.ShadowLog.stream = System.out;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(CustomFileProvider.class, app.getPackageName() + ".fileprovider");
        Robolectric.setupContentProvider(Store.class, MediaStore.AUTHORITY);
        for (Class<? extends Service> type : Arrays.asList(CommonTaskService.class, FfmpegService.class)) {
            Intent intent = new Intent(app, type);
            Service service = Robolectric.buildService(type, intent).create().get();
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), service.onBind(intent));
        }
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
        register(video("talk.mp4", 2));
        register(video("song.mp4", 3));
        SelectVideoActivity select = openSelect(1);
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
        Assert.assertEquals(2, ((List<?>) preview.adapter.source).size());
        // The editor starts on "Auto(Fast)": each video's sound track is copied out in its own format.
        for (Object entity : progress.entityList) {
            File out = new File(((VtaEntity) entity).outputUrl);
            Assert.assertTrue(out.getPath(), out.getParent().endsWith("VideoToAudio") && out.getName().endsWith(".aac"));
            Assert.assertEquals(out.getName().contains("talk") ? 2.0 : 3.0, duration(out), 0.3);
        }
    }

    @Test
    public void compress() throws Exception {
        File source = register(video("big.mp4", 2));
        SelectVideoActivity select = openSelect(4);
        clickRow(select.recyclerView, 0);
        VideoCompressActivity compress = awaitNext(VideoCompressActivity.class);
        waitFor("the compress options", () -> !compress.loading);
        compress.findViewById(R.id.save).performClick();
        VideoExportSuccessActivity done = awaitNext(VideoExportSuccessActivity.class);
        File out = new File(done.filePath);
        Assert.assertTrue(out.getPath(), out.getParent().endsWith("VideoCompress"));
        Assert.assertTrue(out.length() + " of " + source.length(), out.length() > 256 && out.length() < source.length());
        Assert.assertEquals(2.0, duration(out), 0.3);
    }

    @Test
    public void convert() throws Exception {
        register(video("home.mp4", 2));
        SelectVideoActivity select = openSelect(3);
        clickRow(select.recyclerView, 0);
        VideoConvertActivity convert = awaitNext(VideoConvertActivity.class);
        waitFor("the default options", () -> convert.selectedOption != null);
        convert.findViewById(R.attr.tv_add).performClick();
        VideoExportSuccessActivity done = awaitNext(VideoExportSuccessActivity.class);
        File out = new File(done.filePath);
        Assert.assertTrue(out.getPath(), out.getParent().endsWith("Convert") && !out.getName().endsWith(".mp4"));
        Assert.assertEquals(2.0, duration(out), 0.3);
    }

    @Test
    public void mergeNeedsTwoVideos() throws Exception {
        register(video("one.mp4", 2));
        register(video("two.mp4", 2));
        SelectVideoActivity select = openSelect(5);
        waitFor("both videos", () -> select.adapter.items.size() == 2);
        tick(select.recyclerView, 0);
        Assert.assertFalse(select.confirmIcon.isEnabled());
        select.confirmIcon.performClick();
        idle(100);
        Assert.assertEquals(select.getString(R.string.vta_select_file_at_least_tip, 2), ShadowToast.getTextOfLatestToast());
        Assert.assertNull(shadowOf(app).getNextStartedActivity());
        tick(select.recyclerView, 1);
        Assert.assertTrue(select.confirmIcon.isEnabled());
        select.confirmIcon.performClick();
        CyriDorActivity merge = awaitNext(CyriDorActivity.class);
        idle(500);
        merge.findViewById(R.attr.tv_add).performClick();
        VideoExportSuccessActivity done = awaitNext(VideoExportSuccessActivity.class);
        File out = new File(done.filePath);
        Assert.assertTrue(out.getPath(), out.length() > 256);
        Assert.assertEquals(4.0, duration(out), 0.4);
    }

    @Test
    public void videoToGif() throws Exception {
        register(video("wave.mp4", 2));
        SelectVideoActivity select = openSelect(6);
        clickRow(select.recyclerView, 0);
        VideoConvertGifActivity gif = awaitNext(VideoConvertGifActivity.class);
        idle(500);
        gif.findViewById(R.attr.tv_add).performClick();
        VideoExportSuccessActivity done = awaitNext(VideoExportSuccessActivity.class);
        File out = new File(done.filePath);
        Assert.assertTrue(out.getPath(), out.getParent().endsWith("VideoToGif") && out.getName().endsWith(".gif"));
        Assert.assertTrue(run("ffprobe", "-v", "error", "-show_entries", "stream=codec_name", "-of", "csv=p=0", out.getPath()).contains("gif"));
    }

    // ---- helpers ----

    /** A testsrc video with a sine sound track at a constant 600 kb/s, over 100 KB (the scanner skips smaller files). */
    static File video(String name, double seconds) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "Movies");
        dir.mkdirs();
        File out = new File(dir, name);
        run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "testsrc=size=160x120:rate=25:duration=" + seconds,
                "-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds, "-c:v", "libx264", "-b:v", "600k", "-minrate", "600k",
                "-maxrate", "600k", "-bufsize", "300k", "-x264-params", "nal-hrd=cbr", "-pix_fmt", "yuv420p", "-c:a", "aac", out.getPath());
        return out;
    }

    /** Adds the file to the MediaStore video table as the system scanner would. */
    static File register(File file) throws Exception {
        ContentValues v = new ContentValues();
        v.put("_data", file.getPath());
        v.put("_size", file.length());
        v.put("title", file.getName().replaceFirst("\\.[^.]*$", ""));
        v.put("_display_name", file.getName());
        v.put("duration", Math.round(duration(file) * 1000));
        v.put("mime_type", "video/mp4");
        v.put("date_modified", file.lastModified() / 1000);
        v.put("date_added", file.lastModified() / 1000);
        v.put("bucket_id", file.getParent().hashCode());
        v.put("bucket_display_name", file.getParentFile().getName());
        v.put("width", 160);
        v.put("height", 120);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, v);
        return file;
    }

    /** The picker a video tool tile opens, once the scan has filled its list. */
    static SelectVideoActivity openSelect(int output) {
        MediaScanner.getInstance().scan();
        idle(300);
        waitFor("the video scan", () -> !MediaScanner.getInstance().videoScanning.get());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectVideoActivity.class).putExtra("output", output).putExtra("isModify", false);
        SelectVideoActivity select = Robolectric.buildActivity(SelectVideoActivity.class, intent).setup().get();
        waitFor("the video list", () -> select.adapter.items != null && !select.adapter.items.isEmpty());
        return select;
    }

    static double duration(File file) throws Exception {
        return Double.parseDouble(run("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", file.getPath()).trim());
    }

    static String run(String... command) throws Exception {
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        byte[] out;
        try (InputStream in = p.getInputStream()) {
            out = in.readAllBytes();
        }
        String text = new String(out, StandardCharsets.UTF_8);
        Assert.assertEquals(String.join(" ", command) + ": " + text, 0, p.waitFor());
        return text;
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main looper (and lets the app's threads run) until the condition holds, at most 60 s. */
    static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60_000;
        while (!condition.getAsBoolean()) {
            if (crash != null) {
                throw new AssertionError("a background thread failed", crash);
            }
            Assert.assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            idle(50);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the screen to start another one, then builds and resumes it. */
    static <T extends Activity> T awaitNext(Class<T> type) {
        Intent[] got = new Intent[1];
        waitFor(type.getSimpleName(), () -> (got[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        Assert.assertEquals(type.getName(), got[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, got[0]).setup().get();
    }

    /** Clicks the row at position like a finger would. */
    static void clickRow(RecyclerView list, int position) {
        row(list, position).performClick();
        idle(100);
    }

    /** Ticks the check box of the row at position (multi-select). */
    static void tick(RecyclerView list, int position) {
        row(list, position).findViewById(R.attr.check_icon).performClick();
        idle(100);
    }

    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        Assert.assertNotNull("row " + position + " is not shown", holder);
        return holder.itemView;
    }
}
