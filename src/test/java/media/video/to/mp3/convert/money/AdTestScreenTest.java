package media.video.to.mp3.convert.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.lb.library.CustomFileProvider;
import com.prisario.test.ActivityAdvTest;
import com.prisario.videoconvert.activity.MainActivity;
import com.prisario.videoconvert.base.MyApplication;

import java.io.File;
import java.time.Duration;

import app.util.DebugUtils;
import media.video.to.mp3.convert.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Job 48: on a device marked as the maker's (the marker file on external storage, read once when
 * DebugUtils loads), five quick taps at the top of a screen open the ad test page. The marker has
 * to exist before the app starts, so this class runs in a sandbox of its own (its own
 * instrumentation config) under an application that lays the marker first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AdTestScreenTest.MarkedDevice.class, instrumentedPackages = "media.video.to.mp3.convert.money")
public class AdTestScreenTest {

    public static class MarkedDevice extends MyApplication {
        @Override
        public void onCreate() {
            File marker = new File(Environment.getExternalStorageDirectory(), ".prisario/.isInCompany");
            marker.getParentFile().mkdirs();
            try {
                marker.createNewFile();
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            super.onCreate();
        }
    }

    @Test
    public void fiveTapsAtTheTopOpenTheAdTestPage() {
        Robolectric.setupContentProvider(CustomFileProvider.class, "media.video.to.mp3.convert.fileprovider");
        assertTrue(DebugUtils.inCompany);
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            long now = SystemClock.uptimeMillis();
            main.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 20, 0));
            main.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 20, 0));
        }
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityAdvTest.class.getName(), intent.getComponent().getClassName());

        ActivityAdvTest page = Robolectric.buildActivity(ActivityAdvTest.class, intent).setup().get();
        assertTrue(((TextView) page.findViewById(R.attr.adv_test_info)).getText().length() > 0);
        page.findViewById(R.attr.adv_test_btn).performClick();
        assertEquals(1, page.flipper.getDisplayedChild());
        assertFalse(page.resultView.getText().toString().contains("properties"));
    }
}
