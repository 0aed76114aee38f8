/*
 * Opens the main screen, taps the audio-convert tile and checks that AudioSelectActivity still
 * starts once the interstitial step finds no ad. The media read permissions are granted in
 * @Before, so the tile does not stop at a permission request instead of starting the job.
 */
package media.video.to.mp3.convert.money;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import com.lb.library.CustomFileProvider;
import com.prisario.videoconvert.activity.AudioSelectActivity;
import com.prisario.videoconvert.activity.MainActivity;

import java.time.Duration;

import media.video.to.mp3.convert.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 47: the interstitial before a job finds no fill in the ad stand-in, and the job opens all the same. */
@RunWith(RobolectricTestRunner.class)
public class AdsAroundJobsTest {

    @Before
    public void installProvider() {
        // Registered before any activity is built, because Robolectric does not create the
        // manifest's providers by itself.
        Robolectric.setupContentProvider(CustomFileProvider.class, "media.video.to.mp3.convert.fileprovider");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_IMAGES);
    }

    @Test
    public void aJobOpensAfterTheUnfilledInterstitial() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        // Three seconds of looper time lets the main screen's delayed startup work run before the
        // click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        main.findViewById(R.attr.block_audio_convert).performClick();
        // Idles again so the interstitial's turn can pass and the job's activity start gets
        // recorded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Read from the main activity's shadow, where Robolectric records the activities it
        // starts.
        Intent job = shadowOf(main).getNextStartedActivity();
        assertEquals(AudioSelectActivity.class.getName(), job.getComponent().getClassName());
    }
}
