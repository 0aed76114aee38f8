package folder;

import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.t_2;

import app.common.EventBusFragment;
import app.convert.ui.MediaListAdapter2;
import app.feedback.MultiTaskRunnable;
import app.player.MainHandler;

import com.prisario.videoconvert.entity.MediaItem;
import com.prisario.videoconvert.entity.MediaSet;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import media.video.to.mp3.convert.R;

/**
 * The folder menu of the video picker: "all" first, then one row per folder holding videos, each
 * with its video count and the first video as its thumbnail. A tap sends a MediaSetHolder to the
 * activity (MediaSetViewHolder), and the "all" row's null folderPath lists every video again.
 */
public class FolderMenuFragment extends EventBusFragment {

    public List<MediaSet> mediaSets = new ArrayList<>();
    public MediaListAdapter2 adapter;

    @Override
    public final int getLayoutId() {
        return R.layout.layout_recyclerview;
    }

    @Override
    public final void initViews(View rootView, LayoutInflater inflater) {
        RecyclerView recyclerView = rootView.findViewById(R.attr.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new MediaListAdapter2(this, 5);
        recyclerView.setAdapter(adapter);
        runOnBackground(null);
    }

    @Override
    public final Object provideExtra(Object parameter) {
        List<MediaItem> videos = t_2.searchItems(0, null, null);
        LinkedHashMap<String, MediaSet> folders = new LinkedHashMap<>();
        MediaSet all = new MediaSet();
        all.name = getString(R.string.all);
        for (MediaItem item : videos) {
            if (all.path == null) {
                all.path = item.dataPath;
            }
            all.count++;
            MediaSet set = folders.get(item.folder);
            if (set == null) {
                set = new MediaSet();
                set.folderPath = item.folder;
                set.name = item.folder == null ? "" : new java.io.File(item.folder).getName();
                set.path = item.dataPath;
                folders.put(item.folder, set);
            }
            set.count++;
        }
        ArrayList<MediaSet> sets = new ArrayList<>();
        sets.add(all);
        sets.addAll(folders.values());
        return sets;
    }

    @Override
    public final void onExtraUpdated(Object parameter, Object result) {
        mediaSets = (List<MediaSet>) result;
        adapter.notifyDataSetChanged();
    }

    /** The video library changed (type 0): the folders are counted again. */
    @Override
    public final void onProgress(int type) {
        if (type == 0) {
            MainHandler.postNamedDelayed("video_folder_reload", new MultiTaskRunnable(this, 14), 80L);
        }
    }
}
