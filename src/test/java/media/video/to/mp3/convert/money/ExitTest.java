/*
 * Checks what back does on the main screen under two states of the rate flag kept by
 * AdvertisementUtils. While rating is still offered, back shows LoadingDialog in exit mode, and
 * the screen finishes only once its rate_later button is tapped. With the flag off, back finishes
 * at once and no ExitAdDialog appears. The skip flag is cleared before each test and the rate flag
 * restored in a finally block, so each test starts from the same process-wide state.
 */
package media.video.to.mp3.convert.money;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.lb.library.CustomFileProvider;
import com.prisario.videoconvert.activity.MainActivity;

import java.time.Duration;

import ads.dialog.ExitAdDialog;
import ads.dialog.LoadingDialog;
import app.ads2.AdManager;
import app.ads3.AdvertisementUtils;
import media.video.to.mp3.convert.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 46: back on the main screen goes through ExitAdController to finishing; the ad stand-in fills no exit ad. */
@RunWith(RobolectricTestRunner.class)
public class ExitTest {

    @Before
    public void installProvider() {
        // Registered before the main screen is built, since Robolectric creates no manifest
        // providers.
        Robolectric.setupContentProvider(CustomFileProvider.class, "media.video.to.mp3.convert.fileprovider");
        AdManager.config.skipped = false; // set by the last exit for the rest of the process: a new process starts clear
    }

    private static MainActivity main() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        // Lets the main screen's delayed startup work run before back is pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return main;
    }

    @Test
    public void backOffersTheRateDialogWhoseExitButtonLeaves() {
        MainActivity main = main();
        main.onBackPressed();
        // Runs whatever back posted to the main looper before the dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog is reached through its static instance field.
        LoadingDialog rate = LoadingDialog.instance;
        assertTrue(rate.exitMode);
        assertFalse(main.isFinishing());
        // In exit mode, rate_later is the button that leaves the app.
        rate.findViewById(R.id.rate_later).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void onceRatedBackLeavesAtOnceWithNoExitAdToShow() {
        // Turns rating off for this test only; the finally block turns it back on even when an
        // assertion fails.
        AdvertisementUtils.setAdvRate(false);
        try {
            MainActivity main = main();
            main.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(ExitAdDialog.instance);
            assertTrue(main.isFinishing());
        } finally {
            AdvertisementUtils.setAdvRate(true);
        }
    }
}
