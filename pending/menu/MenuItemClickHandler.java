package menu;

import android.app.Activity;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.lb.library.AndroidUtil;
import com.prisario.videoconvert.activity.MainActivity;
import com.prisario.videoconvert.activity.OutputActivity;

import media.video.to.mp3.convert.R;

import app.audio.util.SelectedItems;
import app.playback.PlaybackManager;

/**
 * The toolbar menu of the result screens (menu_activity_ringtone_save_later), built as
 * {@code new MenuItemClickHandler(activity, 9)}: the selection is cleared, then home opens the
 * home screen and output the output list (playback reset first), each closing this screen.
 */
public final class MenuItemClickHandler implements Toolbar.OnMenuItemClickListener {
    public final Activity activity;
    public final int kind;

    public MenuItemClickHandler(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        SelectedItems.getInstance().clear();
        if (item.getItemId() == R.attr.menu_home) {
            AndroidUtil.start(activity, MainActivity.class);
            AndroidUtil.end(activity);
        } else if (item.getItemId() == R.attr.menu_output) {
            PlaybackManager.getInstance().reset();
            AndroidUtil.start(activity, OutputActivity.class);
            AndroidUtil.end(activity);
        }
        return false;
    }
}
