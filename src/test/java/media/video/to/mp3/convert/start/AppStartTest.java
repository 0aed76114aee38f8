/*
 * Starts the app the way the launcher does and follows the home screen's hand-overs. startApp
 * resolves the launch intent to WelcomeActivity, waits for it to start MainActivity and builds
 * that screen from the recorded intent. click() clears recorded starts, clicks and returns the
 * next start, which the tile test checks against a table of target classes and extras. The
 * permission tests answer MainActivity's requests by calling onRequestPermissionsResult directly,
 * then read the dialogs and intents that follow. @Before gives each test mounted shared storage
 * with all-files access refused.
 */
package media.video.to.mp3.convert.start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.TextView;
import java.util.Arrays;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import com.prisario.appwall.display.GiftActivity;
import com.prisario.videoconvert.activity.AudioSelectActivity;
import com.prisario.videoconvert.activity.ContactsActivity;
import com.prisario.videoconvert.activity.MainActivity;
import com.prisario.videoconvert.activity.OutputActivity;
import com.prisario.videoconvert.activity.SelectVideoActivity;
import com.prisario.videoconvert.activity.SettingActivity;
import com.prisario.videoconvert.activity.WelcomeActivity;
import java.time.Duration;
import app.audio.util.MediaUtils;
import com.lb.library.permission.AppSettingsDialogHolderActivity;
import media.video.to.mp3.convert.R;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** Jobs 42 and 44 and the home screen's hand-overs: the app from its launcher start. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * A device's primary shared storage, which Robolectric's user environment leaves out, with
     * all-files access not given (Robolectric allows every app-op by default).
     */
    @Before
    public void storage() {
        // Marks shared storage as mounted so code that checks its state finds it available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Adds the primary volume under the emulated/0 path.
        ShadowEnvironment.addExternalDir("emulated/0");
        Application app = RuntimeEnvironment.getApplication();
        // MODE_ERRORED refuses the all-files app-op for this app's uid and package only.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ERRORED);
    }

    /** What Android 14 grants on "Allow all" for the media the home screen asks for, and notifications. */
    static final String[] MEDIA = {Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO,
            Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED,
            Manifest.permission.POST_NOTIFICATIONS};

    /** Launcher intent → WelcomeActivity → the screen it hands over to, started from its intent. */
    static MainActivity startApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Resolved through the manifest's launcher entry, so this also checks which activity that
        // entry names.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Assert.assertEquals(WelcomeActivity.class.getName(), launch.getComponent().getClassName());
        // Only the welcome screen's start request matters, so its controller is not kept.
        Robolectric.buildActivity(WelcomeActivity.class, launch).setup();
        Intent next = null;
        // Polls in 100 ms steps of looper time, up to 100 steps or ten seconds, until the welcome
        // screen's hand-over is recorded on the application's shadow.
        for (int i = 0; i < 100 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(app).getNextStartedActivity();
        }
        Assert.assertNotNull("the welcome screen hands over to no screen", next);
        Assert.assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The main screen is built from the recorded intent, so extras the welcome screen put in
        // it reach the screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Runs tasks the main screen posted during setup.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Clicks a view of the screen and returns the screen it starts (after the interstitial's turn). */
    static Intent click(Activity activity, View view) {
        Application app = RuntimeEnvironment.getApplication();
        // getNextStartedActivity removes each intent it returns, so this loop empties the queue
        // and the intent returned below belongs to this click alone.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drop what the start asked for (the notification permission)
        }
        view.performClick();
        // One second of looper time lets the interstitial step pass before the start is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Null when the click started nothing within that second.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void startLandsOnTheHomeTiles() throws Exception {
        MainActivity main = startApp();
        Assert.assertFalse(main.isFinishing());
        // The video-to-audio tile must be shown and have a click handler.
        View tile = main.findViewById(R.attr.main_video_to_audio_block);
        Assert.assertEquals(View.VISIBLE, tile.getVisibility());
        Assert.assertTrue(tile.hasOnClickListeners());
    }

    @Test
    public void everyTileOpensItsScreen() throws Exception {
        // Granting media and contacts first keeps each tile from stopping at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MEDIA);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MediaUtils.CONTACTS_PERMISSIONS);
        MainActivity main = startApp();
        // Each row holds the view id, the expected activity class, the name of the int extra to
        // check (or null) and its expected value; for example, the reverse tile must send output
        // 14.
        Object[][] tiles = {
                {R.attr.main_video_to_audio_block, SelectVideoActivity.class, "output", 1},
                {R.attr.main_video_cut_block, SelectVideoActivity.class, "output", 2},
                {R.attr.block_video_convert, SelectVideoActivity.class, "output", 3},
                {R.attr.block_video_compress, SelectVideoActivity.class, "output", 4},
                {R.attr.block_video_merge, SelectVideoActivity.class, "output", 5},
                {R.attr.block_video_to_gif, SelectVideoActivity.class, "output", 6},
                {R.attr.block_video_speed, SelectVideoActivity.class, "output", 7},
                {R.attr.block_video_reverse, SelectVideoActivity.class, "output", 14},
                {R.attr.block_audio_cuter, AudioSelectActivity.class, "type", 1},
                {R.attr.block_audio_merge, AudioSelectActivity.class, "type", 2},
                {R.attr.block_audio_mix, AudioSelectActivity.class, "type", 3},
                {R.attr.block_audio_convert, AudioSelectActivity.class, "type", 5},
                {R.attr.block_audio_speed, AudioSelectActivity.class, "type", 6},
                {R.attr.block_volume_booster, AudioSelectActivity.class, "type", 12},
                {R.attr.main_output_block, OutputActivity.class, null, 0},
                {R.attr.main_contact_block, ContactsActivity.class, null, 0},
                {R.attr.setting, SettingActivity.class, null, 0},
                {R.attr.main_title_gift, GiftActivity.class, null, 0},
        };
        for (Object[] tile : tiles) {
            // Goes through click() so starts left over from the app start or earlier tiles do not
            // count for this tile.
            Intent intent = click(main, main.findViewById((Integer) tile[0]));
            // The resource entry name labels each failure with the tile's id name.
            String name = main.getResources().getResourceEntryName((Integer) tile[0]);
            Assert.assertNotNull(name + " opens nothing", intent);
            // A null component means the intent was implicit and went to the system rather than to
            // one of the app's screens.
            Assert.assertNotNull(name + " asks the system: " + intent, intent.getComponent());
            Assert.assertEquals(name, ((Class<?>) tile[1]).getName(), intent.getComponent().getClassName());
            if (tile[2] != null) {
                // -1 is the fallback, so a missing extra fails against any expected value in the
                // table.
                Assert.assertEquals(name, tile[3], intent.getIntExtra((String) tile[2], -1));
            }
            // Each target screen is built from the tile's intent and given half a second of looper
            // time; one that finishes itself right away fails the test.
            Activity screen = Robolectric.buildActivity(((Class<?>) tile[1]).asSubclass(Activity.class), intent).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Assert.assertFalse(name + " closes at once", screen.isFinishing());
        }
    }

    /** Job 22: the contact tile asks for the contacts; refused, the ask-again dialog; when an explanation is due, a contacts message whose OK asks again; granted, the list opens. */
    @Test
    public void contactTileAsksForTheContacts() throws Exception {
        MainActivity main = startApp();
        main.findViewById(R.attr.main_contact_block).performClick();
        // With no contacts permission granted, the click requests it instead of opening the list.
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        Assert.assertEquals(12307, request.requestCode);
        Assert.assertArrayEquals(MediaUtils.CONTACTS_PERMISSIONS, request.requestedPermissions);
        // One denial for each requested permission.
        int[] refused = new int[request.requestedPermissions.length];
        Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
        // Clears earlier recorded starts so the next one read is the one the refusal causes.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // drop what the start asked for
        }
        // Robolectric shows no system prompt, so the refusal is delivered by calling the callback
        // directly.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, refused);
        shadowOf(Looper.getMainLooper()).idle();
        Intent askAgain = shadowOf(main).getNextStartedActivity();
        // The refusal starts AppSettingsDialogHolderActivity, and building it shows the ask-again
        // dialog checked next.
        Robolectric.buildActivity(AppSettingsDialogHolderActivity.class, askAgain).setup();
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.attr.common_dialog_msg);
        Assert.assertEquals(main.getString(R.string.permissions_contact_ask_again), message.getText().toString());

        // With an explanation due for each permission, the next tap explains first instead of
        // asking.
        for (String permission : MediaUtils.CONTACTS_PERMISSIONS) {
            shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        main.findViewById(R.attr.main_contact_block).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog explain = ShadowDialog.getLatestDialog();
        message = explain.findViewById(R.attr.common_dialog_msg);
        Assert.assertEquals(main.getString(R.string.permissions_contact_ask), message.getText().toString());
        // The last request is still the first one, so the explanation made no new request yet.
        Assert.assertSame("no request before OK", request, shadowOf(main).getLastRequestedPermission());
        explain.findViewById(R.attr.common_dialog_positive).performClick();
        // OK makes a new request under the same code.
        Assert.assertEquals(12307, shadowOf(main).getLastRequestedPermission().requestCode);
        Assert.assertNotSame(request, shadowOf(main).getLastRequestedPermission());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MediaUtils.CONTACTS_PERMISSIONS);
        // new int[2] holds two zeros, the value of PERMISSION_GRANTED; the first request's code
        // and names are reused.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[2]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Once granted, the contact list opens within a second of looper time.
        Assert.assertEquals(ContactsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusedMediaPermissionShowsTheGuideToTheSettings() throws Exception {
        MainActivity main = startApp();
        main.findViewById(R.attr.main_video_to_audio_block).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        Assert.assertEquals(1000, request.requestCode);
        // Only READ_MEDIA_VIDEO is checked, so the request may ask for more.
        Assert.assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.READ_MEDIA_VIDEO));
        int[] refused = new int[request.requestedPermissions.length];
        Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
        // Every requested permission is refused.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, refused);
        shadowOf(Looper.getMainLooper()).idle();

        // The latest dialog is the guide that leads to the app's settings.
        Dialog guide = ShadowDialog.getLatestDialog();
        Assert.assertTrue(guide.isShowing());
        TextView title = guide.findViewById(R.attr.dialog_title);
        Assert.assertEquals(main.getString(R.string.vtm_video_permission_guide_title), title.getText().toString());
        // Clicked through click(), which clears recorded starts first, so the intent returned
        // comes from this button.
        Intent settings = click(main, guide.findViewById(R.attr.dialog_positive_button));
        Assert.assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The data URI's scheme-specific part is the package name, as in package:<name>.
        Assert.assertEquals(main.getPackageName(), settings.getData().getSchemeSpecificPart());
        // The settings intent has already been taken off the queue, so any start left here would
        // be a tool screen opened without the permission.
        Assert.assertNull("no tool opens without the permission", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
