// Stand-in for the MagicIndicator library's BadgePagerTitleView (library not served by Maven Central).
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IMeasurablePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/** Wraps a title view and shows a badge view over it, placed by an x and a y rule. */
public class BadgePagerTitleView extends FrameLayout implements IMeasurablePagerTitleView {
    private IPagerTitleView mInnerPagerTitleView;
    private View mBadgeView;
    private BadgeRule mXBadgeRule;
    private BadgeRule mYBadgeRule;

    public BadgePagerTitleView(Context context) {
        super(context);
    }

    public void setInnerPagerTitleView(IPagerTitleView innerPagerTitleView) {
        if (mInnerPagerTitleView instanceof View) {
            removeView((View) mInnerPagerTitleView);
        }
        mInnerPagerTitleView = innerPagerTitleView;
        if (innerPagerTitleView instanceof View) {
            addView((View) innerPagerTitleView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public void setBadgeView(View badgeView) {
        if (mBadgeView != null) {
            removeView(mBadgeView);
        }
        mBadgeView = badgeView;
        if (badgeView != null) {
            addView(badgeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void setXBadgeRule(BadgeRule xBadgeRule) {
        mXBadgeRule = xBadgeRule;
    }

    public void setYBadgeRule(BadgeRule yBadgeRule) {
        mYBadgeRule = yBadgeRule;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mBadgeView == null || !(mInnerPagerTitleView instanceof View)) {
            return;
        }
        if (mXBadgeRule != null) {
            int x = anchorPosition(mXBadgeRule.getAnchor()) + mXBadgeRule.getOffset();
            mBadgeView.offsetLeftAndRight(x - mBadgeView.getLeft());
        }
        if (mYBadgeRule != null) {
            int y = anchorPosition(mYBadgeRule.getAnchor()) + mYBadgeRule.getOffset();
            mBadgeView.offsetTopAndBottom(y - mBadgeView.getTop());
        }
    }

    /**
     * Only content right and content top are handled here, and any other anchor counts as content
     * top; the library's BadgeAnchor also has the view's own edges, the other content edges and
     * the centres, and places the badge from each of them.
     */
    private int anchorPosition(BadgeAnchor anchor) {
        return anchor == BadgeAnchor.CONTENT_RIGHT ? getContentRight() : getContentTop();
    }

    /**
     * This stub only passes the selection on to the inner title; the library's class can also
     * remove the badge here when it is set to auto-cancel, a setting this stub does not have.
     */
    @Override
    public void onSelected(int index, int totalCount) {
        if (mInnerPagerTitleView != null) {
            mInnerPagerTitleView.onSelected(index, totalCount);
        }
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        if (mInnerPagerTitleView != null) {
            mInnerPagerTitleView.onDeselected(index, totalCount);
        }
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        if (mInnerPagerTitleView != null) {
            mInnerPagerTitleView.onLeave(index, totalCount, leavePercent, leftToRight);
        }
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        if (mInnerPagerTitleView != null) {
            mInnerPagerTitleView.onEnter(index, totalCount, enterPercent, leftToRight);
        }
    }

    private View inner() {
        return (View) mInnerPagerTitleView;
    }

    @Override
    public int getContentLeft() {
        if (mInnerPagerTitleView instanceof IMeasurablePagerTitleView) {
            return inner().getLeft() + ((IMeasurablePagerTitleView) mInnerPagerTitleView).getContentLeft();
        }
        return 0;
    }

    @Override
    public int getContentTop() {
        if (mInnerPagerTitleView instanceof IMeasurablePagerTitleView) {
            return inner().getTop() + ((IMeasurablePagerTitleView) mInnerPagerTitleView).getContentTop();
        }
        return 0;
    }

    @Override
    public int getContentRight() {
        if (mInnerPagerTitleView instanceof IMeasurablePagerTitleView) {
            return inner().getLeft() + ((IMeasurablePagerTitleView) mInnerPagerTitleView).getContentRight();
        }
        return getWidth();
    }

    @Override
    public int getContentBottom() {
        if (mInnerPagerTitleView instanceof IMeasurablePagerTitleView) {
            return inner().getTop() + ((IMeasurablePagerTitleView) mInnerPagerTitleView).getContentBottom();
        }
        return getHeight();
    }
}
