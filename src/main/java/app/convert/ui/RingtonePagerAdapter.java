/*
 * Supplies exactly two ringtone pages: position 0 is a MediaListFragment and any other position a
 * LoaderFragment. Each page is given the activity's ringtoneContactHelper, so both pages share one
 * helper.
 */
package app.convert.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import app.audio2.LoaderFragment;
import app.audio2.MediaListFragment;
import app.audio2.MusicListFragment;
import com.prisario.videoconvert.activity.RingtoneListActivity;

public final class RingtonePagerAdapter extends FragmentStateAdapter {
    public final RingtoneListActivity activity;

    public RingtonePagerAdapter(RingtoneListActivity ringtoneListActivity, FragmentActivity fragmentActivity) {
        super(fragmentActivity);
        this.activity = ringtoneListActivity;
    }

    @Override
    public final Fragment createFragment(int position) {
        MusicListFragment fragment;
        if (position == 0) {
            fragment = new MediaListFragment();
        } else {
            fragment = new LoaderFragment();
        }
        fragment.helper = this.activity.ringtoneContactHelper;
        return fragment;
    }

    @Override
    public final int getItemCount() {
        // Fixed at two, so createFragment receives only positions 0 and 1.
        return 2;
    }
}
