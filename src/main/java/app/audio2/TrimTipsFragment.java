/*
 * Shows a static tips screen. Setup pads a status-bar spacer and configures a toolbar whose back
 * icon pops the activity's fragment back stack.
 */
package app.audio2;

import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import app.common.EventBusFragment;
import app.util.AppUtils;

import com.prisario.videoconvert.base.BaseActivity;

import media.video.to.mp3.convert.R;

public class TrimTipsFragment extends EventBusFragment {

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_trim_tips;
    }

    @Override
    public final void onProgress(int p) {

    }

    @Override
    public final void initViews(View view, LayoutInflater inflater) {
        // The spacer's height is adjusted to the status bar height.
        AppUtils.adjustHeightToStatusBar(view.findViewById(R.attr.status_bar_space));
        Toolbar toolbar = view.findViewById(R.attr.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.audio_editor_tips);
        toolbar.setNavigationOnClickListener(v -> ((BaseActivity) activity).getSupportFragmentManager().popBackStack());
    }
}
