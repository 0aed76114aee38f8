/*
 * Opens the recommended-apps wall from the settings screen's hot_app entry. With no gifts to show,
 * the WallGiftFragment must show its empty view and hide its content. A fixed wait lets the wall's
 * loading finish before its fragments are read.
 */
package media.video.to.mp3.convert.money;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.appwall.ui.WallGiftFragment;

import com.lb.library.CustomFileProvider;
import com.prisario.appwall.display.GiftActivity;
import com.prisario.videoconvert.activity.SettingActivity;

import media.video.to.mp3.convert.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 41: the recommended-apps wall from the settings screen; the ad server's stand-in has no gifts. */
@RunWith(RobolectricTestRunner.class)
public class GiftWallTest {

    @Before
    public void installProvider() {
        // Registered before any screen is built, since Robolectric creates no manifest providers.
        Robolectric.setupContentProvider(CustomFileProvider.class, "media.video.to.mp3.convert.fileprovider");
    }

    @Test
    public void theWallOpensEmpty() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class)).setup().get();
        // The click is expected to start GiftActivity directly, checked by class name.
        settings.findViewById(R.attr.hot_app).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(GiftActivity.class.getName(), intent.getComponent().getClassName());

        GiftActivity wall = Robolectric.buildActivity(GiftActivity.class, intent).setup().get();
        // Twenty rounds of a 50 ms real sleep plus a main-looper idle, about one second in all,
        // give background loading time to post its result; unlike a poll, this always waits the
        // full time.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        WallGiftFragment featured = null;
        // The last WallGiftFragment found is kept; if none is found, featured stays null and the
        // next line fails.
        for (Fragment fragment : wall.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof WallGiftFragment) {
                featured = (WallGiftFragment) fragment;
            }
        }
        assertEquals(View.VISIBLE, featured.emptyView.getVisibility());
        assertEquals(View.GONE, featured.contentView.getVisibility());
    }
}
