/*
 * Shows a read-only sheet with one media item's name, format, size, duration and path, and a
 * single OK button that closes it. newInstance stores the item under the "audio" argument, and
 * onCreateView reads it back and fills each labelled row through setDetailRow.
 */
package app.dialog2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.audio.util.MediaUtils;
import app.common.ButtonDialog;
import app.util.AppUtils;
import app.util.TimeFormatUtils;
import com.prisario.videoconvert.entity.MediaItem;

import media.video.to.mp3.convert.R;

public class DetailsDialog extends ButtonDialog implements View.OnClickListener {

    public MediaItem item;

    /**
     * The key must match the one onCreateView reads; a null item falls through to the default item
     * there.
     */
    public static DetailsDialog newInstance(MediaItem audio) {
        DetailsDialog dialog = new DetailsDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("audio", audio);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            item = bundle.getParcelable("audio");
        }
        if (item == null) {
            // Keeps the row setup below from failing on a null item when the argument is missing.
            item = MediaItem.createDefault();
        }
        View view = inflater.inflate(R.layout.dialog_details, container, false);
        view.findViewById(R.attr.dialog_button_ok).setOnClickListener(this);
        // Hiding cancel leaves OK as the only button, and onClick treats every click as a close.
        view.findViewById(R.attr.dialog_button_cancel).setVisibility(View.GONE);
        setDetailRow(view.findViewById(R.attr.item_title), item.getFileName(), R.string.music_name);
        setDetailRow(view.findViewById(R.attr.item_format), AppUtils.getFileExtension(item.dataPath, false), R.string.music_form);
        setDetailRow(view.findViewById(R.attr.item_size), MediaUtils.formatFileSizeLocalized(activity, item.size), R.string.music_size);
        // The duration row is hidden for videos but is still filled on the next line, so it holds
        // a value even while hidden.
        view.findViewById(R.attr.item_time).setVisibility(item.isVideo()?View.GONE:View.VISIBLE);
        setDetailRow(view.findViewById(R.attr.item_time), TimeFormatUtils.formatDuration(item.duration), R.string.music_duration);
        setDetailRow(view.findViewById(R.attr.item_path), item.dataPath, R.string.music_path);
        return view;
    }

    /**
     * Each row view must contain children with the ids name and content; nameRes is a string
     * resource for the label, and content is set as plain text.
     */
    public static void setDetailRow(View parent, String content, int nameRes) {
        TextView nameText = (TextView) parent.findViewById(R.attr.name);
        TextView contentText = (TextView) parent.findViewById(R.attr.content);
        nameText.setText(nameRes);
        contentText.setText(content);
    }

    @Override
    public final void onClick(View view) {
        // Only the OK button is shown, and it closes the dialog.
        dismissAllowingStateLoss();
    }
}
