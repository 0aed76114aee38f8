/*
 * Boots the app under Robolectric with native graphics, follows each activity that the current one
 * starts (up to ten hand-overs), then lays out, draws and saves the last screen. Before any test
 * runs, a class-level check reads the manifest with regexes and loads the named application and
 * launcher classes, so a class that is not there fails with a readable message rather than a
 * runner error. launch tracks hand-overs through Robolectric's record of started activities,
 * idling the main looper in 100 ms steps. collectText walks the view tree depth first to list the
 * text of visible TextViews.
 */
package media.video.to.mp3.convert;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the program the way Android does: the application class and the MAIN/LAUNCHER activity
 * of the manifest, then follows each hand-over to the next screen. Prints the screen it lands on
 * with its visible text and writes its screenshot to target/screenshot.png.
 * Run it with {@code mvn test -Dtest=AppLauncher}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    /** Says plainly which of the manifest's start classes is still parked, before Robolectric needs it. */
    @BeforeClass
    public static void startClassesCompiled() throws Exception {
        String manifest = new String(Files.readAllBytes(Paths.get("src/main/AndroidManifest.xml")), StandardCharsets.UTF_8);
        // Takes the first android:name inside the application start tag; the pattern only matches
        // the attribute when it is written in double quotes.
        Matcher application = Pattern.compile("<application[^>]*android:name=\"([^\"]+)\"").matcher(manifest);
        // Matches an activity whose body reaches the LAUNCHER category before its closing tag. The
        // (?!</activity>) step stops a match from running on into a later activity, and DOTALL
        // lets it cross line breaks.
        Matcher launcher = Pattern.compile("<activity[^>]*android:name=\"([^\"]+)\"[^>]*>(?:(?!</activity>).)*android.intent.category.LAUNCHER", Pattern.DOTALL).matcher(manifest);
        for (Matcher m : new Matcher[] {application, launcher}) {
            Assert.assertTrue("the manifest names no application class or MAIN/LAUNCHER activity", m.find());
            try {
                // Passing false loads the class without initializing it, so only its presence is
                // tested and no static code runs.
                Class.forName(m.group(1), false, AppLauncher.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                Assert.fail(m.group(1) + " is still parked under pending/: it does not compile yet");
            }
        }
    }

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // This is the same lookup a home launcher makes: the package's MAIN/LAUNCHER activity as
        // an explicit intent.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Assert.assertNotNull("the manifest names no MAIN/LAUNCHER activity", intent);
        System.out.println("application: " + app.getClass().getName());
        Activity activity = null;
        // The ten-hop cap stops two activities that start each other from looping forever.
        for (int hops = 0; intent != null && hops < 10; hops++) {
            ComponentName component = intent.getComponent();
            // An intent with no component would be resolved by the system, so the walk stops here
            // and keeps the last activity it started.
            if (component == null) {
                System.out.println("asks the system: " + intent);
                break;
            }
            Class<? extends Activity> type = Class.forName(component.getClassName()).asSubclass(Activity.class);
            System.out.println("starting " + type.getName());
            activity = Robolectric.buildActivity(type, intent).setup().get();
            intent = null;
            // Waits up to 100 steps of 100 ms, which is 10 s of simulated time, for the screen to
            // start another one. An activity that is finishing ends the wait early.
            for (int i = 0; i < 100 && intent == null && !activity.isFinishing(); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                intent = shadowOf(app).getNextStartedActivity();
            }
            // If the activity was already finishing after setup, the loop body never ran, so the
            // started-activity queue is polled once here.
            if (intent == null) {
                intent = shadowOf(app).getNextStartedActivity();
            }
        }
        Assert.assertNotNull(activity);
        System.out.println("on screen: " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectText(root, texts);
        System.out.println("visible text: " + texts);
        // The fixed 1080x1920 measure and layout make the screenshot size independent of the
        // emulated display.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        // With native graphics mode the draw yields real pixels. ARGB_8888 keeps the alpha
        // channel, and PNG ignores the quality of 100.
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must already exist
        // or FileOutputStream throws.
        File out = new File("target/screenshot.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("screenshot: " + out.getAbsolutePath());
    }

    private static void collectText(View view, List<String> texts) {
        // A view that is not VISIBLE skips its whole subtree, since none of its children can show
        // either.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty TextViews are left out. Buttons and edit fields are counted too, since they
        // subclass TextView.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectText(group.getChildAt(i), texts);
            }
        }
    }
}
