/*
 * ViewPager2 adapter for the gift screen: page 0 is a WallGiftFragment and any other page is a
 * GiftListFragment. With singleTab set, only the first page exists.
 */
package app.appwall.ui;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.prisario.appwall.display.GiftActivity;

public final class GiftPagerAdapter extends FragmentStateAdapter {
    public final GiftActivity host;
    public final boolean singleTab;

    public GiftPagerAdapter(GiftActivity giftActivity, boolean z5) {
        super(giftActivity);
        this.host = giftActivity;
        this.singleTab = z5;
    }

    @Override
    public final Fragment createFragment(int i5) {
        // A new fragment is returned on every call; the adapter does not keep these instances.
        return i5 == 0 ? new WallGiftFragment() : new GiftListFragment();
    }

    @Override
    public final int getItemCount() {
        return this.singleTab ? 1 : 2;
    }
}
