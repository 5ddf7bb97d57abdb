// Stand-in for the MagicIndicator library's IPagerNavigator (library not served by Maven Central).
package net.lucode.hackware.magicindicator.abs;

/** A navigator shown inside a MagicIndicator. */
public interface IPagerNavigator extends INavigator {
    void onAttachToMagicIndicator();

    void onDetachFromMagicIndicator();

    void notifyDataSetChanged();
}
