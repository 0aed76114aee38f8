/*
 * Fetches a list through itemsOfType(3) and returns it reordered by helper.prioritize when a
 * helper is set. The result arrives in onExtraUpdated, which posts it to the recycler or, while
 * the fragment is not resumed, keeps it in pendingList.
 */
package app.audio2;

import app.audio.RingtoneSetter;
import app.dispatch.SwitchRunnable;
import app.feedback.MultiTaskRunnable;

import java.util.List;

public class LoaderFragment extends MusicListFragment {

    @Override
    public final void onProgress(int progress) {
    }

    @Override
    public final void initViews() {
        // Without a recycler the work runs directly through runOnBackground with a null argument
        // instead of being posted.
        if (musicRecycler != null) {
            musicRecycler.post(new MultiTaskRunnable(this, 14));
        } else {
            runOnBackground(null);
        }
    }

    @Override
    public final Object provideExtra(Object extra) {
        List list = androidx.work.t_2.itemsOfType(3);
        RingtoneSetter helper;
        if ((helper = this.helper) != null) {
            return helper.prioritize(list);
        }
        return list;
    }

    @Override
    public final void onExtraUpdated(Object extra, Object result) {
        List list = (List) result;
        // With no recycler the result is dropped.
        if (musicRecycler == null) return;
        // A paused fragment parks the list in pendingList rather than posting UI work.
        if (!isResumed()) {
            this.pendingList = list;
            return;
        }
        musicRecycler.post(new SwitchRunnable(17, this, list));
    }
}
