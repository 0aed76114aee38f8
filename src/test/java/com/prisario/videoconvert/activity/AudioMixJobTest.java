package com.prisario.videoconvert.activity;

import static com.prisario.videoconvert.activity.AudioJobs.*;

import android.content.Intent;

import androidx.work.t_2;

import app.audio.util.EventBus;
import app.audio.util.MediaUtils;

import com.prisario.videoconvert.entity.MediaItem;

import java.io.File;
import java.util.ArrayList;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import media.video.to.mp3.convert.R;

/**
 * Job 15: mix two tracks over each other. No screen of the program starts AudioMixActivity, so
 * the test starts it as it expects: the two library songs as the shared selection and under
 * "audioList".
 */
@RunWith(RobolectricTestRunner.class)
public class AudioMixJobTest {
    @Before
    public void setUp() {
        installStore();
    }

    @Test
    public void mixesBothSongsForTheShorterLength() throws Exception {
        register(tone("long.mp3", 3));
        register(tone("short.mp3", 2));
        scan();
        ArrayList<MediaItem> songs = new ArrayList<>(t_2.itemsOfType(1));
        EventBus.getInstance().setMediaItems(songs);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AudioMixActivity.class)
                .putParcelableArrayListExtra("audioList", songs);
        AudioMixActivity mix = Robolectric.buildActivity(AudioMixActivity.class, intent).setup().get();
        waitFor("both players", () -> mix.mixer.hasPlayers() && mix.secondItem != null);

        // A name already used in the mix folder is refused.
        File taken = new File(MediaUtils.getAudioMixDir(), "taken.mp3");
        taken.getParentFile().mkdirs();
        taken.createNewFile();
        mix.titleEdit.setText("taken");
        mix.findViewById(R.attr.save).performClick();
        idle(1000);
        Assert.assertEquals(RuntimeEnvironment.getApplication().getString(R.string.edit_input_name_repeat), ShadowToast.getTextOfLatestToast());

        mix.titleEdit.setText("mixed");
        mix.findViewById(R.attr.save).performClick();
        awaitNext(AudioRenderActivity.class);
        awaitNext(AudioPreviewActivity.class);
        File out = new File(MediaUtils.getAudioMixDir(), "mixed.mp3");
        Assert.assertTrue(out + " missing", out.exists());
        // "Shortest" is the screen's starting choice: the mix lasts as long as the short song.
        Assert.assertTrue(mix.shortestView.isSelected());
        Assert.assertEquals(2.0, duration(out), 0.15);
    }
}
