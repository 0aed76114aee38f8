/*
 * Anchored popup menu with Edit and Delete entries for a converted item. mediaItem and vtaData
 * must be set before an entry is chosen. Delete shows a confirmation dialog with a
 * DispatchRunnable2 callback, and Edit opens VideoToAudioSingleEditorActivity with both objects as
 * extras.
 */
package app.dialog2;

import android.content.Intent;

import app.common.AnchoredPopup;
import app.convert.ui.DispatchRunnable2;
import app.menu.ActionItem;
import app.audio.util.MediaUtils;

import com.prisario.videoconvert.activity.VideoToAudioSingleEditorActivity;
import com.prisario.videoconvert.base.BaseActivity;
import com.prisario.videoconvert.entity.MediaItem;
import com.prisario.videoconvert.entity.VtaEntity;

import java.util.ArrayList;

import media.video.to.mp3.convert.R;

public final class VtaMenuDialog extends AnchoredPopup {

    public MediaItem mediaItem;
    public VtaEntity vtaData;

    @Override
    public final ArrayList getItems() {
        ArrayList arrayList = new ArrayList();
        arrayList.add(ActionItem.create(R.string.vta_edit));
        arrayList.add(ActionItem.create(R.string.vta_delete));
        return arrayList;
    }

    @Override
    public final void onItemSelected(ActionItem actionItem) {
        // The popup closes before the action runs, so the delete confirmation appears after the
        // menu is gone. The switch expects each item's id to be the string resource it was created
        // from.
        dismiss();
        switch (actionItem.id) {
            case R.string.vta_delete:
                MediaUtils.showDeleteDialog(activity, new DispatchRunnable2(this, 25));
                return;
            case R.string.vta_edit:
                Intent intent = new Intent(activity, VideoToAudioSingleEditorActivity.class);
                intent.putExtra("data", mediaItem);
                intent.putExtra("vta_data", vtaData);
                activity.startActivity(intent);
                return;
            default:
                return;
        }
    }

    public VtaMenuDialog(BaseActivity baseActivity, boolean z) {
        super(baseActivity, z);
    }
}
