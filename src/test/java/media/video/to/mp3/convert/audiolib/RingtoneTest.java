/*
 * Checks three ways a stored song becomes a ringtone, each against the one song and one contact
 * that the @Before step puts in place. Two tests start ContactsActivity. Started bare, a contact
 * tap leads to a song list; started carrying a MediaItem, the tap assigns that item directly. Both
 * read the contact's custom_ringtone column back. The third test goes through the library list's
 * item menu and reads the system default ringtone. All three compare against the same content URI,
 * built from the registered song's id, so they depend on the setup running first.
 */
package media.video.to.mp3.convert.audiolib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import app.audio2.MediaListFragment;
import app.dialog2.ItemMoreDialog;

import com.prisario.videoconvert.activity.AudioJobs;
import com.prisario.videoconvert.activity.AudioSelectActivity;
import com.prisario.videoconvert.activity.ContactsActivity;
import com.prisario.videoconvert.activity.RingtoneListActivity;
import com.prisario.videoconvert.entity.MediaItem;

import media.video.to.mp3.convert.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs 22-24: a song becomes a contact's ringtone (from the contact list or from the song) or the default ringtone. */
@RunWith(RobolectricTestRunner.class)
public class RingtoneTest {
    /**
     * Id the song was registered under; song() builds the expected media URI from it.
     */
    private long songId;
    /**
     * Row id of the contact; contactRingtone() reads its custom_ringtone column.
     */
    private long contactId;

    @Before
    public void songAndContact() throws Exception {
        Lib.installStore();
        songId = AudioJobs.register(AudioJobs.tone("Music", "alpha.mp3", 1), 100);
        contactId = Lib.contact("Ann");
        // Called after both the song and the contact exist; the list waits below expect exactly
        // one item each.
        Lib.scan();
    }

    private Uri song() {
        return ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, songId);
    }

    private String contactRingtone() {
        // Reads the column as a string, so it is compared with the song URI's string form.
        return Lib.column(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId), "custom_ringtone");
    }

    @Test
    public void contactListSetsTheSongPickedAsTheContactsRingtone() {
        // The home screen's contact ringtone tile.
        ContactsActivity contacts = Lib.start(ContactsActivity.class, new Intent(RuntimeEnvironment.getApplication(), ContactsActivity.class));
        // Exactly one row is expected because setup adds one contact; a second contact would keep
        // this wait from succeeding.
        AudioJobs.waitFor("the contacts", () -> contacts.contactsAdapter.items.size() == 1);
        Lib.tap(AudioJobs.row(contacts.contactsListView, 0));
        // A contact list started without a song hands over to RingtoneListActivity so a song can
        // be picked, instead of assigning anything itself.
        Intent next = shadowOf(contacts).getNextStartedActivity();
        assertEquals(RingtoneListActivity.class.getName(), next.getComponent().getClassName());

        // The list screen is built from the recorded intent, so it carries whatever the contact
        // list put in it.
        RingtoneListActivity songs = Robolectric.buildActivity(RingtoneListActivity.class, next).setup().get();
        AudioJobs.idle(300);
        // One-element array so the lambda can hand the found fragment out of the wait.
        MediaListFragment[] page = new MediaListFragment[1];
        AudioJobs.waitFor("the song list", () -> {
            for (Fragment f : songs.getSupportFragmentManager().getFragments()) {
                // Only a MediaListFragment whose adapter already holds exactly the one registered
                // song is taken; adapters that are still null or empty are skipped until a later
                // poll.
                if (f instanceof MediaListFragment && ((MediaListFragment) f).adapter != null && ((MediaListFragment) f).adapter.getItemCount() == 1) {
                    page[0] = (MediaListFragment) f;
                }
            }
            return page[0] != null;
        });
        Lib.tap(AudioJobs.row(page[0].musicRecycler, 0));
        // Tapping the song writes its media URI into the contact's row.
        assertEquals(song().toString(), contactRingtone());
        // The test pins the exact result code the list screen sets for its caller after the
        // assignment.
        assertEquals(1009, shadowOf(songs).getResultCode());
    }

    @Test
    public void songAssignedToTheContactTapped() {
        // The first item of type 1 from t_2, expected to be the song registered in setup since the
        // assertion below compares against its URI.
        MediaItem item = androidx.work.t_2.itemsOfType(1).get(0);
        // ItemMoreDialog's "assign to contact".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContactsActivity.class).putExtra("KEY_AUDIO_DATA", item);
        // With KEY_AUDIO_DATA present, the contact tap assigns this item directly, with no song
        // list in between.
        ContactsActivity contacts = Lib.start(ContactsActivity.class, intent);
        AudioJobs.waitFor("the contacts", () -> contacts.contactsAdapter.items.size() == 1);
        Lib.tap(AudioJobs.row(contacts.contactsListView, 0));
        assertEquals(song().toString(), contactRingtone());
        // After assigning, the contact list closes itself.
        assertTrue(contacts.isFinishing());
    }

    @Test
    public void itemMenuSetsTheDefaultRingtone() {
        // type 1 is the value the audio cutter tile passes (see AppStartTest).
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AudioSelectActivity.class).putExtra("type", 1);
        AudioSelectActivity screen = Lib.start(AudioSelectActivity.class, intent);
        AudioJobs.waitFor("the library list", () -> screen.libraryFragment.adapter.filteredItems.size() == 1);
        // Taps the row's item_more button rather than the row itself, which brings up
        // ItemMoreDialog.
        Lib.tap(AudioJobs.row(screen.libraryFragment.recyclerView, 0).findViewById(R.attr.item_more));
        ItemMoreDialog menu = null;
        // The dialog is looked up among the fragments; the last ItemMoreDialog found is kept, and
        // none leaves menu null.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof ItemMoreDialog) {
                menu = (ItemMoreDialog) f;
            }
        }
        menu.getView().findViewById(R.attr.menu_item_set_ringtone).performClick();
        // Polled rather than read once, since the default may be set after the click returns.
        AudioJobs.waitFor("the default ringtone", () -> song().equals(RingtoneManager.getActualDefaultRingtoneUri(screen, RingtoneManager.TYPE_RINGTONE)));
        // Setting the default also flags the song's own row in is_ringtone, read back as the text
        // "1".
        assertEquals("1", Lib.column(song(), "is_ringtone"));
    }
}
