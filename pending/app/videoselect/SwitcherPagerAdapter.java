package app.videoselect;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import app.common.EventBusFragment;

/**
 * Pager adapter over a list of fragments. Titles are optional.
 */
public final class SwitcherPagerAdapter extends b2.a_2 {

    public final FragmentManager fragmentManager;
    public ArrayList fragments;
    public final int behavior;
    public androidx.fragment.app.FragmentTransaction currentTransaction = null;
    public Fragment currentPrimaryItem = null;
    public boolean inTransaction;
    public ArrayList titles;

    public SwitcherPagerAdapter(FragmentManager fm, int behavior) {
        this.fragmentManager = fm;
        this.behavior = behavior;
    }

    /**
     * e.g. view id 42 and position 3 give "android:switcher:42:3".
     */
    public static String makeFragmentName(int viewId, int position) {
        return "android:switcher:" + viewId + ":" + (long) position;
    }

    @Override
    public final void a(Fragment object) {
        Fragment fragment = object;
        // One transaction is created lazily and collects every removal until b() runs it.
        if (currentTransaction == null) {
            FragmentManager fm = fragmentManager;
            fm.getClass();
            currentTransaction = fm.beginTransaction();
        }
        androidx.fragment.app.FragmentTransaction currentTransaction2 = currentTransaction;
        currentTransaction2.detach(fragment);
        // A removed fragment can no longer be the primary item.
        if (fragment.equals(currentPrimaryItem)) {
            currentPrimaryItem = null;
        }
    }

    @Override
    public final void b() {
        androidx.fragment.app.FragmentTransaction ft = currentTransaction;
        if (ft != null) {
            // A nested call made while the transaction is running does not run it again; it only
            // clears the pending reference. The finally block resets the flag even if running
            // throws.
            if (!inTransaction) {
                try {
                    inTransaction = true;
                    // run the pending transaction right away
                    ft.commitNowAllowingStateLoss();
                } finally {
                    inTransaction = false;
                }
            }
            // Cleared in every case, so the next removal starts a new transaction.
            currentTransaction = null;
        }
    }

    @Override
    public final int c() {
        // A null fragment list means zero pages.
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public final CharSequence d(int position) {
        // Without titles, the page title is the fragment's class simple name, so every fragment
        // must be an EventBusFragment.
        return titles == null ? ((EventBusFragment) fragments.get(position)).getClass().getSimpleName() : (CharSequence) titles.get(position);
    }

    @Override
    public final void f(ViewPager container) {
        // -1 is View.NO_ID. The pager needs a real id.
        if (container.getId() == -1) {
            throw new IllegalStateException("ViewPager with adapter " + this + " requires a view id");
        }
    }
}
