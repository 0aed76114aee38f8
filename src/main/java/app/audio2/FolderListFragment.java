/*
 * Shows media folders in a two-column grid. provideExtra runs a MediaQuery inside a MediaItemSink
 * transaction and falls back to an empty list when no data comes back. onExtraUpdated gives the
 * folders to the adapter, sums their counts into totalSongs for FolderViewHolder's first row, and
 * then switches the empty-state view on or off.
 */
package app.audio2;

import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import com.prisario.videoconvert.entity.AudioFolder;
import com.prisario.videoconvert.view.recycle.MusicRecyclerView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.common.EventBusFragment;
import app.common.EmptyViewController;
import app.query.MediaQuery;
import cyridor.OptionAdapter;
import app.player.MainHandler;

import media.video.to.mp3.convert.R;

public class FolderListFragment extends EventBusFragment {

    public OptionAdapter folderAdapter;
    public int type = 1;
    public EmptyViewController emptyState;
    /**
     * Sum of all folder counts, read by the summary row in FolderViewHolder.
     */
    public int totalSongs = 0;

    @Override
    public final Object provideExtra(Object obj) {
        Object result = app.convert.store.MediaItemSink.getInstance().runInTransaction(new MediaQuery(0)).data;
        // A null result becomes an empty list, so onExtraUpdated can iterate without a null check.
        return result != null ? (List) result : new ArrayList<>();
    }

    @Override
    public final void initViews(View rootView, LayoutInflater layoutInflater) {
        if (getArguments() != null) {
            type = getArguments().getInt("type", type);
        }

        MusicRecyclerView recyclerView = rootView.findViewById(R.attr.recyclerview);
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 2));
        recyclerView.setHasFixedSize(true);
        if (folderAdapter == null) {
            folderAdapter = new OptionAdapter(this, layoutInflater);
        }
        recyclerView.setAdapter(folderAdapter);

        emptyState = new EmptyViewController(recyclerView, rootView.findViewById(R.attr.layout_list_empty));
        emptyState.emptyImageRes = R.drawable.folder_empty;
        emptyState.emptyText = getString(R.string.folder_null);
        onProgress(1);
    }

    @Override
    public final void onExtraUpdated(Object obj, Object newData) {
        // Reset before summing so repeated loads do not add up. Example: folders with counts 3 and
        // 5 give 8.
        totalSongs = 0;
        List<AudioFolder> folders = (List) newData;
        folderAdapter.folders = folders;
        folderAdapter.notifyDataSetChanged();
        Iterator it = folders.iterator();
        while (it.hasNext()) {
            totalSongs += ((AudioFolder) it.next()).count;
        }
        // Uses the adapter's item count, not the folder list's size, to choose between the empty
        // view and the list.
        if (folderAdapter.getItemCount() == 0) {
            emptyState.showEmpty();
        } else {
            emptyState.hideEmpty();
        }
    }

    @Override
    public final void onProgress(int i) {
        // Only progress 1 posts the reload runnable after 80 ms, under the name
        // "audio_folder_reload".
        if (i == 1) {
            MainHandler.postNamedDelayed("audio_folder_reload", new DispatchRunnable(this, 1), 80L);
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.layout_recyclerview;
    }
}
