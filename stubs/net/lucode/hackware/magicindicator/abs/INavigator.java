// Stand-in for the MagicIndicator library's navigator interface (library not served by Maven Central).
package net.lucode.hackware.magicindicator.abs;

/** Receives the pager's scroll and selection events. */
public interface INavigator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
