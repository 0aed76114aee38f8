package com.prisario.videoconvert.activity;

import static com.prisario.videoconvert.activity.AudioJobs.*;

import app.audio.util.MediaUtils;

import com.prisario.videoconvert.model.wrap.CommonTaskService;

import java.io.File;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import media.video.to.mp3.convert.R;

/** Job 17: change the speed of one song (AudioSelectActivity type 6). */
@RunWith(RobolectricTestRunner.class)
public class AudioSpeedJobTest {
    @Before
    public void setUp() {
        installStore();
        bindServices(CommonTaskService.class);
    }

    @Test
    public void playsTheSongTwiceAsFast() throws Exception {
        register(tone("slow.mp3", 2));
        scan();
        pick(6, 1);
        SingleAudioSpeedActivity speed = awaitNext(SingleAudioSpeedActivity.class);
        // A typed speed above 4X is not taken when the keyboard closes: the bar stays at 1X.
        speed.speedEdit.setText("10");
        speed.onSoftKeyboardChanged(false);
        Assert.assertEquals(50, speed.speedSeekBar.getProgress());
        // The 2X preset moves the speed bar (its progress is the percent less 50).
        speed.findViewById(R.attr.tv_speed3).performClick();
        Assert.assertEquals(150, speed.speedSeekBar.getProgress());
        speed.findViewById(R.attr.tv_add).performClick();
        awaitNext(AudioSpeedRenderActivity.class);
        awaitNext(MultiAudioPreviewActivity.class);
        File out = new File(MediaUtils.getAudioSpeedDir(), "Audio_Speed_slow.mp3");
        Assert.assertTrue(out + " missing", out.exists());
        Assert.assertEquals(1.0, duration(out), 0.15);
    }

    @Test
    public void presetSetsTheSpeedOfSeveralSongs() throws Exception {
        register(tone("one.mp3", 1));
        register(tone("two.mp3", 1));
        scan();
        pick(6, 2);
        MultiAudioSpeedActivity speed = awaitNext(MultiAudioSpeedActivity.class);
        speed.findViewById(R.attr.tv_speed5).performClick();
        Assert.assertEquals(350, speed.speedSeekBar.getProgress());
    }
}
