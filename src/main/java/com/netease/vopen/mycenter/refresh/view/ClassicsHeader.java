/*
 * Builds a pull-to-refresh header that shows a line of status text beside the progress image
 * inherited from BaseClassicsView. The constructor reads styled attributes, creates default arrow
 * and progress drawables when none are supplied, resolves every status string, and adds the title
 * view to centerLayout. The refresh layout then drives the header through onStateChanged, which
 * swaps the text for each RefreshState, and through onFinish, which shows the finish or failure
 * text and may record an update time. Update times are stored in SharedPreferences only when the
 * constructor reached the preferences path.
 */
package com.netease.vopen.mycenter.refresh.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.Res;
import com.netease.vopen.mycenter.refresh.api.PullHeader;
import com.netease.vopen.mycenter.refresh.api.RefreshLayout;
import com.netease.vopen.mycenter.refresh.util.DensityUtil;

import java.util.Date;
import java.util.List;

/**
 * 经典下拉刷新头
 */
public class ClassicsHeader extends BaseClassicsView implements PullHeader {

   /*
    * 文字
    *
    * */
    protected String lastUpdateKey = "LAST_UPDATE_TIME";
    /**
     * Read from a styled attribute; when false the title is GONE in every state that sets its
     * visibility.
     */
    protected boolean headerVisible = true;
    protected String pullingText = null;
    protected String refreshingText = null;
    protected String loadingText = null;

    protected String releaseText = null;
    protected String finishText = null;
    protected String failedText = null;
    protected String secondaryText = null;
    protected TextView titleView;
    /**
     * Stays null when the constructor returns early, which makes setLastUpdateTime an in-memory
     * update only.
     */
    protected SharedPreferences prefs;
    protected Date lastUpdateTime;

    /**
     * Process-wide fallbacks shared by all instances; each is consulted only when the matching
     * attribute is absent and only during construction, so changing one later does not affect
     * headers already built.
     */
    public static String defaultPullingText = null;
    public static String defaultRefreshingText = null;
    public static String defaultLoadingText = null;
    public static String defaultReleaseText = null;
    public static String defaultFinishText = null;
    public static String defaultFailedText = null;
    public static String defaultUpdateText = null;
    public static String defaultSecondaryText = null;

    /**
     * Routed through setTextColor so the title colour changes too; setTextColor calls the
     * superclass version directly, so the two methods do not call each other in a loop.
     */
    @Override
    public BaseClassicsView setPrimaryColor(int primaryColor) {
        return setTextColor(primaryColor);
    }

    public ClassicsHeader(Context context) {
        this(context, null);
    }

    public ClassicsHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClassicsHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.titleView = new TextView(context);
        this.titleView.setTextColor(0xff7c7c7c);
        View thisView = this.titleView;
        ImageView imageView = this.progressView;
        ViewGroup container = this.centerLayout;
        DensityUtil density = new DensityUtil();
        // Attributes are read by index from the ClassicsHeader styleable, and the array is
        // recycled further down before either exit path.
        TypedArray ta = context.obtainStyledAttributes(attrs, Res.Styleable.ClassicsHeader);
        LinearLayout.LayoutParams lpText = new LinearLayout.LayoutParams(-2, -2);
        lpText.topMargin = ta.getDimensionPixelSize(20, density.toPx(0));
        finishDuration = ta.getInt(8, finishDuration);

        headerVisible = ta.getBoolean(21, headerVisible);
        // The stored integer is used as an ordinal, so it must lie within SpinnerStyle.values() or
        // the indexing throws; when the attribute is absent the current style is kept.
        spinnerStyle = SpinnerStyle.values()[ta.getInt(1, spinnerStyle.ordinal())];

        // Without a supplied arrow drawable a default grey one is created; the progress drawable
        // follows the same rule below but is also installed on progressView.
        if (!ta.hasValue(2)) {
            arrowDrawable = new ArrowDrawable();
            arrowDrawable.setColor(0xff666666);
        }

        if (ta.hasValue(5)) {
            progressView.setImageDrawable(ta.getDrawable(5));
        } else {
            progressDrawable = new ProgressDrawable();
            progressDrawable.setColor(0xff666666);
            progressView.setImageDrawable(progressDrawable);
        }

        if (ta.hasValue(17)) {
            // An attribute size is applied in raw pixels, while the fallback setTextSize(12) uses
            // the TextView default unit, scaled pixels.
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ta.getDimensionPixelSize(17, DensityUtil.dp2px(12)));
        } else {
            titleView.setTextSize(12);
        }

        if (ta.hasValue(9)) {
            super.setAccentColor(ta.getColor(9, 0));
        }

        if (ta.hasValue(0)) {
            setTextColor(ta.getColor(0, 0));
        }

        // Each status string resolves in the same order: the attribute, then the static default,
        // then the bundled string resource, so an attribute always wins over a global default.
        if (ta.hasValue(13)) {
            pullingText = ta.getString(13);
        } else if (defaultPullingText != null) {
            pullingText = defaultPullingText;
        } else {
            pullingText = context.getString(R.string.srl_header_pulling);
        }

        if (ta.hasValue(12)) {
            loadingText = ta.getString(12);
        } else if (defaultLoadingText != null) {
            loadingText = defaultLoadingText;
        } else {
            loadingText = context.getString(R.string.srl_header_loading);
        }

        if (ta.hasValue(15)) {
            releaseText = ta.getString(15);
        } else if (defaultReleaseText != null) {
            releaseText = defaultReleaseText;
        } else {
            releaseText = context.getString(R.string.srl_header_release);
        }

        if (ta.hasValue(11)) {
            finishText = ta.getString(11);
        } else if (defaultFinishText != null) {
            finishText = defaultFinishText;
        } else {
            finishText = context.getString(R.string.srl_header_finish);
        }

        if (ta.hasValue(10)) {
            failedText = ta.getString(10);
        } else if (defaultFailedText != null) {
            failedText = defaultFailedText;
        } else {
            failedText = context.getString(R.string.srl_header_failed);
        }

        if (ta.hasValue(16)) {
            secondaryText = ta.getString(16);
        } else if (defaultSecondaryText != null) {
            secondaryText = defaultSecondaryText;
        } else {
            secondaryText = context.getString(R.string.srl_header_secondary);
        }

        if (ta.hasValue(14)) {
            refreshingText = ta.getString(14);
        } else if (defaultRefreshingText != null) {
            refreshingText = defaultRefreshingText;
        } else {
            refreshingText = context.getString(R.string.srl_header_refreshing);
        }


        // Recycled before the early return below so the TypedArray is released on both paths.
        ta.recycle();
        thisView.setId(4);
        thisView.setVisibility(headerVisible ? View.VISIBLE : View.GONE);
        container.addView(thisView, lpText);
        // When the host is a FragmentActivity that already holds fragments, the time is set to now
        // and construction stops, leaving prefs null and the key unsuffixed; any exception here is
        // printed and the preferences path runs instead.
        try {
            if (context instanceof FragmentActivity) {
                FragmentManager manager = ((FragmentActivity) context).getSupportFragmentManager();
                if (manager != null) {
                    List<Fragment> fragments = manager.getFragments();
                    if (fragments != null && fragments.size() > 0) {
                        setLastUpdateTime(new Date());
                        return;
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Suffixing the key with the context class name gives each host class its own stored time
        // inside the shared ClassicsHeader preference file.
        lastUpdateKey += context.getClass().getName();
        prefs = context.getSharedPreferences("ClassicsHeader", Context.MODE_PRIVATE);
    }


    @Override
    public int onFinish(RefreshLayout layout, boolean success) {
        titleView.setText(success ? finishText : failedText);
        // A new time is recorded only after success and only when a time already exists, which the
        // constructor sets solely on the fragment path.
        if (success && lastUpdateTime != null) {
            setLastUpdateTime(new Date());
        }

        // The superclass result is passed back to the refresh layout unchanged.
        return super.onFinish(layout, success);
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        View textView = titleView;
        // States not listed here keep the current text and visibility.
        switch (newState) {
            case None:
                // Returning to None restores visibility, undoing the INVISIBLE set during Loading.
                textView.setVisibility(headerVisible ? View.VISIBLE : View.GONE);
                titleView.setText(pullingText);
                break;
            case PullDownToRefresh:
                titleView.setText(pullingText);
                break;
            case ReleaseToRefresh:
                titleView.setText(releaseText);
                break;
            case RefreshReleased:
            case Refreshing:
                titleView.setText(refreshingText);
                break;
            case Loading:
                // INVISIBLE keeps the title's space in the layout while loading; GONE is used only
                // when the header text is switched off.
                textView.setVisibility(headerVisible ? View.INVISIBLE : View.GONE);
                titleView.setText(loadingText);
                break;
            default:
                break;
        }
    }

    /**
     * 更新时间
     */
    public ClassicsHeader setLastUpdateTime(Date date) {
        lastUpdateTime = date;
        // Persisted only when preferences exist and the view is not in the layout editor; date
        // must then be non-null because getTime is called on it, and apply writes asynchronously.
        if (prefs != null && !isInEditMode()) {
            prefs.edit().putLong(lastUpdateKey, date.getTime()).apply();
        }
        return this;
    }

    /**
     * 设置字体颜色
     */
    public ClassicsHeader setTextColor(int color) {
        // Keeps the RGB of color and forces the alpha to 0xcc, so 0xff336699 becomes 0xcc336699
        // and the title is slightly translucent.
        titleView.setTextColor(0xcc000000 | (color & 0xffffff));
        return (ClassicsHeader) super.setPrimaryColor(color);
    }

}
