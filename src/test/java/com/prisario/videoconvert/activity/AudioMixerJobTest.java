/*
 * Drives the mixer flow end to end under Robolectric. Two tones are registered and scanned, and
 * the picker opens the mixer on both. The save dialog first refuses a blank name, then takes a WAV
 * choice under the name band. The test then waits for the render and preview screens and checks
 * the written file's container and length.
 */
package com.prisario.videoconvert.activity;

import static com.prisario.videoconvert.activity.AudioJobs.*;

import app.audio.util.MediaUtils;
import app.dialog2.MixerSaveDialog;

import java.io.File;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import media.video.to.mp3.convert.R;

/** Job 14: the multi-track mixer (AudioSelectActivity type 3), saved through MixerSaveDialog. */
@RunWith(RobolectricTestRunner.class)
public class AudioMixerJobTest {
    @Before
    public void setUp() {
        installStore();
    }

    @Test
    public void savesTwoTracksAsOneFile() throws Exception {
        register(tone("drums.mp3", 2));
        register(tone("bass.mp3", 3));
        scan();
        // Type 3 with two picks opens the mixer on both registered tones, so the pick count has to
        // match the two register calls above.
        pick(3, 2);
        AudioMixerActivity mixer = awaitNext(AudioMixerActivity.class);
        idle(1000);
        mixer.findViewById(R.attr.menu_save).performClick();
        idle(500);
        MixerSaveDialog dialog = (MixerSaveDialog) mixer.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MixerSaveDialog).findFirst().orElseThrow(() -> new AssertionError("no save dialog"));

        // A blank name keeps the dialog open.
        dialog.nameEditText.setText("");
        dialog.getView().findViewById(R.attr.dialog_button_ok).performClick();
        Assert.assertEquals(RuntimeEnvironment.getApplication().getString(R.string.filename_null), ShadowToast.getTextOfLatestToast());

        dialog.nameEditText.setText("band");
        // The format row hands its choice (0 = WAV) to the dialog like this.
        dialog.onItemClick(null, dialog.getView().findViewById(R.attr.format_select_view), 0, 0);
        dialog.getView().findViewById(R.attr.dialog_button_ok).performClick();
        awaitNext(AudioRenderActivity.class);
        awaitNext(AudioPreviewActivity.class);
        File out = new File(MediaUtils.getAudioMixDir(), "band.wav");
        Assert.assertTrue(out + " missing", out.exists());
        Assert.assertEquals("wav", probe(out, "format=format_name"));
        // The mix lasts as long as its longest track: the tones are 2 s and 3 s, so 3.0 s is
        // expected, within 0.15 s.
        Assert.assertEquals(3.0, duration(out), 0.15);
    }
}
