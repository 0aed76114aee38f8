/*
 * Runnable named "refreshNavigation" that sets whether a root layout may pad above the navigation
 * bar, allowed only outside full screen, then asks for insets to be applied again so the change
 * shows. Mode 0 casts the activity to VideoSpeedActivity and any other mode to
 * VideoReverseActivity, so a mismatched pair throws ClassCastException.
 */
package video.task;

import android.view.View;

import com.prisario.convert.activity.VideoReverseActivity;
import com.prisario.convert.activity.VideoSpeedActivity;
import com.prisario.videoconvert.base.BaseActivity;
import com.lb.library.translucent.TranslucentBarFrameLayout;

import config.AppConfig;
import tasks.NamedRunnable;

public final class NavigationRefreshTask extends NamedRunnable {
    public final int mode;
    public final BaseActivity activity;

    public NavigationRefreshTask(final BaseActivity details, final int mode){
        super("refreshNavigation");
        this.mode = mode;
        this.activity = details;
    }

    @Override
    public void run() {
        final BaseActivity target = activity;
        switch (mode) {
            case 0 -> {
                VideoSpeedActivity vsa = (VideoSpeedActivity) target;
                // rootLayout is used without a null check, unlike the reverse branch.
                vsa.rootLayout.setAllowNavigationBarPaddingBottom(!AppConfig.fullScreen);
                vsa.rootLayout.requestApplyInsets();
            }
            default -> {
                VideoReverseActivity vra = (VideoReverseActivity) target;
                TranslucentBarFrameLayout frameLayout = vra.getParentLayout();
                // getParentLayout is called again for each step, and each result is checked for
                // null separately.
                if (frameLayout != null) {
                    frameLayout.setAllowNavigationBarPaddingBottom(!AppConfig.fullScreen);
                }
                View view = vra.getParentLayout();
                if (view != null) {
                    view.requestApplyInsets();
                }
            }
        }
    }
}
