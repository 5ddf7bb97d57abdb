/*
 * Builds a horizontally scrolling tab bar. Tab records are drawn by TabViews (text or a custom
 * view over a TabIndicatorView row of thin lines) inside one SlidingTabStrip, which paints a
 * rounded bar under the selected tab. Tabs come from newTab/addTab, XML TabItem children or a
 * ViewPager's adapter, and selection runs Tab.select, selectTab, view state, scroll and indicator
 * animation, then listeners. During pager drags, TabLayoutOnPageChangeListener drives
 * updateScrollPositionDragging, which blends text size, selected state and line heights between
 * the tab being left and its neighbour. Tabs and TabViews are pooled and reset on removal, and
 * setupWithViewPager needs an adapter already set.
 */
package com.netease.vopen.feature.audio.vopenfm.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.core.util.Pools;
import androidx.core.view.ViewCompat;
import androidx.core.widget.TextViewCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.netease.vopen.R;
import com.netease.vopen.ResourceIds;
import com.netease.vopen.util.device.DeviceUtil;
import com.netease.vopen.view.xtablayout.AnimationUtils2;
import com.netease.vopen.view.xtablayout.DividerDrawable;
import com.netease.vopen.view.xtablayout.TabItem;
import com.netease.vopen.view.xtablayout.ThemeChecker;
import com.netease.vopen.view.xtablayout.ValueAnimatorCompat;
import com.netease.vopen.view.xtablayout.ValueAnimatorCompatFactory;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * The view's only direct child is tabStrip, which the constructor adds through super.addView.
 * Every public addView overload is redirected, so XML children must be TabItems and each becomes a
 * tab. Tab widths depend on xTabDisplayNum, the adapter's page count and the display width (see
 * getTabMinWidth), and on tabMaxWidth, which onMeasure recomputes before measuring the strip.
 */
public class FMXTabLayout extends HorizontalScrollView {
    /**
     * Values for tabMode. In fixed mode onMeasure forces the strip to this view's exact width, so
     * nothing scrolls. In scrollable mode the strip may be wider, calculateScrollXForTab centres
     * the selected tab, and the strip gets start padding from minTabOffset. The constructor
     * defaults to MODE_FIXED.
     */
    private static final int MODE_FIXED = 1;
    private static final int MODE_SCROLLABLE = 0;
    /**
     * Values for tabGravity, which only matter in fixed mode. GRAVITY_FILL gives every tab width 0
     * and weight 1 so the tabs share the width. GRAVITY_CENTER lets SlidingTabStrip.onMeasure give
     * every tab the widest tab's width, switching to fill when they do not fit.
     */
    private static final int GRAVITY_FILL = 0;
    private static final int GRAVITY_CENTER = 1;
    /**
     * Base heights in dp for getDefaultHeight; onMeasure converts the chosen one with dpToPx and
     * adds vertical padding. The larger value is used as soon as any tab has both an icon and
     * non-empty text.
     */
    private static final int DEFAULT_HEIGHT = 48; // dps
    private static final int DEFAULT_HEIGHT_WITH_TEXT_ICON = 72; // dps
    /**
     * Milliseconds used both for the scroll animator and for the indicator animation started by
     * animateToPosition.
     */
    private static final int TAB_INDICATOR_ANIMATION_DURATION = 300;
    /**
     * Distance in dp beyond the target tab's near edge from which the indicator grows when it
     * jumps more than one tab (see animateIndicatorToPosition).
     */
    private static final int TAB_MIN_WIDTH_MARGIN = 24; // dps
    /**
     * Used as the fixed height of each TabView's TabIndicatorView row, set in TabView.update.
     */
    private static final int tabPadding = DeviceUtil.dpToPxApp(15);
    private static final int zeroPadding = DeviceUtil.dpToPxApp(0);
    /**
     * Static, so released Tab objects are shared by every FMXTabLayout instance. The synchronized
     * pool keeps at most 16 idle tabs, and newTab falls back to new Tab() when it is empty.
     */
    private static final Pools.Pool<Tab> tabPool = new Pools.SynchronizedPool<>(16);
    /**
     * Sentinel compared with minTabWidth, whose attribute default is also -1, meaning no explicit
     * minimum width was given.
     */
    private static final int INVALID_WIDTH = -1;
    /**
     * Bottom margin in dp added under the icon, only when the tab shows both icon and text.
     */
    private static final int DEFAULT_GAP_TEXT_ICON = 8; // dps
    /**
     * Ordered tab list. insertTab keeps each Tab's mPosition equal to its index here, and the same
     * index addresses its TabView in tabStrip.
     */
    private final ArrayList<Tab> tabs = new ArrayList<>();
    /**
     * Zero disables the per-page width rules: getTabMinWidth only divides by this value in
     * branches where it is non-zero.
     */
    private int xTabDisplayNum; //每页显示tab个数
    /**
     * Holds the TabViews in tab order and draws the selection bar. It is the single child of this
     * scroll view, so scrollTo moves it.
     */
    private final SlidingTabStrip tabStrip;
    /**
     * Upper bound for a TabView's width, applied in TabView.onMeasure. It starts unbounded and is
     * recomputed in onMeasure whenever the width spec is not UNSPECIFIED.
     */
    private int tabMaxWidth = Integer.MAX_VALUE;
    private int tabPaddingStart;
    private int tabPaddingTop;
    private int tabPaddingEnd;
    private int tabPaddingBottom;
    private int tabTextAppearance;
    /**
     * Unselected text size in pixels. When the attribute gives 0, the constructor takes the size
     * from tabTextAppearance instead.
     */
    private float tabTextSize = 0;
    private ColorStateList tabTextColors;
    private final int maxWidthAttr;
    private boolean allCaps = false;
    private boolean unselectedBold;
    /**
     * Selected text size in pixels. Zero turns off the width adjustment in addTabView, the size
     * and typeface change in TabView.setSelected, and the scaling of the departing tab in
     * setSelectedDragging.
     */
    private float tabSelectedTextSize = 0;
    private boolean selectedBold;
    /**
     * Background colours for unselected and selected TabViews; a value of 0 means the background
     * is left unchanged.
     */
    private final int tabBackground;
    private final int tabSelectedBackground;
    /**
     * Consulted in two places. In updateIndicatorPosition, true stops the fallback to the tab's
     * text width when no explicit indicator width is set. In draw, true sends the narrowing to the
     * selected tab's text width even when an explicit width exists.
     */
    private boolean fixedIndicator = false;
    private ViewPager viewPager;
    private PagerAdapter pagerAdapter;
    private DataSetObserver pagerObserver;
    /**
     * Created once by setupWithViewPager and reused for later pagers after reset(); it holds this
     * layout only weakly.
     */
    private TabLayoutOnPageChangeListener pageChangeListener;
    /**
     * Single primary listener, notified before tabSelectedListeners. setupWithViewPager overwrites
     * it with a ViewPagerOnTabSelectedListener, so extra listeners belong in
     * addOnTabSelectedListener.
     */
    private OnTabSelectedListener selectedListener;
    /**
     * Called from TabView.performClick on every click, before the tab is selected, including
     * clicks on the tab that is already selected.
     */
    private OnTabCallback tabCallback;
    private List<OnTabSelectedListener> tabSelectedListeners = new ArrayList<>();
    /**
     * Per-instance pool of up to 12 TabViews, filled by removeTabView after reset and drained by
     * createTabView.
     */
    private final Pools.Pool<TabView> tabViewPool = new Pools.SimplePool<>(12);
    /**
     * Null until the first selection and again after removeAllTabs; getSelectedTabPosition then
     * reports -1.
     */
    private Tab selectedTab;
    /**
     * Explicit minimum tab width, or INVALID_WIDTH (-1) when the attribute is absent; only
     * getTabMinWidth reads it.
     */
    private final int minTabWidth;
    private final int scrollableMinWidth;
    /**
     * Smaller text size from a dimension resource, read only in TabView.onMeasure's multi-line
     * check.
     */
    private float tabTextSizeTwoLines;
    /**
     * Divider settings read in the constructor and applied to the tab strip by the runnable posted
     * from updateDividerDrawable.
     */
    private int dividerWidth;
    private int dividerHeight;
    private int dividerColor;
    private int dividerGravity;
    /**
     * Wanted start offset of the first tab in scrollable mode. updateTabModeLayout subtracts
     * tabPaddingStart and uses the rest, never below 0, as the strip's start padding.
     */
    private int minTabOffset;
    private int tabMode;
    private int tabGravity;

    /**
     * Posts the divider setup to run after the current message, when the strip exists as child 0.
     * The posted block installs a DividerDrawable between tabs only if dividerWidth is positive at
     * that time. This method sets dividerWidth to -100 right before posting.
     */
    private void updateDividerDrawable() {
        dividerWidth = -100;
        post(new Runnable() {
            @Override
            public void run() {
                if (dividerWidth > 0) {
                    // Child 0 is tabStrip, a LinearLayout, so SHOW_DIVIDER_MIDDLE draws the
                    // drawable between adjacent tabs but not before the first or after the last.
                    LinearLayout child = (LinearLayout) getChildAt(0);
                    child.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
                    DividerDrawable drawable = new DividerDrawable(getContext());
                    drawable.setSize(dividerWidth, dividerHeight);
                    drawable.setColor(dividerColor);
                    drawable.setGravity(dividerGravity);
                    child.setDividerDrawable(drawable);
                }
            }
        });
    }

    public void setDividerColor(int color) {
        dividerColor = color;
        updateDividerDrawable();
    }

    public void setDividerGravity(int gravity) {
        dividerGravity = gravity;
        updateDividerDrawable();

    }

    /**
     * Only stored. It reaches a TabView's text the next time updateTextAndIcon runs for that tab,
     * for example after setText or setTabTextColors.
     */
    public void setAllCaps(boolean allCaps) {
        this.allCaps = allCaps;
    }

    /**
     * This setter and setSelectedTabIndicatorHeight repaint the strip only when the value actually
     * changes.
     */
    public void setSelectedTabIndicatorColor(int color) {
        tabStrip.setSelectedIndicatorColor(color);
    }

    @SuppressWarnings("WeakerAccess")
    public void setSelectedTabIndicatorHeight(int height) {
        tabStrip.setSelectedIndicatorHeight(height);
    }

    @SuppressWarnings("WeakerAccess")
    public void setxTabDisplayNum(int xTabDisplayNum) {
        this.xTabDisplayNum = xTabDisplayNum;
    }

    @SuppressWarnings("WeakerAccess")
    public void setScrollPosition(int position, float positionOffset, boolean updateSelectedText) {
        updateScrollPosition(position, positionOffset, updateSelectedText, true);
    }

    /**
     * Moves the indicator, scroll offset and selected view to a fractional position between two
     * tabs. Example: position 2 with positionOffset 0.6 rounds to 3. If the strip has only 3 tabs
     * the call returns without changes. Otherwise tab 3 becomes the selected view, while the
     * indicator and scroll sit 60% of the way from tab 2 to tab 3.
     */
    private void updateScrollPosition(int position, float positionOffset, boolean updateSelectedText,
                                      boolean updateIndicatorPosition) {

        final int roundedPosition = Math.round(position + positionOffset);

        if (roundedPosition < 0 || roundedPosition >= tabStrip.getChildCount()) {
            return;
        }
        // Set the indicator position, if enabled
        if (updateIndicatorPosition) {
            tabStrip.setIndicatorPositionFromTabPosition(position, positionOffset);
        }

        // Now update the scroll position, canceling any running animation
        if (scrollAnimator != null && scrollAnimator.isRunning()) {
            scrollAnimator.cancel();
        }
        scrollTo(calculateScrollXForTab(position, positionOffset), 0);

        // Update the 'selected state' view
        if (updateSelectedText) {
            setSelectedTabView(roundedPosition);
        }
    }

    /**
     * Created lazily by animateToPosition and reused. updateScrollPosition and
     * updateScrollPositionDragging cancel it before scrolling directly.
     */
    private ValueAnimatorCompat scrollAnimator;

    private float getScrollPosition() {
        return tabStrip.getIndicatorPosition();
    }

    /**
     * Only the first tab added this way becomes selected, because the list is empty only then.
     */
    public void addTab(Tab tab) {
        addTab(tab, tabs.isEmpty());
    }

    /**
     * Order matters. The view is added to the strip first, then insertTab appends the Tab and
     * gives it its position, and only then does select run, because selectTab and Tab.isSelected
     * go by that position. The tab must come from this layout's newTab; otherwise
     * IllegalArgumentException is thrown.
     */
    public void addTab(Tab tab, boolean setSelected) {
        if (tab.mParent != this) {
            throw new IllegalArgumentException("Tab belongs to a different TabLayout.");
        }
        addTabView(tab, setSelected);
        insertTab(tab, tabs.size());
        if (setSelected) {
            tab.select();
        }
    }

    /**
     * Row of thin vertical lines shown under a tab's text. After layout it sizes itself once from
     * the tab's text width at the selected size, builds the lines, and picks one of four six-value
     * height patterns. The middle lines, at most six, take that pattern when the tab is selected,
     * animate it in startDynamic, and blend toward or away from it during pager drags.
     */
    public class TabIndicatorView extends LinearLayout {


        /**
         * Lets ObjectAnimator drive the property named height through setHeight. Each frame writes
         * the layout params and requests layout, so the line is resized.
         */
        private class LineWrapper {
            private View line;

            public LineWrapper(View line) {
                this.line = line;
            }

            public int getHeight() {
                return line.getLayoutParams().height;
            }

            public void setHeight(int height) {
                line.getLayoutParams().height = height;
                line.requestLayout();
            }
        }

        /**
         * animatorSet is the 100 ms grow phase started by startDynamic; animatorDynamicSet is the
         * 500 ms bounce phase that its end listener starts. resetDynamic cancels and clears both.
         */
        private AnimatorSet animatorSet;
        private AnimatorSet animatorDynamicSet;
        /**
         * Four patterns, each holding exactly six heights taken from dp6, dp8, dp10 and dp12, one
         * per dynamic line. initDynamicStyle fills them once, from the constructor.
         */
        private List<List<Integer>> DYNAMIC_STYLE = new ArrayList<>();
        private List<Integer> DYNAMIC_STYLE1 = new ArrayList<>();
        private List<Integer> DYNAMIC_STYLE2 = new ArrayList<>();
        private List<Integer> DYNAMIC_STYLE3 = new ArrayList<>();
        private List<Integer> DYNAMIC_STYLE4 = new ArrayList<>();
        private int dp6;
        private int dp8;
        private int dp10;
        private int dp12;
        private TabView mParentTabView;
        private int mStandardSpace = DeviceUtil.dpToPxApp(7); //指示条每个线条加空格的宽度
        private int mNormalLineWidth = DeviceUtil.dpToPxApp(1); //指示条每个线条的宽度
        private int mNormalLineHeight = DeviceUtil.dpToPxApp(4); //指示条每个线条的高度
        /**
         * Both stay 0 until updateSize accepts a positive size, and isInit checks for that state.
         * So the row is built only once per TabIndicatorView, even when its TabView is pooled and
         * reused.
         */
        private int mIndicatorWidth;
        private int mIndicatorHeight;
        private int mNormalLineColor; //原始线条颜色
        private int mDynamicLineColor; //动态线条颜色
        /**
         * Lines whose height and colour change. addChildView keeps at most six, matching the six
         * entries of each pattern.
         */
        private List<View> mDynamicViews = new ArrayList<>();
        private int mMaxDynamicHeight = DeviceUtil.dpToPxApp(12);
        /**
         * Chosen at random by getTargetDynamicStyle the first time it is needed and then kept,
         * since a new pick happens only when this is null or empty.
         */
        private List<Integer> mTargetDynamicStyle;
        /**
         * Resting line height, equal to mNormalLineHeight; it is the lower end of every animation
         * and drag interpolation.
         */
        private int dp4 = mNormalLineHeight;

        /**
         * Sets colours and vertical centring, then posts postUpdateSize so that it runs after the
         * parent TabView has been laid out and has a real width.
         */
        public TabIndicatorView(Context context) {
            super(context);
            initDynamicStyle();
            mNormalLineColor = getResources().getColor(R.color.color_4debebf5); //原始线条颜色
            mDynamicLineColor = getResources().getColor(R.color.color_dbffffff); //动态线条颜色
            setGravity(Gravity.CENTER_VERTICAL); //居中显示
            post(new Runnable() {
                @Override
                public void run() {

                    postUpdateSize();
                }
            });
        }

        /**
         * Reads the four size steps and fills the four patterns. Each pattern list is cleared
         * before filling, and DYNAMIC_STYLE receives the four lists in order, so randomStyle can
         * index 0 to 3.
         */
        private void initDynamicStyle() {
            dp6 = DeviceUtil.dpToPxApp(6);
            dp8 = DeviceUtil.dpToPxApp(8);
            dp10 = DeviceUtil.dpToPxApp(10);
            dp12 = DeviceUtil.dpToPxApp(12);
            DYNAMIC_STYLE1.clear();
            DYNAMIC_STYLE2.clear();
            DYNAMIC_STYLE3.clear();
            DYNAMIC_STYLE4.clear();
            DYNAMIC_STYLE1.add(dp10);
            DYNAMIC_STYLE1.add(dp12);
            DYNAMIC_STYLE1.add(dp6);
            DYNAMIC_STYLE1.add(dp12);
            DYNAMIC_STYLE1.add(dp10);
            DYNAMIC_STYLE1.add(dp6);
            DYNAMIC_STYLE.add(DYNAMIC_STYLE1);
            DYNAMIC_STYLE2.add(dp8);
            DYNAMIC_STYLE2.add(dp6);
            DYNAMIC_STYLE2.add(dp12);
            DYNAMIC_STYLE2.add(dp6);
            DYNAMIC_STYLE2.add(dp10);
            DYNAMIC_STYLE2.add(dp8);
            DYNAMIC_STYLE.add(DYNAMIC_STYLE2);
            DYNAMIC_STYLE3.add(dp6);
            DYNAMIC_STYLE3.add(dp12);
            DYNAMIC_STYLE3.add(dp10);
            DYNAMIC_STYLE3.add(dp8);
            DYNAMIC_STYLE3.add(dp6);
            DYNAMIC_STYLE3.add(dp10);
            DYNAMIC_STYLE.add(DYNAMIC_STYLE3);
            DYNAMIC_STYLE4.add(dp8);
            DYNAMIC_STYLE4.add(dp8);
            DYNAMIC_STYLE4.add(dp12);
            DYNAMIC_STYLE4.add(dp6);
            DYNAMIC_STYLE4.add(dp12);
            DYNAMIC_STYLE4.add(dp8);
            DYNAMIC_STYLE.add(DYNAMIC_STYLE4);
        }

        /**
         * Must be called before the runnable posted by the constructor runs, because
         * postUpdateSize reads the parent's width and text. TabView.update calls it right after
         * adding this view.
         */
        public void setParent(TabView view) {
            mParentTabView = view;
        }

        /**
         * Measures the tab text at tabSelectedTextSize and sizes the line row from it only when
         * the tab is tight. Example: tab width 120, text bounds 110 and dpToPx(20) = 40 give a gap
         * of 10 < 40. The width becomes 110 plus paddingOffset (say 16) = 126, or 126 + 32 = 158
         * for the first or last tab. With a wider gap, updateSize is not called and the row gets
         * no lines. Any exception, such as a missing parent or text view, is caught and printed.
         */
        private void postUpdateSize() {
            try {
                logPagerEvent("IndicatorView: text = " + this.mParentTabView.getText());
                int tabWidth = mParentTabView.getWidth();
                String text = mParentTabView.getText();
                logTabEvent("IndicatorView: tabWidth = " + tabWidth + "  text = " + text);
                if (!TextUtils.isEmpty(text)) {
                    Paint paintMax = new Paint();
                    paintMax.setTextSize(tabSelectedTextSize);
                    Rect rectMax = new Rect();
                    paintMax.getTextBounds(text, 0, text.length(), rectMax);
                    logTabEvent("IndicatorView: rectMax.width() = " + rectMax.width());
                    logTabEvent("IndicatorView: rectMax.height() = " + rectMax.height());
                    int paddingOffset = DeviceUtil.dpToPxApp(8);
                    if (tabWidth - rectMax.width() < dpToPx(20)) { //如果宽度差值小于20，则tab需要改变宽度
                        int newTabWidth = rectMax.width() + paddingOffset;
                        //如果是第一个位置或者最后一个位置的特殊处理
                        int position = tabStrip.indexOfChild(mParentTabView);
                        if (position == 0 || position == tabStrip.getChildCount() - 1) {
                            newTabWidth = newTabWidth + paddingOffset * 2;
                        }

                        logTabEvent("IndicatorView: newTabWidth = " + newTabWidth);
                        updateSize(newTabWidth, getMeasuredHeight());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Applies the width and height only on the first call where both values are positive. It
         * then builds the lines, fixes the height pattern and applies the selected look. Later
         * calls are ignored, because isInit is false once the size is stored.
         */
        private void updateSize(int newWidth, int newHeight) {
            logTabEvent("IndicatorView: updateSize");
            if (isInit()) {
                if (newWidth > 0 && newHeight > 0) {
                    mIndicatorWidth = newWidth;
                    mIndicatorHeight = newHeight;
                    logTabEvent("IndicatorView: mIndicatorWidth = " + mIndicatorWidth + " mIndicatorHeight = " + mIndicatorHeight);
                    addChildView();
                    initTargetDynamicStyle();
                    initSelectedDynamic();
                }
            }
        }

        private boolean isInit() {
            return mIndicatorWidth == 0 && mIndicatorHeight == 0;
        }

        /**
         * Rebuilds the row of lines, spread evenly over mIndicatorWidth. Example with
         * mStandardSpace 14 and mNormalLineWidth 2: space is 16, and width 126 gives lineCount
         * round(7.875) = 8. Each slot is floor(126 / 8) = 15 pixels, so each line has right margin
         * 13. With 8 lines middleIndex is 3, and indices 1 to 6 become dynamic.
         */
        private void addChildView() {
            logTabEvent("IndicatorView: addChildView");
            removeAllViews();
            if (mStandardSpace <= 0) {
                return;
            }
            int space = mStandardSpace + mNormalLineWidth;
            int lineCount = Math.round(mIndicatorWidth * 1.0f / space);
            logTabEvent("IndicatorView: space = " + space + " lineCount = " + lineCount);
            float restSpace = mIndicatorWidth * 1.0f / lineCount;
            int floatSpace = (int) Math.floor(restSpace);
            int finalSpace = floatSpace - mNormalLineWidth;
            logTabEvent("IndicatorView: finalSpace = " + finalSpace);
            mDynamicViews.clear();
            for (int index = 0; index < lineCount; index++) {
                View view = new View(getContext());
                view.setBackgroundColor(mNormalLineColor);
                LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(mNormalLineWidth,
                        mNormalLineHeight);
                lineParams.rightMargin = finalSpace;
                addView(view, lineParams);
                int middleIndex = (lineCount - 1) / 2;//此处确定可以动的线条数
                // With at most seven lines, every line is added to mDynamicViews and the list is
                // cut to the first six below. Longer rows take the six lines from middleIndex - 2
                // to middleIndex + 3.
                if (lineCount - 1 <= 6) {
                    mDynamicViews.add(view);
                } else {
                    if (index >= middleIndex - 2 && index <= middleIndex + 3) {
                        mDynamicViews.add(view);
                    }
                }
            }
            // Keeps the list to the six entries each height pattern provides, so indexing the
            // pattern by line index stays in range.
            if (mDynamicViews.size() > 6) {
                List<View> temp = new ArrayList<>();
                for (int i = 0; i < 6; i++) {//把集合截取为六条线
                    temp.add(mDynamicViews.get(i));
                }
                mDynamicViews = temp;
            }
        }

        /**
         * Forces the pattern to be chosen now; it has no effect once a pattern is already set.
         */
        private void initTargetDynamicStyle() {
            mTargetDynamicStyle = getTargetDynamicStyle();
        }

        /**
         * Applies the resting or selected look right after the lines are built. isSelected is this
         * row's own state, which the parent TabView's setSelected passes down to its children.
         * Selected rows get the pattern heights and the dynamic colour. In both cases the current
         * height is stored in each line's tag.
         */
        public void initSelectedDynamic() {
            logTabEvent("IndicatorView: addChildView");
            if (isSelected()) {
                List<Integer> dynamicStyle = getTargetDynamicStyle();
                for (int index = 0; index < mDynamicViews.size(); index++) {
                    View v = mDynamicViews.get(index);
                    v.setBackgroundColor(mDynamicLineColor);
                    LinearLayout.LayoutParams lineParams = (LinearLayout.LayoutParams) v.getLayoutParams();
                    lineParams.height = dynamicStyle.get(index);
                    v.setLayoutParams(lineParams);
                    saveCurLineHeight(v, dynamicStyle.get(index));
                }
            } else {
                for (int index = 0; index < mDynamicViews.size(); index++) {
                    View v = mDynamicViews.get(index);
                    saveCurLineHeight(v, dp4);
                }
            }
        }

        /**
         * The tag holds the line's current height as an Integer. updateDynamicDragging casts it
         * back to int as the departing tab's starting height, so every dynamic line needs a tag
         * before a drag reaches it.
         */
        private void saveCurLineHeight(View view, int height) {
            if (view != null) {
                view.setTag(height);
            }
        }

        /**
         * Two-phase animation of the dynamic lines. resetDynamic returns them to rest, then a 100
         * ms set grows each line from dp4 to its pattern height, and its end listener starts a 500
         * ms bounce. A dp12 line goes dp12, dp6, dp12; a dp6 line goes dp6, dp12, dp6; a dp8 or
         * dp10 line goes to dp6, then dp12, then back to its own height.
         */
        public void startDynamic() {
            logTabEvent("onTab：startDynamic:");
            resetDynamic();
            initTargetDynamicStyle();
            final List<Integer> dynamicStyle = getTargetDynamicStyle();
            List<Animator> animators = new ArrayList<>(mDynamicViews.size());
            for (int index = 0; index < mDynamicViews.size(); index++) {
                View v = mDynamicViews.get(index);
                v.setBackgroundColor(mDynamicLineColor);
                if (index < dynamicStyle.size()) {
                    final ObjectAnimator objectAnimator = ObjectAnimator.ofInt(new LineWrapper(v), "height",
                            dp4, dynamicStyle.get(index)); //第一个动画，高度到设置的高度
                    animators.add(objectAnimator);
                }
            }
            animatorSet = new AnimatorSet();
            animatorSet.setDuration(100);
            animatorSet.playTogether(animators);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    List<Animator> animators = new ArrayList<>(mDynamicViews.size());
                    for (int index = 0; index < mDynamicViews.size(); index++) {
                        View v = mDynamicViews.get(index);
                        v.setBackgroundColor(mDynamicLineColor);
                        if (index <= dynamicStyle.size()) {
                            int targetHeight = dynamicStyle.get(index);//获取目标高度
                            if (targetHeight == dp12) {
                                final ObjectAnimator objectAnimator = ObjectAnimator.ofInt(new LineWrapper(v), "height", dp12, dp6, dp12);
                                animators.add(objectAnimator);
                            } else if (targetHeight == dp6) {
                                final ObjectAnimator objectAnimator = ObjectAnimator.ofInt(new LineWrapper(v), "height", dp6, dp12, dp6);
                                animators.add(objectAnimator);
                            } else {
                                final ObjectAnimator objectAnimator = ObjectAnimator.ofInt(new LineWrapper(v), "height", targetHeight, dp6, dp12, targetHeight);
                                animators.add(objectAnimator);
                            }
                        }
                    }
                    animatorDynamicSet = new AnimatorSet();
                    animatorDynamicSet.setDuration(500);
                    animatorDynamicSet.playTogether(animators);
                    // Stores the final heights as tags only after the bounce ends, so a drag
                    // started mid-animation uses the heights recorded earlier.
                    animatorDynamicSet.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            for (int index = 0; index < mDynamicViews.size(); index++) {
                                View v = mDynamicViews.get(index);
                                if (index < dynamicStyle.size()) {
                                    int height = dynamicStyle.get(index);
                                    saveCurLineHeight(v, height);
                                }
                            }
                        }
                    });
                    animatorDynamicSet.start();
                }
            });
            animatorSet.start();
        }

        /**
         * Lazily picks and caches a pattern; every later call returns the same list object from
         * DYNAMIC_STYLE.
         */
        private List<Integer> getTargetDynamicStyle() {
            if (mTargetDynamicStyle == null || mTargetDynamicStyle.isEmpty()) {
                mTargetDynamicStyle = randomStyle();
            }
            return mTargetDynamicStyle;
        }

        /**
         * Picks one of the four patterns with Random.nextInt, which returns 0 to size - 1. If
         * anything throws, the first pattern is used.
         */
        private List<Integer> randomStyle() {
            try {
                Random random = new Random();
                int index = random.nextInt(DYNAMIC_STYLE.size()); //取出具体的格式索引
                List<Integer> dynamicStyle = DYNAMIC_STYLE.get(index);
                return dynamicStyle;
            } catch (Exception e) {
                e.printStackTrace();
                return DYNAMIC_STYLE.get(0);
            }
        }

        /**
         * Cancels both animator sets and returns every dynamic line to the normal colour,
         * mNormalLineHeight and a dp4 tag. animatorSet is cancelled first. Cancelling a started
         * Animator also calls its onAnimationEnd, whose listener here may create and start a new
         * bounce set, which the next block then cancels through the field.
         */
        public void resetDynamic() {
            logTabEvent("onTab：resetDynamic:");
            if (animatorSet != null) {
                animatorSet.cancel();
                animatorSet = null;
            }
            if (animatorDynamicSet != null) {
                animatorDynamicSet.cancel();
                animatorDynamicSet = null;
            }
            initTargetDynamicStyle();
            for (int index = 0; index < mDynamicViews.size(); index++) {
                View v = mDynamicViews.get(index);
                v.setBackgroundColor(mNormalLineColor);
                LinearLayout.LayoutParams lineParams = (LinearLayout.LayoutParams) v.getLayoutParams();
                lineParams.height = mNormalLineHeight;
                v.setLayoutParams(lineParams);
                saveCurLineHeight(v, dp4);
            }
        }

        /**
         * Drag frame for one tab's lines. The departing tab (isCurrent) shrinks each line from its
         * tagged height toward dp4. The target tab grows each line from dp4 toward its pattern
         * height and switches colour. Example with dp4 = 8, TO_RIGHT and positionOffset 0.5: a
         * departing line tagged 24 becomes 16, and a target line with pattern height 20 becomes
         * 14.
         */
        public void updateDynamicDragging(boolean isCurrent, ScrollDirection scrollType,
                                          float positionOffset) {
            logTabEvent("updateDynamicDragging: isCurrent = " + isCurrent + " positionOffset = " + positionOffset);
            if (isCurrent) {
                for (View v : mDynamicViews) {
                    //获取每条线的高度
                    float toHeight = getScalingLineHeight(false, scrollType, positionOffset, (int) v.getTag());

                    // Heights below dp4 are raised to it, so a line never gets shorter than its
                    // resting height.
                    if (toHeight < dp4) {
                        toHeight = dp4;
                    }
                    LinearLayout.LayoutParams lineParams = (LinearLayout.LayoutParams) v.getLayoutParams();
                    lineParams.height = (int) toHeight;
                    v.setLayoutParams(lineParams);
                }
            } else {
                for (int index = 0; index < mDynamicViews.size(); index++) {
                    View v = mDynamicViews.get(index);
                    final List<Integer> targetDynamicStyle = getTargetDynamicStyle();
                    if (index <= targetDynamicStyle.size()) {
                        float toHeight = getScalingLineHeight(true, scrollType, positionOffset, targetDynamicStyle.get(index));
                        if (toHeight < dp4) {
                            toHeight = dp4;
                        }
                        // For TO_RIGHT, the target turns dynamic once positionOffset passes 0.1.
                        // For TO_LEFT, the pager reports the page on the left with the offset
                        // falling from 1 toward 0, so the test uses 1 - positionOffset, and the
                        // target turns dynamic once the offset drops below 0.9.
                        int toColor = scrollType == ScrollDirection.TO_RIGHT ? (positionOffset > 0.1F ? mDynamicLineColor : mNormalLineColor) : ((1 - positionOffset) > 0.1F ? mDynamicLineColor : mNormalLineColor);
                        v.setBackgroundColor(toColor);
                        LinearLayout.LayoutParams lineParams = (LinearLayout.LayoutParams) v.getLayoutParams();
                        lineParams.height = (int) toHeight;
                        v.setLayoutParams(lineParams);
                    }
                }
            }
        }


        /**
         * Linear interpolation between dp4 and maxHeight. TO_RIGHT with toShow, or TO_LEFT without
         * it, uses dragOffset as the weight; the other two cases use 1 - dragOffset. Example:
         * maxHeight 24, dp4 8, TO_LEFT, toShow and dragOffset 0.75 give 8 + 16 × 0.25 = 12.
         */
        private float getScalingLineHeight(boolean toShow, ScrollDirection dragDirection,
                                           float dragOffset, int maxHeight) {
            float height = 0;
            if (dragDirection == ScrollDirection.TO_RIGHT) { //向右滑
                if (toShow) {
                    int widthOffset = maxHeight - dp4;
                    height = dp4 + widthOffset * dragOffset;
                } else { //关闭
                    int widthOffset = maxHeight - dp4;
                    height = dp4 + widthOffset * (1 - dragOffset);
                }
            } else { //向左滑
                if (!toShow) { //关闭
                    int widthOffset = maxHeight - dp4;
                    height = dp4 + widthOffset * dragOffset;
                } else {
                    int widthOffset = maxHeight - dp4;
                    height = dp4 + widthOffset * (1 - dragOffset);
                }
            }
            return height;
        }
    }

    /**
     * Direction of a pager drag as worked out in updateSelectedTabViewDragging: TO_RIGHT when
     * moving to the next page, TO_LEFT when moving to the previous one.
     */
    private enum ScrollDirection {
        TO_LEFT,
        TO_RIGHT
    }

    /**
     * Vertical LinearLayout for one tab. It shows either a custom view, or an inflated text view
     * (weight 1, centred) above a TabIndicatorView row. It binds to a Tab through setTab, applies
     * the selected look and drag blending, and shows the content description in a toast on long
     * press when the tab has no text.
     */
    public class TabView extends LinearLayout implements OnLongClickListener {
        /**
         * Max lines read from the text view, or from the custom view's text view, when update
         * creates or finds it; only onMeasure's check uses it.
         */
        private int mDefaultMaxLines = 2;
        private TabIndicatorView mIndicatorView;
        private Tab mTab;
        private TextView mTextView;
        private ImageView mIconView;
        private View mCustomView;
        private TextView mCustomTextView;
        private ImageView mCustomIconView;

        /**
         * Starts with the layout-wide tab paddings; selected state and content are applied later
         * through setTab and update.
         */
        public TabView(Context context) {
            super(context);

            ViewCompat.setPaddingRelative(this, tabPaddingStart, tabPaddingTop, tabPaddingEnd, tabPaddingBottom);
            setOrientation(LinearLayout.VERTICAL);
            setClickable(true);
        }

        /**
         * update creates mTextView only for tabs without a custom view, so this relies on that
         * having happened.
         */
        public String getText() {
            return mTextView.getText().toString();
        }

        /**
         * Width of the text bounds measured with the text view's current paint, so during a drag
         * it follows the scaled text size; empty text gives 0. SlidingTabStrip uses it to narrow
         * the indicator.
         */
        public int getTextWidth() {
            if (TextUtils.isEmpty(mTextView.getText().toString())) {
                return 0;
            }
            Rect textBounds = new Rect();
            String text = mTextView.getText().toString();
            mTextView.getPaint().getTextBounds(text, 0, text.length(), textBounds);
            return textBounds.width();
        }

        public TextView getTextView() {
            return mTextView;
        }

        public TabIndicatorView getIndicatorView() {
            return mIndicatorView;
        }

        /**
         * tabCallback sees the click before selection. With a bound Tab the click always counts as
         * handled, and select then either reports a reselection or switches tabs.
         */
        @Override
        public boolean performClick() {
            logTabEvent("TabView: performClick: ");
            final boolean handled = super.performClick();
            if (tabCallback != null) {
                tabCallback.onTab(mTab);
            }
            if (mTab != null) {
                mTab.select();
                return true;
            } else {
                return handled;
            }
        }


        /**
         * A call with false resets background, text size to tabTextSize and typeface every time,
         * even if the view was already unselected. A call with true changes the look only on an
         * actual change, and changes text size and typeface only when tabSelectedTextSize is set.
         * reset and setSelectedTabView both go through here.
         */
        @Override
        public void setSelected(boolean selected) {
            // Must be read before super.setSelected changes the state.
            final boolean changed = isSelected() != selected;

            super.setSelected(selected);
            logTabEvent("TabView: setSelected selected = " + selected);
            if (mTab != null) logTabEvent("TabView: setSelected position = " + mTab.mPosition + " text = " + mTab.mText);
            if (!selected) {
                if (tabBackground != 0) {
                    setBackgroundColor(tabBackground);
                }
                mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
                logTabEvent("TabView: setSelected mTabTextSize = " + tabTextSize);
                if (unselectedBold) {
                    mTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                } else {
                    mTextView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                }
            }
            if (changed && selected) {
                // Since we're being selected, announce ourselves
                if (tabSelectedBackground != 0) {
                    setBackgroundColor(tabSelectedBackground);
                }
                sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
                if (mTextView != null) {
                    mTextView.setSelected(selected);
                    if (tabSelectedTextSize != 0) {
                        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabSelectedTextSize);
                        logTabEvent("TabView: setSelected mTabSelectedTextSize = " + tabSelectedTextSize);
                        if (selectedBold) {
                            mTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        } else {
                            mTextView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        }
                    }
                }
                if (mIconView != null) {
                    mIconView.setSelected(selected);
                }
            }
        }

        /**
         * Drag frame for a tab's text; isCurrent marks the tab being left. getScalingTextSize
         * blends the text size, and the selected look goes to whichever tab has weight above 0.6.
         * Example for TO_RIGHT: offset 0.3 keeps the current tab selected (weight 0.7) and the
         * target unselected. At 0.5 neither qualifies; at 0.7 only the target does. The
         * current-tab branch only runs when tabSelectedTextSize is set.
         */
        public void setSelectedDragging(boolean isCurrent, ScrollDirection dragDirection,
                                        float dragOffset) {
            logDragEvent("setSelectedDragging: isCurrent = " + isCurrent + "  positionOffset = " + dragOffset);
            if (isCurrent) {
                if (mTextView != null) {
                    if (tabSelectedTextSize != 0) {
                        float textSize = getScalingTextSize(false, dragDirection, dragOffset);
                        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                        logDragEvent("是CurrentTab：textSize = " + textSize);
                        //如果要变成CurrentTab，需要保持选中状态(最上面的选中的Tab)
                        if (dragDirection == ScrollDirection.TO_RIGHT) {
                            boolean shouldSelected = (1 - dragOffset) > 0.6F;
                            updateSelectedStatus(shouldSelected);
                        } else {
                            boolean shouldSelected = dragOffset > 0.6F;
                            updateSelectedStatus(shouldSelected);
                        }
                    }
                }
            } else {
                if (mTextView != null) {
                    float textSize = getScalingTextSize(true, dragDirection, dragOffset);
                    mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                    logDragEvent("是TargetTab：textSize = " + textSize);
                    //如果要变成CurrentTab，需要保持选中状态(最上面的选中的Tab)
                    if (dragDirection == ScrollDirection.TO_RIGHT) {
                        boolean shouldSelected = dragOffset > 0.6F;
                        updateSelectedStatus(shouldSelected);
                    } else {
                        boolean shouldSelected = (1 - dragOffset) > 0.6F;
                        updateSelectedStatus(shouldSelected);
                    }
                }
            }
        }


        /**
         * Linear blend between tabTextSize and tabSelectedTextSize, with the weight chosen as in
         * getScalingLineHeight. Example: sizes 30 and 40, TO_RIGHT, dragOffset 0.25. The departing
         * tab gets 30 + 10 × 0.75 = 37.5 and the target 30 + 10 × 0.25 = 32.5. Equal sizes return
         * tabTextSize at once.
         */
        private float getScalingTextSize(boolean toShow, ScrollDirection dragDirection,
                                         float dragOffset) {
            float textSize = tabTextSize;
            if (tabSelectedTextSize == tabTextSize) {
                return textSize;
            }
            if (dragDirection == ScrollDirection.TO_RIGHT) { //向右滑
                if (toShow) {
                    textSize = tabTextSize + (tabSelectedTextSize - tabTextSize) * dragOffset;
                } else { //关闭
                    textSize = tabTextSize + (tabSelectedTextSize - tabTextSize) * (1 - dragOffset);
                }
            } else { //向左滑
                if (!toShow) { //关闭
                    textSize = tabTextSize + (tabSelectedTextSize - tabTextSize) * dragOffset;
                } else {
                    textSize = tabTextSize + (tabSelectedTextSize - tabTextSize) * (1 - dragOffset);
                }
            }
            return textSize;
        }

        /**
         * Switches the selected look by calling super.setSelected, which bypasses this class's
         * setSelected override, so the text size set by the drag blend is kept. The selected
         * branch also sends a selection accessibility event each time it runs.
         */
        private void updateSelectedStatus(boolean isSelected) {
            logTabEvent("updateSelectedStatus:");
            if (isSelected) {
                if (mTab != null) logTabEvent("updateSelectedStatus: isSelected = true text = " + mTab.mText);
                super.setSelected(true);
                mTextView.setSelected(true);
                if (mIconView != null) {
                    mIconView.setSelected(true);
                }
                sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
                if (tabSelectedBackground != 0) {
                    setBackgroundColor(tabSelectedBackground);
                }
                if (selectedBold) {
                    mTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                } else {
                    mTextView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                }
            } else {
                if (mTab != null) logTabEvent("updateSelectedStatus: isSelected = false text = " + mTab.mText);
                super.setSelected(false);
                mTextView.setSelected(false);
                if (mIconView != null) {
                    mIconView.setSelected(true);
                }
                if (tabBackground != 0) {
                    setBackgroundColor(tabBackground);
                }
                if (unselectedBold) {
                    mTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                } else {
                    mTextView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                }
            }
        }

        /**
         * Reports the tab as ActionBar.Tab, so accessibility services describe it as a tab;
         * onInitializeAccessibilityNodeInfo does the same for node info.
         */
        @Override
        public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
            super.onInitializeAccessibilityEvent(event);
            event.setClassName(ActionBar.Tab.class.getName());
        }

        @Override
        public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
            super.onInitializeAccessibilityNodeInfo(info);
            info.setClassName(ActionBar.Tab.class.getName());
        }

        /**
         * Caps the width spec at tabMaxWidth when the spec is UNSPECIFIED or larger than the cap,
         * measuring under AT_MOST. Example: tabMaxWidth 900 turns an EXACTLY 1080 spec into
         * AT_MOST 900, while an AT_MOST 600 spec passes through unchanged.
         */
        @Override
        public void onMeasure(int origWidthMeasureSpec, int origHeightMeasureSpec) {

            logTabEvent("TabView: onMeasure");
            if (mTab != null) {
                logTabEvent("TabView: onMeasure position = " + mTab.mPosition + " text = " + mTab.mText);
            }
            int specWidthSize = MeasureSpec.getSize(origWidthMeasureSpec);
            int specWidthMode = MeasureSpec.getMode(origWidthMeasureSpec);
            final int maxWidth = getTabMaxWidth();
            logTabEvent("TabView: onMeasure specWidthSize =  " + specWidthSize);
            logTabEvent("TabView: onMeasure " + (specWidthMode == MeasureSpec.UNSPECIFIED ?
                    "specWidthMode == MeasureSpec.UNSPECIFIED" :
                    (specWidthMode == MeasureSpec.AT_MOST ?
                            "specWidthMode == MeasureSpec.AT_MOST" :
                            (specWidthMode == MeasureSpec.EXACTLY ?
                                    "specWidthMode == MeasureSpec.EXACTLY" :
                                    "")
                    )));
            logTabEvent("TabView: onMeasure maxWidth =  " + maxWidth);
            final int widthMeasureSpec;
            final int heightMeasureSpec = origHeightMeasureSpec;

            if (maxWidth > 0 && (specWidthMode == MeasureSpec.UNSPECIFIED || specWidthSize > maxWidth)) {
                // If we have a max width and a given spec which is either unspecified or
                // larger than the max width, limit the width spec to the max width
                logTabEvent("TabView: onMeasure specWidthSize = mTabMaxWidth = " + tabMaxWidth);
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(tabMaxWidth, MeasureSpec.AT_MOST);
            } else {
                // Else, use the original width spec
                logTabEvent("TabView: onMeasure specWidthSize = " + specWidthSize);
                widthMeasureSpec = origWidthMeasureSpec;
            }
            // Now lets measure
            logTabEvent("TabView: super.onMeasure_1");
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            // Work out whether the text size would need to change; the result is only logged
            if (mTextView != null) {
                getResources();
                float textSize = tabTextSize;
                int maxLines = mDefaultMaxLines;
                logTabEvent("TabView: onMeasure textSize = " + textSize + " maxLines = " + maxLines);
                if (mIconView != null && mIconView.getVisibility() == VISIBLE) {
                    // If the icon view is being displayed, we limit the text to 1 line
                    maxLines = 1;
                } else if (mTextView != null && mTextView.getLineCount() > 1) {
                    // Otherwise, if the text view spans > 1 lines, we use the smaller size
                    textSize = tabTextSizeTwoLines;
                }
                final float curTextSize = mTextView.getTextSize();
                final int curLineCount = mTextView.getLineCount();
                final int curMaxLines = TextViewCompat.getMaxLines(mTextView);
                logTabEvent("TabView: onMeasure curTextSize = " + curTextSize + " curLineCount = " + curLineCount + " curMaxLines = " + curMaxLines);
                // A negative getMaxLines result skips the max-lines part of this test.
                if (textSize != curTextSize || (curMaxLines >= 0 && maxLines != curMaxLines)) {
                    // We've got a new text size and/or max lines
                    boolean updateTextView = true;
                    if (tabMode == MODE_FIXED && textSize > curTextSize && curLineCount == 1) {
                        // In fixed mode, going up in text size with 1 line: check whether the
                        // change in text size would cause a line count change
                        final Layout layout = mTextView.getLayout();
                        if (layout == null || approximateLineWidth(layout, 0, textSize) > layout.getWidth()) {
                            updateTextView = false;
                        }
                    }
                    logPagerEvent("updateTextView = " + updateTextView);
                }
            }
        }

        /**
         * update runs only when a different Tab is bound. Pooled views get setTab(null) from
         * reset, so rebinding a reused view always triggers it.
         */
        private void setTab(Tab tab) {
            if (tab != null) {
                logPagerEvent("setTab: position = " + tab.mPosition + " text = " + tab.mText);
            }
            if (tab != mTab) {
                mTab = tab;
                update();
            }
        }

        /**
         * Clears the bound Tab and the selected look before removeTabView puts the view back into
         * tabViewPool.
         */
        private void reset() {

            setTab(null);
            setSelected(false);
        }

        /**
         * Rebuilds the content for the bound Tab. A custom view is moved into this view if it sits
         * elsewhere and hides the built-in text and icon; its android.R.id.text1 and
         * android.R.id.icon children receive text and icon. Without a custom view, any previous
         * one is removed, the text view and indicator row are created once and reused, and
         * appearance, colours, text and icon are applied.
         */
        final void update() {
            logPagerEvent("update:");
            final Tab tab = mTab;
            final View custom = tab != null ? tab.getCustomView() : null;
            if (custom != null) {
                final ViewParent customParent = custom.getParent();
                // A view can have only one parent, so it is detached from its old parent before
                // being added here.
                if (customParent != this) {
                    if (customParent != null) {
                        ((ViewGroup) customParent).removeView(custom);
                    }
                    addView(custom);
                }
                mCustomView = custom;
                if (mTextView != null) {
                    mTextView.setVisibility(GONE);
                }
                if (mIconView != null) {
                    mIconView.setVisibility(GONE);
                    mIconView.setImageDrawable(null);
                }

                mCustomTextView = (TextView) custom.findViewById(android.R.id.text1);
                if (mCustomTextView != null) {
                    mDefaultMaxLines = TextViewCompat.getMaxLines(mCustomTextView);
                }
                mCustomIconView = (ImageView) custom.findViewById(android.R.id.icon);
            } else {
                // We do not have a custom view. Remove one if it already exists
                if (mCustomView != null) {
                    removeView(mCustomView);
                    mCustomView = null;
                }
                mCustomTextView = null;
                mCustomIconView = null;
            }

            if (mCustomView == null) {
                // If there isn't a custom view, we'll us our own in-built layouts

                if (mTextView == null) {
                    final TextView textView = (TextView) LayoutInflater.from(getContext())
                            .inflate(R.layout.design_layout_tab_text, this, false);
                    addView(textView);
                    mTextView = textView;
                    LayoutParams layoutParams = (LayoutParams) textView.getLayoutParams();
                    layoutParams.weight = 1;
                    layoutParams.gravity = Gravity.CENTER;
                    mTextView.setLayoutParams(layoutParams);
                    mDefaultMaxLines = TextViewCompat.getMaxLines(mTextView);
                }
                // Setting the text appearance resets the text colour, so tabTextColors is applied
                // after it.
                mTextView.setTextAppearance(getContext(), tabTextAppearance);

                if (tabTextColors != null) {
                    mTextView.setTextColor(tabTextColors);
                }


                // Created once per TabView, full width with tabPadding as its height; pooled
                // TabViews keep their row and its one-time size.
                if (mIndicatorView == null) {
                    mIndicatorView = new TabIndicatorView(getContext());
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                            LayoutParams.MATCH_PARENT);//注意父布局
                    params.height = tabPadding;
                    addView(mIndicatorView, params);
                    mIndicatorView.setParent(this);
                }


                updateTextAndIcon(mTextView, mIconView);

            } else if (mCustomTextView != null || mCustomIconView != null) {
                updateTextAndIcon(mCustomTextView, mCustomIconView);
            }
        }

        /**
         * Copies icon, text and content description from the bound Tab into the given views,
         * built-in or custom; with no Tab bound, the values are null. A null view is skipped.
         */
        private void updateTextAndIcon(final TextView textView,
                                       final ImageView iconView) {
            final Drawable icon = mTab != null ? mTab.getIcon() : null;
            final CharSequence text = mTab != null ? mTab.getText() : null;
            final CharSequence contentDesc = mTab != null ? mTab.getContentDescription() : null;

            if (iconView != null) {
                if (icon != null) {
                    iconView.setImageDrawable(icon);
                    iconView.setVisibility(VISIBLE);
                    setVisibility(VISIBLE);
                } else {
                    iconView.setVisibility(GONE);
                    iconView.setImageDrawable(null);
                }
                iconView.setContentDescription(contentDesc);
            }

            final boolean hasText = !TextUtils.isEmpty(text);
            if (textView != null) {
                if (hasText) {
                    // allCaps is read here on each update, so a change applies to tabs refreshed
                    // afterwards.
                    textView.setAllCaps(allCaps);
                    textView.setText(text);
                    textView.setVisibility(VISIBLE);
                    setVisibility(VISIBLE);
                    // The posted block only reads the text view's heights after layout, for
                    // logging.
                    textView.post(new Runnable() {
                        @Override
                        public void run() {

                            int oldMeasuredHeight = textView.getMeasuredHeight();
                            int oldGetHeight = textView.getHeight();
                            logTabEvent("addTabView: textView: oldMeasuredHeight = " + oldMeasuredHeight);
                            logTabEvent("addTabView: textView: oldGetHeight = " + oldGetHeight);
                        }
                    });
                } else {
                    textView.setVisibility(GONE);
                    textView.setText(null);
                }
                textView.setContentDescription(contentDesc);
            }
            // Adds the text gap under the icon only when both are visible, and requests layout
            // only when the margin really changes.
            if (iconView != null) {
                MarginLayoutParams lp = ((MarginLayoutParams) iconView.getLayoutParams());
                int bottomMargin = 0;
                if (hasText && iconView.getVisibility() == VISIBLE) {
                    // If we're showing both text and icon, add some margin bottom to the icon
                    bottomMargin = dpToPx(DEFAULT_GAP_TEXT_ICON);
                }
                if (bottomMargin != lp.bottomMargin) {
                    lp.bottomMargin = bottomMargin;
                    iconView.requestLayout();
                }
            }

            // The long-press toast is enabled only when there is no visible text but there is a
            // content description; otherwise long press is turned off.
            if (hasText || TextUtils.isEmpty(contentDesc)) {
                // Make sure we reset the any long click listener on the tab view
                setOnLongClickListener(null);
                setLongClickable(false);
            } else {
                // Show the content description toast on long press
                setOnLongClickListener(this);
            }
        }

        /**
         * Shows the content description in a toast near the top, horizontally centred over this
         * tab. x is relative to the screen centre. Example: a 200-pixel-wide tab at screen x 300
         * on a 1080-pixel screen gives 300 + 100 - 540 = -140, so the toast sits 140 pixels left
         * of centre. y is the tab's height.
         */
        @Override
        public boolean onLongClick(View view) {
            final int[] screenPos = new int[2];
            getLocationOnScreen(screenPos);

            final Context context = getContext();
            final int width = getWidth();
            final int height = getHeight();
            final int screenWidth = context.getResources().getDisplayMetrics().widthPixels;

            Toast cheatSheet = Toast.makeText(context, mTab.getContentDescription(), Toast.LENGTH_SHORT);
            // Show near the Tab view
            cheatSheet.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL,
                    screenPos[0] + width / 2 - screenWidth / 2, height);
            cheatSheet.show();
            return true;
        }

        public Tab getTab() {
            return mTab;
        }

        /**
         * Scales the measured line width by the text size ratio: a 200-pixel line at text size 30
         * becomes 240 at size 36.
         */
        private float approximateLineWidth(Layout layout, int line, float textSize) {
            return layout.getLineWidth(line) * (textSize / layout.getPaint().getTextSize());
        }
    }

    /**
     * Plain record for one tab, created only inside this class through newTab, which sets mParent
     * and mView. Setters return this for chaining and call updateView so the bound TabView
     * refreshes. insertTab sets mPosition, and reset clears everything before the Tab returns to
     * the shared pool.
     */
    public static final class Tab {
        public static final int INVALID_POSITION = -1;
        private Drawable mIcon;
        private CharSequence mText;
        private CharSequence mContentDesc;
        private View mCustomView;
        private FMXTabLayout mParent;
        private TabView mView;
        private int mPosition = INVALID_POSITION;
        private Object mTag;

        private Tab() {

        }

        public Object getTag() {
            return mTag;
        }

        /**
         * Delegates to the bound TabView, so it needs mView, which reset clears.
         */
        public int getTextWidth() {
            return mView.getTextWidth();
        }

        public Tab setTag(Object tag) {
            mTag = tag;
            return this;
        }

        public View getCustomView() {
            return mCustomView;
        }

        public Tab setCustomView(View view) {
            mCustomView = view;
            updateView();
            return this;
        }

        /**
         * Inflates against mView to get layout params without attaching; setCustomView then adds
         * the view through update.
         */
        public Tab setCustomView(int resId) {
            return setCustomView(LayoutInflater.from(mView.getContext())
                    .inflate(resId, mView, false));
        }

        public Drawable getIcon() {
            return mIcon;
        }

        public int getPosition() {
            return mPosition;
        }

        void setPosition(int position) {
            mPosition = position;
        }

        public CharSequence getText() {
            return mText;
        }

        public TabView getTabView() {
            return mView;
        }

        public Tab setIcon(Drawable icon) {
            mIcon = icon;
            updateView();
            return this;
        }

        /**
         * The resource-based setters need mParent for context or resources, and throw
         * IllegalArgumentException when the Tab is not attached.
         */
        public Tab setIcon(int resId) {
            if (mParent == null) {
                throw new IllegalArgumentException("Tab not attached to a TabLayout");
            }
            return setIcon(androidx.appcompat.content.res.AppCompatResources.getDrawable(mParent.getContext(), resId));
        }

        public Tab setText(CharSequence text) {
            logTabEvent("setText:");
            mText = text;
            updateView();
            return this;
        }

        public Tab setText(int resId) {
            if (mParent == null) {
                throw new IllegalArgumentException("Tab not attached to a TabLayout");
            }
            return setText(mParent.getResources().getText(resId));
        }

        /**
         * This can be used to update the content description
         * used for accessibility services such as screen readers.
         */
        public Tab setContentDescription(int contentDescResourceId) {
            if (mParent == null) {
                throw new IllegalArgumentException("Tab not attached to a TabLayout");
            }
            return setContentDescription(mParent.getResources().getText(contentDescResourceId));
        }

        public Tab setContentDescription(CharSequence contentDescription) {
            mContentDesc = contentDescription;
            updateView();
            return this;
        }

        public CharSequence getContentDescription() {
            return mContentDesc;
        }

        /**
         * Goes through the parent's selectTab, which also handles reselection; throws when the Tab
         * is not attached.
         */
        public void select() {
            logTabEvent("TabView: select: ");
            if (mParent == null) {
                throw new IllegalArgumentException("Tab not attached to a TabLayout");
            }
            mParent.selectTab(this);
        }

        /**
         * Compares positions rather than objects, so it follows mPosition as updated by insertTab.
         */
        public boolean isSelected() {
            if (mParent == null) {
                throw new IllegalArgumentException("Tab not attached to a TabLayout");
            }
            return mParent.getSelectedTabPosition() == mPosition;
        }

        private void updateView() {
            logTabEvent("updateView:");
            if (mView != null) {
                mView.update();
            }
        }

        /**
         * Detaches the Tab from its layout and view and clears its content; removeAllTabs calls
         * this before releasing the Tab to tabPool.
         */
        private void reset() {
            mParent = null;
            mView = null;
            mTag = null;
            mIcon = null;
            mText = null;
            mContentDesc = null;
            mPosition = INVALID_POSITION;
            mCustomView = null;
        }
    }

    /**
     * This and the other log methods have empty bodies; callers still build their message strings.
     */
    private static void logTabEvent(String msg) {
    }

    private static void logPagerEvent(String msg) {
    }

    /**
     * Adds the tab's view to the strip. When a selected text size is set, it also posts a width
     * check that runs after layout. That check measures the text at tabSelectedTextSize. If the
     * tab is within dpToPx(20) of that width, its layout width is fixed to the text width plus
     * paddingOffset, and twice that again for the first or last tab. The remaining height figures
     * are only logged.
     */
    private void addTabView(Tab tab, boolean setSelected) {
        logTabEvent("addTabView: tabText = " + tab.mText + " setSelected = " + setSelected);
        // newTab already created and bound this view.
        TabView tabView = tab.mView;
        if (tabSelectedTextSize != 0) {
            tabView.post(new Runnable() {
                @Override
                public void run() {

                    int tabWidth = tabView.getWidth();
                    String text = tabView.getText();
                    logTabEvent("addTabView: tabWidth = " + tabWidth + "  text = " + text);
                    if (!TextUtils.isEmpty(text)) {
                        Paint paintMax = new Paint();
                        paintMax.setTextSize(tabSelectedTextSize);
                        Rect rectMax = new Rect();
                        paintMax.getTextBounds(text, 0, text.length(), rectMax);
                        logTabEvent("addTabView: rectMax.width() = " + rectMax.width());
                        logTabEvent("addTabView: rectMax.height() = " + rectMax.height());
                        int paddingOffset = DeviceUtil.dpToPxApp(8);
                        if (tabWidth - rectMax.width() < dpToPx(20)) { //如果宽度差值小于20，则tab需要改变宽度
                            int newTabWidth = rectMax.width() + paddingOffset;
                            //如果是第一个位置或者最后一个位置的特殊处理
                            int position = tabStrip.indexOfChild(tabView);
                            if (position == 0 || position == tabStrip.getChildCount() - 1) {
                                newTabWidth = newTabWidth + paddingOffset * 2;
                            }

                            logTabEvent("addTabView: newTabWidth = " + newTabWidth);
                            ViewGroup.LayoutParams layoutParams = tabView.getLayoutParams();
                            layoutParams.width = newTabWidth;
                            tabView.setLayoutParams(layoutParams);
                            Paint paintMin = new Paint();
                            paintMin.setTextSize(tabTextSize);
                            Rect rectMin = new Rect();
                            paintMin.getTextBounds(text, 0, text.length(), rectMin);
                            logTabEvent("addTabView: rectMin.width() = " + rectMin.width());
                            logTabEvent("addTabView: rectMin.height() = " + rectMin.height());
                            int heightDiff = rectMax.height() - rectMin.height();
                            logTabEvent("addTabView: heightDiff = " + heightDiff);
                            TextView textView = tabView.getTextView();
                            if (textView != null) {
                                int oldMeasuredHeight = textView.getMeasuredHeight();
                                int oldGetHeight = textView.getHeight();
                                logTabEvent("addTabView: textView: oldMeasuredHeight = " + oldMeasuredHeight);
                                logTabEvent("addTabView: textView: oldGetHeight = " + oldGetHeight);
                                logTabEvent("addTabView: textView: isSelected = " + textView.isSelected());
                                int newTextViewHeight = textView.isSelected() ? oldMeasuredHeight : oldMeasuredHeight + heightDiff;
                                logTabEvent("addTabView: textView: newTextViewHeight = " + newTextViewHeight);
                            }
                        }
                    }
                }
            });
        }
        logTabEvent("addTabView: addView");
        // createDefaultTabParams applies the current mode and gravity. The view is then marked
        // selected directly, while Tab-level selection is left to addTab.
        tabStrip.addView(tabView, createDefaultTabParams());
        if (setSelected) {
            tabView.setSelected(true);
        }
    }

    /**
     * Every addView overload routes to addTabItemView, so only TabItem children (for example from
     * XML) are accepted, and each becomes a tab. The strip itself is added with super.addView to
     * get past this.
     */
    @Override
    public void addView(View child) {
        addTabItemView(child);
    }

    @Override
    public void addView(View child, int index) {
        addTabItemView(child);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        addTabItemView(child);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        addTabItemView(child);
    }

    private void addTabItemView(View v) {
        if (v instanceof TabItem) {
            final TabItem item = (TabItem) v;
            // Now create a tab for the given Item
            addTabItem(item);
        } else {
            throw new IllegalArgumentException("Only TabItem instances can be added to TabLayout");
        }
    }

    /**
     * Turns a TabItem into a tab. Text, icon and custom layout are copied when set, the custom
     * layout last, and addTab selects the tab if it is the first one.
     */
    private void addTabItem(TabItem item) {
        final Tab tab = newTab();
        if (item.text != null) {
            tab.setText(item.text);
        }
        if (item.icon != null) {
            tab.setIcon(item.icon);
        }
        if (item.customLayout != 0) {
            tab.setCustomView(item.customLayout);
        }
        addTab(tab);
    }

    /**
     * Replaces the single primary listener; null removes it.
     */
    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        selectedListener = listener;
    }

    /**
     * Appends without checking for duplicates, so a listener added twice is notified twice.
     */
    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        tabSelectedListeners.add(listener);
    }

    /**
     * Takes a Tab from the static pool or creates one, attaches it to this layout and binds a
     * TabView. The Tab is not shown until addTab is called.
     */
    public Tab newTab() {
        logTabEvent("newTab:");
        Tab tab = tabPool.acquire();
        if (tab == null) {
            tab = new Tab();
        }
        tab.mParent = this;
        tab.mView = createTabView(tab);
        return tab;
    }

    /**
     * Reuses a pooled TabView when one is available. setTab triggers update, and the minimum width
     * is recomputed from the current settings.
     */
    private TabView createTabView(final Tab tab) {
        logTabEvent("createTabView:");
        TabView tabView = tabViewPool != null ? tabViewPool.acquire() : null;
        if (tabView == null) {
            tabView = new TabView(getContext());
        }
        tabView.setTab(tab);
        tabView.setFocusable(true);
        tabView.setMinimumWidth(getTabMinWidth());
        return tabView;
    }

    public int getTabCount() {
        return tabs.size();
    }

    /**
     * Throws IndexOutOfBoundsException for an index outside 0 to getTabCount() - 1.
     */
    public Tab getTabAt(int index) {
        return tabs.get(index);
    }

    private boolean isTabListEmpty() {
        return tabs.isEmpty();
    }

    /**
     * Inserts and renumbers the later tabs. Example: inserting at 1 into A, B, C gives the new tab
     * position 1, B 2 and C 3. addTab always appends, so there the loop body does not run.
     */
    private void insertTab(Tab tab, int position) {
        tab.setPosition(position);
        tabs.add(position, tab);

        final int count = tabs.size();
        for (int i = position + 1; i < count; i++) {
            tabs.get(i).setPosition(i);
        }
    }

    public int getSelectedTabPosition() {
        return selectedTab != null ? selectedTab.getPosition() : -1;
    }

    /**
     * Views are removed from the last index down so the remaining indices stay valid. Each Tab is
     * reset and pooled, and selectedTab is cleared without calling any listener.
     */
    public void removeAllTabs() {
        // Remove all the views
        for (int i = tabStrip.getChildCount() - 1; i >= 0; i--) {
            removeTabView(i);
        }

        for (final Iterator<Tab> i = tabs.iterator(); i.hasNext(); ) {
            final Tab tab = i.next();
            i.remove();
            tab.reset();
            tabPool.release(tab);
        }

        selectedTab = null;
    }

    /**
     * Re-lays out existing tabs only when the mode actually changes; setTabGravity follows the
     * same rule.
     */
    public void setTabMode(int mode) {
        if (mode != tabMode) {
            tabMode = mode;
            updateTabModeLayout();
        }
    }

    public int getTabMode() {
        return tabMode;
    }

    public void setTabGravity(int gravity) {
        if (tabGravity != gravity) {
            tabGravity = gravity;
            updateTabModeLayout();
        }
    }

    public int getTabGravity() {
        return tabGravity;
    }

    /**
     * Compared by reference, so passing the same ColorStateList object again does nothing;
     * otherwise every TabView is updated.
     */
    public void setTabTextColors(ColorStateList textColor) {
        if (tabTextColors != textColor) {
            tabTextColors = textColor;
            updateAllTabViews();
        }
    }

    public ColorStateList getTabTextColors() {
        return tabTextColors;
    }

    /**
     * Resets and pools the view after taking it out of the strip, so createTabView can rebind it.
     * Layout is requested because the tab widths change.
     */
    private void removeTabView(int position) {
        TabView view = (TabView) tabStrip.getChildAt(position);
        tabStrip.removeViewAt(position);
        if (view != null) {
            view.reset();
            tabViewPool.release(view);
        }
        requestLayout();
    }

    /**
     * Animates both the scroll offset and the indicator to a tab over 300 ms. Before the view is
     * attached and laid out, or while any tab has zero width, it jumps there through
     * setScrollPosition instead, since child positions are not known yet. position -1 does
     * nothing.
     */
    private void animateToPosition(int position) {
        if (position == -1) {
            return;
        }
        if (getWindowToken() == null || !ViewCompat.isLaidOut(this) || tabStrip.childrenNeedLayout()) {
            // If we don't have a window token, or we haven't been laid out yet just draw the new
            // position now
            setScrollPosition(position, 0f, true);
            return;
        }

        final int startScrollX = getScrollX();
        final int targetScrollX = calculateScrollXForTab(position, 0);

        // The scroll animator starts only when the offset must change; the indicator animation
        // below runs either way.
        if (startScrollX != targetScrollX) {
            if (scrollAnimator == null) {
                scrollAnimator = ValueAnimatorCompatFactory.createAnimator();
                scrollAnimator.setInterpolator(AnimationUtils2.interpolator);
                scrollAnimator.setDuration(TAB_INDICATOR_ANIMATION_DURATION);
                scrollAnimator.addUpdateListener(new ValueAnimatorCompat.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimatorCompat animator) {
                        scrollTo(animator.getAnimatedIntValue(), 0);
                    }
                });
            }
            // The one animator is reused with new start and end values, so a new jump restarts it
            // from the current scroll offset.
            scrollAnimator.setIntValues(startScrollX, targetScrollX);
            scrollAnimator.start();
        }

        // Now animate the indicator
        tabStrip.animateIndicatorToPosition(position, TAB_INDICATOR_ANIMATION_DURATION);
    }

    private static void logIndicatorEvent(String msg) {
    }

    /**
     * Marks the child at position as selected and every other child as unselected, but only when
     * that child is not selected yet. Positions at or beyond the child count are ignored.
     */
    private void setSelectedTabView(int position) {
        logTabEvent("setSelectedTabView: position = " + position);
        final int tabCount = tabStrip.getChildCount();
        if (position < tabCount && !tabStrip.getChildAt(position).isSelected()) {
            logTabEvent("setSelectedTabView: position = " + position + " has not bean selected yet");
            for (int i = 0; i < tabCount; i++) {
                final View child = tabStrip.getChildAt(i);
                logTabEvent("setSelectedTabView: child.setSelected(), shouldSelectPosition = " + position);
                child.setSelected(i == position);
            }
        }
    }

    void selectTab(Tab tab) {
        if (tab != null) {
            logTabEvent("selectTab: tab.position = " + tab.mPosition + " text = " + tab.mText);
        }
        selectTab(tab, true);
    }

    /**
     * Reselecting the current tab calls onTabReselected and re-centres it. For a different tab
     * with updateIndicator true, the views are updated, and the indicator jumps if nothing was
     * selected before or otherwise animates from the old tab. Listeners then get onTabUnselected
     * for the old tab, selectedTab changes, then onTabSelected follows. Because selectedTab
     * changes first, a ViewPager listener's setCurrentItem leads onPageSelected to find the
     * position already selected.
     */
    void selectTab(final Tab tab, boolean updateIndicator) {
        logTabEvent("selectTab: ");
        final Tab currentTab = selectedTab;
        if (currentTab == tab) {
            if (currentTab != null) {
                if (selectedListener != null) {
                    selectedListener.onTabReselected(currentTab);
                }
                for (OnTabSelectedListener listener : tabSelectedListeners) {
                    listener.onTabReselected(selectedTab);
                }

                animateToPosition(tab.getPosition());
            }
        } else {
            final int newPosition = tab != null ? tab.getPosition() : Tab.INVALID_POSITION;
            if (updateIndicator) {
                if (newPosition != Tab.INVALID_POSITION) {
                    setSelectedTabView(newPosition);
                }
                // With no previous tab there is no start position to animate from.
                if (currentTab == null || currentTab.getPosition() == Tab.INVALID_POSITION) {
                    if (newPosition != Tab.INVALID_POSITION) {
                        // If we don't currently have a tab, just draw the indicator
                        setScrollPosition(newPosition, 0f, true);
                    }
                } else {
                    animateToPosition(newPosition);
                }
            }

            if (currentTab != null && selectedListener != null) {
                selectedListener.onTabUnselected(currentTab);
            }
            for (OnTabSelectedListener listener : tabSelectedListeners) {
                listener.onTabUnselected(selectedTab);
            }
            selectedTab = tab;
            if (tab != null && selectedListener != null) {
                selectedListener.onTabSelected(tab);
            }
            for (OnTabSelectedListener listener : tabSelectedListeners) {
                listener.onTabSelected(selectedTab);
            }
        }
    }

    /**
     * Returns the scroll x that centres the tab, blended toward the next tab by positionOffset;
     * fixed mode returns 0. Example: tab left 400, width 200, next width 300, offset 0.5, view
     * width 1080 give 400 + 125 + 100 - 540 = 85. HorizontalScrollView.scrollTo clamps results
     * outside the scroll range.
     */
    private int calculateScrollXForTab(int position, float positionOffset) {
        logPagerEvent("calculateScrollXForTab: position = " + position + " positionOffset = " + positionOffset);
        if (tabMode == MODE_SCROLLABLE) {
            final View selectedChild = tabStrip.getChildAt(position);
            final View nextChild = position + 1 < tabStrip.getChildCount()
                    ? tabStrip.getChildAt(position + 1)
                    : null;
            final int selectedWidth = selectedChild != null ? selectedChild.getWidth() : 0;
            final int nextWidth = nextChild != null ? nextChild.getWidth() : 0;

            return selectedChild.getLeft()
                    + ((int) ((selectedWidth + nextWidth) * positionOffset * 0.5f))
                    + (selectedChild.getWidth() / 2)
                    - (getWidth() / 2);
        }
        return 0;
    }

    /**
     * Keeps a ViewPager on the selected tab's position; setupWithViewPager installs it as the
     * primary listener.
     */
    public static class ViewPagerOnTabSelectedListener implements OnTabSelectedListener {

        private final ViewPager mViewPager;

        public ViewPagerOnTabSelectedListener(ViewPager viewPager) {
            mViewPager = viewPager;
        }

        @Override
        public void onTabSelected(Tab tab) {
            mViewPager.setCurrentItem(tab.getPosition());
        }

        @Override
        public void onTabUnselected(Tab tab) {
        }

        @Override
        public void onTabReselected(Tab tab) {
        }

    }

    private static void logDragEvent(String msg) {
    }

    /**
     * Feeds ViewPager events to the layout through a WeakReference, so the pager does not keep the
     * layout alive. It keeps the last two scroll states to decide whether text and indicator
     * follow a scroll. It also records the page where a drag starts, for
     * updateSelectedTabViewDragging.
     */
    public static class TabLayoutOnPageChangeListener implements ViewPager.OnPageChangeListener {
        private final WeakReference<FMXTabLayout> mTabLayoutRef;
        private int mPreviousScrollState;
        private int mScrollState;
        /**
         * Stays -1 until the first drag, so no drag blending happens before then; reset does not
         * clear it.
         */
        private int mDraggingPosition = -1;

        public TabLayoutOnPageChangeListener(FMXTabLayout tabLayout) {
            mTabLayoutRef = new WeakReference<>(tabLayout);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            mPreviousScrollState = mScrollState;
            mScrollState = state;
            FMXTabLayout tabLayout = mTabLayoutRef.get();
            if (tabLayout != null) {
                // Captured once per drag, from the pager's current item.
                if (mScrollState == ViewPager.SCROLL_STATE_DRAGGING) {
                    mDraggingPosition = tabLayout.getCurrentItem();
                }
            }
            logTabEvent("onPageScrollStateChanged: mScrollState = " + scrollStateName(mScrollState) + " mPreviousScrollState = " + scrollStateName(mPreviousScrollState) + " mDraggingPosition = " + mDraggingPosition);
        }

        /**
         * Example: setCurrentItem gives SETTLING after IDLE, where both flags are false and
         * onPageSelected animates instead. SETTLING after DRAGGING keeps both flags on, and
         * DRAGGING or IDLE always updates the text.
         */
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            final FMXTabLayout tabLayout = mTabLayoutRef.get();
            if (tabLayout != null) {
                // Only update the text selection if we're not settling, or we are settling after
                // being dragged
                final boolean updateText = mScrollState != ViewPager.SCROLL_STATE_SETTLING
                        || mPreviousScrollState == ViewPager.SCROLL_STATE_DRAGGING;
                // Update the indicator if we're not settling after being idle. This is caused
                // from a setCurrentItem() call and will be handled by an animation from
                // onPageSelected() instead.
                final boolean updateIndicator = !(mScrollState == ViewPager.SCROLL_STATE_SETTLING
                        && mPreviousScrollState == ViewPager.SCROLL_STATE_IDLE);
                logTabEvent("onPageScrolled: position = " + position + " positionOffset = " + positionOffset + " updateText = " + updateText + " updateIndicator = " + updateIndicator);
                tabLayout.updateScrollPositionDragging(position, positionOffset, mDraggingPosition, updateText, updateIndicator);
            }
        }

        /**
         * Selects the pager's page unless it is already selected. The indicator is moved here when
         * the change did not come from a drag (IDLE, or SETTLING after IDLE); during a drag,
         * onPageScrolled has already moved it. Nothing happens while the tab list is empty.
         */
        @Override
        public void onPageSelected(int position) {
            final FMXTabLayout tabLayout = mTabLayoutRef.get();
            if (tabLayout != null && tabLayout.getSelectedTabPosition() != position) {
                final boolean updateIndicator = mScrollState == ViewPager.SCROLL_STATE_IDLE
                        || (mScrollState == ViewPager.SCROLL_STATE_SETTLING
                        && mPreviousScrollState == ViewPager.SCROLL_STATE_IDLE);
                logTabEvent("onPageSelected: position = " + position + " updateIndicator = " + updateIndicator);
                logTabEvent("onPageSelected: curPosition = " + tabLayout.getCurrentItem());
                if (!tabLayout.isTabListEmpty()) {
                    tabLayout.selectTab(tabLayout.getTabAt(position), updateIndicator);
                }
            }
        }

        /**
         * Puts both states back to IDLE for a newly attached pager.
         */
        private void reset() {
            mScrollState = mPreviousScrollState = ViewPager.SCROLL_STATE_IDLE;
        }
    }

    /**
     * Turns a scroll state into a name for log messages; unknown values give an empty string.
     */
    private static String scrollStateName(int scrollState) {
        String scrollName = "";
        switch (scrollState) {
            case ViewPager.SCROLL_STATE_IDLE:
                scrollName = "SCROLL_STATE_IDLE";
                break;
            case ViewPager.SCROLL_STATE_DRAGGING:
                scrollName = "SCROLL_STATE_DRAGGING";
                break;
            case ViewPager.SCROLL_STATE_SETTLING:
                scrollName = "SCROLL_STATE_SETTLING";
                break;
            default:
                break;
        }
        return scrollName;
    }

    /**
     * Detaches from any previous pager, then registers the shared page listener. It replaces the
     * primary tab listener with one that drives the pager, and rebuilds the tabs from the adapter
     * with an observer. A pager without an adapter throws IllegalArgumentException. null clears
     * the pager, the primary listener and the adapter, which also removes all tabs.
     */
    public void setupWithViewPager(ViewPager viewPager) {
        if (this.viewPager != null) {
            // If we've already been setup with a ViewPager, remove us from it
            if (pageChangeListener != null) {
                this.viewPager.removeOnPageChangeListener(pageChangeListener);
            }
        }

        if (viewPager != null) {
            PagerAdapter adapter = viewPager.getAdapter();
            if (adapter == null) {
                throw new IllegalArgumentException("ViewPager does not have a PagerAdapter set");
            }

            this.viewPager = viewPager;

            // Add our custom OnPageChangeListener to the ViewPager
            if (pageChangeListener == null) {
                pageChangeListener = new TabLayoutOnPageChangeListener(this);
            }
            // Clears scroll states left from a previous pager before the listener is registered
            // again.
            pageChangeListener.reset();
            viewPager.addOnPageChangeListener(pageChangeListener);

            // Now we'll add a tab selected listener to set ViewPager's current item
            setOnTabSelectedListener(new ViewPagerOnTabSelectedListener(viewPager));

            // Now we'll populate ourselves from the pager adapter and add an observer
            setPagerAdapter(adapter, true);
        } else {
            // We've been given a null ViewPager so we need to clear out the internal state,
            // listeners and observers
            this.viewPager = null;
            setOnTabSelectedListener(null);
            setPagerAdapter(null, true);
        }
    }

    @Deprecated
    public void setTabsFromPagerAdapter(PagerAdapter adapter) {
        setPagerAdapter(adapter, false);
    }

    /**
     * Returns true only when the strip is wider than the visible area, that is when the tabs can
     * scroll.
     */
    @Override
    public boolean shouldDelayChildPressedState() {
        // Only delay the pressed state if the tabs can scroll
        return getTabScrollRange() > 0;
    }

    /**
     * Example: a strip 1500 wide in a view 1080 wide with no padding gives 420; a strip that fits
     * gives 0.
     */
    private int getTabScrollRange() {
        return Math.max(0, tabStrip.getWidth() - getWidth() - getPaddingLeft() - getPaddingRight());
    }

    /**
     * The old adapter's observer is unregistered before the field is replaced, so at most one
     * adapter notifies this layout, and the observer object is created once and reused. The tabs
     * are rebuilt in every case.
     */
    private void setPagerAdapter(final PagerAdapter adapter, final boolean addObserver) {
        if (pagerAdapter != null && pagerObserver != null) {
            // If we already have a PagerAdapter, unregister our observer
            pagerAdapter.unregisterDataSetObserver(pagerObserver);
        }

        pagerAdapter = adapter;

        if (addObserver && adapter != null) {
            // Register our observer on the new adapter
            if (pagerObserver == null) {
                pagerObserver = new PagerAdapterObserver();
            }
            adapter.registerDataSetObserver(pagerObserver);
        }

        // Finally make sure we reflect the new adapter
        populateFromPagerAdapter();
    }

    /**
     * Rebuilds the whole tab list on any adapter change or invalidation.
     */
    private class PagerAdapterObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            populateFromPagerAdapter();
        }

        @Override
        public void onInvalidated() {
            populateFromPagerAdapter();
        }
    }

    /**
     * Removes every tab, adds one unselected tab per page titled with getPageTitle, then selects
     * the pager's current item. Since removeAllTabs cleared selectedTab, selectTab jumps there
     * rather than animating. When viewPager is null, no tab ends up selected.
     */
    private void populateFromPagerAdapter() {
        removeAllTabs();

        if (pagerAdapter != null) {
            final int adapterCount = pagerAdapter.getCount();
            for (int i = 0; i < adapterCount; i++) {
                logTabEvent("populateFromPagerAdapter: i = " + i);
                addTab(newTab().setText(
                        pagerAdapter.getPageTitle(i)), false);
            }

            // Make sure we reflect the currently set ViewPager item
            if (viewPager != null && adapterCount > 0) {
                final int curItem = viewPager.getCurrentItem();
                // Skipped when the pager's item is already selected or lies beyond the tab count.
                if (curItem != getSelectedTabPosition() && curItem < getTabCount()) {
                    selectTab(getTabAt(curItem));
                }
            }
        } else {
            removeAllTabs();
        }
    }

    /**
     * Refreshes every TabView from its Tab, picking up changed colours and other layout-wide
     * settings.
     */
    private void updateAllTabViews() {
        for (int i = 0, z = tabs.size(); i < z; i++) {
            tabs.get(i).updateView();
        }
    }

    private LinearLayout.LayoutParams createDefaultTabParams() {
        final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        applyTabParams(lp);
        return lp;
    }

    /**
     * Fixed mode with fill gravity shares the width by weight; every other combination wraps
     * content.
     */
    private void applyTabParams(LinearLayout.LayoutParams lp) {
        if (tabMode == MODE_FIXED && tabGravity == GRAVITY_FILL) {
            lp.width = 0;
            lp.weight = 1;
        } else {
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.weight = 0;
        }
    }

    /**
     * Rounds density × dps: 20 dp at density 2.75 gives 55 pixels.
     */
    private int dpToPx(int dps) {
        return Math.round(getResources().getDisplayMetrics().density * dps);
    }

    /**
     * Sets the height to the default (48 or 72 dp plus padding) when allowed. AT_MOST takes the
     * smaller of that and the limit, UNSPECIFIED takes it outright, and EXACTLY is kept. Then
     * tabMaxWidth is recomputed from the width spec and the strip is measured. In fixed mode the
     * strip is forced to this view's width; in scrollable mode it is stretched only if narrower.
     */
    @Override
    protected void onMeasure(int origWidthMeasureSpec, int origHeightMeasureSpec) {
        logTabEvent("FMXTabLayout: onMeasure");
        // If we have a MeasureSpec which allows us to decide our height, try and use the default
        // height
        final int idealHeight = dpToPx(getDefaultHeight()) + getPaddingTop() + getPaddingBottom();
        switch (MeasureSpec.getMode(origHeightMeasureSpec)) {
            case MeasureSpec.AT_MOST:
                origHeightMeasureSpec = MeasureSpec.makeMeasureSpec(
                        Math.min(idealHeight, MeasureSpec.getSize(origHeightMeasureSpec)),
                        MeasureSpec.EXACTLY);
                break;
            case MeasureSpec.UNSPECIFIED:
                origHeightMeasureSpec = MeasureSpec.makeMeasureSpec(idealHeight,
                        MeasureSpec.EXACTLY);
                break;
        }

        int specWidth = MeasureSpec.getSize(origWidthMeasureSpec);
        int specWidthMode = MeasureSpec.getMode(origWidthMeasureSpec);
        if (specWidthMode != MeasureSpec.UNSPECIFIED) {
            // If we don't have an unspecified width spec, use the given size to calculate
            // the max tab width
            logTabEvent("specWidth:" + specWidth);
            // Example for the general case: a 1080-pixel spec at density 3 without a max-width
            // attribute gives 1080 - 168 = 912.
            if (pagerAdapter == null || xTabDisplayNum == 0) {  //没有使用XTabLayout
                //非XTabLayout的马上要返回老版本的逻辑
                tabMaxWidth = (maxWidthAttr <= 0 ? specWidth - dpToPx(56) : maxWidthAttr);
            } else if (pagerAdapter.getCount() == 1 || xTabDisplayNum == 1) { //不需要滑动
                // When pagerAdapter.getCount() is 1 or one tab is shown per page, a tab may take the full
                // display width.
                tabMaxWidth = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
            } else {
                tabMaxWidth = (maxWidthAttr <= 0 ? specWidth - dpToPx(56) : maxWidthAttr);
            }
        }

        // Now super measure itself using the (possibly) modified height spec
        super.onMeasure(origWidthMeasureSpec, origHeightMeasureSpec);

        if (getChildCount() == 1) {
            // If we're in fixed mode then we need to make the tab strip is the same width as us
            // so we don't scroll
            final View child = getChildAt(0);
            boolean remeasure = false;

            switch (tabMode) {
                case MODE_SCROLLABLE:
                    // We only need to resize the child if it's smaller than us. This is similar
                    // to fillViewport
                    remeasure = child.getMeasuredWidth() < getMeasuredWidth();
                    break;
                case MODE_FIXED:
                    // Resize the child so that it doesn't scroll
                    remeasure = child.getMeasuredWidth() != getMeasuredWidth();
                    break;
            }

            if (remeasure) {
                // Re-measure the child with a widthSpec set to be exactly our measure width
                int childHeightMeasureSpec = getChildMeasureSpec(origHeightMeasureSpec,
                        getPaddingTop() + getPaddingBottom(), child.getLayoutParams().height);
                int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(),
                        MeasureSpec.EXACTLY);
                child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
            }
        }
    }

    private int getTabMaxWidth() {
        return tabMaxWidth;
    }

    /**
     * Needs the ViewPager from setupWithViewPager; the page listener calls it when a drag starts.
     */
    public int getCurrentItem() {
        return viewPager.getCurrentItem();
    }

    /**
     * Dragging variant of updateScrollPosition. Indicator and scroll follow the same way, but
     * instead of snapping the selected view it blends the two tabs involved through
     * updateSelectedTabViewDragging.
     */
    private void updateScrollPositionDragging(int position, float positionOffset, int draggingPosition, boolean updateSelectedText,
                                              boolean updateIndicatorPosition) {

        final int roundedPosition = Math.round(position + positionOffset);

        if (roundedPosition < 0 || roundedPosition >= tabStrip.getChildCount()) {
            return;
        }
        // Set the indicator position, if enabled
        if (updateIndicatorPosition) {
            tabStrip.setIndicatorPositionFromTabPosition(position, positionOffset);
        }

        // Now update the scroll position, canceling any running animation
        if (scrollAnimator != null && scrollAnimator.isRunning()) {
            scrollAnimator.cancel();
        }
        scrollTo(calculateScrollXForTab(position, positionOffset), 0);

        // Update the 'selected state' view
        if (updateSelectedText) {
            updateSelectedTabViewDragging(position, positionOffset, draggingPosition);
        }
    }

    /**
     * Works out which two tabs a drag involves from the page where it started. Dragging right from
     * page 2, the pager reports position 2 with a rising offset, so tab 2 is current and tab 3 the
     * target. Dragging left, it reports position 1 with the offset falling from 1, so tab 2 is
     * current and tab 1 the target. Any other position, such as after passing a neighbour, changes
     * nothing.
     */
    private void updateSelectedTabViewDragging(int position, float positionOffset, int draggingPosition) {
        logDragEvent("setSelectedTabViewDragging: ");
        logDragEvent("draggingPosition = " + draggingPosition + " position = " + position + " positionOffset = " + positionOffset);
        if (draggingPosition < 0) {
            return;
        } else {
            if (draggingPosition == position && positionOffset == 0) { //刚开始拖拽设置阶段，不需要做ui动画过渡
                return;
            } else {
                if (draggingPosition == position) { //如果是==，则当前选中的tab为dragging的tab，怎说明要向右边滑动
                    logDragEvent("向右滑: ");
                    int currentPosition = draggingPosition;
                    int targetPosition = draggingPosition + 1;
                    logDragEvent("currentPosition = " + currentPosition);
                    logDragEvent("targetPosition = " + targetPosition);
                    if (targetPosition < tabStrip.getChildCount()) {
                        View childCurrentView = tabStrip.getChildAt(currentPosition);
                        View childTargetView = tabStrip.getChildAt(targetPosition);
                        if (childCurrentView instanceof TabView) {
                            TabView childCurrentTab = (TabView) childCurrentView;
                            childCurrentTab.setSelectedDragging(true, ScrollDirection.TO_RIGHT, positionOffset);
                            TabIndicatorView indicatorView = childCurrentTab.getIndicatorView();
                            if (indicatorView != null) {
                                indicatorView.updateDynamicDragging(true, ScrollDirection.TO_RIGHT, positionOffset);
                            }
                        }
                        if (childTargetView instanceof TabView) {
                            TabView childTargetTab = (TabView) childTargetView;
                            childTargetTab.setSelectedDragging(false, ScrollDirection.TO_RIGHT, positionOffset);
                            TabIndicatorView indicatorView = childTargetTab.getIndicatorView();
                            if (indicatorView != null) {
                                indicatorView.updateDynamicDragging(false, ScrollDirection.TO_RIGHT, positionOffset);
                            }
                        }
                    }
                } else if (draggingPosition == position + 1) {
                    logDragEvent("向左滑: ");
                    int currentPosition = draggingPosition;
                    int targetPosition = draggingPosition - 1;
                    logDragEvent("currentPosition = " + currentPosition);
                    logDragEvent("targetPosition = " + targetPosition);
                    // Moving left from the first page would give target -1, so the lower bound is
                    // checked as well.
                    if (targetPosition < tabStrip.getChildCount() && targetPosition >= 0) {
                        View childCurrentView = tabStrip.getChildAt(currentPosition);
                        View childTargetView = tabStrip.getChildAt(targetPosition);
                        if (childCurrentView instanceof TabView) {
                            TabView childCurrentTab = (TabView) childCurrentView;
                            childCurrentTab.setSelectedDragging(true, ScrollDirection.TO_LEFT, positionOffset);
                            TabIndicatorView indicatorView = childCurrentTab.getIndicatorView();
                            if (indicatorView != null) {
                                indicatorView.updateDynamicDragging(true, ScrollDirection.TO_LEFT, positionOffset);
                            }
                        }
                        if (childTargetView instanceof TabView) {
                            TabView childTargetTab = (TabView) childTargetView;
                            childTargetTab.setSelectedDragging(false, ScrollDirection.TO_LEFT, positionOffset);
                            TabIndicatorView indicatorView = childTargetTab.getIndicatorView();
                            if (indicatorView != null) {
                                indicatorView.updateDynamicDragging(false, ScrollDirection.TO_LEFT, positionOffset);
                            }
                        }
                    }
                }
            }

        }
    }

    /**
     * Sets the single click callback; null removes it.
     */
    public void setOnTabCallback(OnTabCallback callback) {
        this.tabCallback = callback;
    }

    public interface OnTabCallback {
        void onTab(Tab tab);
    }

    public SlidingTabStrip getTabStrip() {
        return tabStrip;
    }

    /**
     * LinearLayout of TabViews that paints the selection bar itself. The bar's edges are kept in
     * mIndicatorLeft and mIndicatorRight. They are set directly from a position and offset, by
     * layout, or by an animation between tabs, and -1 means nothing is drawn.
     */
    private class SlidingTabStrip extends LinearLayout {
        private final Paint mSelectedIndicatorPaint;
        private int mSelectedIndicatorHeight;
        private int mSelectedIndicatorWidth;
        private int mSelectedPosition = -1;
        private float mSelectionOffset;
        private int mIndicatorLeft = -1;
        private int mIndicatorRight = -1;
        private ValueAnimatorCompat mIndicatorAnimator;

        SlidingTabStrip(Context context) {
            super(context);
            // ViewGroup skips drawing by default; clearing that flag lets draw below paint the
            // bar.
            setWillNotDraw(false);
            mSelectedIndicatorPaint = new Paint();
        }

        void setSelectedIndicatorColor(int color) {
            if (mSelectedIndicatorPaint.getColor() != color) {
                mSelectedIndicatorPaint.setColor(color);
                ViewCompat.postInvalidateOnAnimation(this);
            }
        }

        void setSelectedIndicatorHeight(int height) {
            if (mSelectedIndicatorHeight != height) {
                mSelectedIndicatorHeight = height;
                ViewCompat.postInvalidateOnAnimation(this);
            }
        }

        void setmSelectedIndicatorWidth(int mSelectedIndicatorWidth) {
            if (this.mSelectedIndicatorWidth != mSelectedIndicatorWidth) {
                this.mSelectedIndicatorWidth = mSelectedIndicatorWidth;
                ViewCompat.postInvalidateOnAnimation(this);
            }
        }

        public int getmSelectedIndicatorWidth() {
            return mSelectedIndicatorWidth;
        }

        /**
         * Any tab without a positive width means layout has not happened yet, so animateToPosition
         * jumps instead of animating.
         */
        boolean childrenNeedLayout() {
            for (int i = 0, z = getChildCount(); i < z; i++) {
                final View child = getChildAt(i);
                if (child.getWidth() <= 0) {
                    return true;
                }
            }
            return false;
        }

        /**
         * A direct position wins over an animation in progress, so that animation is cancelled
         * before the position is stored.
         */
        void setIndicatorPositionFromTabPosition(int position, float positionOffset) {
            if (mIndicatorAnimator != null && mIndicatorAnimator.isRunning()) {
                mIndicatorAnimator.cancel();
            }

            mSelectedPosition = position;
            mSelectionOffset = positionOffset;
            updateIndicatorPosition();
        }

        float getIndicatorPosition() {
            return mSelectedPosition + mSelectionOffset;
        }

        /**
         * For fixed mode with centre gravity under an exact width, gives every tab the widest
         * tab's width. Example: 3 tabs, widest 200, width 1080 and 48-pixel gutters: 600 ≤ 984, so
         * all become 200 wide. Five 250-wide tabs need 1250 > 984, so gravity switches to fill.
         */
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            logTabEvent("SlidingTabStrip: onMeasure");
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
                // This is a "standard" tab strip where we just measure as normal.
                return;
            }

            // This is a "compressed" tab strip where we want the tabs to be laid out in the
            // available space.
            final int mMode = tabMode;
            final int mGravity = tabGravity;

            // Only do the 'fill measure' stuff if:
            //   - we should be fixed-width AND
            //   - our gravity == CENTER
            final boolean remeasure = mMode == MODE_FIXED
                    && mGravity == GRAVITY_CENTER;

            if (remeasure) {
                // First we'll find the widest tab
                int largestTabWidth = 0;
                int visibleCount = getChildCount();
                for (int i = 0; i < visibleCount; i++) {
                    View child = getChildAt(i);
                    if (child.getVisibility() == VISIBLE) {
                        largestTabWidth = Math.max(largestTabWidth, child.getMeasuredWidth());
                    }
                }

                if (largestTabWidth <= 0) {
                    // If we don't have a largest child yet, skip until the next measure pass
                    return;
                }

                final int gutter = dpToPx(16);
                boolean remeasured = false;

                if (largestTabWidth * visibleCount <= getMeasuredWidth() - gutter * 2) {
                    // If the tabs fit within our width minus gutters, we will set all tabs to have
                    // the same width
                    for (int i = 0; i < visibleCount; i++) {
                        final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) getChildAt(i).getLayoutParams();
                        if (lp.width != largestTabWidth || lp.weight != 0) {
                            lp.width = largestTabWidth;
                            lp.weight = 0;
                            remeasured = true;
                        }
                    }
                } else {
                    // If the tabs will wrap to be larger than the width minus gutters, we need
                    // to switch to GRAVITY_FILL
                    tabGravity = GRAVITY_FILL;
                    updateTabsLayout(false);
                    remeasured = true;
                }

                if (remeasured) {
                    // Now re-measure after our changes
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
            }
        }

        /**
         * A layout change moves tab edges, so a running animation is restarted with the time left.
         * Example: 300 ms at fraction 0.4 leaves 180 ms.
         */
        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            super.onLayout(changed, l, t, r, b);

            if (mIndicatorAnimator != null && mIndicatorAnimator.isRunning()) {
                // If we're currently running an animation, lets cancel it and start a
                // new animation with the remaining duration
                mIndicatorAnimator.cancel();
                final long duration = mIndicatorAnimator.getDuration();
                animateIndicatorToPosition(mSelectedPosition,
                        Math.round((1f - mIndicatorAnimator.getAnimatedFraction()) * duration));
            } else {
                // If we've been layed out, update the indicator position
                updateIndicatorPosition();
            }
        }

        /**
         * Derives the bar's edges from the selected tab. They are narrowed when an indicator width
         * is known (the explicit width, or the text width when not fixed) and blended toward the
         * next tab by mSelectionOffset. Example with no narrowing: left 0, right 200, next tab 300
         * to 500 and offset 0.5 give 150 to 350. Without a laid-out tab the edges become -1, which
         * hides the bar.
         */
        private void updateIndicatorPosition() {
            final View selectedTitle = getChildAt(mSelectedPosition);
            int left, right;

            if (selectedTitle != null && selectedTitle.getWidth() > 0) {
                left = selectedTitle.getLeft();
                right = selectedTitle.getRight();
                int offset = 0;

                int selectedIndicatorWidth = mSelectedIndicatorWidth;
                if (selectedIndicatorWidth == 0 && !fixedIndicator) {
                    selectedIndicatorWidth = ((TabView) selectedTitle).getTextWidth();//设置了指示器宽度
                }
                if (selectedIndicatorWidth != 0) {
                    int indicatorWidth = mIndicatorRight - mIndicatorLeft;
                    if (indicatorWidth > selectedIndicatorWidth) {
                        offset = (indicatorWidth - selectedIndicatorWidth) / 2;
                        left += offset;
                        right -= offset;
                    }
                }

                // Blending is skipped for the last tab, which has no next tab.
                if (mSelectionOffset > 0f && mSelectedPosition < getChildCount() - 1) {
                    // Draw the selection partway between the tabs
                    View nextTitle = getChildAt(mSelectedPosition + 1);
                    left = (int) (mSelectionOffset * (nextTitle.getLeft() + offset) +
                            (1.0f - mSelectionOffset) * left);
                    right = (int) (mSelectionOffset * (nextTitle.getRight() - offset) +
                            (1.0f - mSelectionOffset) * right);
                }
            } else {
                left = right = -1;
            }

            setIndicatorPosition(left, right);
        }

        /**
         * Insets the edges by the tab paddings, and invalidates only when the edges change.
         * Example: left 100 and right 300 with paddings of 20 give 120 and 280.
         */
        private void setIndicatorPosition(int left, int right) {
            int dLeft = left + tabPaddingStart;
            int dRight = right - tabPaddingEnd;
            if (dLeft != mIndicatorLeft || dRight != mIndicatorRight) {
                // If the indicator's left/right has changed, invalidate
                mIndicatorLeft = dLeft;
                mIndicatorRight = dRight;
                ViewCompat.postInvalidateOnAnimation(this);
            }
        }

        /**
         * Animates the bar to a tab. Between adjacent tabs it slides from its current edges. For
         * longer jumps it starts as a zero-width point TAB_MIN_WIDTH_MARGIN beyond the target's
         * near edge, mirrored for right-to-left. Example, left to right from tab 0 to tab 3 at
         * density 3 with the target at 600 to 800: both edges start at 528 and grow to 600 and
         * 800. Without a target view, the position is updated at once.
         */
        void animateIndicatorToPosition(final int position, int duration) {

            if (mIndicatorAnimator != null && mIndicatorAnimator.isRunning()) {
                mIndicatorAnimator.cancel();
            }

            final boolean isRtl = ViewCompat.getLayoutDirection(this) == View.LAYOUT_DIRECTION_RTL;

            final View targetView = getChildAt(position);
            if (targetView == null) {
                // If we don't have a view, just update the position now and return
                updateIndicatorPosition();
                return;
            }

            final int targetLeft = targetView.getLeft();
            final int targetRight = targetView.getRight();
            final int startLeft;
            final int startRight;

            if (Math.abs(position - mSelectedPosition) <= 1) {
                // If the views are adjacent, we'll animate from edge-to-edge
                startLeft = mIndicatorLeft;
                startRight = mIndicatorRight;
            } else {
                // Else, we'll just grow from the nearest edge
                final int offset = dpToPx(TAB_MIN_WIDTH_MARGIN);
                if (position < mSelectedPosition) {
                    // We're going end-to-start
                    if (isRtl) {
                        startLeft = startRight = targetLeft - offset;
                    } else {
                        startLeft = startRight = targetRight + offset;
                    }
                } else {
                    // We're going start-to-end
                    if (isRtl) {
                        startLeft = startRight = targetRight + offset;
                    } else {
                        startLeft = startRight = targetLeft - offset;
                    }
                }
            }

            // Nothing is animated when the start already equals the target.
            if (startLeft != targetLeft || startRight != targetRight) {
                ValueAnimatorCompat animator = mIndicatorAnimator = ValueAnimatorCompatFactory.createAnimator();
                animator.setInterpolator(AnimationUtils2.interpolator);
                animator.setDuration(duration);
                animator.setFloatValues(0, 1);
                animator.addUpdateListener(new ValueAnimatorCompat.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimatorCompat animator) {
                        final float fraction = animator.getAnimatedFraction();
                        setIndicatorPosition(
                                AnimationUtils2.lerp(startLeft, targetLeft, fraction),
                                AnimationUtils2.lerp(startRight, targetRight, fraction));
                    }
                });
                // mSelectedPosition and mSelectionOffset change to the target only when the
                // animation ends.
                animator.addListener(new ValueAnimatorCompat.AnimatorEndListener() {
                    @Override
                    public void onAnimationEnd(ValueAnimatorCompat animator) {
                        mSelectedPosition = position;
                        mSelectionOffset = 0f;
                    }
                });
                animator.start();
            }
        }

        /**
         * After the tabs are drawn, narrows the bar once more to the explicit width or the
         * selected tab's text width, then paints it along the bottom with height
         * mSelectedIndicatorHeight. The narrowed edges are written back into the fields.
         */
        @Override
        public void draw(Canvas canvas) {
            super.draw(canvas);

            // Thick colored underline below the current selection
            if (mIndicatorLeft >= 0 && mIndicatorRight > mIndicatorLeft) {
                if (mSelectedIndicatorWidth != 0 && !fixedIndicator) {
                    int indicatorWidth = mIndicatorRight - mIndicatorLeft;
                    if (indicatorWidth > mSelectedIndicatorWidth) { //修改成小的，居中显示
                        mIndicatorLeft = mIndicatorLeft + (indicatorWidth - mSelectedIndicatorWidth) / 2;
                        mIndicatorRight = mIndicatorRight - (indicatorWidth - mSelectedIndicatorWidth) / 2;
                    }
                } else {
                    int indicatorWidth = mIndicatorRight - mIndicatorLeft;
                    if (indicatorWidth > selectedTab.getTextWidth()) { //修改成小的，居中显示
                        mIndicatorLeft = mIndicatorLeft + (indicatorWidth - selectedTab.getTextWidth()) / 2;
                        mIndicatorRight = mIndicatorRight - (indicatorWidth - selectedTab.getTextWidth()) / 2;
                    }
                }
                // The float drawRoundRect overload needs API 21; a radius of half the bar height
                // gives round ends. Older versions draw a plain rectangle.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    canvas.drawRoundRect(mIndicatorLeft, getHeight() - mSelectedIndicatorHeight, mIndicatorRight, getHeight(), mSelectedIndicatorHeight / 2, mSelectedIndicatorHeight / 2, mSelectedIndicatorPaint);
                } else {
                    canvas.drawRect(mIndicatorLeft, getHeight() - mSelectedIndicatorHeight, mIndicatorRight, getHeight(), mSelectedIndicatorPaint);
                }
                logIndicatorEvent("left = " + mIndicatorLeft + " top = " + (getHeight() - mSelectedIndicatorHeight) + " right = " + mIndicatorRight + " bottom = " + getHeight());
            }
        }
    }

    /**
     * Callbacks from selectTab: the primary listener is called first, then each added listener,
     * and onTabUnselected comes before onTabSelected.
     */
    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface TabGravity {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Mode {
    }

    /**
     * XML constructor without a default style attribute.
     */
    public FMXTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Creates the strip and adds it through super.addView, which skips this class's TabItem-only
     * override. It then reads styled attributes, derives text colours, applies mode and gravity,
     * and posts the divider setup. The numbers passed to the TypedArray getters are indices into
     * ResourceIds.StyleableAttrs.XTabLayout, and for ta into R.styleable.TextAppearance.
     */
    public FMXTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        ThemeChecker.ensureTheme(context);

        setHorizontalScrollBarEnabled(false);

        // Create the tab strip
        tabStrip = new SlidingTabStrip(context);
        super.addView(tabStrip, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT));

        TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.StyleableAttrs.XTabLayout, defStyleAttr,
                R.style.Widget_Design_TabLayout);
        tabStrip.setSelectedIndicatorHeight(a.getDimensionPixelSize(10, dpToPx(2)));
        tabStrip.setmSelectedIndicatorWidth(a.getDimensionPixelSize(11, 0));
        tabStrip.setSelectedIndicatorColor(a.getColor(9, 0));
        // Set padding all
        tabPaddingStart = tabPaddingTop = tabPaddingEnd = tabPaddingBottom = a
                .getDimensionPixelSize(15, 0);

        tabPaddingStart = a.getDimensionPixelSize(18, tabPaddingStart);
        tabPaddingTop = a.getDimensionPixelSize(19, tabPaddingTop);
        tabPaddingEnd = a.getDimensionPixelSize(17, tabPaddingEnd);
        tabPaddingBottom = a.getDimensionPixelSize(16, tabPaddingBottom);
        allCaps = a.getBoolean(23, false);
        tabTextAppearance = a.getResourceId(24, R.style.TextAppearance_Design_Tab);
        tabTextSize = (float) a.getDimensionPixelSize(28, 0);
        unselectedBold = a.getBoolean(25, false);
        tabSelectedTextSize = (float) a.getDimensionPixelSize(22, 0);
        selectedBold = a.getBoolean(27, false);

        // Text appearance
        final TypedArray ta = context.obtainStyledAttributes(tabTextAppearance,
                com.netease.vopen.R.styleable.TextAppearance);
        try {
            // The text appearance supplies the size only when no explicit size was given, and it
            // always supplies the base colours.
            if (tabTextSize == 0) {
                tabTextSize = ta.getDimensionPixelSize(0, 0);
            }
            tabTextColors = ta.getColorStateList(3);
        } finally {
            ta.recycle();
        }
        if (a.hasValue(26)) {
            // If we have an explicit text color set, use it instead
            tabTextColors = a.getColorStateList(26);
        }

        // Combines the selected colour with the current default colour into a two-state list. This
        // reads tabTextColors from the text appearance or the explicit attribute, so one of them
        // must be present.
        if (a.hasValue(21)) {
            // We have an explicit selected text color set, so we need to make merge it with the
            // current colors
            final int selected = a.getColor(21, 0);
            tabTextColors = createTabTextColors(tabTextColors.getDefaultColor(), selected);
        }

        xTabDisplayNum = a.getInt(2, 0);
        minTabWidth = a.getDimensionPixelSize(13, -1);
        maxWidthAttr = a.getDimensionPixelSize(12, -1);
        tabBackground = a.getColor(0, 0);
        tabSelectedBackground = a.getColor(20, 0);

        minTabOffset = a.getDimensionPixelSize(1, 0);
        // Defaults are fixed mode and fill gravity.
        tabMode = a.getInt(14, MODE_FIXED);
        tabGravity = a.getInt(8, GRAVITY_FILL);

        dividerWidth = a.getDimensionPixelSize(6, 0);
        dividerHeight = a.getDimensionPixelSize(5, 0);
        dividerColor = a.getColor(3, Color.BLACK);
        dividerGravity = a.getInteger(4, 1);

        fixedIndicator = a.getBoolean(7, false);

        a.recycle();

        final Resources res = getResources();
        // Resource dimensions that need no attributes. scrollableMinWidth is the minimum width for
        // scrollable tabs when no explicit minimum is given.
        tabTextSizeTwoLines = res.getDimensionPixelSize(R.dimen.design_tab_text_size_2line);
        scrollableMinWidth = res.getDimensionPixelSize(R.dimen.design_tab_scrollable_min_width);

        // Now apply the tab mode and gravity
        updateTabModeLayout();

        updateDividerDrawable();
    }

    /**
     * Applies the mode's strip padding and gravity, then reapplies width params and minimum width
     * to every tab. Example: minTabOffset 60 and tabPaddingStart 20 give start padding 40 in
     * scrollable mode; fixed mode uses 0.
     */
    private void updateTabModeLayout() {
        // Local value that hides the field of the same name; the field is read as
        // this.tabPaddingStart.
        int tabPaddingStart = 0;
        if (MODE_SCROLLABLE == tabMode) {
            tabPaddingStart = Math.max(0, minTabOffset - this.tabPaddingStart);
        }
        ViewCompat.setPaddingRelative(tabStrip, tabPaddingStart, 0, 0, 0);

        switch (tabMode) {
            case MODE_FIXED:
                tabStrip.setGravity(Gravity.CENTER_HORIZONTAL);
                break;
            case MODE_SCROLLABLE:
                tabStrip.setGravity(Gravity.START);
                break;
        }

        updateTabsLayout(true);
    }

    /**
     * Updates the minimum width and layout params of every existing tab. requestLayout is false
     * only when called from inside the strip's measure pass, which re-measures on its own.
     */
    private void updateTabsLayout(boolean requestLayout) {
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            final View child = tabStrip.getChildAt(i);
            child.setMinimumWidth(getTabMinWidth());
            applyTabParams((LinearLayout.LayoutParams) child.getLayoutParams());
            if (requestLayout) {
                child.requestLayout();
            }
        }
    }

    /**
     * Example: 1080px display and xTabDisplayNum 4 give 270px per tab. When pagerAdapter.getCount() is 3,
     * below 4, the display width is split by 3 instead, giving 360px. The branches keep
     * xTabDisplayNum from being 0 when it is used as a divisor.
     */
    private int getTabMinWidth() {
        if (pagerAdapter == null || xTabDisplayNum == 0) {
            // Without an adapter, a non-zero xTabDisplayNum still splits the display width.
            if (xTabDisplayNum != 0) {
                return ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))
                        .getDefaultDisplay().getWidth() / xTabDisplayNum;
            }
            // -1 means unset; scrollable mode then falls back to scrollableMinWidth and fixed mode
            // to 0.
            if (minTabWidth != INVALID_WIDTH) {
                // If we have been given a min width, use it
                return minTabWidth;
            }
            // Else, we'll use the default value
            return tabMode == MODE_SCROLLABLE ? scrollableMinWidth : 0;
        } else {
            int width = 0;
            WindowManager manager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            if (pagerAdapter.getCount() == 1 || xTabDisplayNum == 1) { //不需要滑动的情况
                width = manager.getDefaultDisplay().getWidth();
            } else {
                if (pagerAdapter.getCount() < xTabDisplayNum) {
                    width = manager.getDefaultDisplay().getWidth() / pagerAdapter.getCount();
                } else {
                    width = manager.getDefaultDisplay().getWidth() / xTabDisplayNum;
                }
            }
            return width;
        }
    }

    /**
     * Children's XML layout attributes are ignored; children become tabs through addView anyway.
     */
    @Override
    public FrameLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return generateDefaultLayoutParams();
    }

    /**
     * States are matched in order, so the selected state comes first; the empty state set matches
     * any state and serves as the default.
     */
    private static ColorStateList createTabTextColors(int defaultColor, int selectedColor) {
        final int[][] states = new int[2][];
        final int[] colors = new int[2];
        states[0] = SELECTED_STATE_SET;
        colors[0] = selectedColor;
        states[1] = EMPTY_STATE_SET;
        colors[1] = defaultColor;
        return new ColorStateList(states, colors);
    }

    /**
     * Returns the larger default height as soon as one tab has both an icon and non-empty text.
     */
    private int getDefaultHeight() {
        boolean hasIconAndText = false;
        for (int i = 0, count = tabs.size(); i < count; i++) {
            Tab tab = tabs.get(i);
            if (tab != null && tab.getIcon() != null && !TextUtils.isEmpty(tab.getText())) {
                hasIconAndText = true;
                break;
            }
        }
        return hasIconAndText ? DEFAULT_HEIGHT_WITH_TEXT_ICON : DEFAULT_HEIGHT;
    }
}
