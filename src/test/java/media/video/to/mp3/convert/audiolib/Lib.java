package media.video.to.mp3.convert.audiolib;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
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

import com.prisario.videoconvert.activity.AudioJobs;

import popup.PopupHolder;

import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

/** What the audio-library tests add to AudioJobs: a fresh process, contacts, and taps spaced as a person's. */
final class Lib {
    private Lib() {
    }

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
        AudioJobs.catchCrashes();
        AudioJobs.Store store = AudioJobs.installProviders();
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, store);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.POST_NOTIFICATIONS);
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
        AudioJobs.waitFor("the audio scan", () -> {
            for (String path : AudioJobs.registered) {
                if (t_2.itemByPath(path) == null) {
                    return false;
                }
            }
            return !MediaScanner.getInstance().audioScanning.get();
        });
        AudioJobs.idle(300);
    }

    /** The dialog of this type the screen shows now. */
    static <T extends Fragment> T dialog(FragmentActivity screen, Class<T> type) {
        AudioJobs.idle(100);
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " is shown");
    }

    /** Taps the view as a person would, a moment after the last tap (the app drops taps closer than 0.7 s). */
    static void tap(View view) {
        AudioJobs.idle(700);
        view.performClick();
        AudioJobs.idle(100);
    }

    /** Taps the row with this text in the popup menu shown last. */
    static void pick(int textId) {
        ListPopupMenu menu = (ListPopupMenu) PopupHolder.instances.get(PopupHolder.instances.size() - 1);
        ListView rows = menu.listView;
        for (int i = 0; i < rows.getCount(); i++) {
            if (((ActionItem) rows.getItemAtPosition(i)).id == textId) {
                rows.performItemClick(null, i, i);
                AudioJobs.idle(100);
                return;
            }
        }
        throw new AssertionError("the menu has no such row");
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        AudioJobs.idle(300);
        return activity;
    }
}
