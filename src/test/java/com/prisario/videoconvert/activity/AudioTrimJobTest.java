package com.prisario.videoconvert.activity;

import static com.prisario.videoconvert.activity.AudioJobs.*;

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
import org.robolectric.shadows.ShadowToast;

import media.video.to.mp3.convert.R;

/** Job 12: trim a song (AudioSelectActivity type 1, a row opens the trim screen). */
@RunWith(RobolectricTestRunner.class)
public class AudioTrimJobTest {
    @Before
    public void setUp() {
        installStore();
    }

    @Test
    public void keepsTheChosenRange() throws Exception {
        register(tone("tune.wav", 4));
        scan();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AudioSelectActivity.class).putExtra("type", 1);
        AudioSelectActivity select = Robolectric.buildActivity(AudioSelectActivity.class, intent).setup().get();
        waitFor("the library list", () -> select.libraryFragment.adapter.getItemCount() > 0);
        clickRow(select.libraryFragment.recyclerView, 0);
        AudioTrimActivity trim = awaitNext(AudioTrimActivity.class);
        waitFor("the wave", () -> trim.waveView.getSoundFile() != null);
        int kept = trim.waveView.getRightClipPosition() - trim.waveView.getLeftClipPosition();
        trim.findViewById(R.attr.menu_save).performClick();
        idle(500);
        SaveClipDialog dialog = (SaveClipDialog) trim.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SaveClipDialog).findFirst().orElseThrow(() -> new AssertionError("no save dialog"));
        // An empty name is refused.
        dialog.fileNameEdit.setText(" ");
        dialog.getView().findViewById(R.attr.dialog_button_ok).performClick();
        Assert.assertEquals(trim.getString(R.string.filename_null), ShadowToast.getTextOfLatestToast());
        dialog.fileNameEdit.setText("clip");
        dialog.getView().findViewById(R.attr.dialog_button_ok).performClick();
        awaitNext(AudioPreviewActivity.class);
        File dir = new File(MediaUtils.getCutDir(1));
        File[] outs = dir.listFiles((d, n) -> n.startsWith("clip."));
        Assert.assertTrue(dir + " holds no clip", outs != null && outs.length == 1);
        Assert.assertEquals(kept / 1000.0, duration(outs[0]), 0.15);
    }
}
