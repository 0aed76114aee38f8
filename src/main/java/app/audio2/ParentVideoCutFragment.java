/*
 * Hosts three editing fragments for one MediaItem in a tabbed pager. initViews reads the item from
 * the "data" argument, gives each child its own Bundle with that item, and pairs the title list
 * with the fragment list by index in a SwitcherPagerAdapter bound to the TabLayout. onResult
 * forwards IndexHolder results to the page currently shown. currentFragment finds that page
 * through the activity's fragment manager, by the tag the pager adapter assigns.
 */
package app.audio2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.common.EventBusFragment;
import media.model.IndexHolder;
import app.videoselect.SwitcherPagerAdapter;
import paging.EventReceiver;

import com.google.android.material.tabs.TabLayout;
import com.prisario.videoconvert.base.BaseActivity;
import com.prisario.videoconvert.entity.MediaItem;
import com.prisario.videoconvert.view.OutputViewPager;

import java.util.ArrayList;

import media.video.to.mp3.convert.R;

public class ParentVideoCutFragment extends EventBusFragment implements EventReceiver {

    public ArrayList fragments;
    public MediaItem mediaItem;
    public TabLayout tabLayout;
    public ArrayList titles;
    public OutputViewPager viewPager;
    public SwitcherPagerAdapter pagerAdapter;

    @Override
    public final void onResult(Object obj) {
        // Only IndexHolder results are forwarded; anything else is dropped.
        if (obj instanceof IndexHolder) {
            this.currentFragment().onResult(obj);
        }
    }

    @Override
    public final void onPageScrolled(int i, float f, int i2) {
    }

    @Override
    public final void onPageScrollStateChanged(int i) {
    }

    @Override
    public final void onPageSelected(int i) {
    }

    @Override
    public final void initViews(View view, LayoutInflater inflater) {
        // getArguments must be non-null and carry a parcelable under "data"; every child receives
        // the same item under the same key.
        this.mediaItem = (MediaItem) getArguments().getParcelable("data");

        TabLayout tl = (TabLayout) view.findViewById(R.attr.tab_layout);
        this.tabLayout = tl;

        OutputViewPager vp = (OutputViewPager) view.findViewById(R.attr.view_pager);
        this.viewPager = vp;
        vp.setScroll(false);


        this.titles = new ArrayList();
        this.fragments = new ArrayList();


        // Titles and fragments are matched by position, so both lists must keep the same length
        // and order.
        this.titles.add(getResources().getString(R.string.vt_trim));
        this.titles.add(getResources().getString(R.string.vta_cut));
        this.titles.add(getResources().getString(R.string.video_cutter_splite));

        ArrayList fragments = this.fragments;
        MediaItem item = this.mediaItem;
        VideoCutFragment vcf = new VideoCutFragment();

        Bundle b_vcf = new Bundle();
        b_vcf.putParcelable("data", item);
        // Only this first child gets showTitle false; the other two receive just the media item.
        b_vcf.putBoolean("showTitle", false);

        vcf.setArguments(b_vcf);
        fragments.add(vcf);


        ArrayList fragments1 = this.fragments;
        MediaItem item1 = this.mediaItem;
        VideoTrimFragment vtf = new VideoTrimFragment();

        Bundle b_vtf = new Bundle();
        b_vtf.putParcelable("data", item1);
        vtf.setArguments(b_vtf);

        fragments1.add(vtf);


        ArrayList fragments2 = this.fragments;
        MediaItem item2 = this.mediaItem;
        VideoSplitFragment vsf =  new VideoSplitFragment();
        Bundle b_vsf = new Bundle();
        b_vsf.putParcelable("data", item2);
        vsf.setArguments(b_vsf);
        fragments2.add(vsf);

        FragmentManager supportFragmentManager = ((BaseActivity) this.activity).getSupportFragmentManager();
        ArrayList fragments3 = this.fragments;
        ArrayList titles = this.titles;
        SwitcherPagerAdapter fragmentPagerAdapter = new SwitcherPagerAdapter(supportFragmentManager, 1);
        fragmentPagerAdapter.titles = titles;
        fragmentPagerAdapter.fragments = fragments3;
        this.pagerAdapter = fragmentPagerAdapter;
        this.viewPager.setAdapter(fragmentPagerAdapter);
        // A limit of 2 with three pages keeps all three pages alive whichever tab is selected.
        this.viewPager.setOffscreenPageLimit(2);

        this.viewPager.addOnPageChangeListener(this);
        this.tabLayout.setupWithViewPager(this.viewPager);
    }

    public final EventBusFragment currentFragment() {
        FragmentManager supportFragmentManager = ((BaseActivity) this.activity).getSupportFragmentManager();
        int i = this.viewPager.getId();

        OutputViewPager outputViewPager = this.viewPager;
        int currentItem = outputViewPager.getCurrentItem();
        // The tag combines the pager's view id with the current page index, as
        // SwitcherPagerAdapter.makeFragmentName builds it. The lookup uses the activity's fragment
        // manager, the same one the adapter was built with, and the result is cast to
        // EventBusFragment.
        String fragName = SwitcherPagerAdapter.makeFragmentName(i, currentItem);
        Fragment fragment = supportFragmentManager.findFragmentByTag(fragName);
        return (EventBusFragment) fragment;
    }

    @Override
    public final void onProgress(int i) {
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_parent_video_cut_layout;
    }
}
