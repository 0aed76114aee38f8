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
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.audio.util.EventBus;
import app.audio.util.MediaUtils;
import app.media6.MediaScanner;
import app.util.AppUtils;

import com.lb.library.CustomFileProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import media.video.to.mp3.convert.R;

/**
 * What the job tests share: audio and video made with ffmpeg, a small MediaStore (one SQLite table
 * per media kind under the "media" authority) that the app's scanner reads, the device's setup at
 * process start, and waiting on the main looper while the app's background threads work.
 */
public final class AudioJobs {
    private AudioJobs() {
    }

    /**
     * The MediaStore stand-in: content://media/external/{audio,video,images}/media[/id]; any other
     * media URI is the audio table. Registered under the contacts authority too, it serves
     * content://com.android.contacts/contacts[/id] from a table of its own.
     */
    public static final class Store extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            for (String t : new String[] {"audio", "video", "images"}) {
                db.execSQL("CREATE TABLE " + t + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _size INTEGER,"
                        + " title TEXT, duration INTEGER, artist TEXT, album TEXT, album_id INTEGER, is_ringtone INTEGER DEFAULT 0,"
                        + " is_notification INTEGER DEFAULT 0, is_alarm INTEGER DEFAULT 0, is_music INTEGER DEFAULT 1,"
                        + " mime_type TEXT, date_modified INTEGER, date_added INTEGER, bucket_id INTEGER, bucket_display_name TEXT,"
                        + " width INTEGER, height INTEGER, _display_name TEXT, resolution TEXT, orientation INTEGER, title_key TEXT, artist_key TEXT, album_key TEXT,"
                        + " relative_path TEXT, volume_name TEXT DEFAULT 'external_primary', is_pending INTEGER DEFAULT 0)");
            }
            db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, display_name TEXT, custom_ringtone TEXT)");
            return true;
        }

        private static String table(Uri uri) {
            if (ContactsContract.AUTHORITY.equals(uri.getAuthority())) {
                return "contacts";
            }
            String t = uri.getPathSegments().size() > 1 ? uri.getPathSegments().get(1) : "audio";
            return t.equals("video") || t.equals("images") ? t : "audio";
        }

        private static String where(Uri uri, String selection) {
            String last = uri.getLastPathSegment();
            if (last != null && last.matches("\\d+")) {
                return "_id = " + last + (selection == null ? "" : " AND (" + selection + ")");
            }
            return selection;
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
            // From API 30 the app names RELATIVE_PATH and DISPLAY_NAME; the store places the file.
            if (!values.containsKey("_data") && values.containsKey("relative_path")) {
                values.put("_data", new File(Environment.getExternalStorageDirectory(),
                        values.getAsString("relative_path") + "/" + values.getAsString("_display_name")).getPath());
            }
            return Uri.withAppendedPath(uri, String.valueOf(db.insert(table(uri), null, values)));
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            try (Cursor c = query(uri, new String[] {"_data"}, null, null, null)) {
                if (!c.moveToFirst()) {
                    throw new FileNotFoundException(uri.toString());
                }
                File file = new File(c.getString(0));
                file.getParentFile().mkdirs();
                return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
            }
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // As the MediaStore does, the rows' files go with them.
            if (!table(uri).equals("contacts")) {
                try (Cursor c = query(uri, new String[] {"_data"}, selection, args, null)) {
                    while (c.moveToNext()) {
                        new File(c.getString(0)).delete();
                    }
                }
            }
            return db.delete(table(uri), where(uri, selection), args);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return db.update(table(uri), values, where(uri, selection), args);
        }
    }

    /** A crash of one of the app's threads since the test began; waitFor fails with it. */
    public static volatile Throwable crash;

    /** The files registered in the MediaStore audio table (register) since the test began. */
    public static final List<String> registered = new ArrayList<>();

    /** The device as the app finds it at process start: storage mounted, its providers created, a MediaStore. */
    public static void installStore() {
        catchCrashes();
        // One storage root, as on a device (Robolectric keeps the public folders elsewhere), and
        // the app's folder cache of a fresh process.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath());
        MediaUtils.musicDir = null;
        MediaUtils.moviesDir = null;
        // Each test's clock starts again at zero; a click time kept from an earlier test would
        // swallow the clicks of this one.
        AppUtils.lastClickTime = 0;
        installProviders();
    }

    /** The app's crash handler ends the process; a test reports the throwable instead. */
    public static void catchCrashes() {
        crash = null;
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash = e);
    }

    /**
     * Storage mounted and the providers Android creates when the process starts: the manifest's
     * file provider (it hands the application to the app's tracker) and a new, empty MediaStore.
     */
    public static Store installProviders() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.buildContentProvider(CustomFileProvider.class).create();
        registered.clear();
        return Robolectric.setupContentProvider(Store.class, MediaStore.AUTHORITY);
    }

    /** A bind to one of these services connects to an instance created here, as Android would start it. */
    @SafeVarargs
    public static void bindServices(Class<? extends Service>... types) {
        Application app = RuntimeEnvironment.getApplication();
        for (Class<? extends Service> type : types) {
            Intent intent = new Intent(app, type);
            Service service = Robolectric.buildService(type, intent).create().get();
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), service.onBind(intent));
        }
    }

    /** A sine tone of the given length made by ffmpeg under Music/ of the external storage. */
    public static File tone(String name, double seconds) throws Exception {
        return tone("Music", name, seconds);
    }

    /** A sine tone of the given seconds made by ffmpeg in the given folder (absolute, or under the external storage). */
    public static File tone(String folder, String name, double seconds) throws Exception {
        File dir = folder.startsWith("/") ? new File(folder) : new File(Environment.getExternalStorageDirectory(), folder);
        dir.mkdirs();
        File out = new File(dir, name);
        run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds, "-ac", "2", out.getPath());
        Assert.assertTrue(out.length() > 0);
        return out;
    }

    /** Adds the file to the MediaStore audio table the way the system scanner would. */
    public static long register(File file) throws Exception {
        return register(file, file.lastModified() / 1000);
    }

    /** The same, the file added and last changed at the given time (seconds). */
    public static long register(File file, long modifiedSeconds) throws Exception {
        ContentValues v = new ContentValues();
        v.put("_data", file.getPath());
        v.put("_size", file.length());
        v.put("title", file.getName().replaceFirst("\\.[^.]*$", ""));
        v.put("_display_name", file.getName());
        int ms = (int) Math.round(duration(file) * 1000);
        v.put("duration", ms);
        // The device's media player knows the file too (Robolectric's player plays no data).
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(ms, 0));
        v.put("mime_type", file.getName().endsWith(".wav") ? "audio/x-wav" : "audio/mpeg");
        v.put("date_modified", modifiedSeconds);
        v.put("date_added", modifiedSeconds);
        v.put("artist", "<unknown>");
        v.put("album", "Music");
        v.put("album_id", 1);
        Uri uri = RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, v);
        registered.add(file.getPath());
        return Long.parseLong(uri.getLastPathSegment());
    }

    /** A testsrc video with a sine sound track at a constant 600 kb/s under Movies/, over 100 KB (the scanner skips smaller files). */
    public static File video(String name, double seconds) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "Movies");
        dir.mkdirs();
        File out = new File(dir, name);
        run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "testsrc=size=160x120:rate=25:duration=" + seconds,
                "-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds, "-c:v", "libx264", "-b:v", "600k", "-minrate", "600k",
                "-maxrate", "600k", "-bufsize", "300k", "-x264-params", "nal-hrd=cbr", "-pix_fmt", "yuv420p", "-c:a", "aac", out.getPath());
        // The device's media extractor knows its tracks too (Robolectric's reads no file).
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(out.getPath()), MediaFormat.createVideoFormat("video/avc", 160, 120), new byte[0]);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(out.getPath()), MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 1), new byte[0]);
        return out;
    }

    /** Adds the file to the MediaStore video table as the system scanner would. */
    public static Uri registerVideo(File file) throws Exception {
        return registerVideo(file, Math.round(duration(file) * 1000));
    }

    /** The same, listed with the given length whatever the file holds. */
    public static Uri registerVideo(File file, long durationMs) {
        ContentValues v = new ContentValues();
        v.put("_data", file.getPath());
        v.put("_size", file.length());
        v.put("title", file.getName().replaceFirst("\\.[^.]*$", ""));
        v.put("_display_name", file.getName());
        v.put("duration", durationMs);
        v.put("mime_type", "video/mp4");
        v.put("date_modified", file.lastModified() / 1000);
        v.put("date_added", file.lastModified() / 1000);
        v.put("bucket_id", file.getParent().hashCode());
        v.put("bucket_display_name", file.getParentFile().getName());
        v.put("width", 160);
        v.put("height", 120);
        return RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, v);
    }

    /** The picker a video tool tile opens, once the scan has filled its list. */
    public static SelectVideoActivity openSelect(int output) {
        MediaScanner.getInstance().scan();
        idle(300);
        waitFor("the video scan", () -> !MediaScanner.getInstance().videoScanning.get());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectVideoActivity.class).putExtra("output", output).putExtra("isModify", false);
        SelectVideoActivity select = Robolectric.buildActivity(SelectVideoActivity.class, intent).setup().get();
        waitFor("the video list", () -> select.adapter.items != null && !select.adapter.items.isEmpty());
        return select;
    }

    /** Scans the MediaStore into the app's own store, as the home screen does on start. */
    public static void scan() {
        MediaScanner.getInstance().scan();
        idle(500);
        waitFor("the audio scan", () -> !MediaScanner.getInstance().audioScanning.get());
    }

    /** Length in seconds that ffprobe reads. */
    public static double duration(File file) throws Exception {
        return Double.parseDouble(probe(file, "format=duration"));
    }

    /** One entry that ffprobe reads, e.g. "format=format_name" or "stream=sample_rate". */
    public static String probe(File file, String entry) throws Exception {
        return run("ffprobe", "-v", "error", "-show_entries", entry, "-of", "csv=p=0", file.getPath()).trim();
    }

    public static String run(String... command) throws Exception {
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        byte[] out;
        try (InputStream in = p.getInputStream()) {
            out = in.readAllBytes();
        }
        String text = new String(out, StandardCharsets.UTF_8);
        Assert.assertEquals(String.join(" ", command) + ": " + text, 0, p.waitFor());
        return text;
    }

    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main looper (and lets the app's threads run) until the condition holds, at most 60 s. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60_000;
        while (!condition.getAsBoolean()) {
            if (crash != null) {
                throw new AssertionError("a background thread failed while waiting for " + what, crash);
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

    /** The next screen the app started, built and resumed. */
    public static <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Assert.assertNotNull("no screen was started, expected " + type.getSimpleName(), intent);
        Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits for the screen to start another one and builds it. */
    public static <T extends Activity> T awaitNext(Class<T> type) {
        Intent[] got = new Intent[1];
        waitFor(type.getSimpleName(), () -> (got[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        Assert.assertEquals(type.getName(), got[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, got[0]).setup().get();
    }

    /**
     * The tool tile's way in: AudioSelectActivity with extra "type", the library rows clicked
     * one by one, then Next. Returns the select screen.
     */
    public static AudioSelectActivity pick(int type, int rows) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AudioSelectActivity.class).putExtra("type", type);
        AudioSelectActivity select = Robolectric.buildActivity(AudioSelectActivity.class, intent).setup().get();
        waitFor("the library list", () -> select.libraryFragment.adapter.getItemCount() >= rows);
        Assert.assertFalse("Next before a pick", select.findViewById(R.attr.next).isEnabled());
        for (int i = 0; i < rows; i++) {
            int count = i + 1;
            clickRow(select.libraryFragment.recyclerView, i);
            waitFor("the selection", () -> EventBus.getInstance().selectedItems.size() == count);
        }
        select.findViewById(R.attr.next).performClick();
        return select;
    }

    /** Loudness in dB that ffmpeg's volumedetect reads (mean_volume). */
    public static double meanVolume(File file) throws Exception {
        String out = run("ffmpeg", "-v", "info", "-nostats", "-i", file.getPath(), "-af", "volumedetect", "-f", "null", "-");
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("mean_volume: (-?[0-9.]+) dB").matcher(out);
        Assert.assertTrue(out, m.find());
        return Double.parseDouble(m.group(1));
    }

    /** Clicks the row at position like a finger would. */
    public static void clickRow(RecyclerView list, int position) {
        row(list, position).performClick();
        idle(100);
    }

    /** The row at position, the list laid out on a phone-sized screen (scrolled to the row when it is not shown). */
    public static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            list.scrollToPosition(position);
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            holder = list.findViewHolderForAdapterPosition(position);
        }
        Assert.assertNotNull("row " + position + " is not shown", holder);
        return holder.itemView;
    }
}
