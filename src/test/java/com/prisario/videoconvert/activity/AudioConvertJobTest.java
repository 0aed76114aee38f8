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

/** Job 16: convert an audio file to another format (AudioSelectActivity type 5). */
@RunWith(RobolectricTestRunner.class)
public class AudioConvertJobTest {
    @Before
    public void setUp() {
        installStore();
    }

    @Test
    public void convertsTheChosenSongToWav() throws Exception {
        register(tone("song.mp3", 2));
        scan();
        pick(5, 1);
        AudioConvertActivity convert = awaitNext(AudioConvertActivity.class);
        // Rows are clicked only after this flag reads false.
        waitFor("the list to be ready", () -> !((java.util.concurrent.atomic.AtomicBoolean) convert.paramPopup.b).get());
        // The format spinner's popup hands the chosen row (1 = WAV) to the screen like this.
        convert.onItemClick(null, convert.findViewById(R.attr.format_select_sp), 1, 1);
        // Each sample-rate row sets the rate it shows; the song is written at 16000 Hz (row 4).
        for (int row = convert.sampleRates.length - 1; row >= 4; row--) {
            convert.onItemClick(null, convert.findViewById(R.attr.simplerate_select_sp), row, row);
            Assert.assertEquals(convert.sampleRates[row].toLowerCase(), convert.sampleRate + "hz");
        }
        // Each bitrate row sets the bitrate it shows.
        for (int row = 0; row < convert.bitrates.length; row++) {
            convert.onItemClick(null, convert.findViewById(R.attr.bitrate_select_sp), row, row);
            // The bitrate is held in bits per second, so 128000 must sit on a row reading "128
            // kb/s".
            Assert.assertEquals(convert.bitrates[row], convert.bitrate / 1000 + " kb/s");
        }
        convert.findViewById(R.attr.convert_view).performClick();
        awaitNext(AudioRenderActivity.class);
        File out = new File(MediaUtils.getConvertDir(1), "Audio Converter_song.wav");
        // The file is checked only once the preview screen has started after the render screen.
        awaitNext(MultiAudioPreviewActivity.class);
        Assert.assertTrue(out + " missing", out.exists());
        Assert.assertEquals("wav", probe(out, "format=format_name"));
        Assert.assertEquals("16000", probe(out, "stream=sample_rate"));
        // The 2 s source tone must keep its length within 0.1 s.
        Assert.assertEquals(2.0, duration(out), 0.1);
    }

    @Test
    public void nothingSelectedClosesTheScreen() {
        EventBus.getInstance().clear();
        AudioConvertActivity convert = Robolectric.buildActivity(AudioConvertActivity.class).setup().get();
        Assert.assertTrue(convert.isFinishing());
    }
}
