/*
 * Binds and handles clicks for one cell in the folder grid. Position 0 is a library-wide summary
 * that shows the owner's totalSongs and the library label. Every other position shows a folder's
 * name and song count. A click opens the chosen entry through AudioSelectActivity.showFolder.
 */
package app.audio2;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.videoconvert.activity.AudioSelectActivity;
import com.prisario.videoconvert.base.BaseActivity;
import com.prisario.videoconvert.entity.AudioFolder;

import media.video.to.mp3.convert.R;

public final class FolderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    /**
     * The position from the last bind, reused by onClick.
     */
    public int position;
    public final FolderListFragment owner;
    public final TextView titleView;
    public final TextView countView;
    public AudioFolder folder;

    public FolderViewHolder(FolderListFragment owner, View view) {
        super(view);
        this.owner = owner;
        this.titleView = view.findViewById(R.attr.item_title);
        this.countView = view.findViewById(R.attr.item_count);
        view.setOnClickListener(this);
    }

    /**
     * At position 0 the folder argument is ignored and this.folder is not updated. Other positions
     * use a singular unit for exactly one song, so 1 shows "1 " plus the song string and 4 shows
     * "4 " plus the songs string.
     */
    public final void bind(AudioFolder folder, int position) {
        this.position = position;
        TextView textView = this.titleView;
        TextView textView2 = this.countView;
        FolderListFragment folderListFragment = this.owner;
        if (position == 0) {
            int i = folderListFragment.totalSongs;
            Object[] objArr = new Object[2];
            objArr[0] = i + " " + folderListFragment.getString(R.string.songunit);
            objArr[1] = ((BaseActivity) folderListFragment.activity).getResources().getString(R.string.main_tab_library);
            textView2.setText((String) objArr[0]);
            textView.setText((String) objArr[1]);
            return;
        }
        this.folder = folder;
        textView.setText(folder.name);
        int count = folder.count;
        textView2.setText(new StringBuilder().append(count).append(" ").append(folderListFragment.getString(count == 1 ? R.string.song : R.string.songs)).toString());
    }

    @Override
    public final void onClick(View view) {
        if (this.position == 0) {
            ((AudioSelectActivity) this.owner.activity).showFolder(this.position, "", null);
        } else {
            AudioSelectActivity audioSelectActivity = (AudioSelectActivity) this.owner.activity;
            AudioFolder audioFolder = this.folder;
            audioSelectActivity.showFolder(this.position, audioFolder.name, audioFolder);
        }
    }
}
