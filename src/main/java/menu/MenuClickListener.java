package menu;

import android.content.Intent;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.prisario.videoconvert.activity.SearchActivity;

import app.audio2.FolderFragment;
import media.video.to.mp3.convert.R;

/**
 * The toolbar menu of the folder browser on the home screen, built as
 * {@code new MenuClickListener(fragment, 18)}: search opens the search screen for the fragment's
 * media type.
 */
public final class MenuClickListener implements Toolbar.OnMenuItemClickListener {
    public final FolderFragment fragment;
    public final int kind;

    public MenuClickListener(FolderFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.attr.menu_search && fragment.activity != null) {
            Intent intent = new Intent(fragment.activity, SearchActivity.class);
            intent.putExtra("type", fragment.currentType);
            fragment.activity.startActivity(intent);
            return true;
        }
        return false;
    }
}
