// Stand-in for the MagicIndicator library's ViewPagerHelper (library not served by Maven Central).
package net.lucode.hackware.magicindicator;

import androidx.viewpager.widget.ViewPager;

/** Feeds a ViewPager's page events into a MagicIndicator. */
public class ViewPagerHelper {

    public static void bind(final MagicIndicator magicIndicator, ViewPager viewPager) {
        if (magicIndicator == null || viewPager == null) {
            return;
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                magicIndicator.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                magicIndicator.onPageScrollStateChanged(state);
            }
        });
        // The library's bind only adds the listener; this extra step also pushes a nonzero
        // starting page to the indicator right away.
        if (viewPager.getCurrentItem() > 0) {
            magicIndicator.onPageSelected(viewPager.getCurrentItem());
        }
    }
}
