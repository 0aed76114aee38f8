/*
 * Bottom sheet that offers share targets for one media item in a four-column grid. onViewCreated
 * reads the item from the "data" argument and pairs each name in the share_name array with the
 * icon at the same index. It swaps the generic "Share" entry for a localized label and hands
 * clicks to ShareItemClickListener, which reads mediaItem back from this dialog.
 */
package app.dialog2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.ThemeColorDialog;

import com.prisario.videoconvert.entity.MediaItem;
import com.prisario.videoconvert.libView.EditItem;
import com.prisario.videoconvert.libView.ShareAdapter;

import java.util.ArrayList;

import media.video.to.mp3.convert.R;

public class ShareDialog
        extends ThemeColorDialog {
    public final ArrayList shareItems = new ArrayList();
    public MediaItem mediaItem;

    /**
     * ダイアログのレイアウトを作成します.
     */
    @Override
    public final View createContentView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        return inflater.inflate(R.layout.dialog_bottom_share_layout, viewGroup, false);
    }

    /**
     * ダイアログのレイアウトが作成された.
     */
    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // The arguments must be present and carry "data", since getArguments is used here without
        // a null check.
        this.mediaItem = getArguments().getParcelable("data");
        String[] shareNames = getResources().getStringArray(R.array.share_name);
        // Icons pair with share_name by index, so the array must hold no more than these eight
        // names.
        int[] shareIcons = {R.drawable.vt_share, R.drawable.vt_youtube, R.drawable.vt_whatsapp,
                R.drawable.vt_facebook, R.drawable.vt_twitter, R.drawable.vt_instagram,
                R.drawable.vt_messenger, R.drawable.vt_gmail};
        for (int i = 0; i < shareNames.length; i++) {
            if ("Share".equals(shareNames[i])) {
                // Only the generic entry gets a localized label; the other titles stay exactly as
                // in the array, because the click listener matches them by text.
                this.shareItems.add(new EditItem(this.getResources().getString(R.string.vt_share), shareIcons[i]));
            } else {
                this.shareItems.add(new EditItem(shareNames[i], shareIcons[i]));
            }
        }
        RecyclerView recyclerView = view.findViewById(R.attr.share_recycler);
        recyclerView.setLayoutManager(new GridLayoutManager(view.getContext(), 4));
        ShareAdapter adapter = new ShareAdapter(this.activity, this.shareItems);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new ShareItemClickListener(this));
    }
}
