/*
 * Writes a cut tone and a converted tone into the app's output folders and a plain song into
 * Music, scans all three, and opens the outputs screen before each test. Helpers wait for the
 * current page fragment to load, read its shown titles, and open a row's per-file menu. The tests
 * cover the tab dialog, details, share, open-with, rename with its two refusals, delete with and
 * without a system access prompt, and multi-select share and delete. After each change they check
 * both the files on disk and the rows in the store.
 */
package media.video.to.mp3.convert.audiolib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.Menu;
import android.widget.EditText;
import android.widget.TextView;

import androidx.work.t_2;

import app.audio.util.MediaUtils;
import app.audio2.OutputListFragment;
import app.dialog2.DeleteConfirmDialog;
import app.dialog2.DetailsDialog;
import app.dialog2.OutputTabDialog;
import app.dialog2.RenameDialog2;

import com.prisario.file.dialog.ActivityScopeAccredit;
import com.prisario.videoconvert.activity.AudioJobs;
import com.prisario.videoconvert.activity.OutputActivity;
import com.prisario.videoconvert.entity.MediaItem;

import file.operation.OperationRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import media.video.to.mp3.convert.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 25-31: the outputs screen lists the app's results by type, and each file can be renamed, deleted, shown, shared. */
@RunWith(RobolectricTestRunner.class)
public class OutputsTest {
    /**
     * cut and converted are kept so tests can check whether each file still exists after an
     * operation.
     */
    private File cut;
    private File converted;
    private OutputActivity screen;

    @Before
    public void outputs() throws Exception {
        Lib.installStore();
        cut = AudioJobs.tone(MediaUtils.getCutDir(1), "cut.mp3", 1);
        converted = AudioJobs.tone(MediaUtils.getConvertDir(1), "converted.mp3", 2);
        AudioJobs.register(cut, 100);
        AudioJobs.register(converted, 200);
        // song.mp3 lies outside the output folders, so no list below ever shows it.
        AudioJobs.register(AudioJobs.tone("Music", "song.mp3", 1), 300);
        Lib.scan();
        // The home screen's output tile.
        screen = Lib.start(OutputActivity.class, new Intent(RuntimeEnvironment.getApplication(), OutputActivity.class));
    }

    private OutputListFragment page() {
        // The pager may not have created its page yet, or the page may still be loading; both are
        // awaited before the fragment is used.
        AudioJobs.waitFor("the output page", () -> screen.getCurrentFragment() instanceof OutputListFragment
                && ((OutputListFragment) screen.getCurrentFragment()).items != null);
        return (OutputListFragment) screen.getCurrentFragment();
    }

    private List<String> shown() {
        List<String> titles = new ArrayList<>();
        List<?> items = page().adapter.items;
        // A null adapter list counts as empty, so the waits keep polling instead of throwing.
        for (Object item : items != null ? items : List.of()) {
            titles.add(((MediaItem) item).title);
        }
        return titles;
    }

    private void showList(List<String> titles) {
        // Compares the whole list in order, so it checks both which files are shown and how they
        // are sorted.
        AudioJobs.waitFor("the list " + titles, () -> shown().equals(titles));
    }

    /** Opens the per-file menu of the row. */
    private void more(int row) {
        // The more button is looked up inside the row's own view, not the screen.
        Lib.tap(AudioJobs.row(page().recyclerView, row).findViewById(R.attr.more));
    }

    @Test
    public void outputsListedNewestFirstAndByType() {
        // Newest first: converted was registered with 200, cut with 100.
        showList(List.of("converted", "cut"));
        Lib.tap(screen.findViewById(R.attr.show_tab_menu));
        OutputTabDialog tabs = Lib.dialog(screen, OutputTabDialog.class);
        // Tab 5 holds the audio conversions (output type 9).
        Lib.tap(AudioJobs.row(tabs.getView().findViewById(R.attr.tab_recycler), 5).findViewById(R.attr.tab_item));
        // The tab switch replaces the page asynchronously, so the test waits on its outputType.
        AudioJobs.waitFor("the conversions tab", () -> page().outputType == 9);
        // cut is not a conversion, so only converted stays on this tab.
        showList(List.of("converted"));
    }

    @Test
    public void fileMenuShowsDetailsSharesAndOpens() {
        showList(List.of("converted", "cut"));
        more(0);
        Lib.pick(R.string.details);
        // The path row is a compound view whose content TextView holds the value.
        TextView path = Lib.dialog(screen, DetailsDialog.class).getView().findViewById(R.attr.item_path).findViewById(R.attr.content);
        assertEquals(converted.getPath(), path.getText().toString());

        more(0);
        Lib.pick(R.string.share);
        // Share goes through a chooser, and the actual send intent is the chooser's EXTRA_INTENT.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("audio/*", share.getType());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The file is handed out as a content URI from the app's FileProvider rather than as a
        // file path.
        assertEquals("content", stream.getScheme());
        assertEquals("media.video.to.mp3.convert.fileprovider", stream.getAuthority());

        more(0);
        Lib.pick(R.string.open_with);
        Intent open = shadowOf(screen).getNextStartedActivity();
        // Open-with is accepted either wrapped in a chooser or as a bare intent.
        Intent view = Intent.ACTION_CHOOSER.equals(open.getAction()) ? open.getParcelableExtra(Intent.EXTRA_INTENT) : open;
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // Opening uses the very same content URI that sharing produced.
        assertEquals(stream, view.getData());
    }

    @Test
    public void renameRefusesAnEmptyOrTakenNameThenRenames() throws Exception {
        // taken.mp3 sits beside converted.mp3 but is never registered, so it is absent from the
        // list and only makes that name taken on disk.
        AudioJobs.tone(MediaUtils.getConvertDir(1), "taken.mp3", 1);
        showList(List.of("converted", "cut"));
        more(0);
        Lib.pick(R.string.rename);
        RenameDialog2 rename = Lib.dialog(screen, RenameDialog2.class);
        EditText name = rename.getView().findViewById(R.attr.edittext);

        // Each OK click is checked against the latest toast. The dialog stays open and usable
        // after a refusal.
        name.setText("");
        rename.getView().findViewById(R.attr.dialog_button_ok).performClick();
        assertEquals(screen.getString(R.string.filename_null), ShadowToast.getTextOfLatestToast());
        name.setText("taken");
        rename.getView().findViewById(R.attr.dialog_button_ok).performClick();
        assertEquals(screen.getString(R.string.edit_input_name_repeat), ShadowToast.getTextOfLatestToast());
        // Neither refusal touched the file.
        assertTrue(converted.exists());

        name.setText("renamed");
        rename.getView().findViewById(R.attr.dialog_button_ok).performClick();
        showList(List.of("renamed", "cut"));
        // The extension is kept, so typing "renamed" yields renamed.mp3.
        File renamed = new File(converted.getParentFile(), "renamed.mp3");
        assertTrue(renamed.exists());
        assertFalse(converted.exists());
        // The store row follows the file: the old path resolves to nothing and the new one to an
        // item.
        assertNull(t_2.itemByPath(converted.getPath()));
        assertNotNull(t_2.itemByPath(renamed.getPath()));
    }

    @Test
    public void deleteRemovesTheFileAndItsRow() {
        showList(List.of("converted", "cut"));
        more(0);
        Lib.pick(R.string.delete);
        Lib.dialog(screen, DeleteConfirmDialog.class).getView().findViewById(R.attr.dialog_button_ok).performClick();
        showList(List.of("cut"));
        assertFalse(converted.exists());
        // The row is gone from the store as well as the file from disk.
        assertNull(t_2.itemByPath(converted.getPath()));
    }

    @Test
    public void aTurnOfThePhoneWhileAccessIsAskedKeepsTheDeleteWaiting() {
        // A phone that keeps the app's legacy storage and gives it no all-files access: the delete asks the system.
        ShadowEnvironment.setIsExternalStorageLegacy(true);
        // Makes Robolectric report the storage root as an external directory.
        ShadowEnvironment.addExternalDir(Environment.getExternalStorageDirectory().getPath());
        shadowOf(screen.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                screen.getApplicationInfo().uid, screen.getPackageName(), AppOpsManager.MODE_DEFAULT);
        showList(List.of("converted", "cut"));
        more(0);
        Lib.pick(R.string.delete);
        Lib.dialog(screen, DeleteConfirmDialog.class).getView().findViewById(R.attr.dialog_button_ok).performClick();
        Intent[] asked = new Intent[1];
        // Each poll takes the next started intent into asked[0] until one targets the access
        // screen. The one-element array lets the lambda hand that intent out.
        AudioJobs.waitFor("the access screen", () -> (asked[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && asked[0].getComponent().getClassName().equals(ActivityScopeAccredit.class.getName()));
        // The access screen is built from the exact intent the app sent, so it carries the waiting
        // operation's id.
        ActivityController<ActivityScopeAccredit> access = Robolectric.buildActivity(ActivityScopeAccredit.class, asked[0]).setup();
        // recreate stands for the turn of the phone, and the operation must survive it.
        access.recreate();
        AudioJobs.idle(300);
        assertNotNull("the delete went on unanswered", OperationRunner.findById(access.get().operationId));
        // Backing out declines the access. Once the screen is destroyed the operation ends, and
        // the file is left in place.
        access.get().onBackPressed();
        access.pause().stop().destroy();
        AudioJobs.waitFor("the delete's end", () -> OperationRunner.findById(access.get().operationId) == null);
        assertTrue(converted.exists());
    }

    @Test
    public void multiSelectSharesThenDeletesTheFilesPicked() {
        showList(List.of("converted", "cut"));
        // Menu items are fired directly by id instead of through toolbar views.
        Menu menu = shadowOf(screen).getOptionsMenu();
        menu.performIdentifierAction(R.attr.menu_multi_select, 0);
        AudioJobs.idle(100);
        // Ticking each row's select box picks both outputs.
        Lib.tap(AudioJobs.row(page().recyclerView, 0).findViewById(R.attr.select));
        Lib.tap(AudioJobs.row(page().recyclerView, 1).findViewById(R.attr.select));

        menu.performIdentifierAction(R.attr.menu_share, 0);
        // Two picked files give ACTION_SEND_MULTIPLE with two streams inside the chooser's
        // EXTRA_INTENT.
        Intent share = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        ArrayList<Uri> streams = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, streams.size());

        menu.performIdentifierAction(R.attr.menu_delete, 0);
        Lib.dialog(screen, DeleteConfirmDialog.class).getView().findViewById(R.attr.dialog_button_ok).performClick();
        // With both outputs deleted the list is empty, since song.mp3 never counted.
        showList(List.of());
        assertFalse(converted.exists());
        assertFalse(cut.exists());
    }
}
