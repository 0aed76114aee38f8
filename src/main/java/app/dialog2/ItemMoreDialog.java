/*
 * Shows the action menu for one media item and runs the entry the user taps. onCreateView reads
 * the item from the "audio" argument, wires every entry to onClick and labels the play entry from
 * the player's state. onClick closes the menu first, then starts a screen, opens a follow-up
 * dialog, or calls into PlaybackManager or MediaUtils with the item.
 */
package app.dialog2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.audio.util.EventBus;
import app.audio.util.MediaUtils;
import app.common.ButtonDialog;
import app.playback.PlaybackManager;
import com.prisario.videoconvert.activity.AudioTrimActivity;
import com.prisario.videoconvert.activity.ContactsActivity;
import com.prisario.videoconvert.base.BaseActivity;
import com.prisario.videoconvert.entity.MediaItem;

import java.util.ArrayList;

import media.video.to.mp3.convert.R;

public class ItemMoreDialog extends ButtonDialog implements View.OnClickListener {

    /**
     * Filled in onCreateView; never null afterwards, because a missing argument falls back to
     * MediaItem.createDefault().
     */
    public MediaItem item;

    @Override
    public final void onClick(View v) {
        // Dismissing before dispatch means any follow-up dialog is shown after this one has been
        // asked to close.
        dismissAllowingStateLoss();
        int id = v.getId();
        if (id == R.attr.menu_item_assign_to_contact) {
            ContactsActivity.start(activity, this.item);
        } else if (id == R.attr.menu_item_delete) {
            // DeleteConfirmDialog reads a list under "audioList", so the single item is wrapped in
            // a one-element list; nothing is deleted until that dialog is confirmed.
            ArrayList items = new ArrayList();
            items.add(this.item);
            DeleteConfirmDialog dialog = new DeleteConfirmDialog();
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("audioList", items);
            dialog.setArguments(bundle);
            dialog.show(((BaseActivity) this.activity).getSupportFragmentManager(), null);
        } else if (id == R.attr.menu_item_details) {
            DetailsDialog.newInstance(this.item).show(((BaseActivity) this.activity).getSupportFragmentManager(), null);
        } else if (id == R.attr.menu_item_edit) {
            PlaybackManager playbackManager = PlaybackManager.getInstance();
            // Playback is paused only while the player is playing. The item is then posted
            // and the trim screen opens.
            if (playbackManager.player.isPlaying()) {
                PlaybackManager.getInstance().pause();
            }
            EventBus.getInstance().setSelected(this.item, true);
            AudioTrimActivity.start(activity, this.item);
        } else if (id == R.attr.menu_item_play) {
            // A different item is prepared with true and the method returns; play() runs only when
            // this item is already the player's item.
            if (!this.item.equals(PlaybackManager.getInstance().getMediaItem())) {
                PlaybackManager.getInstance().prepare(this.item, true);
                return;
            }
            PlaybackManager.getInstance().play();
            return;
        } else if (id == R.attr.menu_item_rename) {
            // Rename and details build their dialogs through newInstance factories that take this
            // item.
            RenameDialog2.newInstance(this.item).show(((BaseActivity) this.activity).getSupportFragmentManager(), null);
            return;
        } else if (id == R.attr.menu_item_senior) {
            // Built by hand with the same "audio" key that DetailsDialog.newInstance uses.
            RingtoneDialog dialog2 = new RingtoneDialog();
            Bundle bundle2 = new Bundle();
            bundle2.putParcelable("audio", this.item);
            dialog2.setArguments(bundle2);
            dialog2.show(((BaseActivity) this.activity).getSupportFragmentManager(), null);
            return;
        } else if (id == R.attr.menu_item_set_alarm) {
            // The alarm, notification and ringtone entries differ only in the type code passed
            // along with the item's MediaStore id.
            MediaUtils.setRingtone(this.item.mediaStoreId, 2, this.activity, true);
            return;
        } else if (id == R.attr.menu_item_set_notifaction) {
            MediaUtils.setRingtone(this.item.mediaStoreId, 4, this.activity, true);
            return;
        } else if (id == R.attr.menu_item_set_ringtone) {
            MediaUtils.setRingtone(this.item.mediaStoreId, 8, this.activity, true);
            return;
        } else if (id == R.attr.menu_item_share) {
            MediaUtils.shareMedia(this.activity, this.item);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            this.item = bundle.getParcelable("audio");
        }
        if (this.item == null) {
            this.item = MediaItem.createDefault();
        }
        View view = inflater.inflate(R.layout.dialog_item_more, container, false);
        view.findViewById(R.attr.menu_item_edit).setOnClickListener(this);
        view.findViewById(R.attr.menu_item_set_ringtone).setOnClickListener(this);
        view.findViewById(R.attr.menu_item_set_notifaction).setOnClickListener(this);
        view.findViewById(R.attr.menu_item_set_alarm).setOnClickListener(this);
        view.findViewById(R.attr.menu_item_assign_to_contact).setOnClickListener(this);
        view.findViewById(R.attr.menu_item_delete).setOnClickListener(this);
        view.findViewById(R.attr.menu_item_senior).setOnClickListener(this);
        view.findViewById(R.attr.menu_item_rename).setOnClickListener(this);
        view.findViewById(R.attr.menu_item_details).setOnClickListener(this);
        view.findViewById(R.attr.menu_item_share).setOnClickListener(this);
        TextView playView = view.findViewById(R.attr.menu_item_play);
        playView.setOnClickListener(this);
        PlaybackManager playbackManager = PlaybackManager.getInstance();
        // The entry reads pause only when the player is playing and holds this same item; any
        // other state, including another item playing, shows play.
        if (!playbackManager.player.isPlaying() || !this.item.equals(PlaybackManager.getInstance().getMediaItem())) {
            playView.setText(R.string.main_audio_list_play);
        } else {
            playView.setText(R.string.main_audio_list_pause);
        }
        TextView title = (TextView) view.findViewById(com.google.android.flexbox.R.id.title);
        if (this.item != null) {
            title.setText(this.item.getFileName());
        }
        return view;
    }
}
