package media.video.to.mp3.convert;

import android.app.Application;
import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * What Android does at a process start and Robolectric's test environment leaves out: it creates
 * the content providers the manifest declares (the app's CustomFileProvider registers the
 * ActivityTracker there). Call it first in a test that starts the app's screens.
 */
public final class AndroidStart {

    private AndroidStart() {
    }

    public static void providers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ProviderInfo[] providers = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        for (ProviderInfo info : providers == null ? new ProviderInfo[0] : providers) {
            Robolectric.buildContentProvider(Class.forName(info.name).asSubclass(ContentProvider.class)).create(info);
        }
    }
}
