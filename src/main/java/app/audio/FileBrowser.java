/*
 * Lists storage roots or one directory's folders and video files for a folder screen, and handles
 * taps on those entries. scanFolder builds the FileItem list. showFiles copies that list into the
 * shared items list, restores a saved scroll position and updates the FolderFragment's adapter,
 * empty view and breadcrumb path view. onItemClick reacts to a tap in one of three ways: it opens
 * a folder in the background, reloads the parent when the target has vanished, or plays or edits a
 * media file. currentDir, items, rootPaths and the scrollPositions stack are shared by these
 * methods, and a null currentDir means the root listing.
 */
package app.audio;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import com.prisario.videoconvert.activity.AudioTrimActivity;
import com.prisario.videoconvert.entity.MediaItem;
import com.prisario.videoconvert.view.FolderPathPathView;

import app.assets.AssetLoader;
import app.audio.util.MediaUtils;
import app.audio2.FolderAdapter;
import app.audio2.FolderFragment;
import app.billing.PurchaseTask;
import app.dialog.BaseFragment;
import app.model.FileItem;
import app.playback.PlaybackManager;
import app.util.AppUtils;
import playback.DispatchRunnable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.Executor;

import media.video.to.mp3.convert.R;

public final class FileBrowser {
    /**
     * Null means the storage-root listing is showing; otherwise the directory whose entries are in
     * items.
     */
    public File currentDir;
    /**
     * When true, showFiles pops the newest saved scroll position; onItemClick always clears it.
     */
    public boolean restorePosition;
    public Object context;
    /**
     * Used as a list of storage root path strings by scanFolder and onItemClick, and as an
     * AssetLoader by openAssetStream.
     */
    public Object rootPaths;
    public Object items;
    /**
     * Storage roots for breadcrumb labels: index 0 is shown as internal storage, index 1 as SD
     * storage.
     */
    public Serializable storageRoots;
    /**
     * Stack of scroll positions with the newest at index 0; onItemClick pushes when entering a
     * folder and showFiles pops.
     */
    public Object scrollPositions;
    public Object view;

    /**
     * Pauses the shared PlaybackManager only while it is playing, so leaving a file or opening a
     * folder stops audio.
     */
    public static void stopPlayback() {
        if (PlaybackManager.getInstance().player.isPlaying()) {
            PlaybackManager.getInstance().pause();
        }
    }

    /**
     * Shows fileItemList as the contents of file and picks a scroll target: the popped saved
     * position when restorePosition is set, else 0, or -1 (no scroll) when file is not a
     * directory. keepPath true leaves the breadcrumb unchanged.
     */
    public void showFiles(ArrayList fileItemList, File file, boolean keepPath) {
        // The items list is refilled in place, and the same instance is handed to the adapter
        // below.
        ArrayList itemListClone = (ArrayList) this.items;
        itemListClone.clear();
        itemListClone.addAll(fileItemList);
        for (FileItem item : (ArrayList<FileItem>) fileItemList) {
            if (item != null && item.selected) {
                break;
            }
        }
        this.currentDir = file;
        int position;
        if (restorePosition) {
            int size = itemListClone.size();
            ArrayList positions = (ArrayList) this.scrollPositions;
            if (positions.size() > 0) {
                position = (Integer) positions.get(0);
                positions.remove(0);
            } else {
                position = 0;
            }
            // A saved position past the end falls back to the top, e.g. 7 with 5 items gives 0; a
            // position equal to the size is kept.
            if (position > size) {
                position = 0;
            }
        } else {
            position = 0;
        }
        boolean atRoot;
        if (this.currentDir == null) {
            atRoot = true;
        } else {
            // A file target is shown as its parent directory, and -1 suppresses the scroll further
            // down.
            if (!this.currentDir.isDirectory()) {
                this.currentDir = this.currentDir.getParentFile();
                position = -1;
            }
            atRoot = false;
        }
        FolderFragment fragment = (FolderFragment) view;
        if (fragment != null) {
            FolderAdapter adapter = fragment.adapter;
            adapter.items = itemListClone;
            adapter.notifyDataSetChanged();
            // Highlights the entry whose path matches the media currently loaded in
            // PlaybackManager.
            fragment.adapter.selectPath(PlaybackManager.getInstance().getMediaItem().dataPath);
            if (fragment.adapter.getDataCount() == 0) {
                fragment.emptyView.showEmpty();
            } else {
                fragment.emptyView.hideEmpty();
            }
            // The scroll is posted to the recycler view so it runs after this update rather than
            // during it.
            if (position >= 0) {
                fragment.recyclerView.post(new DispatchRunnable(fragment, position, 2));
            }
            File dir = this.currentDir;
            // At the root with the path view in back state, the breadcrumb is cleared and hidden,
            // and the method returns before the tree line is shown.
            if (atRoot) {
                FolderPathPathView pathView = fragment.pathView;
                if (pathView.backState) {
                    pathView.removeAllViews();
                    fragment.pathView.setVisibility(View.GONE);
                    fragment.treeLine.setVisibility(View.GONE);
                    return;
                }
            }
            fragment.pathView.setVisibility(View.VISIBLE);
            // A crumb is appended only when the path isn't kept and the last crumb differs from
            // this directory, so showing the same folder twice adds no duplicate.
            if (!keepPath && (fragment.pathView.getLastPathName() == null || !fragment.pathView.getLastPathName().equals(dir.getPath()))) {
                FolderPathPathView pathView = fragment.pathView;
                String path = dir.getPath();
                String name;
                found:
                {
                    // storage roots get a readable label
                    if (fragment.pathView.getChildCount() == 0) {
                        // Only the first crumb is labelled from storageRoots: a match with entry 0
                        // gets storage_tip and a match with entry 1 gets sd_storage_tip; every
                        // other path uses its last name segment.
                        FileBrowser controller = fragment.controller;
                        ArrayList roots = (ArrayList) controller.storageRoots;
                        if (roots != null) {
                            if (roots.size() > 0 && roots.get(0) != null && ((String) roots.get(0)).equals(path)) {
                                name = ((Context) controller.context).getResources().getString(R.string.storage_tip);
                                break found;
                            }
                            if (roots.size() > 1 && roots.get(1) != null && ((String) roots.get(1)).equals(path)) {
                                name = ((Context) controller.context).getResources().getString(R.string.sd_storage_tip);
                                break found;
                            }
                        }
                        name = new File(path).getName();
                    } else {
                        name = new File(path).getName();
                    }
                }
                pathView.backState = false;
                View textView = pathView.getTextView();
                TextView textView2 = (TextView) textView.findViewById(R.attr.path_text);
                // The crumb keeps the full path as its tag and the short name as its text;
                // pathView itself is the click listener.
                textView2.setTag(path);
                textView2.setText(name);
                textView.setOnClickListener(pathView);
                pathView.addView(textView);
                FolderPathPathView pathView2 = fragment.pathView;
                // Back state is true while at most one crumb is present, e.g. right after the
                // first crumb is added (count 1).
                pathView2.setBackState(pathView2.getChildCount() <= 1);
            }
            fragment.treeLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns FileItems for file. With no current directory or a null file, it returns every
     * storage root marked selected; otherwise it returns the folder's visible subfolders followed
     * by its video files.
     */
    public ArrayList scanFolder(File file) {
        ArrayList list = new ArrayList();
        if (this.currentDir == null || file == null) {
            ArrayList roots = (ArrayList) this.rootPaths;
            roots.clear();
            roots.addAll(AppUtils.getStoragePaths((Context) this.context));
            // Falls back to the external storage directory when no storage paths are found, so the
            // root list is never empty.
            if (roots.isEmpty()) {
                roots.add(Environment.getExternalStorageDirectory().getAbsolutePath());
            }
            for (String root : (ArrayList<String>) roots) {
                FileItem fileItem = new FileItem();
                fileItem.file = new File(root);
                fileItem.selected = true;
                list.add(fileItem);
            }
        } else {
            // A file argument lists the folder that contains it.
            File parentFile = file.isDirectory() ? file : file.getParentFile();
            ArrayList sorted = new ArrayList();
            ArrayList files = new ArrayList();
            ArrayList folders = new ArrayList();
            if (parentFile != null) {
                File[] children = parentFile.listFiles();
                // listFiles gives null for an unreadable or non-directory path; both null and an
                // empty array produce an empty result.
                if (children != null && children.length != 0) {
                    for (File child : children) {
                        // Names starting with a dot are skipped. Files are kept only if their
                        // extension passes MediaUtils.isVideoExtension, and every directory is
                        // kept.
                        if (child != null && !child.getName().startsWith(".")) {
                            if (!child.isDirectory()) {
                                if (MediaUtils.isVideoExtension(AppUtils.getFileExtension(child.getAbsolutePath(), false))) {
                                    FileItem fileItem2 = new FileItem();
                                    fileItem2.file = child;
                                    child.length();
                                    files.add(fileItem2);
                                }
                            } else {
                                FileItem fileItem3 = new FileItem();
                                fileItem3.file = child;
                                folders.add(fileItem3);
                            }
                        }
                    }
                    // Each group is sorted with its own comparator, then folders are placed ahead
                    // of files.
                    Collections.sort(files, new androidx.coordinatorlayout.widget.h(7));
                    Collections.sort(folders, new androidx.coordinatorlayout.widget.h(8));
                    sorted.addAll(folders);
                    sorted.addAll(files);
                }
            }
            list.addAll(sorted);
            // Only non-directory entries get a mediaItem. onItemClick reports a file whose
            // mediaItem is null as invalid.
            for (FileItem fileItem4 : (ArrayList<FileItem>) list) {
                if (fileItem4 != null) {
                    File file3 = fileItem4.file;
                    if (file3 != null && !file3.isDirectory()) {
                        fileItem4.mediaItem = androidx.work.t_2.itemByPath(fileItem4.file.getPath());
                    }
                }
            }
        }
        return list;
    }

    /**
     * Opens an asset through its file descriptor. Any FileNotFoundException returns null, and one
     * whose message mentions "compressed" also notifies the AssetLoader first. Other IOExceptions
     * propagate.
     */
    public FileInputStream openAssetStream(AssetManager assetManager, String str) throws IOException {
        FileInputStream stream;
        try {
            stream = assetManager.openFd(str).createInputStream();
        } catch (FileNotFoundException e9) {
            String message = e9.getMessage();
            if (message != null && message.contains("compressed")) {
                ((AssetLoader) this.rootPaths).onCompressedAsset();
            }
            stream = null;
        }
        return stream;
    }

    /**
     * position indexes rootPaths at the root and items elsewhere; an index at or past the end is
     * ignored. scrollPosition is saved when a folder is entered, and openEditor chooses the trim
     * screen over playback for files.
     */
    public void onItemClick(int position, int scrollPosition, boolean openEditor) {
        this.restorePosition = false;
        FileItem clickedItem;
        if (this.currentDir == null) {
            ArrayList arrayList = (ArrayList) this.rootPaths;
            if (position >= arrayList.size()) {
                return;
            }
            this.currentDir = new File((String) arrayList.get(position));
            clickedItem = null;
        } else {
            ArrayList arrayList = (ArrayList) this.items;
            if (position >= arrayList.size()) {
                return;
            }
            clickedItem = (FileItem) arrayList.get(position);
            this.currentDir = clickedItem.file;
        }
        // A vanished target shows a toast, and its parent folder is loaded in the background
        // instead.
        if (!this.currentDir.exists()) {
            stopPlayback();
            BaseFragment fragment = (FolderFragment) this.view;
            if (fragment != null) {
                File parent = new File(this.currentDir.getParent());
                AppUtils.showLongToast(fragment.activity, R.string.source_not);
                fragment.runOnBackground(new Pair<>(parent, Boolean.FALSE));
            }
            return;
        }
        // Entering a folder pushes the current scroll position onto the front of the stack, for
        // showFiles to pop later.
        if (this.currentDir.isDirectory()) {
            stopPlayback();
            BaseFragment fragment = (FolderFragment) this.view;
            if (fragment != null) {
                File dir = this.currentDir;
                fragment.runOnBackground(new Pair<>(dir, Boolean.FALSE));
            }
            ((ArrayList) this.scrollPositions).add(0, Integer.valueOf(scrollPosition));
        } else {
            // At the root clickedItem is null, so a root entry that is not a directory is reported
            // as an invalid file.
            MediaItem mediaItem = clickedItem == null ? null : clickedItem.mediaItem;
            if (mediaItem == null) {
                stopPlayback();
                Context context = (Context) this.context;
                AppUtils.showToast(context, 1, context.getString(R.string.invalid_file));
                return;
            }
            if (!openEditor) {
                // Tapping the item already loaded in PlaybackManager resumes it; any other item is
                // prepared with a true flag.
                if (mediaItem.equals(PlaybackManager.getInstance().getMediaItem())) {
                    PlaybackManager.getInstance().play();
                } else {
                    PlaybackManager.getInstance().prepare(mediaItem, true);
                }
            } else {
                stopPlayback();
                AudioTrimActivity.start((Context) this.context, mediaItem);
            }
        }
    }

    /**
     * Wraps this browser, mode and payload in a PurchaseTask and runs it on the Executor held in
     * context.
     */
    public void executeTask(int mode, Serializable payload) {
        PurchaseTask purchaseTask = new PurchaseTask(this, mode, payload);
        ((Executor) this.context).execute(purchaseTask);
    }
}
