/*
 * Starts a plain AppCompatActivity with the app theme and inflates every XML file in the layout
 * folder through its generated R.layout field. Failures are collected rather than thrown at the
 * first one, so a single run reports every broken layout with its root cause.
 */
package media.video.to.mp3.convert;

import android.app.Application;
import android.widget.FrameLayout;
import androidx.appcompat.app.AppCompatActivity;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.junit.Assert;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Inflates every layout of src/main/res/layout in an activity with the app theme. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LayoutsTest {

    @Test
    public void everyLayoutInflates() throws Exception {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set before setup() runs onCreate, so inflated views resolve their
        // attributes against it.
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity activity = controller.setup().get();
        List<String> failures = new ArrayList<>();
        // The folder is read relative to the working directory, so the test has to run from the
        // module root.
        for (File file : new File("src/main/res/layout").listFiles()) {
            // The file name without .xml must match an R.layout field. A file with no such field
            // throws NoSuchFieldException and is recorded like any other failure.
            String name = file.getName().replace(".xml", "");
            try {
                // A parent to attach to, for the <merge> layouts.
                activity.getLayoutInflater().inflate(R.layout.class.getField(name).getInt(null), new FrameLayout(activity), true);
            } catch (Throwable e) {
                // Walks to the innermost cause so the report shows the root error beside the outer
                // one, for example an inflate exception wrapping the view's own error.
                Throwable cause = e;
                while (cause.getCause() != null) {
                    cause = cause.getCause();
                }
                failures.add(name + ": " + e + " <- " + cause);
            }
        }
        Assert.assertTrue(failures.size() + " layouts fail:\n" + String.join("\n", failures), failures.isEmpty());
    }
}
