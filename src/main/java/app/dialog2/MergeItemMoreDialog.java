/*
 * Shows a per-item action menu for one entry in an audio merge list, offering volume and delete,
 * plus trim and replace when the item is of type 2. newInstance packs the item, its list position
 * and a type into the fragment arguments, and onCreateView reads them back, wires the buttons and
 * fills the title. Each tap first closes the menu, then either changes shared selection state
 * through the EventBus singleton, opens a volume dialog, or starts the trim or select activity
 * carrying the item and its index.
 */
package app.dialog2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.audio.util.EventBus;
import app.common.ButtonDialog;

import com.prisario.videoconvert.activity.AudioMergeActivity;
import com.prisario.videoconvert.activity.AudioSelectActivity;
import com.prisario.videoconvert.activity.AudioTrimActivity;
import com.prisario.videoconvert.base.BaseActivity;
import com.prisario.videoconvert.entity.MediaItem;

import media.video.to.mp3.convert.R;

public class MergeItemMoreDialog extends ButtonDialog implements View.OnClickListener {

    /**
     * Item, slot and layout variant come from the arguments in onCreateView; type 2 is the only
     * value that exposes the trim and replace buttons.
     */
    public MediaItem mediaItem;
    public int type;
    public int index;
    /**
     * Read from the optional "needClearSelectedList" argument, which newInstance never writes, so
     * it stays true unless a caller adds that key; it is forwarded unchanged to the trim screen.
     */
    public boolean clearSelectedList = true;

    /**
     * Stores the values under the same keys onCreateView reads, so the key strings must match in
     * both places.
     */
    public static MergeItemMoreDialog newInstance(int type, int index, MediaItem mediaItem) {
        MergeItemMoreDialog dialog = new MergeItemMoreDialog();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putInt("index", index);
        args.putParcelable("audio", mediaItem);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public final float getDimAmount() {
        return 0.5f;
    }

    /**
     * When set, this must be an AudioMergeActivity, because the delete path casts it to that class
     * to refresh the list.
     */
    public MergeItemListener listener;

    @Override
    public final void onClick(View v) {
        // Every choice closes the menu first; allowing state loss keeps the dismissal from failing
        // if the host has already saved its state.
        dismissAllowingStateLoss();
        int id = v.getId();
        if (id == R.id.menu_item_delete) {
            // Deleting resets the item's volume to the default 1 and unselects it in the shared
            // EventBus, then rebuilds the merge list from the adapter's current items.
            mediaItem.volume = 1;
            EventBus.getInstance().setSelected(mediaItem, false);
            if (listener != null) {
                AudioMergeActivity mergeActivity = (AudioMergeActivity) listener;
                mergeActivity.setMediaList(mergeActivity.adapter.items);
            }
        } else if (id == R.id.menu_item_trim) {
            Context context = activity;
            Intent intent = new Intent(context, AudioTrimActivity.class);
            intent.putExtra("audio", mediaItem);
            intent.putExtra("from", 0);
            intent.putExtra("needClearSelectedList", clearSelectedList);
            intent.putExtra("index", index);
            context.startActivity(intent);
        } else if (id == R.id.menu_item_volume) {
            VolumeSettingDialog volumeDialog = new VolumeSettingDialog();
            Bundle args = new Bundle();
            args.putInt("index", index);
            // Volume is passed as a truncated whole percent, so 0.755 becomes 75.
            args.putInt("volume", (int) (mediaItem.volume * 100));
            volumeDialog.setArguments(args);
            volumeDialog.show(((BaseActivity) activity).getSupportFragmentManager(), null);
        } else if (id == R.id.menu_item_replace) {
            // The slot to replace is kept on the EventBus singleton rather than in the intent; the
            // picker opens with type 4 and request code 100 on the host activity.
            EventBus.getInstance().replaceIndex = index;
            BaseActivity baseActivity = (BaseActivity) activity;
            Intent intent = new Intent(baseActivity, AudioSelectActivity.class);
            intent.putExtra("type", 4);
            baseActivity.startActivityForResult(intent, 100);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            type = bundle.getInt("type");
            index = bundle.getInt("index");
            clearSelectedList = bundle.getBoolean("needClearSelectedList", true);
            mediaItem = bundle.getParcelable("audio");
        }
        View view = inflater.inflate(R.layout.dialog_merge_item_more, container, false);
        TextView txtName = view.findViewById(R.id.title);
        view.findViewById(R.id.menu_item_volume).setOnClickListener(this);
        // Only type 2 wires trim and replace; other types set them to GONE so they take no space,
        // leaving just volume and delete.
        if (type == 2) {
            view.findViewById(R.id.menu_item_trim).setOnClickListener(this);
            view.findViewById(R.id.menu_item_replace).setOnClickListener(this);
        } else {
            view.findViewById(R.id.menu_item_trim).setVisibility(View.GONE);
            view.findViewById(R.id.menu_item_replace).setVisibility(View.GONE);
        }
        view.findViewById(R.id.menu_item_delete).setOnClickListener(this);
        if (mediaItem != null) {
            txtName.setText(mediaItem.title);
        }
        return view;
    }
}
