/*
 * Relays pager events to the indicator's navigator, cast to TabNavigator. Each handler does
 * nothing while that navigator is null.
 */
package pager.indicator;

import paging.EventReceiver;
import tabs.TabNavigator;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.abs.IPagerNavigator;

public final class MagicIndicatorPageListener implements EventReceiver {

    public final MagicIndicator indicator;

    public MagicIndicatorPageListener(MagicIndicator indicator) {
        this.indicator = indicator;
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        IPagerNavigator navigator = this.indicator.a;
        // The call below passes positionOffset before position, in TabNavigator's parameter order,
        // and drops positionOffsetPixels.
        if (navigator != null) {
            ((TabNavigator) navigator).onPageScrolled(positionOffset, position);
        }
    }

    @Override
    public final void onPageSelected(int position) {
        IPagerNavigator navigator = this.indicator.a;
        if (navigator != null) {
            ((TabNavigator) navigator).onPageSelected(position);
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
        IPagerNavigator navigator = this.indicator.a;
        if (navigator != null) {
            TabNavigator helper = (TabNavigator) navigator;
            if (helper.adapter != null) {
                // The scroll state reaches scrollHelper.scrollMode only once the navigator has an
                // adapter; until then it is ignored.
                helper.scrollHelper.scrollMode = state;
            }
        }
    }

}
