/*
 * Writes two tone files into Music plus an empty Live folder, registers and scans the files, then
 * opens the folder screen in the mode the song picker uses. The test taps from the first storage
 * root into Music, checks the listing and its order, taps a song, and reads the path the screen
 * set as its result.
 */
package media.video.to.mp3.convert.audiolib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import app.audio2.FolderFragment;
import app.model.FileItem;

import com.prisario.videoconvert.activity.AudioJobs;
import com.prisario.videoconvert.activity.FolderActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import media.video.to.mp3.convert.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 21: the folder picker walks from the storage root into a folder and hands back the song tapped. */
@RunWith(RobolectricTestRunner.class)
public class FolderPickTest {

    @Test
    public void walksIntoAFolderAndReturnsTheSongPicked() throws Exception {
        Lib.installStore();
        File song = AudioJobs.tone("Music", "alpha.mp3", 1);
        AudioJobs.register(song, 100);
        AudioJobs.register(AudioJobs.tone("Music", "bravo.mp3", 1), 200);
        new File(song.getParentFile(), "Live").mkdirs();
        Lib.scan();

        // AudioSelectActivity's folder menu item.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FolderActivity.class).putExtra("extra_audio_select_type", 4);
        FolderActivity screen = Lib.start(FolderActivity.class, intent);
        FolderFragment folders = (FolderFragment) screen.getSupportFragmentManager().findFragmentById(R.attr.main_fragment_container);
        // The listings load asynchronously, so every step waits on the adapter instead of reading
        // it at once.
        AudioJobs.waitFor("the storage roots", () -> folders.adapter.getDataCount() > 0);
        // Row 0 is the first storage root, and the tones were written under it into Music.
        Lib.tap(AudioJobs.row(folders.recyclerView, 0));
        AudioJobs.waitFor("the storage root's folders", () -> names(folders.adapter.items).contains("Music"));
        // The row is found by name, so other folders in the root do not shift which row is tapped.
        Lib.tap(AudioJobs.row(folders.recyclerView, names(folders.adapter.items).indexOf("Music")));
        AudioJobs.waitFor("the songs of Music", () -> names(folders.adapter.items).contains("alpha.mp3"));
        // Folders come first, then files by name.
        assertEquals(List.of("Live", "alpha.mp3", "bravo.mp3"), names(folders.adapter.items));

        // Row 1 is alpha.mp3, the song expected back. A result code of -1 is Activity.RESULT_OK.
        Lib.tap(AudioJobs.row(folders.recyclerView, 1));
        assertEquals(-1, shadowOf(screen).getResultCode());
        assertEquals(song.getPath(), shadowOf(screen).getResultIntent().getStringExtra("extra_selected_media_path"));
    }

    /**
     * Every item is cast to FileItem, so an item of any other type fails with ClassCastException.
     */
    private static List<String> names(List<?> items) {
        List<String> names = new ArrayList<>();
        for (Object item : items) {
            names.add(((FileItem) item).file.getName());
        }
        return names;
    }
}
