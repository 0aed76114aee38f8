/*
 * Exercises the trim screen reached from the type 1 audio picker in three cases: a plain save, a
 * song swapped in through the list button with fade and speed set, and an activity recreated
 * mid-save. open() walks from the picker to the trim screen and returns the controller so a test
 * can recreate it. save() drives the name dialog, checks that a blank name is refused and returns
 * the saved clip's length. Expected lengths come from the wave view's clip positions, read as
 * milliseconds.
 */
package com.prisario.videoconvert.activity;

import static com.prisario.videoconvert.activity.AudioJobs.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import app.audio.util.MediaUtils;
import app.dialog2.SaveClipDialog;

import java.io.File;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import media.video.to.mp3.convert.R;

/** Job 12: trim a song (AudioSelectActivity type 1, a row opens the trim screen). */
@RunWith(RobolectricTestRunner.class)
public class AudioTrimJobTest {
    @Before
    public void setUp() {
        installStore();
    }

    /**
     * Starts the picker directly, taps the first library row and builds the trim activity from the
     * intent that tap queued. It returns only once the wave view holds a sound file, because the
     * clip positions the tests read come from it.
     */
    private static ActivityController<AudioTrimActivity> open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AudioSelectActivity.class).putExtra("type", 1);
        AudioSelectActivity select = Robolectric.buildActivity(AudioSelectActivity.class, intent).setup().get();
        waitFor("the library list", () -> select.libraryFragment.adapter.getItemCount() > 0);
        clickRow(select.libraryFragment.recyclerView, 0);
        ActivityController<AudioTrimActivity> trim = Robolectric.buildActivity(AudioTrimActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        waitFor("the wave", () -> trim.get().waveView.getSoundFile() != null);
        return trim;
    }

    /** Saves under the name and returns the clip's length in seconds. */
    private static double save(AudioTrimActivity trim, String name) throws Exception {
        trim.findViewById(R.attr.menu_save).performClick();
        idle(500);
        SaveClipDialog dialog = (SaveClipDialog) trim.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SaveClipDialog).findFirst().orElseThrow(() -> new AssertionError("no save dialog"));
        // An empty name is refused.
        dialog.fileNameEdit.setText(" ");
        dialog.getView().findViewById(R.attr.dialog_button_ok).performClick();
        Assert.assertEquals(trim.getString(R.string.filename_null), ShadowToast.getTextOfLatestToast());
        dialog.fileNameEdit.setText(name);
        dialog.getView().findViewById(R.attr.dialog_button_ok).performClick();
        awaitNext(AudioPreviewActivity.class);
        File dir = new File(MediaUtils.getCutDir(1));
        // The clip's extension is left to the render, so the file is found by its name prefix.
        // Exactly one match is required, so a leftover or doubled file fails the test.
        File[] outs = dir.listFiles((d, n) -> n.startsWith(name + "."));
        Assert.assertTrue(dir + " holds no clip", outs != null && outs.length == 1);
        return duration(outs[0]);
    }

    @Test
    public void keepsTheChosenRange() throws Exception {
        register(tone("tune.wav", 4));
        scan();
        AudioTrimActivity trim = open().get();
        // Clip positions are milliseconds: a kept range of 2500 gives an expected 2.5 s.
        int kept = trim.waveView.getRightClipPosition() - trim.waveView.getLeftClipPosition();
        Assert.assertEquals(kept / 1000.0, save(trim, "clip"), 0.15);
    }

    @Test
    public void swappedSongIsCutWithFadeAndSpeed() throws Exception {
        register(tone("tune.wav", 4));
        register(tone("song.wav", 5));
        scan();
        AudioTrimActivity trim = open().get();
        String first = trim.mediaItem.title;
        // The list button opens the picker (type 4); the other song takes the first one's place.
        idle(700);
        trim.findViewById(R.attr.audio_editor_audio_list).performClick();
        Intent swap = shadowOf(trim).getNextStartedActivity();
        AudioSelectActivity select = Robolectric.buildActivity(AudioSelectActivity.class, swap).setup().get();
        waitFor("the library list", () -> select.libraryFragment.adapter.getItemCount() > 1);
        clickRow(select.libraryFragment.recyclerView, 1);
        waitFor("the pick", select::isFinishing);
        // The picker finished with a choice, so the trim screen is handed RESULT_OK for the same
        // intent, as the platform would do after the picker closes. The title change and the
        // session's cleared loading flag then show that the new song is ready.
        shadowOf(trim).receiveResult(swap, Activity.RESULT_OK, null);
        waitFor("the other song", () -> !first.equals(trim.mediaItem.title) && !trim.trimSession.loading);
        // A fade in and 1.5X: the kept range is rendered at its length over the speed.
        trim.fadeIn = 1f;
        trim.speed = 1.5f;
        int kept = trim.waveView.getRightClipPosition() - trim.waveView.getLeftClipPosition();
        // At 1.5X the clip plays for kept / 1.5 ms, so dividing by 1500 gives seconds: a 3000 ms
        // range expects 2.0 s.
        Assert.assertEquals(kept / 1500.0, save(trim, "fast"), 0.15);
    }

    @Test
    public void turningThePhoneWhileSavingRendersTheClipOnce() throws Exception {
        register(tone("tune.wav", 4));
        scan();
        ActivityController<AudioTrimActivity> trim = open();
        // A speed other than 1 saves through the progress dialog.
        trim.get().speed = 1.5f;
        trim.get().findViewById(R.attr.menu_save).performClick();
        idle(500);
        SaveClipDialog dialog = (SaveClipDialog) trim.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SaveClipDialog).findFirst().orElseThrow(() -> new AssertionError("no save dialog"));
        dialog.fileNameEdit.setText("turned");
        dialog.getView().findViewById(R.attr.dialog_button_ok).performClick();
        idle(100);
        // Recreating right after OK rebuilds the activity while the render is under way, standing
        // in for the phone being turned.
        trim.recreate();
        awaitNext(AudioPreviewActivity.class);
        waitFor("the progress dialog to close", () -> trim.get().getSupportFragmentManager().getFragments().isEmpty());
        // After the one preview, no further started activity is queued; a render repeated by the
        // recreated activity would start another one and fail here.
        Assert.assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
