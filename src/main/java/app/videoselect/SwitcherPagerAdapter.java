/*
 * Supplies ViewPager pages from a fragment list assigned after construction, with optional titles;
 * the page count stays zero until fragments is set.
 */
package app.videoselect;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

import app.common.EventBusFragment;

/**
 * Pager adapter over a list of fragments. Titles are optional. Adding, detaching and committing
 * the pages is FragmentPagerAdapter's own work.
 */
public final class SwitcherPagerAdapter extends FragmentPagerAdapter {

    public final FragmentManager fragmentManager;
    /**
     * getItem and getPageTitle index this list directly, so both need it set and position below
     * its size.
     */
    public ArrayList fragments;
    public final int behavior;
    public ArrayList titles;

    public SwitcherPagerAdapter(FragmentManager fm, int behavior) {
        super(fm, behavior);
        this.fragmentManager = fm;
        this.behavior = behavior;
    }

    /**
     * Builds the same tag form FragmentPagerAdapter gives its pages, for example viewId 5 and
     * position 2 give android:switcher:5:2.
     */
    public static String makeFragmentName(int viewId, int position) {
        return "android:switcher:" + viewId + ":" + (long) position;
    }

    @Override
    public final Fragment getItem(int position) {
        return (Fragment) fragments.get(position);
    }

    @Override
    public final int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        // Without titles each page is named by its fragment's class simple name, which casts every
        // fragment to EventBusFragment.
        return titles == null ? ((EventBusFragment) fragments.get(position)).getClass().getSimpleName() : (CharSequence) titles.get(position);
    }
}
