/*
 * Feeds the folder browser's RecyclerView from a list of FileItem entries and draws each row, with
 * partial refreshes for playback state. bindItem does the full bind. Rows whose FileItem is
 * flagged selected are matched against the controller's storage roots to pick a storage title,
 * icon and used/total size. Directories show a folder icon, and files show their MediaItem name
 * with play state from the shared PlaybackManager. selectPath and the owning fragment send
 * ItemPayload objects through notifyItemChanged, and onBindViewHolder turns each one into a
 * FolderViewHolder2.updatePlayState call instead of a full rebind.
 */
package app.audio2;

import android.content.Context;
import android.os.StatFs;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import drag.DragAdapter;
import drag.ItemHolder;
import app.audio.FileBrowser;
import media.model.ItemPayload;
import app.model.FileItem;
import app.playback.PlaybackManager;
import player.VideoPlayer;

import com.prisario.videoconvert.entity.MediaItem;

import media.video.to.mp3.convert.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class FolderAdapter extends DragAdapter {
    public final LayoutInflater inflater;
    /**
     * Raw list of FileItem objects; every reader casts its elements to FileItem.
     */
    public ArrayList items = new ArrayList();
    public final FolderFragment owner;
    /**
     * Index of the row last highlighted by selectPath, or -1 when none has been found; the next
     * selectPath call uses it to clear the old highlight.
     */
    public int selectedPosition = -1;

    public FolderAdapter(FolderFragment obj, LayoutInflater layoutInflater) {
        super();
        this.owner = obj;
        this.inflater = layoutInflater;
    }

    @Override
    public final int getDataCount() {
        // A null list counts as zero rows rather than failing.
        return items != null ? items.size() : 0;
    }

    @Override
    public final void bindItem(ItemHolder itemHolder, final int i) {
        final FolderViewHolder2 holder = (FolderViewHolder2) itemHolder;
        FileItem fileItem = (FileItem) items.get(i);
        holder.position = i;
        holder.fileNode = fileItem;
        // Cleared first because holders are recycled and only file rows assign a new value below;
        // onClick shows an invalid-file toast when this is null, so a directory row must not keep
        // the previous row's media item.
        holder.mediaItem = null;
        final FolderFragment owner = holder.owner;


        // An empty file name skips the title, icon and size setup and shows "Unknown" instead.
        if (!TextUtils.isEmpty(fileItem.file.getName())) {


            // The size line appears only for selected rows, which are the ones compared with the
            // storage roots.
            holder.sizeView.setVisibility(fileItem.selected ? View.VISIBLE : View.GONE);
            String title;
            if (fileItem.selected) {
                FileBrowser browser = owner.controller;
                title = fileItem.file.getPath();
                ArrayList roots = (ArrayList) browser.storageRoots;
                if (roots != null) {
                    // The path is compared to the first two storage roots: a match at index 0
                    // shows the storage_tip string and a match at index 1 shows sd_storage_tip.
                    // Any other selected path shows its full path, while unselected rows show only
                    // the file name.
                    if (roots.size() > 0 && roots.get(0) != null && ((String) roots.get(0)).equals(title)) {
                        title = ((Context) browser.context).getResources().getString(R.string.storage_tip);
                    } else if (roots.size() > 1 && roots.get(1) != null && ((String) roots.get(1)).equals(title)) {
                        title = ((Context) browser.context).getResources().getString(R.string.sd_storage_tip);
                    }
                }
            } else {
                title = fileItem.file.getName();
            }
            holder.titleView.setText(title);

            // Same root comparison as for the title: index 0 gives the internal-storage icon,
            // index 1 the SD icon, and every other row keeps the folder icon.
            int iconRes = R.drawable.ic_folder;
            if (fileItem.selected) {
                FileBrowser browser = owner.controller;
                String path = fileItem.file.getPath();
                ArrayList roots = (ArrayList) browser.storageRoots;
                if (roots != null) {
                    if (roots.size() > 0 && roots.get(0) != null && ((String) roots.get(0)).equals(path)) {
                        iconRes = R.drawable.ic_internal_storage;
                    } else if (roots.size() > 1 && roots.get(1) != null && ((String) roots.get(1)).equals(path)) {
                        iconRes = R.drawable.ic_sd;
                    }
                }
            }
            holder.iconView.setImageResource(iconRes);

            if (fileItem.selected) {
                FileBrowser browser = owner.controller;
                String path = fileItem.file.getPath();
                ArrayList roots = (ArrayList) browser.storageRoots;
                // Stays "0" when no storage root equals this path.
                String sizeText = "0";
                if (roots != null) {
                    for (Object root : roots) {
                        // Used and total space of the matching storage root
                        if (path != null && roots.size() > 0 && ((String) root).equals(path)) {
                            Context context = (Context) browser.context;
                            StatFs usedStat = new StatFs(path);
                            usedStat.restat(path);
                            String used = android.text.format.Formatter.formatFileSize(context,
                                    (long) (usedStat.getBlockCount() - usedStat.getAvailableBlocks()) * usedStat.getBlockSize());
                            StatFs totalStat = new StatFs(path);
                            totalStat.restat(path);
                            sizeText = used + " / " + android.text.format.Formatter.formatFileSize(context, (long) totalStat.getBlockCount() * totalStat.getBlockSize());
                            break;
                        }
                    }
                }
                holder.sizeView.setText(sizeText);
            }
        } else {
            holder.titleView.setText("Unknown");
        }


        boolean isDirectory = fileItem.file.isDirectory();


        // The overflow menu is hidden in ringtone-pick mode, for any selectType other than -1 or
        // 1, and for directories; these match the cases where FolderViewHolder2.onClick opens no
        // more-options dialog.
        boolean shouldHideMenu = owner.ringtoneSelect
                || (owner.selectType != -1 && owner.selectType != 1)
                || isDirectory;

        holder.menuButton.setVisibility(shouldHideMenu ? View.GONE : View.VISIBLE);
        // Directories and files use different parts of the row: the item layout with its thumbnail
        // only for files, the tree icon only for directories.
        holder.itemLayout.setVisibility(isDirectory ? View.GONE : View.VISIBLE);
        holder.iconView.setVisibility(isDirectory ? View.VISIBLE : View.GONE);
        holder.playingIcon.setVisibility(View.GONE);
        // The default music icon and hidden playing indicator are reset before updatePlayState
        // decides, so recycled rows do not carry over another track's state.
        holder.thumbnailView.setImageResource(R.drawable.vector_music_icon);


        if (!isDirectory) {
            MediaItem mediaItem = fileItem.mediaItem;
            holder.mediaItem = mediaItem;
            if (mediaItem != null) {
                // For files with a MediaItem, its file name replaces the title chosen above.
                holder.titleView.setText(mediaItem.getFileName());

                PlaybackManager manager = PlaybackManager.getInstance();
                // The row counts as current when its MediaItem equals the one PlaybackManager
                // holds; the stopped and playing flags come from the shared player.
                boolean isSameTrack = holder.mediaItem.equals(manager.getMediaItem());
                VideoPlayer player = manager.player;
                holder.updatePlayState(isSameTrack, player.stopped, player.isPlaying());
            }
        }
    }

    @Override
    public final ItemHolder createItemHolder(ViewGroup group) {
        // Inflated with attachToRoot false because the RecyclerView attaches row views itself.
        View view = inflater.inflate(R.layout.item_folder, group, false);
        FolderFragment ownerRef = owner;

        FolderViewHolder2 r1 = new FolderViewHolder2(ownerRef, view);
        return r1;
    }

    /**
     * Linear scan for the first item whose path string equals str exactly, returning -1 when none
     * matches; str must not be null because equals is called on it.
     */
    public final int indexOfPath(String str) {
        for (int i = 0; i < this.items.size(); i++) {
            if (str.equals(((FileItem) this.items.get(i)).file.getPath())) {
                return i;
            }
        }
        return -1;
    }

    public final void selectPath(String logTitle) {
        if (this.selectedPosition != -1) {
            // The payload (false, true, false) makes updatePlayState treat the old row as not
            // current, restoring its default icon and hiding the playing indicator.
            ItemPayload high = new ItemPayload(false, true, false);
            this.notifyItemChanged(this.selectedPosition, high);
        }

        // The lookup runs only when rows exist; with none, selectedPosition keeps its previous
        // value.
        if (this.getDataCount() > 0) {
            this.selectedPosition = this.indexOfPath(logTitle);
        }

        // Check if we found a valid position
        if (this.selectedPosition != -1) {
            PlaybackManager manager = PlaybackManager.getInstance();
            VideoPlayer player = manager.player;

            // The new row is marked current with the player's live stopped and playing flags.
            ItemPayload selected = new ItemPayload(true, player.stopped, player.isPlaying());
            this.notifyItemChanged(this.selectedPosition, selected);
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int index, List payloads) {
        ItemHolder itemHolder = (ItemHolder) holder;
        // Non-empty payloads mean a partial update: every ItemPayload is applied as a play-state
        // change, and any other payload object is ignored.
        if (!payloads.isEmpty()) {
            Iterator iterator = payloads.iterator();

            while (iterator.hasNext()) {
                Object payload = iterator.next();
                if (payload instanceof ItemPayload) {
                    ItemPayload musicPayload = (ItemPayload) payload;
                    boolean f1 = musicPayload.current;
                    boolean f2 = musicPayload.stopped;
                    boolean f3 = musicPayload.playing;
                    ((FolderViewHolder2) itemHolder).updatePlayState(f1, f2, f3);
                }
            }
        } else {
            itemHolder = (ItemHolder) holder;
            // The full bind uses the holder's layout position rather than the index argument.
            int i = itemHolder.getLayoutPosition();
            bindItem(itemHolder, i);
        }

    }
}
