/*
 * Holds one folder-list row and handles its clicks, with FolderAdapter filling position, fileNode
 * and mediaItem on every bind. The item view, menu button and item layout all share this holder as
 * click listener, and onClick tells them apart by identity. Directory clicks and plain browsing go
 * to the controller's onItemClick, and the menu opens ItemMoreDialog. In selection modes the media
 * item is returned to the calling activity or passed to a selection helper. updatePlayState draws
 * the current, stopped and playing flags and is called from full binds and payload updates alike.
 */
package app.audio2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import drag.ItemHolder;
import app.appwall.AppWallUtils;
import app.common.AppBootstrap;
import app.playback.StateListener;
import app.audio.FileBrowser;
import app.dialog2.ItemMoreDialog;
import app.model.FileItem;
import app.playback.PlaybackManager;
import app.util.AppUtils;

import com.prisario.videoconvert.base.BaseActivity;
import com.prisario.videoconvert.entity.MediaItem;
import com.prisario.videoconvert.view.SimplePlayImage;

import media.video.to.mp3.convert.R;

public final class FolderViewHolder2 extends ItemHolder implements View.OnClickListener {
    public final ImageView iconView;
    public final RelativeLayout itemLayout;
    public final ImageView menuButton;
    public MediaItem mediaItem;
    public FileItem fileNode;
    public final FolderFragment owner;
    public final TextView titleView;
    /**
     * Row index from the last bind, passed to the controller's onItemClick.
     */
    public int position;
    public final ImageView thumbnailView;
    public final SimplePlayImage playingIcon;
    public final TextView sizeView;

    public FolderViewHolder2(FolderFragment obj, View view) {
        super(view);
        this.owner = obj;
        this.iconView = (ImageView) view.findViewById(R.attr.item_tree_img);
        this.titleView = (TextView) view.findViewById(R.attr.item_tree_text);
        this.sizeView = (TextView) view.findViewById(R.attr.item_size_text);
        this.playingIcon = (SimplePlayImage) view.findViewById(R.attr.item_tree_sing);
        this.menuButton = (ImageView) view.findViewById(R.attr.item_tree_menu);
        this.menuButton.setOnClickListener(this);
        this.itemView.setOnClickListener(this);
        this.itemLayout = (RelativeLayout) view.findViewById(R.attr.list_item_layout);
        this.thumbnailView = (ImageView) view.findViewById(R.attr.list_item_image);
        this.itemLayout.setOnClickListener(this);
    }

    public final void updatePlayState(boolean isCurrent, boolean isStopped, boolean isPlaying) {
        ImageView view = this.thumbnailView;
        SimplePlayImage simplePlayImage = this.playingIcon;
        // Three outcomes: current and playing shows the animated indicator with the pause
        // thumbnail. Current, paused and not stopped keeps the indicator visible without animation
        // beside the default icon. Every other case hides the indicator and shows the default icon
        // for mediaItem.
        if (isCurrent && !isStopped) {
            if (isPlaying) {
                simplePlayImage.setVisibility(View.VISIBLE);
                // The flag is set and the view invalidated only when it changes, so repeated
                // updates while playing do not redraw needlessly.
                if (!simplePlayImage.animating) {
                    simplePlayImage.animating = true;
                    simplePlayImage.invalidate();
                }
                view.setImageResource(R.drawable.vector_main_pause);
            } else {
                view.setImageResource(androidx.work.t_2.defaultIcon(this.mediaItem));
                simplePlayImage.setVisibility(View.VISIBLE);
                simplePlayImage.animating = false;
            }
        } else {
            view.setImageResource(androidx.work.t_2.defaultIcon(this.mediaItem));
            simplePlayImage.setVisibility(View.GONE);
            simplePlayImage.animating = false;
        }
    }

    @Override
    public final void onClick(View view) {
        FileItem fileItem = this.fileNode;
        // A holder that has not been bound yet has no node and ignores clicks.
        if (fileItem == null) {
            return;
        }

        FolderFragment folderFragment = this.owner;
        boolean isSmallVariant = true;
        int i = this.position;
        if (fileItem.file.isDirectory()) {
            // Directory rows ignore the menu button, which bindItem also hides for them.
            if (view == this.menuButton) {
                return;
            }
            FileBrowser fileBrowser = folderFragment.controller;

            if (view == this.itemLayout) {
                isSmallVariant = false;
            }

            // onItemClick receives the row index, the last visible row from the layout manager,
            // and a flag that is false only for clicks on the item layout.
            fileBrowser.onItemClick(i, folderFragment.layoutManager.findLastVisibleItemPosition(), isSmallVariant);
            return;
        }

        // A tap on a file row's item layout goes to the controller with the flag false, before any
        // selection-mode handling.
        if (view == this.itemLayout) {
            folderFragment.controller.onItemClick(i, folderFragment.layoutManager.findLastVisibleItemPosition(), false);
            return;
        }

        if (view == this.menuButton) {
            // Ringtone-pick mode ignores the menu.
            if (folderFragment.ringtoneSelect) {
                return;
            }
            MediaItem media = this.mediaItem;
            if (media == null) {
                AppUtils.showToast(folderFragment.activity, 1, folderFragment.getString(R.string.invalid_file));
                return;
            }

            int selectType = folderFragment.selectType;
            // Only plain browsing (-1) and selectType 1 open the dialog, with the media item
            // parcelled under "audio"; other modes do nothing here, matching the hidden menu
            // button in bindItem.
            if (selectType == 1 || selectType == -1) {
                ItemMoreDialog moreDialog = new ItemMoreDialog();
                Bundle args = new Bundle();
                args.putParcelable("audio", media);
                moreDialog.setArguments(args);
                moreDialog.show(((BaseActivity) folderFragment.activity).getSupportFragmentManager(), null);
            }
            return;
        }

        // Remaining clicks, such as on the item view itself, pick or play the file; a missing
        // MediaItem shows an invalid-file toast instead.
        MediaItem media = this.mediaItem;
        if (media == null) {
            AppUtils.showToast(folderFragment.activity, 1, folderFragment.getString(R.string.invalid_file));
            return;
        }

        StateListener callback;
        // Ringtone selection returns only the path, with RESULT_OK, and closes the picker.
        if (folderFragment.ringtoneSelect) {
            Intent intent = new Intent();
            intent.putExtra("extra_selected_media_path", this.mediaItem.dataPath);
            ((BaseActivity) folderFragment.activity).setResult(Activity.RESULT_OK, intent);
            ((BaseActivity) folderFragment.activity).finish();
            return;
        }

        int selectType = folderFragment.selectType;
        // Each select type ends differently: 1 pauses any playing track and shows an interstitial
        // carrying the media item and callback, and 2, 3, 5 and 6 toggle the item in the shared
        // selection. 7 returns the whole MediaItem under KEY_AUDIO, 4 returns only its path, and
        // any other value does nothing. -1 goes to normal playback through the controller.
        if (selectType != -1) {
            BaseActivity activity = (BaseActivity) folderFragment.activity;
            // Folder rows show no selection mark; the count reaches the screen through the shared
            // selection, so the state callback has nothing to redraw.
            callback = () -> { };

            if (selectType == 1) {
                if (PlaybackManager.getInstance().player.isPlaying()) {
                    PlaybackManager.getInstance().pause();
                }

                AppBootstrap.showInterstitial(activity, new com.android.billingclient.api.t_2(
                        media,
                        9,
                        callback,
                        activity
                ));

            } else if (selectType == 3 || selectType == 2 || selectType == 5 || selectType == 6) {
                AppWallUtils.toggleMediaSelection(selectType, activity, media, callback);

            } else if (selectType == 7) {
                Intent intent = new Intent();
                intent.putExtra("KEY_AUDIO", media);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();

            } else if (selectType == 4) {
                Intent intent = new Intent();
                intent.putExtra("extra_selected_media_path", media.dataPath);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }
        } else {
            folderFragment.controller.onItemClick(i, folderFragment.layoutManager.findLastVisibleItemPosition(), true);
        }
    }
}
