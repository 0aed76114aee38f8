package media.video.to.mp3.convert.audiolib;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.t_2;

import app.common.ListPopupMenu;
import app.menu.ActionItem;

import app.audio.util.EventBus;
import app.audio.util.MediaUtils;
import app.audio.util.PrefsCleaner;
import app.convert.store.MediaItemSink;
import app.media6.MediaScanner;
import app.playback.PlaybackManager;
import app.util.AppUtils;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import popup.PopupHolder;

import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;

/** What the audio-library tests share: tones made by ffmpeg, a MediaStore, and waiting on the app's threads. */
final class Lib {
    private Lib() {
    }

    /** content://media/external/audio/media[/id] over one SQLite table, the columns the app reads and writes. */
    public static final class Store extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            for (String t : new String[] {"audio", "video", "images"}) {
                db.execSQL("CREATE TABLE " + t + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _size INTEGER, title TEXT, title_key TEXT, is_pending INTEGER DEFAULT 0,"
                        + " duration INTEGER, artist TEXT, album TEXT, album_id INTEGER, is_ringtone INTEGER DEFAULT 0,"
                        + " is_notification INTEGER DEFAULT 0, is_alarm INTEGER DEFAULT 0, is_music INTEGER DEFAULT 1, mime_type TEXT,"
                        + " date_modified INTEGER, date_added INTEGER, bucket_id INTEGER, bucket_display_name TEXT, width INTEGER,"
                        + " height INTEGER, _display_name TEXT, resolution TEXT, orientation INTEGER)");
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

    /** The files registered in the MediaStore since the test began. */
    static final List<String> registered = new ArrayList<>();

    /** A crash of one of the app's threads, kept so the test fails with it (the app's handler would end the VM). */
    static volatile Throwable crash;

    /**
     * Each test is a fresh start of the app's process: its process-wide singletons (which Robolectric keeps between
     * tests) start empty, the clock-based tap guard is clear, and the MediaStore/Contacts are new and empty.
     */
    static void installStore() {
        MediaItemSink.instance = null;
        MediaScanner.instance = null;
        PrefsCleaner.instance = null;
        PlaybackManager.instance = null;
        EventBus.instance = null;
        MediaUtils.musicDir = null;
        MediaUtils.moviesDir = null;
        MediaUtils.dcimDir = null;
        MediaUtils.videoToAudioDir = null;
        AppUtils.lastClickTime = -1000;
        PopupHolder.instances.clear();
        crash = null;
        registered.clear();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            e.printStackTrace();
            crash = e;
        });
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Store store = Robolectric.setupContentProvider(Store.class, MediaStore.AUTHORITY);
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, store);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.POST_NOTIFICATIONS);
    }

    /** A sine tone of the given seconds made by ffmpeg in the given folder (absolute, or under the external storage). */
    static File tone(String folder, String name, double seconds) throws Exception {
        File dir = folder.startsWith("/") ? new File(folder) : new File(Environment.getExternalStorageDirectory(), folder);
        dir.mkdirs();
        File out = new File(dir, name);
        run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds, out.getPath());
        Assert.assertTrue(out.length() > 0);
        return out;
    }

    /** Adds the file to the MediaStore audio table as the system scanner would; returns its id. */
    static long register(File file, long modifiedSeconds) throws Exception {
        ContentValues v = new ContentValues();
        v.put("_data", file.getPath());
        v.put("_size", file.length());
        v.put("title", file.getName().replaceFirst("\\.[^.]*$", ""));
        v.put("_display_name", file.getName());
        v.put("duration", Math.round(Double.parseDouble(run("ffprobe", "-v", "error", "-show_entries", "format=duration",
                "-of", "csv=p=0", file.getPath()).trim()) * 1000));
        v.put("mime_type", "audio/mpeg");
        v.put("date_modified", modifiedSeconds);
        v.put("date_added", modifiedSeconds);
        v.put("artist", "<unknown>");
        v.put("album", "Music");
        v.put("album_id", 1);
        Uri uri = RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, v);
        registered.add(file.getPath());
        return Long.parseLong(uri.getLastPathSegment());
    }

    /** Adds a contact with no ringtone of its own; returns its id. */
    static long contact(String name) {
        ContentValues v = new ContentValues();
        v.put("display_name", name);
        Uri uri = RuntimeEnvironment.getApplication().getContentResolver().insert(ContactsContract.Contacts.CONTENT_URI, v);
        return Long.parseLong(uri.getLastPathSegment());
    }

    /** One column of one row of a provider. */
    static String column(Uri uri, String column) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, new String[] {column}, null, null, null)) {
            Assert.assertTrue("no row " + uri, c.moveToFirst());
            return c.getString(0);
        }
    }

    /** Scans the MediaStore into convert.db, as the home screen does on start, until every file registered is there. */
    static void scan() {
        MediaScanner.getInstance().scan();
        waitFor("the audio scan", () -> {
            for (String path : registered) {
                if (t_2.t(path) == null) {
                    return false;
                }
            }
            return !MediaScanner.getInstance().audioScanning.get();
        });
        idle(300);
    }

    static String run(String... command) throws Exception {
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        String text;
        try (InputStream in = p.getInputStream()) {
            text = new String(in.readAllBytes());
        }
        Assert.assertEquals(String.join(" ", command) + ": " + text, 0, p.waitFor());
        return text;
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main looper while the app's threads work, until the condition holds (at most 30 s). */
    static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            if (crash != null) {
                throw new AssertionError("an app thread crashed", crash);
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

    /** Lays the list out on a phone-sized screen and taps the row at position. */
    static void clickRow(RecyclerView list, int position) {
        View row = row(list, position);
        idle(700);
        row.performClick();
        idle(100);
    }

    /** The row at position, the list laid out on a phone-sized screen. */
    static View row(RecyclerView list, int position) {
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

    /** The dialog of this type the screen shows now. */
    static <T extends Fragment> T dialog(FragmentActivity screen, Class<T> type) {
        idle(100);
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " is shown");
    }

    /** Taps the view as a person would, a moment after the last tap (the app drops taps closer than 0.7 s). */
    static void tap(View view) {
        idle(700);
        view.performClick();
        idle(100);
    }

    /** Taps the row with this text in the popup menu shown last. */
    static void pick(int textId) {
        ListPopupMenu menu = (ListPopupMenu) PopupHolder.instances.get(PopupHolder.instances.size() - 1);
        ListView rows = menu.listView;
        for (int i = 0; i < rows.getCount(); i++) {
            if (((ActionItem) rows.getItemAtPosition(i)).id == textId) {
                rows.performItemClick(null, i, i);
                idle(100);
                return;
            }
        }
        throw new AssertionError("the menu has no such row");
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle(300);
        return activity;
    }
}
