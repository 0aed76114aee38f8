package androidx.appcompat.widget;

import android.view.DisplayCutout;
import android.view.WindowManager;

/**
 * The app's own calls to API 28 display-cutout members, kept apart under this shrunk name.
 */
public final class n0_2 {
    private n0_2() {
    }

    /**
     * Lets the window lay out into the cutout on the short edges.
     */
    public static void s(WindowManager.LayoutParams attributes) {
        attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
    }

    public static int A(DisplayCutout cutout) {
        return cutout.getSafeInsetTop();
    }
}
