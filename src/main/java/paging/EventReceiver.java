package paging;

import androidx.viewpager.widget.ViewPager;

/**
 * A pager's page listener (added with ViewPager.addOnPageChangeListener): the output screen, the
 * video cut tabs and the tab strip of the output screen follow the pages through it.
 */
public interface EventReceiver extends ViewPager.OnPageChangeListener {
}
