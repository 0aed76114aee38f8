/*
 * Registers three tones of 1, 2 and 3 seconds, scans them, and drives the library screen and the
 * search screen. The library test checks the first order, two saved sort choices, a
 * case-insensitive query and an inline play. The search test types into the search box and reads
 * the filtered adapter.
 */
package media.video.to.mp3.convert.audiolib;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import app.playback.PlaybackManager;

import com.prisario.videoconvert.activity.AudioJobs;
import com.prisario.videoconvert.activity.AudioSelectActivity;
import com.prisario.videoconvert.activity.SearchActivity;
import com.prisario.videoconvert.entity.MediaItem;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ui.sort.SortMenu;

/** Job 20: the audio library lists, sorts and searches the songs of the MediaStore and plays one inline. */
@RunWith(RobolectricTestRunner.class)
public class LibraryBrowseTest {

    @Before
    public void songs() throws Exception {
        Lib.installStore();
        AudioJobs.register(AudioJobs.tone("Music", "bravo.mp3", 1), 100);
        // Lengths and numbers differ per file: bravo 1 s/100, alpha 2 s/300, charlie 3 s/200. Each
        // sort below therefore gives a distinct order.
        AudioJobs.register(AudioJobs.tone("Music", "alpha.mp3", 2), 300);
        AudioJobs.register(AudioJobs.tone("Music", "charlie.mp3", 3), 200);
        Lib.scan();
    }

    /**
     * Each item is cast to MediaItem and reduced to its title, which has no extension.
     */
    private static List<String> titles(List<?> items) {
        List<String> titles = new ArrayList<>();
        for (Object item : items) {
            titles.add(((MediaItem) item).title);
        }
        return titles;
    }

    @Test
    public void libraryListsSortsSearchesAndPlays() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AudioSelectActivity.class).putExtra("type", 2);
        AudioSelectActivity screen = Lib.start(AudioSelectActivity.class, intent);
        // The waits below keep re-reading this one list reference, so they rely on the adapter
        // refiltering into it rather than replacing it.
        List<?> shown = screen.libraryFragment.adapter.filteredItems;
        AudioJobs.waitFor("the library list", () -> shown.size() == 3);
        // This order matches the registered numbers, highest first: alpha 300, charlie 200, bravo
        // 100.
        assertEquals(List.of("alpha", "charlie", "bravo"), titles(shown));

        // Saving the sort is enough to reorder the open list. Sort 3 with false gives the shortest
        // first: bravo 1, alpha 2, charlie 3.
        SortMenu.saveMainSort(3, false);
        AudioJobs.waitFor("the duration order", () -> titles(shown).equals(List.of("bravo", "alpha", "charlie")));
        // Sort 0 with true gives titles from Z to A.
        SortMenu.saveMainSort(0, true);
        AudioJobs.waitFor("the title order", () -> titles(shown).equals(List.of("charlie", "bravo", "alpha")));

        // "ALP" matches "alpha", so the filter ignores case. It is checked right away, without a
        // wait, so filtering happens synchronously.
        screen.onQueryTextChange("ALP");
        assertEquals(List.of("alpha"), titles(shown));

        // After the filter, row 0 is alpha. Tapping its image plays the song inline rather than
        // opening another screen.
        Lib.tap(AudioJobs.row(screen.libraryFragment.recyclerView, 0).findViewById(media.video.to.mp3.convert.R.attr.item_image));
        assertEquals("alpha", PlaybackManager.getInstance().getMediaItem().title);
    }

    @Test
    public void searchScreenFiltersByTitle() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("type", 1);
        SearchActivity screen = Lib.start(SearchActivity.class, intent);
        // sourceItems stays null until loading ends, hence the null check before the size.
        AudioJobs.waitFor("the songs", () -> screen.searchAdapter.sourceItems != null && screen.searchAdapter.sourceItems.size() == 3);
        // Setting the text is enough to filter; "Char" matches only charlie.
        screen.searchView.getEditText().setText("Char");
        assertEquals(List.of("charlie"), titles(screen.searchAdapter.items));
    }
}
