// Stand-in for MagicIndicator's IPagerNavigator (the tab-indicator library is not served): the
// navigator a MagicIndicator shows. The app's navigation.PagerNavigator is this interface.
package net.lucode.hackware.magicindicator.abs;

public interface IPagerNavigator {
    /** Called once the navigator is shown in a MagicIndicator: it builds its tabs here. */
    void onAttachToMagicIndicator();

    void onDetachFromMagicIndicator();
}
