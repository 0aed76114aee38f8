/*
 * Implements four callback interfaces in one object. type changes only the number formatting in
 * getText. Cancelling always stops the common render, tabs get the local/system ringtone labels,
 * and state changes are ignored.
 */
package app.convert.ui;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.prisario.convert.activity.VideoReverseActivity;
import com.prisario.videoconvert.view.CancelOperationListener;
import com.prisario.videoconvert.view.TextProvider;

import app.audio.util.MediaUtils;
import callback.ValueCallback;

import media.video.to.mp3.convert.R;

public final class TabConfigCallback implements TabLayoutMediator.TabConfigurationStrategy, CancelOperationListener, ValueCallback, TextProvider {
    public final int type;

    public TabConfigCallback(int type) {
        this.type = type;
    }

    @Override
    public final void onCancelOperation() {
        // Every branch makes the same call, so type has no effect on cancelling.
        switch (this.type) {
            case 1:
                MediaUtils.stopCommonRender();
                return;
            case 2:
                MediaUtils.stopCommonRender();
                return;
            case 3:
                MediaUtils.stopCommonRender();
                return;
            case 4:
                MediaUtils.stopCommonRender();
                return;
            case 5:
                MediaUtils.stopCommonRender();
                return;
            case 6:
                MediaUtils.stopCommonRender();
                return;
            default:
                MediaUtils.stopCommonRender();
                return;
        }
    }

    @Override
    public final void onConfigureTab(TabLayout.Tab tab, int position) {
        // Position 0 gets the local label and every other position the system label, matching
        // RingtonePagerAdapter's two pages.
        tab.setText(position == 0 ? R.string.ringtone_tab_local : R.string.ringtone_tab_system);
    }

    @Override
    public final void onStateChanged(boolean state) {
    }

    @Override
    public final String getText(int value) {
        switch (this.type) {
            case 9:
                // Pads to at least two digits: 7 gives "07", while 12 and 120 stay "12" and "120".
                return String.format("%02d", Integer.valueOf(value));
            default:
                return String.valueOf(value);
        }
    }
}
