/*
 * Lets the user pick which sound role a media item is set as, from four options shown in a
 * RecyclerView. The item's audioType preselects a row: 8, 4 and 2 map to rows 0, 1 and 2, and
 * anything else maps to row 3. The OK button maps the chosen row back the same way and passes that
 * code to MediaUtils.setRingtone. ItemViewHolder clicks change selectedType and refresh the
 * adapter.
 */
package app.dialog2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.audio.util.MediaUtils;
import app.common.ButtonDialog;
import app.convert.ui.ConvertListAdapter;

import com.prisario.videoconvert.entity.MediaItem;

import java.util.ArrayList;

import media.video.to.mp3.convert.R;

public class RingtoneDialog
        extends ButtonDialog
        implements View.OnClickListener {
    /**
     * Index into options; it stays -1 until onCreateView picks a row from the item's type.
     */
    public int selectedType = -1;
    public ArrayList options;
    public ConvertListAdapter adapter;
    public MediaItem item;

    /**
     * ボタンが押された場合の処理.
     */
    @Override
    public final void onClick(View view) {
        // Both buttons dismiss the dialog; only OK applies the choice.
        dismissAllowingStateLoss();
        if (view.getId() == R.attr.dialog_button_ok) {
            // Row 0 gives 8, row 1 gives 4, row 2 gives 2, and row 3 or any other value gives 1.
            MediaUtils.setRingtone(this.item.mediaStoreId,
                    this.selectedType == 0 ? 8
                            : this.selectedType == 1 ? 4 : this.selectedType == 2 ? 2 : 1, this.activity, false);
        }
    }

    /**
     * ダイアログレイアウトを作成します.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        Bundle bundle2 = getArguments();
        if (bundle2 != null) {
            this.item = bundle2.getParcelable("audio");
        }
        if (this.item == null) {
            // Falls back to a default item so the title and type lookups below have an object when
            // no item was passed.
            this.item = MediaItem.createDefault();
        }

        View view = inflater.inflate(R.layout.dialog_senior, group, false);
        view.findViewById(R.attr.dialog_button_cancel).setOnClickListener(this);
        view.findViewById(R.attr.dialog_button_ok).setOnClickListener(this);
        ((TextView) view.findViewById(com.google.android.flexbox.R.id.title)).setText(this.item.getFileName());
        if (this.item.audioType == 8) {
            this.selectedType = 0;
        }
        else if (this.item.audioType == 4) {
            this.selectedType = 1;
        }
        else if (this.item.audioType == 2) {
            this.selectedType = 2;
        }
        else {
            this.selectedType = 3;
        }
        // The order must match the row codes in onClick: ringtone is row 0 (8), notification is
        // row 1 (4), alarm is row 2 (2) and music is row 3 (1).
        this.options = new ArrayList();
        this.options.add(Integer.valueOf(R.string.set_ringtone));
        this.options.add(Integer.valueOf(R.string.set_notifaction));
        this.options.add(Integer.valueOf(R.string.set_alarm));
        this.options.add(Integer.valueOf(R.string.set_music));
        this.adapter = new ConvertListAdapter(this, inflater);
        this.adapter.setHasStableIds(true);
        RecyclerView recyclerView = view.findViewById(R.attr.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext(), 1, false));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(this.adapter);
        return view;
    }
}
