/*
 * Exercises the entries of SettingActivity. Two toggles must keep their state into a newly built
 * screen, an update check must end in a no-update toast, and the rating, sharing and privacy
 * entries must start their activities. Each test builds a fresh screen with open() and reads the
 * intents it started back from its shadow.
 */
package media.video.to.mp3.convert.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.lb.library.CustomFileProvider;
import com.prisario.privacy.PrivacyPolicyActivity;
import com.prisario.videoconvert.activity.SettingActivity;

import java.time.Duration;

import ads.dialog.LoadingDialog;
import media.video.to.mp3.convert.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Jobs 32-37: the settings screen as MainActivity opens it (new Intent(ctx, SettingActivity.class)). */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /** Android creates the manifest's provider before the app runs (it registers the app with ActivityTracker); Robolectric does not. */
    @Before
    public void installProvider() {
        Robolectric.setupContentProvider(CustomFileProvider.class, "media.video.to.mp3.convert.fileprovider");
    }

    private static SettingActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class);
        // setup() takes the screen through create, start and resume and makes it visible, so its
        // entries take clicks at once.
        return Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
    }

    private static void idle(long millis) {
        // Advances the main looper's clock and runs the delayed tasks that fall due within that
        // span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void useEnglishAndHideUpdateTogglesPersist() {
        SettingActivity settings = open();
        // The starting state is read rather than assumed, so the test holds whatever value is
        // already stored.
        boolean english = settings.useEnglishView.isSelected();
        boolean hidden = settings.noCheckUpdateView.isSelected();
        settings.findViewById(R.attr.setting_language).performClick();
        settings.findViewById(R.attr.setting_no_check_update).performClick();
        // Gives any delayed write time to run before the second screen reads it.
        idle(100);

        // A new activity instance has to read the state back, so matching flipped values show it
        // persisted.
        SettingActivity again = open();
        assertEquals(!english, again.useEnglishView.isSelected());
        assertEquals(!hidden, again.noCheckUpdateView.isSelected());
    }

    @Test
    public void checkForUpdateEndsInNoUpdate() {
        SettingActivity settings = open();
        settings.findViewById(R.attr.setting_check_update).performClick();
        // The check gets six seconds of looper time before the latest toast is read.
        idle(6000);
        assertEquals(settings.getString(R.string.app_update_not_available), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rateShareAndPrivacyOpenTheirTargets() {
        SettingActivity settings = open();
        settings.findViewById(R.attr.rate_for_us).performClick();
        LoadingDialog rate = LoadingDialog.instance;
        assertTrue(rate.isShowing());
        // Child 4 is the fifth star; with it chosen, submit closes the dialog and starts the store
        // page.
        rate.starsView.getChildAt(4).performClick();
        rate.findViewById(R.id.rate_submit).performClick();
        assertFalse(rate.isShowing());
        Intent store = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link ends in the app's own package id.
        assertTrue(store.getDataString().endsWith("id=" + settings.getPackageName()));

        settings.findViewById(R.attr.setting_share).performClick();
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Sharing goes through a chooser that wraps the ACTION_SEND intent, whose text also ends
        // in the package id.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=" + settings.getPackageName()));

        settings.findViewById(R.attr.private_policy).performClick();
        Intent policy = shadowOf(settings).getNextStartedActivity();
        assertEquals(PrivacyPolicyActivity.class.getName(), policy.getComponent().getClassName());
        // The policy screen is built from the recorded intent and must stay open and load the
        // configured page.
        PrivacyPolicyActivity screen = Robolectric.buildActivity(PrivacyPolicyActivity.class, policy).setup().get();
        assertFalse(screen.isFinishing());
        assertEquals("https://policy.example/privacy.html", shadowOf(screen.webView).getLastLoadedUrl());
    }
}
