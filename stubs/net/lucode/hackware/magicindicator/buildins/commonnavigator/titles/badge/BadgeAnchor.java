// Stand-in for the MagicIndicator library's BadgeAnchor (library not served by Maven Central).
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge;

/** The edge of the title's content a badge is placed from. */
public enum BadgeAnchor {
    CONTENT_TOP,
    CONTENT_RIGHT
}
