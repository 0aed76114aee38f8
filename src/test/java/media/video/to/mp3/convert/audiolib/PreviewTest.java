/*
 * Puts one cut tone and three converted tones into the app's output folders, registered with
 * rising numbers from 100 to 400, and scans them. One test opens the single-file result screen
 * with the store's item for the cut, renames it from the item menu, and checks that share then
 * uses the new name. The other two open the list result screens with a count and output type 9 and
 * compare the titles they list.
 */
package media.video.to.mp3.convert.audiolib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import androidx.work.t_2;

import app.audio.util.MediaUtils;
import app.dialog2.ItemMoreDialog;
import app.dialog2.RenameDialog2;

import com.prisario.videoconvert.activity.AudioJobs;
import com.prisario.videoconvert.activity.AudioPreviewActivity;
import com.prisario.videoconvert.activity.ConvertPreviewActivity;
import com.prisario.videoconvert.activity.MultiAudioPreviewActivity;
import com.prisario.videoconvert.entity.MediaItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import media.video.to.mp3.convert.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 19: the result screens show what a tool just saved: one file, or the newest outputs of its type. */
@RunWith(RobolectricTestRunner.class)
public class PreviewTest {
    /**
     * cut is kept both to look up its store item and to find its folder after the rename.
     */
    private File cut;

    @Before
    public void results() throws Exception {
        Lib.installStore();
        cut = AudioJobs.tone(MediaUtils.getCutDir(1), "cut.mp3", 1);
        AudioJobs.register(cut, 100);
        AudioJobs.register(AudioJobs.tone(MediaUtils.getConvertDir(1), "first.mp3", 1), 200);
        AudioJobs.register(AudioJobs.tone(MediaUtils.getConvertDir(1), "second.mp3", 1), 300);
        AudioJobs.register(AudioJobs.tone(MediaUtils.getConvertDir(1), "third.mp3", 1), 400);
        Lib.scan();
    }

    private static List<String> titles(List<?> items) {
        List<String> titles = new ArrayList<>();
        for (Object item : items) {
            titles.add(((MediaItem) item).title);
        }
        return titles;
    }

    @Test
    public void savedClipIsShownAndShared() {
        // The screen takes the store's own MediaItem as an extra, so the scan must already have
        // run.
        MediaItem item = t_2.itemByPath(cut.getPath());
        assertNotNull(item);
        // What AudioTrimActivity starts after a save.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AudioPreviewActivity.class).putExtra("audio", item).putExtra("renderTime", 1500L);
        AudioPreviewActivity screen = Lib.start(AudioPreviewActivity.class, intent);
        // The title shows the file name with its extension, unlike the list rows, which show bare
        // titles.
        assertEquals("cut.mp3", ((TextView) screen.findViewById(R.attr.item_title)).getText().toString());
        // Renamed from the item's menu, the screen shows and shares the new file.
        screen.findViewById(R.attr.more).performClick();
        Lib.dialog(screen, ItemMoreDialog.class).getView().findViewById(R.attr.menu_item_rename).performClick();
        RenameDialog2 rename = Lib.dialog(screen, RenameDialog2.class);
        ((EditText) rename.getView().findViewById(R.attr.edittext)).setText("ring");
        rename.getView().findViewById(R.attr.dialog_button_ok).performClick();
        TextView title = screen.findViewById(R.attr.item_title);
        // The title changes after the rename completes, so it is awaited rather than read at once.
        AudioJobs.waitFor("the renamed title", () -> "ring.mp3".equals(title.getText().toString()));
        // The rename stays in the same folder and keeps .mp3.
        assertTrue(new File(cut.getParent(), "ring.mp3").exists());
        screen.findViewById(R.attr.set_share).performClick();
        Intent share = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("media.video.to.mp3.convert.fileprovider", stream.getAuthority());
        // A shared path ending in the new name shows the screen's item followed the rename; the
        // path itself is the failure message.
        assertTrue(stream.getPath(), stream.getPath().endsWith("/ring.mp3"));
    }

    @Test
    public void convertResultsListTheNewestOfTheirType() {
        // What AudioRenderActivity starts when its queue of conversions is done.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConvertPreviewActivity.class).putExtra("convertNumber", 2).putExtra("type", 9);
        ConvertPreviewActivity screen = Lib.start(ConvertPreviewActivity.class, intent);
        AudioJobs.waitFor("the results", () -> screen.adapter.items != null && !screen.adapter.items.isEmpty());
        // convertNumber 2 takes the two newest conversions: third (400) and second (300), leaving
        // out first. cut is excluded because it is not type 9.
        assertEquals(List.of("third", "second"), titles(screen.adapter.items));
    }

    @Test
    public void multiResultsListTheNewestOfTheirType() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MultiAudioPreviewActivity.class).putExtra("outputType", 9).putExtra("count", 3);
        MultiAudioPreviewActivity screen = Lib.start(MultiAudioPreviewActivity.class, intent);
        // source is typed loosely, hence the cast to List before the emptiness check.
        AudioJobs.waitFor("the results", () -> screen.adapter.source != null && !((List<?>) screen.adapter.source).isEmpty());
        // count 3 takes all three conversions, newest first; cut is again not of type 9.
        assertEquals(List.of("third", "second", "first"), titles((List<?>) screen.adapter.source));
    }
}
