/*
 * Checks the volume booster. A mono MP3 is made from a generated tone, boosted with the bar at
 * 200, and compared with the source by length and mean loudness. A second test checks that the
 * screen closes itself when no song is selected.
 */
package com.prisario.videoconvert.activity;

import static com.prisario.videoconvert.activity.AudioJobs.*;

import app.audio.util.EventBus;
import app.audio.util.MediaUtils;

import java.io.File;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import media.video.to.mp3.convert.R;

/** Job 18: volume booster (AudioSelectActivity type 12). */
@RunWith(RobolectricTestRunner.class)
public class VolumeBoosterJobTest {
    @Before
    public void setUp() {
        installStore();
    }

    @Test
    public void doublesTheVolumeOfTheChosenSong() throws Exception {
        // A mono song: its one channel goes to both at its own level.
        File stereo = tone("stereo.wav", 2);
        File song = new File(stereo.getParent(), "quiet.mp3");
        run("ffmpeg", "-y", "-v", "error", "-i", stereo.getPath(), "-ac", "1", song.getPath());
        register(song);
        scan();
        pick(12, 1);
        AudioVolumeBoosterActivity booster = awaitNext(AudioVolumeBoosterActivity.class);
        booster.volumeSeekBar.applyProgress(200);
        booster.findViewById(R.attr.save).performClick();
        awaitNext(AudioRenderActivity.class);
        awaitNext(MultiAudioPreviewActivity.class);
        File out = new File(MediaUtils.getVolumeBoosterDir(), "quiet.mp3");
        Assert.assertTrue(out + " missing", out.exists());
        Assert.assertEquals(2.0, duration(out), 0.1);
        // Doubling the amplitude adds 20 × log10(2), about 6.02 dB, so the boosted mean should sit
        // 6 dB above the source's, within 1 dB.
        Assert.assertEquals(meanVolume(song) + 6.0, meanVolume(out), 1.0);
    }

    @Test
    public void closesWhenNoSongIsChosen() {
        EventBus.getInstance().selectedItems.clear();
        // With the shared selection emptied, the activity is already finishing once setup returns.
        Assert.assertTrue(Robolectric.buildActivity(AudioVolumeBoosterActivity.class).setup().get().isFinishing());
    }
}
