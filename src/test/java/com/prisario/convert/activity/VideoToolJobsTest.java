/*
 * Each test drives real screens through Robolectric, clicking views and then asserting on what a
 * screen shows, the intents it starts and the files it writes. Before every test, setUp stores the
 * application context and calls the AudioJobs helpers catchCrashes, installProviders and
 * bindServices for CommonTaskService. Export checks go through exported, which waits for the
 * success screen and measures the output file. The tests share only the application and
 * Robolectric's shadows.
 */
package com.prisario.convert.activity;

import static com.prisario.videoconvert.activity.AudioJobs.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.graphics.SurfaceTexture;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.audio2.MediaPlayerFragment;
import app.menu.ActionItem;
import app.videoselect.SelectVideoViewHolder;
import app.util.TimeFormatUtils;
import com.prisario.videoconvert.activity.SelectVideoActivity;
import com.prisario.videoconvert.activity.VideoToAudioMultiEditorActivity;
import com.prisario.videoconvert.activity.VideoExportSuccessActivity;
import com.prisario.videoconvert.activity.VideoPlayPreviewActivity;
import com.prisario.videoconvert.entity.MediaItem;
import com.prisario.videoconvert.model.wrap.CommonTaskService;

import java.io.File;
import java.nio.file.Files;

import folder.FolderMenuFragment;
import media.video.to.mp3.convert.R;
import popup.PopupHolder;
import ui.sort.SortMenu;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

/**
 * Video jobs 7-11: speed (with mute), reverse, preview, share, and picking the source video, on
 * videos made with ffmpeg and registered in a small MediaStore the app's scanner reads.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoToolJobsTest {

    /**
     * This is set afresh in setUp for each test.
     */
    private Application context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        catchCrashes();
        installProviders();
        bindServices(CommonTaskService.class);
    }

    @Test
    public void speedUpMutedVideo() throws Exception {
        File source = video("clip.mp4", 4);
        registerVideo(source);
        // Selection number 7 opens the picker whose first row leads to VideoSpeedActivity, as the
        // awaitNext below requires.
        SelectVideoActivity select = openSelect(7);
        clickRow(select.recyclerView, 0);
        VideoSpeedActivity speed = awaitNext(VideoSpeedActivity.class);
        // A typed speed above 4X, or text that is no number, is refused and the speed stays; the
        // 2X preset is taken.
        typeSpeed(speed, "9");
        // The field still shows its starting 1.0X after "9" was typed.
        Assert.assertEquals("1.0X", speed.speedEdit.getText().toString());
        typeSpeed(speed, "1..5X");
        Assert.assertEquals("1.0X", speed.speedEdit.getText().toString());
        speed.findViewById(R.attr.tv_speed3).performClick();
        Assert.assertEquals("2.0X", speed.speedEdit.getText().toString());
        // Mute is switched on before the export is started.
        speed.muteSwitch.performClick();
        speed.findViewById(R.attr.tv_add).performClick();
        // The 4 s source at 2X must come out at about 2 s, within the 0.3 s tolerance.
        File out = exported("VideoSpeed", 2.0);
        // An empty ffprobe listing means the output has no audio stream, which shows the mute took
        // effect.
        Assert.assertEquals("the sound was kept", "", audioStreams(out));
    }

    @Test
    public void reverseVideoWithItsSound() throws Exception {
        // The Uri is kept to play the picker's answer below.
        Uri walk = registerVideo(video("walk.mp4", 3));
        SelectVideoActivity select = openSelect(14);
        // Picked through the system's document picker rather than from the list.
        select.findViewById(R.attr.local_folder_icon).performClick();
        Intent open = shadowOf(context).getNextStartedActivity();
        Assert.assertEquals(Intent.ACTION_OPEN_DOCUMENT, open.getAction());
        Assert.assertEquals("video/*", open.getType());
        // The picker intent is answered with RESULT_OK and the registered Uri, as a system picker
        // would answer it.
        shadowOf(select).receiveResult(open, Activity.RESULT_OK, new Intent().setData(walk));
        VideoReverseActivity reverse = awaitNext(VideoReverseActivity.class);
        // Without-sound is chosen first and with-sound last, so the later choice must win, as the
        // audio check below confirms.
        reverse.findViewById(R.attr.without_audio_ll).performClick();
        reverse.findViewById(R.attr.with_audio_ll).performClick();
        reverse.findViewById(R.attr.tv_add).performClick();
        File out = exported("VideoReverse", 3.0);
        // The name is "Video Reverse_" followed by the source's base name.
        Assert.assertTrue(out.getName(), out.getName().startsWith("Video Reverse_walk"));
        Assert.assertFalse("the sound was dropped", audioStreams(out).isEmpty());
    }

    @Test
    public void previewPlaysTheExportedVideo() throws Exception {
        File clip = video("played.mp4", 3);
        VideoPlayPreviewActivity preview = previewFromSuccessScreen(clip);
        MediaPlayerFragment player = (MediaPlayerFragment) preview.getSupportFragmentManager().findFragmentByTag(MediaPlayerFragment.class.getName());
        // The surface is handed to the player before playback is awaited.
        surfaceReady(player);
        // A selected play icon means the player is playing, and progress above 500 shows the
        // position moving. The progress is in milliseconds, as the 3000 maximum below shows.
        waitFor("playback", () -> player.playIcon.isSelected() && player.seekBar.getProgress() > 500);
        // An alpha of 1 means the video surface is fully visible once playing.
        Assert.assertEquals(1f, player.surfaceContainer.getAlpha(), 0f);
        // The 3 s clip should give a maximum near 3000 ms, within 100.
        Assert.assertEquals(3000, player.seekBar.getMax(), 100);
        // A second tap pauses the player, which clears the selected state.
        player.playIcon.performClick();
        waitFor("the pause", () -> !player.playIcon.isSelected());
    }

    @Test
    public void previewOfABrokenFileEndsWithInvalidFile() throws Exception {
        File broken = new File(context.getExternalFilesDir(null), "broken.mp4");
        // 4096 zero bytes under an .mp4 name cannot be read as video.
        Files.write(broken.toPath(), new byte[4096]);
        VideoPlayPreviewActivity preview = previewFromSuccessScreen(broken);
        surfaceReady((MediaPlayerFragment) preview.getSupportFragmentManager().findFragmentByTag(MediaPlayerFragment.class.getName()));
        waitFor("the screen to close", preview::isFinishing);
        // The player closes the screen and shows the invalid_file text as its last toast.
        Assert.assertEquals(context.getString(R.string.invalid_file), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backFromASecondPreviewLeavesTheFirstOneWorking() throws Exception {
        successScreen(video("first.mp4", 3)).findViewById(R.attr.rl_video).performClick();
        ActivityController<VideoPlayPreviewActivity> first = Robolectric.buildActivity(VideoPlayPreviewActivity.class, shadowOf(context).getNextStartedActivity()).setup();
        MediaPlayerFragment player = (MediaPlayerFragment) first.get().getSupportFragmentManager().findFragmentByTag(MediaPlayerFragment.class.getName());
        surfaceReady(player);
        waitFor("playback", () -> player.playIcon.isSelected());
        // Pausing and stopping the first screen is what happens when the second one covers it.
        first.pause().stop();
        successScreen(video("second.mp4", 2)).findViewById(R.attr.rl_video).performClick();
        ActivityController<VideoPlayPreviewActivity> second = Robolectric.buildActivity(VideoPlayPreviewActivity.class, shadowOf(context).getNextStartedActivity()).setup();
        surfaceReady((MediaPlayerFragment) second.get().getSupportFragmentManager().findFragmentByTag(MediaPlayerFragment.class.getName()));
        // Back from the second: it pauses, the first comes back, then the second goes.
        second.pause();
        first.restart().resume();
        second.stop().destroy();
        // This gives 300 ms of pending work the chance to run before the tap.
        idle(300);
        // The first screen's own player must still answer a tap after the second screen is
        // destroyed.
        player.playIcon.performClick();
        waitFor("the first preview to play again", () -> player.playIcon.isSelected());
    }

    @Test
    public void shareTheExportToAChosenApp() throws Exception {
        File clip = video("shared.mp4", 2);
        ComponentName whatsapp = new ComponentName("com.whatsapp", "com.whatsapp.ContactPicker");
        ShadowPackageManager packages = shadowOf(context.getPackageManager());
        packages.addActivityIfNotPresent(whatsapp);
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        send.addDataType("video/*");
        packages.addIntentFilterForActivity(whatsapp, send);
        VideoExportSuccessActivity done = successScreen(clip);
        RecyclerView targets = done.findViewById(R.attr.share_recycler);

        // Taps closer than 680 ms apart are dropped (the clock starts near 0 here).
        idle(1000);
        // Row 0 shares through the system chooser with no target component.
        clickRow(targets, 0);
        Intent send0 = sharedIntent();
        Assert.assertNull(send0.getComponent());
        Uri uri = send0.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is a content Uri from the app's FileProvider authority, not a file path.
        Assert.assertEquals("content", uri.getScheme());
        Assert.assertEquals("media.video.to.mp3.convert.fileprovider", uri.getAuthority());
        // The provider must answer a query on that Uri with the file's real name and byte length.
        try (Cursor shared = context.getContentResolver().query(uri, null, null, null, null)) {
            Assert.assertTrue(shared.moveToFirst());
            Assert.assertEquals("shared.mp4", shared.getString(shared.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)));
            Assert.assertEquals(clip.length(), shared.getLong(shared.getColumnIndexOrThrow(OpenableColumns.SIZE)));
        }

        // Another full second passes so the next tap is not dropped by the 680 ms gap.
        idle(1000);
        // Row 2 must go straight to the registered component, as the assertion checks.
        clickRow(targets, 2);
        Intent toWhatsapp = sharedIntent();
        Assert.assertEquals(whatsapp, toWhatsapp.getComponent());
        // The same Uri is shared with the chosen app.
        Assert.assertEquals(uri, toWhatsapp.getParcelableExtra(Intent.EXTRA_STREAM));

        // An app that is not installed: the store is offered instead, nothing is shared.
        idle(1000);
        // Row 5 is a target that was not registered and so counts as not installed.
        clickRow(targets, 5);
        Assert.assertNull(shadowOf(context).getNextStartedActivity());
        // The newest dialog's view tree is searched for the vt_redirect_market text.
        Assert.assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(context.getString(R.string.vt_redirect_market)));
    }

    @Test
    public void pickSourceVideosByFolderSortSearchAndSelection() throws Exception {
        registerVideo(video("beach.mp4", 3));
        registerVideo(video("cat.mp4", 2));
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        camera.mkdirs();
        // A file the phone lists as a 4 s video but nothing can read.
        File broken = new File(camera, "apple.mp4");
        Files.write(broken.toPath(), new byte[200 * 1024]);
        // The file is registered with 4000 ms, so it sorts as 4 s even though it cannot be read.
        registerVideo(broken, 4000);
        SelectVideoActivity select = openSelect(1);
        waitFor("three videos", () -> select.adapter.items.size() == 3);

        // Sort: shortest first.
        select.findViewById(R.attr.order_icon).performClick();
        // The last PopupHolder instance is the sort menu the tap just opened.
        SortMenu sort = (SortMenu) PopupHolder.instances.get(PopupHolder.instances.size() - 1);
        ListView rows = sort.listView;
        // The duration entry is found by its string id rather than by its position, then clicked.
        for (int i = 0; i < rows.getCount(); i++) {
            if (((ActionItem) rows.getItemAtPosition(i)).id == R.string.main_sort_duration) {
                rows.performItemClick(null, i, i);
            }
        }
        // Durations of 2 s, 3 s and 4 s give cat, beach, apple.
        waitFor("the duration order", () -> titles(select).equals(java.util.Arrays.asList("cat", "beach", "apple")));

        // Search by name, then back to the whole list.
        select.findViewById(R.attr.search_icon).performClick();
        // "ca" matches only cat, since beach contains "ac" but not "ca".
        select.searchEdit.setText("ca");
        waitFor("the search result", () -> titles(select).equals(java.util.Arrays.asList("cat")));
        select.findViewById(R.attr.close_search_icon).performClick();
        waitFor("the whole list", () -> titles(select).size() == 3);

        // Folders: the menu counts each folder's videos; picking one lists only its videos.
        select.findViewById(R.attr.ll_filter).performClick();
        FolderMenuFragment folders = (FolderMenuFragment) select.getSupportFragmentManager().findFragmentByTag(FolderMenuFragment.class.getName());
        // Three entries are expected, and row 0 brings back every folder, as used further down.
        waitFor("the folder menu", () -> folders.mediaSets.size() == 3);
        RecyclerView folderRows = folders.getView().findViewById(R.attr.recyclerview);
        // The Camera row is found by name because the test does not fix the menu order.
        int cameraRow = folders.mediaSets.indexOf(folders.mediaSets.stream().filter(set -> "Camera".equals(set.name)).findFirst().get());
        // The count of 1 is for apple, the only file in DCIM/Camera.
        Assert.assertEquals(1, folders.mediaSets.get(cameraRow).count);
        clickRow(folderRows, cameraRow);
        waitFor("the Camera folder", () -> titles(select).equals(java.util.Arrays.asList("apple")));
        Assert.assertEquals("Camera", select.filterText.getText().toString());
        select.findViewById(R.attr.ll_filter).performClick();
        clickRow(folderRows, 0);
        waitFor("every folder again", () -> titles(select).size() == 3);

        // Multi-select: the unreadable file is refused; the two videos are taken.
        select.findViewById(R.attr.multi_select_icon).performClick();
        // The refusal toast is expected here, so index 2 must be apple, the only unreadable file.
        checkRow(select, 2);
        Assert.assertEquals(context.getString(R.string.vta_list_no_audio_tip), ShadowToast.getTextOfLatestToast());
        // Confirm stays disabled while nothing is selected.
        Assert.assertFalse(select.confirmIcon.isEnabled());
        checkRow(select, 0);
        checkRow(select, 1);
        // The counter reads file_select formatted with "2".
        Assert.assertEquals(context.getString(R.string.file_select, "2"), select.selectText.getText().toString());
        select.confirmIcon.performClick();
        awaitNext(VideoToAudioMultiEditorActivity.class);
    }

    /**
     * Titles are listed in adapter order, so comparing them checks both the filter and the sort.
     */
    private static java.util.List<String> titles(SelectVideoActivity select) {
        java.util.List<String> out = new java.util.ArrayList<>();
        for (Object item : select.adapter.items) {
            out.add(((MediaItem) item).title);
        }
        return out;
    }

    /** Taps the check mark of the row showing the list's item at index. */
    private static void checkRow(SelectVideoActivity select, int index) {
        // A top item shifts every row down by one, so list index 0 is then at row 1.
        View row = row(select.recyclerView, select.adapter.hasTopItem ? index + 1 : index);
        ((SelectVideoViewHolder) select.recyclerView.getChildViewHolder(row)).checkIcon.performClick();
        // The 100 ms idle lets the click's handling finish before the next check.
        idle(100);
    }

    /** The send intent inside the chooser the screen started. */
    private static Intent sharedIntent() {
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Assert.assertNotNull("nothing was shared", chooser);
        Assert.assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Assert.assertEquals(Intent.ACTION_SEND, send.getAction());
        Assert.assertEquals("video/*", send.getType());
        return send;
    }

    /**
     * Collects text depth first, the view's own text before its children's, so dialog text can be
     * searched at any nesting depth.
     */
    private static java.util.List<String> texts(View view) {
        java.util.List<String> out = new java.util.ArrayList<>();
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** The success screen of a 3 s export (the intent VideoExportSuccessActivity.start builds). */
    private static VideoExportSuccessActivity successScreen(File file) {
        // FileDuration is fixed at 3000 whatever the file's real length.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoExportSuccessActivity.class)
                .putExtra("FilePath", file.getPath()).putExtra("FileDuration", 3000);
        // setup takes the screen through create, start and resume before any click.
        return Robolectric.buildActivity(VideoExportSuccessActivity.class, intent).setup().get();
    }

    /** A tap on the success screen's preview opens the player. */
    private static VideoPlayPreviewActivity previewFromSuccessScreen(File file) {
        successScreen(file).findViewById(R.attr.rl_video).performClick();
        return awaitNext(VideoPlayPreviewActivity.class);
    }

    /** The window gives the player's texture view its surface, as Android does once it is drawn. */
    private static void surfaceReady(MediaPlayerFragment player) {
        player.onSurfaceTextureAvailable(new SurfaceTexture(0), 160, 120);
    }

    @Test
    public void reverseOfAnUnreadableFileFailsAndTheNextOneRuns() throws Exception {
        File broken = new File(context.getExternalFilesDir(null), "broken.mp4");
        // 200 KiB of zeros looks like a file but cannot be decoded.
        Files.write(broken.toPath(), new byte[200 * 1024]);
        // The item is built by hand and passed as the "audio" extra, so the picker is not used.
        MediaItem item = new MediaItem();
        item.dataPath = broken.getPath();
        item.title = "broken";
        item.duration = 4000;
        VideoReverseActivity reverse = Robolectric.buildActivity(VideoReverseActivity.class,
                new Intent(context, VideoReverseActivity.class).putExtra("audio", item)).setup().get();
        reverse.findViewById(R.attr.tv_add).performClick();
        waitFor("the screen to close", reverse::isFinishing);
        // A failure shows the failed toast and opens no success screen.
        Assert.assertEquals(context.getString(R.string.failed), ShadowToast.getTextOfLatestToast());
        Assert.assertNull(shadowOf(context).getNextStartedActivity());

        // The renderer takes the next job after a failed one.
        item.dataPath = video("good.mp4", 2).getPath();
        item.duration = 2000;
        reverse = Robolectric.buildActivity(VideoReverseActivity.class,
                new Intent(context, VideoReverseActivity.class).putExtra("audio", item)).setup().get();
        reverse.findViewById(R.attr.tv_add).performClick();
        // A 2 s export appearing proves the job after the failure ran.
        exported("VideoReverse", 2.0);
    }

    /** The success screen the job opened: it names the output file and shows its length and size. */
    private static File exported(String folder, double seconds) throws Exception {
        VideoExportSuccessActivity done = awaitNext(VideoExportSuccessActivity.class);
        File out = new File(done.filePath);
        // The output folder is named after the tool, such as VideoSpeed.
        Assert.assertEquals(folder, out.getParentFile().getName());
        Assert.assertEquals(seconds, duration(out), 0.3);
        Assert.assertEquals(out.getPath(), ((TextView) done.findViewById(R.attr.video_path)).getText().toString());
        // The size text is filled in later, so the test waits for it before reading.
        waitFor("the length on the success screen", () -> done.sizeView.getText().length() > 0);
        // The seconds are turned back into milliseconds for formatDuration, so 2.0 becomes 2000,
        // which must start the size text.
        Assert.assertTrue(done.sizeView.getText().toString(), done.sizeView.getText().toString().startsWith(TimeFormatUtils.formatDuration((int) Math.round(seconds * 1000))));
        return out;
    }

    /** Types into the speed field and closes the keyboard, which applies what was typed. */
    private static void typeSpeed(VideoSpeedActivity speed, String text) {
        speed.speedEdit.setText(text);
        speed.onSoftKeyboardChanged(false);
    }

    // ---- helpers ----

    static String audioStreams(File file) throws Exception {
        // Prints the index of each audio stream on its own line with no header, so a file with one
        // audio stream at index 1 gives "1". After trim, no audio stream gives "".
        return run("ffprobe", "-v", "error", "-select_streams", "a", "-show_entries", "stream=index", "-of", "csv=p=0", file.getPath()).trim();
    }
}
