package com.prisario.videoconvert.activity;

import static com.prisario.videoconvert.activity.AudioJobs.*;
import static org.robolectric.Shadows.shadowOf;

import app.audio.util.MediaUtils;
import app.dialog2.MergeItemMoreDialog;
import app.dialog2.MergePlayModeDialog;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import media.video.to.mp3.convert.R;

/** Job 13: merge audio files one after another (AudioSelectActivity type 2). */
@RunWith(RobolectricTestRunner.class)
public class AudioMergeJobTest {
    @Before
    public void setUp() {
        installStore();
    }

    /** Two songs of 2 s and 3 s picked into the merge screen. */
    private static AudioMergeActivity open() throws Exception {
        register(tone("first.mp3", 2));
        register(tone("second.mp3", 3));
        scan();
        pick(2, 2);
        AudioMergeActivity merge = awaitNext(AudioMergeActivity.class);
        waitFor("the list to be ready", () -> !((AtomicBoolean) merge.listManager.b).get());
        return merge;
    }

    @Test
    public void joinsTwoSongsUnderTheTypedName() throws Exception {
        AudioMergeActivity merge = open();

        // A blank name is refused before anything renders.
        merge.titleEdit.setText("");
        merge.findViewById(R.attr.merge).performClick();
        idle(1000);
        Assert.assertEquals(RuntimeEnvironment.getApplication().getString(R.string.filename_null), ShadowToast.getTextOfLatestToast());
        Assert.assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        merge.titleEdit.setText("both");
        merge.findViewById(R.attr.merge).performClick();
        awaitNext(AudioRenderActivity.class);
        awaitNext(AudioPreviewActivity.class);
        File out = new File(MediaUtils.getMergeDir(1), "both.mp3");
        Assert.assertTrue(out + " missing", out.exists());
        Assert.assertEquals(5.0, duration(out), 0.15);
    }

    @Test
    public void everyRowDeletesWithAGapBetweenSongs() throws Exception {
        AudioMergeActivity merge = open();
        // What the play-mode dialog's OK sets for a one-second gap.
        merge.mergePlayer.setMixMode(1f, 1);
        // From the last row up: the rows keep their songs until the list is drawn again.
        for (int last = 1; last >= 0; last--) {
            row(merge.recyclerView, last).findViewById(R.attr.item_delete).performClick();
            idle(100);
            MergeItemMoreDialog menu = (MergeItemMoreDialog) merge.getSupportFragmentManager().getFragments().get(0);
            menu.getDialog().findViewById(R.id.menu_item_delete).performClick();
            idle(100);
            Assert.assertEquals(last, merge.adapter.items.size());
        }
    }

    @Test
    public void aGapDraggedBeforeTurningToOverlapIsNotApplied() throws Exception {
        AudioMergeActivity merge = open();
        merge.findViewById(R.attr.audio_editor_play_mode).performClick();
        idle(500);
        MergePlayModeDialog mode = (MergePlayModeDialog) merge.getSupportFragmentManager().getFragments().get(0);
        // A one-second gap dragged on the mute bar, then the overlap switch, whose bar and label show 0.
        mode.muteSwitch.performClick();
        mode.muteSeekBar.setProgress(10);
        mode.onProgressChanged(mode.muteSeekBar, 10, true);
        mode.overlapSwitch.performClick();
        Assert.assertEquals("0.0s", mode.overlapTv.getText().toString());
        mode.getView().findViewById(R.attr.enter_tv).performClick();
        idle(100);
        Assert.assertEquals(0, merge.mergePlayer.mixMode);
        Assert.assertEquals(0, merge.seekBar.offset);
    }
}
