/*
 * Binds one entry of the multi-export result list and handles its three buttons by the id of the
 * clicked view. The preview opens the file in a GIF or video preview screen, the share button
 * shows a ShareDialog with the item as its "data" argument, and the home button starts
 * MainActivity and closes the current screen. The video preview, share and home actions cast the
 * adapter's owner to VideoMultiExportSuccessActivity, and the GIF branch casts it to Context, so
 * the owner must be that activity.
 */
package app.convert.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.audio.util.MediaUtils;
import app.dialog2.ShareDialog;
import app.util.AppUtils;
import com.prisario.convert.activity.GifPreviewActivity;
import com.prisario.videoconvert.activity.MainActivity;
import com.prisario.videoconvert.activity.VideoMultiExportSuccessActivity;
import com.prisario.videoconvert.activity.VideoPlayPreviewActivity;
import com.prisario.videoconvert.entity.MediaItem;
import com.lb.library.AndroidUtil;

import media.video.to.mp3.convert.R;

public final class MultiExportItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final MediaListAdapter2 host;
    public MediaItem item;
    public final ImageView previewView;
    public final TextView sizeView;
    public final TextView pathView;

    public MultiExportItemHolder(MediaListAdapter2 holder, View view) {
        super(view);
        this.host = holder;
        this.previewView = (ImageView) view.findViewById(R.attr.murge_video_preview);
        this.sizeView = (TextView) view.findViewById(R.attr.video_size);
        this.pathView = (TextView) view.findViewById(R.attr.video_path);
        this.previewView.setOnClickListener(this);
        view.findViewById(R.attr.trim_btn)
                .setOnClickListener(this);
        view.findViewById(R.attr.go_home)
                .setOnClickListener(this);
    }

    @Override
    public final void onClick(View v) {
        // The item is read on each click, so it must be assigned before the views can be clicked.
        MediaItem pendingPath = this.item;
        if (v.getId() == R.attr.murge_video_preview) {
            pendingPath.dataPath = pendingPath.dataPath;
            pendingPath.duration = pendingPath.duration;
            // The title is refreshed from the file name before either preview opens, so the video
            // preview gets a title that matches the path.
            pendingPath.title = AppUtils.getFileName(pendingPath.dataPath, true);
            // GIF files are opened by path alone, passed in the "path" extra; any other file
            // passes the whole item to VideoPlayPreviewActivity.
            if (MediaUtils.isGifFile(pendingPath.dataPath)) {
                Context context = (Context) this.host.owner;
                String pendingPath2 = pendingPath.dataPath;
                Intent intent = new Intent(context, GifPreviewActivity.class);
                intent.putExtra("path", pendingPath2);
                context.startActivity(intent);
                return;
            }
            VideoPlayPreviewActivity.start((VideoMultiExportSuccessActivity) this.host.owner, pendingPath);
        } else if (v.getId() == R.attr.trim_btn) {
            ShareDialog shareDialog = new ShareDialog();
            Bundle bundle = new Bundle();
            bundle.putParcelable("data", pendingPath);
            shareDialog.setArguments(bundle);
            shareDialog.show(((VideoMultiExportSuccessActivity) this.host.owner).getSupportFragmentManager(), null);
        } else if (v.getId() == R.attr.go_home) {
            AndroidUtil.start((VideoMultiExportSuccessActivity) this.host.owner, MainActivity.class);
            AndroidUtil.end((VideoMultiExportSuccessActivity) this.host.owner);
        }
    }
}
