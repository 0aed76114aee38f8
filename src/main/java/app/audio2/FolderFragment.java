/*
 * Hosts the folder browser screen. It reads the selection-mode arguments and builds a FileBrowser
 * controller that points back at this fragment. It also wires the RecyclerView to a FolderAdapter,
 * which reads ringtoneSelect, selectType and controller from here. provideExtra scans a directory,
 * and onExtraUpdated hands a scan result to the controller's showFiles: a null argument means the
 * controller's current directory, and a Pair carries a directory plus a Boolean flag. It listens
 * to PlaybackManager so the playing track's row stays highlighted, and onDestroy drops the
 * controller's references and unregisters the listener.
 */
package app.audio2;

import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.common.EmptyViewController;
import app.common.EventBusFragment;
import app.common.MediaItemListener;
import app.audio.FileBrowser;
import media.model.ItemPayload;
import menu.MenuClickListener;
import app.playback.PlaybackManager;
import app.util.AppUtils;

import com.prisario.videoconvert.activity.MainActivity;
import com.prisario.videoconvert.entity.MediaItem;
import com.prisario.videoconvert.view.FolderPathPathView;
import com.prisario.videoconvert.view.SelectionListener;
import com.prisario.videoconvert.view.recycle.MusicRecyclerView;

import java.io.File;
import java.util.ArrayList;

import media.video.to.mp3.convert.R;

public class FolderFragment extends EventBusFragment implements SelectionListener, MediaItemListener {
    public int currentType;
    public EmptyViewController emptyView;
    public FileBrowser controller;
    public LinearLayoutManager layoutManager;
    public FolderAdapter adapter;
    public View treeLine;
    /**
     * -1 means plain browsing, where FolderViewHolder2 hands file clicks to the controller; other
     * values choose a selection behavior there.
     */
    public int selectType = -1;
    /**
     * When true, tapping a file returns its path to the calling activity and row menus stay
     * hidden.
     */
    public boolean ringtoneSelect;
    public MusicRecyclerView recyclerView;
    public FolderPathPathView pathView;

    @Override
    public final Object provideExtra(Object obj) {
        FileBrowser browser;
        Object result;
        // A null argument scans the controller's current directory; otherwise the Pair's first
        // element is the directory to scan.
        if (obj == null) {
            browser = this.controller;
            result = browser.scanFolder(browser.currentDir);
        } else {
            Pair pair = (Pair) obj;
            browser = this.controller;
            result = browser.scanFolder((File) pair.first);
        }

        return result;
    }

    @Override
    public final void initViews(View view, LayoutInflater inflater) {


        if (getArguments() != null) {
            // Each argument falls back to its default when the key is missing, so selectType stays
            // -1, the plain browsing mode.
            currentType = getArguments().getInt("currentType", currentType);
            ringtoneSelect = getArguments().getBoolean("extra_ringtone_select", false);
            selectType = getArguments().getInt("extra_audio_select_type", -1);
        }

        AppUtils.adjustHeightToStatusBar(view.findViewById(R.attr.status_bar_space));

        Toolbar toolbar = (Toolbar) view.findViewById(R.attr.toolbar);

        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.left_menu_directory);
        toolbar.setNavigationOnClickListener(new androidx.appcompat.app.c_2(this, 23));
        // The folder menu is added only when hosted by MainActivity.
        if (activity instanceof MainActivity) {
            toolbar.inflateMenu(R.menu.menu_fragment_folder);
            toolbar.setOnMenuItemClickListener(new MenuClickListener(this, 18));
        }

        // The controller's lists are created here before use, and it receives the storage roots
        // that FolderAdapter compares row paths against; its view is set to this fragment and
        // cleared again in onDestroy.
        FileBrowser fileBrowser = new FileBrowser();
        fileBrowser.rootPaths = new ArrayList();
        fileBrowser.items = new ArrayList();
        fileBrowser.scrollPositions = new ArrayList();
        fileBrowser.context = activity;
        fileBrowser.storageRoots = AppUtils.getStoragePaths(activity);
        this.controller = fileBrowser;
        fileBrowser.view = this;
        FolderPathPathView pathView = (FolderPathPathView) view.findViewById(R.attr.folder_path);
        this.pathView = pathView;
        pathView.setListener((SelectionListener) this);
        this.treeLine = view.findViewById(R.attr.tree_line);
        this.recyclerView = (MusicRecyclerView) view.findViewById(R.attr.recyclerview);
        // Orientation 1 is LinearLayoutManager.VERTICAL, not reversed.
        LinearLayoutManager linearLayout = new LinearLayoutManager(activity, 1, false);
        this.layoutManager = linearLayout;
        this.recyclerView.setLayoutManager(linearLayout);
        LayoutInflater layoutInflater = this.getLayoutInflater();
        FolderAdapter folderAdapter = new FolderAdapter(this, layoutInflater);
        this.adapter = folderAdapter;
        this.recyclerView.setAdapter(folderAdapter);
        MusicRecyclerView musicRecyclerView = this.recyclerView;
        ViewStub viewStub = (ViewStub) view.findViewById(R.attr.layout_list_empty);
        EmptyViewController emptyController = new EmptyViewController(musicRecyclerView, viewStub);
        this.emptyView = emptyController;
        emptyController.emptyText = getString(R.string.folder_empty);
        this.emptyView.showEmptyImage = false;
        // Starts the first folder scan; the null argument selects the current-directory branches
        // of provideExtra and onExtraUpdated.
        this.runOnBackground(null);
        // Must run after the adapter exists because onMediaItemChanged calls adapter.selectPath;
        // it seeds the highlight with whatever PlaybackManager holds before change notifications
        // start.
        this.onMediaItemChanged(PlaybackManager.getInstance().getMediaItem());
        PlaybackManager.getInstance().addListener(this);
    }

    @Override
    public final void onExtraUpdated(Object obj, Object obj2) {
        if (obj == null) {
            FileBrowser browser = this.controller;
            // Without a Pair, results are shown for the current directory with the flag false.
            browser.showFiles((ArrayList) obj2, browser.currentDir, false);
            return;
        }

        Pair pair = (Pair) obj;
        // The Pair's second element becomes showFiles' Boolean flag.
        this.controller.showFiles((ArrayList) obj2, (File) pair.first, (Boolean) pair.second);
    }

    @Override
    public final void onPlaybackComplete() {
    }

    @Override
    public final void onPlaybackError(int i) {
    }

    @Override
    public final void onPlayingChanged(boolean isPlaying) {
        PlaybackManager manager = PlaybackManager.getInstance();
        FolderAdapter folderAdapter = this.adapter;
        MediaItem media = manager.getMediaItem();
        boolean isStopped = manager.player.stopped;


        // Only a non-empty list is searched; the row is found by the current media item's dataPath
        // and refreshed with an ItemPayload rather than a full rebind.
        if (folderAdapter.getDataCount() > 0) {
            int idx = folderAdapter.indexOfPath(media.dataPath);

            if (idx != -1) {
                ItemPayload an = new ItemPayload(true, isStopped, isPlaying);
                folderAdapter.notifyItemChanged(idx, an);
            }
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        FileBrowser browser = this.controller;
        if (browser != null) {
            // Clears the controller's context and view so it keeps no reference to the destroyed
            // fragment or its activity.
            browser.context = null;
            browser.view = null;
        }

        PlaybackManager.getInstance().removeListener(this);
    }

    @Override
    public final void onMediaItemChanged(MediaItem item) {
        String path = item.dataPath;
        FolderAdapter folderAdapter = this.adapter;
        folderAdapter.selectPath(path);
    }

    @Override
    public final void onProgress(int percent) {
        // Every progress event triggers a fresh scan with the null argument.
        this.runOnBackground(null);
    }

    @Override
    public final void onProgressChanged2(int progress, int progress2) {
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_folder;
    }
}
