/*
 * Lets the user switch the audio of each media item of the host CyriDorActivity on or off, staging
 * the choices before writing them back. onViewCreated copies each path's enabled state from the
 * activity into checkedMap, AudioItemHolder flips entries there, and isChecked reads them. Only
 * the confirm button pushes changes out: for each path whose pending state differs from the
 * activity's, it updates the activity's excluded set, the player and the matching options row.
 * Every other click dismisses without touching the activity.
 */
package cyridor;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.convert.ui.MediaListAdapter2;
import app.dialog2.DimmedDialogBase;
import app.util.AppUtils;

import com.prisario.convert.activity.CyriDorActivity;
import com.prisario.videoconvert.entity.MediaItem;

import convert.controller.MergeOptionsFragment;
import convert.controller.VideoPlayerFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import media.video.to.mp3.convert.R;

public class CyriDorAudioDialog extends DimmedDialogBase implements View.OnClickListener {

    /** Pending enabled state per path; filled in onViewCreated and changed by the rows. */
    public final HashMap<String, Boolean> checkedMap = new HashMap<>();

    @Override
    public final View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_video_merge_audio_layout, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.attr.tv_title)).setText(R.string.video_merge_audio);

        view.findViewById(R.attr.iv_close).setOnClickListener(this);
        view.findViewById(R.attr.iv_confirm).setOnClickListener(this);

        RecyclerView recycler = view.findViewById(R.attr.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));

        // Copy each item's current enabled state from the activity.
        checkedMap.clear();
        List<MediaItem> list = getAudioList();
        CyriDorActivity activity = getMergeActivity();
        for (int i = 0; i < AppUtils.sizeOf(list); i++) {
            String path = list.get(i).dataPath;
            // Without a CyriDorActivity host, every path starts enabled.
            boolean enabled = activity == null || activity.isPathEnabled(path);
            checkedMap.put(path, enabled);
        }

        // The dialog is passed to the adapter; AudioItemHolder casts the adapter's owner back to
        // this class to reach checkedMap.
        MediaListAdapter2 adapter = new MediaListAdapter2(this, 2);
        recycler.setAdapter(adapter);
    }

    /** Media items of the host activity, or an empty list. */
    @NonNull
    public final List<MediaItem> getAudioList() {
        CyriDorActivity activity = getMergeActivity();
        return activity != null ? activity.getCurrentList() : new ArrayList<>();
    }

    /** Returns the pending checked state, falling back to the host's saved state. */
    public final boolean isChecked(@Nullable String path) {
        // A path missing from the map, such as one added to the activity after onViewCreated,
        // falls back to the activity's state, or to enabled when there is no host.
        Boolean cached = checkedMap.get(path);
        if (cached != null) return cached;
        CyriDorActivity activity = getMergeActivity();
        return activity == null || activity.isPathEnabled(path);
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        if (id == R.attr.iv_confirm) {
            CyriDorActivity activity = getMergeActivity();
            if (activity != null) {
                // Shows a tip if any audio was turned off.
                boolean anyMuted = false;
                List<MediaItem> list = getAudioList();
                for (int j = 0; j < AppUtils.sizeOf(list); j++) {
                    String path = list.get(j).dataPath;
                    boolean newEnabled = isChecked(path);
                    // Unchanged paths are skipped, so turning an item off and back on before
                    // confirming sends nothing.
                    if (activity.isPathEnabled(path) == newEnabled) continue;
                    // Only a path newly switched off raises the tip; re-enabling paths alone shows
                    // none.
                    if (!newEnabled) anyMuted = true;
                    // A null path is kept out of the excluded set, but it is still passed to the
                    // player and still counts for the tip.
                    if (path != null) {
                        // The set holds the paths whose audio is off.
                        if (newEnabled) activity.excludedPaths.remove(path);
                        else activity.excludedPaths.add(path);
                    }
                    VideoPlayerFragment player = activity.getPlayerFragment();
                    // Both the fragment and its player may be absent, so each is checked before
                    // use.
                    if (player != null && player.player != null) {
                        player.player.setAudioEnabled(path, newEnabled);
                    }
                    // Refresh the options screen and the matching row of its audio list.
                    MergeOptionsFragment options = activity.getMergeFragment();
                    if (options != null) {
                        // The badge is refreshed for every changed path, not once per confirm.
                        options.updateAudioBadge();
                        boolean muted = !newEnabled;
                        if (options.adapter != null && path != null) {
                            for (int k = 0; k < AppUtils.sizeOf(options.sourceList); k++) {
                                if (TextUtils.equals(options.sourceList.get(k).dataPath, path)) {
                                    // The muted flag goes as a payload, so the adapter can rebind
                                    // just that part of the row; break stops at the first row with
                                    // this path.
                                    options.adapter.notifyItemChanged(k, Boolean.valueOf(muted));
                                    break;
                                }
                            }
                        }
                    }
                }
                if (anyMuted) {
                    AppUtils.showShortToast(activity, R.string.video_merge_audio_off_tips);
                }
            }
        }
        // Runs for every click, so the close button simply discards the staged map.
        dismissAllowingStateLoss();
    }

    @Nullable
    public final CyriDorActivity getMergeActivity() {
        // activity is the host held by the dialog base; any other host type yields null, which
        // every caller here treats as having no activity.
        return activity instanceof CyriDorActivity ? (CyriDorActivity) activity : null;
    }
}
