/*
 * Supplies a MusicListFragment with media items from itemsOfType(1), reordered by the
 * RingtoneSetter helper when one is set. Results reach the recycler through a posted task while
 * the fragment is resumed and otherwise wait in pendingList; onProgress rescans only for the
 * values 1 and -1.
 */
package app.audio2;

import android.view.View;

import app.audio.RingtoneSetter;
import app.dispatch.SwitchRunnable;
import app.feedback.MultiTaskRunnable;

import java.util.List;

public class MediaListFragment extends MusicListFragment {
    @Override
    public final Object provideExtra(Object obj) {
        List audios = androidx.work.t_2.itemsOfType(1);
        RingtoneSetter helper = this.helper;
        if (helper != null) {
            audios = helper.prioritize(audios);
        }

        return audios;
    }

    @Override
    public final void onExtraUpdated(Object obj, Object obj2) {
        List data = (List) obj2;

        if (musicRecycler != null) {
            if (!isResumed()) {
                pendingList = data;
            } else {
                musicRecycler.post(new SwitchRunnable(17, this, data));
            }
        }
    }

    @Override
    public final void initViews() {

        View view = musicRecycler;

        // Without a recycler view, the data is loaded straight away instead of posting a task to
        // the view.
        if (view != null) {
            view.post(new MultiTaskRunnable(this, 14));
        } else {
            runOnBackground(null);
        }
    }

    @Override
    public final void onProgress(int percent) {
        if (percent == 1 || percent == -1) {
            runOnBackground(null);
        }
    }
}
