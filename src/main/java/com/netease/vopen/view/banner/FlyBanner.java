/*
 * Shows a horizontally paged banner that loops without end, with a strip of page points along its
 * bottom and optional timed auto-play. The view builds its own ViewPager and point strip. setData
 * stores a list of mixed items (image beans, ad results, URL strings or drawable ids) and either
 * creates BannerAdapter or rebuilds its pages. With two or more items the adapter adds one copy
 * page at each end, and getRealPosition maps pager pages back to list indices. PageChangeListener
 * jumps from a copy to its real page once scrolling stops, FlyBannerHandler advances one page per
 * interval, and a touch pauses the timer until release.
 */
package com.netease.vopen.view.banner;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.ad.AdResult;
import com.netease.vopen.AttrStyleables;
import com.netease.vopen.R;
import com.netease.vopen.beans.BannerBean;
import com.netease.vopen.feature.home.beans.HeaderBannerBean;
import com.netease.vopen.image.FrescoUtil;
import com.netease.vopen.util.device.DeviceUtil;
import com.netease.vopen.util.image.ImageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner滚动控件，支持无限循环滑动
 */
public class FlyBanner extends RelativeLayout {
    /**
     * context
     */
    private Context context;

    /**
     * True when the list has at most one item; then the pager has a single page, no points are
     * built and auto-play is not started.
     */
    private boolean singleItem = false;
    /**
     * 业务自己的数据
     */
    private List<Object> data;

    /**
     * 是否自动轮播
     */
    private boolean autoPlay = true;
    /**
     * 是否正在轮播
     */
    private boolean timerRunning = false;
    /**
     * 轮训间隔时间
     */
    int intervalMillis = 5000;

    /**
     * 点的位置
     */
    private int pointGravity = 0;

    /**
     * 是否显示点
     */
    private boolean pointsVisible = true;
    /**
     * Fills the whole banner; package-visible so FlyBannerHandler and PageChangeListener can move
     * it.
     */
    ViewPager viewPager;
    /**
     * 点容器
     */
    private LinearLayout pointContainer;
    /**
     * Size of the list from the last setData; when it is above one the pager has itemCount + 2
     * pages.
     */
    int itemCount = 0;
    /**
     * 当前滚动到的位置
     */
    int currentPosition;
    /**
     * Pixel gap used by initPoints; a change affects only points built afterwards.
     */
    private int pointSpace = 0;

    /**
     * Receives clicks with the list index of the tapped item; while it is null, clicks do nothing.
     */
    OnItemClickListener onItemClickListener;

    public FlyBanner(Context context) {
        this(context, null);
    }

    public FlyBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Background of the point strip, read from the third styled attribute; transparent when none
     * is given.
     */
    private Drawable background;

    /**
     * initAttributes must run first, because it stores the context that the width lookup below
     * reads. The image height scales the cached width by 198/360, e.g. 1080 px gives 594 px. Both
     * sizes go into the image URLs built for BannerBean, HeaderBannerBean and String items.
     */
    public FlyBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
        bannerWidth = DeviceUtil.getWindowWidth(this.context);
        bannerImageHeight = (int) (DeviceUtil.cachedWidth / 360f * 198f);
    }

    /**
     * Reads point visibility, point gravity and the strip background by index from the styled
     * attributes, recycles the array, then builds the child views.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        this.context = context;
        TypedArray ta = context.obtainStyledAttributes(attrs, AttrStyleables.Styleable.FlyBanner);
        pointsVisible = ta.getBoolean(0, true);
        pointGravity = ta.getInt(1, 0);
        background = ta.getDrawable(2);
        ta.recycle();
        setLayout(context);
    }

    /**
     * Shared by the point container for gravity and margins, so setPointPosition and
     * setPointMargins change the same object.
     */
    private RelativeLayout.LayoutParams pointLayoutParams;

    private void setLayout(Context context) {

        setOverScrollMode(View.OVER_SCROLL_NEVER);

        if (background == null) {
            // Alpha 00 makes this colour fully transparent, so the pages show through the strip.
            background = new ColorDrawable(Color.parseColor("#00aaaaaa"));
        }
        viewPager = new ViewPager(context);
        // Added first, so the point strip added next is drawn above the pages.
        addView(viewPager, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        RelativeLayout pointLayout = new RelativeLayout(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            pointLayout.setBackground(background);
        } else {
            pointLayout.setBackgroundDrawable(background);
        }
        // Ten pixels above and below keep the points off the banner's bottom edge.
        pointLayout.setPadding(0, 10, 0, 10);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addView(pointLayout, layoutParams);

        pointContainer = new LinearLayout(context);
        pointContainer.setOrientation(LinearLayout.HORIZONTAL);
        pointLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        pointLayout.addView(pointContainer, pointLayoutParams);

        if (pointContainer != null) {
            if (pointsVisible) {
                pointContainer.setVisibility(VISIBLE);
            } else {
                pointContainer.setVisibility(GONE);
            }
        }
        // Gravity 0 centres the points, 1 aligns them left and 2 right; any other value adds no
        // rule.
        if (pointGravity == 0) {
            pointLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        } else if (pointGravity == 1) {
            pointLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else if (pointGravity == 2) {
            pointLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
    }

    /**
     * 设置bannerData
     */
    public void setData(List<Object> data) {
        // A null list throws here. An empty list counts as a single item: the adapter then has one
        // page with nothing loaded into it.
        itemCount = data.size();
        if (itemCount <= 1) {
            this.singleItem = true;
        }else {
            this.singleItem = false;
        }
        this.data = data;
        // The first call builds the adapter and registers the listener; later calls reuse them and
        // only rebuild the pages.
        if (viewPager.getAdapter() == null) {
            initAdapter();
        } else {
            refresh();
        }
    }

    public void setDefaultData(int id) {
        List<Object> objects = new ArrayList<>();
        objects.add(id);
        setData(objects);
    }

    /**
     * Only pages built after this call use the new height; refresh rebuilds the shown pages.
     */
    public void setBannerImageHeight(int bannerImageHeight) {
        this.bannerImageHeight = bannerImageHeight;
    }

    private int bannerWidth;
    private int bannerImageHeight;

    /**
     * 动态更新bannerData
     */
    public void refresh() {
        // Points are rebuilt before the page change below, since selecting a page highlights a
        // point by its index.
        if (!singleItem) {
            initPoints();
        }
        viewPager.getAdapter().notifyDataSetChanged();
        // In loop mode page 1 holds the first item. In single-item mode the pager has only one
        // page, so ViewPager clamps this request to page 0.
        viewPager.setCurrentItem(1, false);
        if (!singleItem) {
            startAutoPlay();
        } else {
            // Only now: the page change above still selects among the old points.
            pointContainer.removeAllViews();
            stopAutoPlay();
        }
    }

    /**
     * 设置点的位置（中 0、左 1、右 2）
     */
    public void setPointPosition(int gravity) {
        // Values other than 0, 1 and 2 leave the params unchanged.
        if (gravity == 0) {
            pointLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        } else if (gravity == 1) {
            pointLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else if (gravity == 2) {
            pointLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
    }

    public void setPointMargins(int left, int top, int right, int bottom) {
        // Changes the shared params and sets them on the container again, so it lays out with the
        // new margins.
        pointLayoutParams.setMargins(left, top, right, bottom);
        pointContainer.setLayoutParams(pointLayoutParams);
    }



    /**
     * 点的内边距, inside the strip of points.
     */
    public void setPointPadding(int left, int top, int right, int bottom) {
        pointContainer.setPadding(left, top, right, bottom);
    }

    private float pointRadius = 0;
    private float pointStrokeWidth = 0;
    private int pointStrokeColorRes = 0;

    /**
     * 点的样式: corner radius of each point, and a border of the given width and colour (no border
     * when the width is 0). Applies to the points made after the call.
     */
    public void setPointStyle(float radius, float strokeWidth, int strokeColorRes) {
        this.pointRadius = radius;
        this.pointStrokeWidth = strokeWidth;
        this.pointStrokeColorRes = strokeColorRes;
    }

    /**
     * Returns early when neither a radius nor a border is set, leaving the plain point image.
     * Otherwise it clips the point to a rounded rectangle of the view's size. A stroke width above
     * 0 also adds a bordered background drawn behind the image; the width is truncated to whole
     * pixels, so 1.5 gives 1.
     */
    private void stylePoint(ImageView point) {
        if (pointRadius <= 0 && pointStrokeWidth <= 0) {
            return;
        }
        // Copied into a final local so this point's outline keeps the radius in force when it was
        // styled, even if setPointStyle changes it later.
        final float radius = pointRadius;
        point.setOutlineProvider(new android.view.ViewOutlineProvider() {
            @Override
            public void getOutline(View view, android.graphics.Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        point.setClipToOutline(true);
        if (pointStrokeWidth > 0) {
            android.graphics.drawable.GradientDrawable border = new android.graphics.drawable.GradientDrawable();
            border.setCornerRadius(pointRadius);
            border.setStroke((int) pointStrokeWidth, getResources().getColor(pointStrokeColorRes));
            point.setBackground(border);
        }
    }

    /**
     * 业务数据, as last given to setData.
     */
    public List<Object> getData() {
        return data;
    }

    /**
     * Another listener of the page changes, beside the banner's own.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // Registers alongside the banner's own listener; each call adds one more and none is
        // removed.
        viewPager.addOnPageChangeListener(listener);
    }

    /**
     * 设置点的间距
     */
    public void setPointSpace(int xSpace) {
        this.pointSpace = xSpace;
    }

    /**
     * Created with the banner and registered once, in initAdapter.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new PageChangeListener(this);

    /**
     * 初始化ViewPager，和滚动点的容器
     */
    private void initAdapter() {
        // Points are built before the listener starts selecting them by index.
        if (!singleItem) {
            initPoints();
        }

        BannerAdapter adapter = new BannerAdapter();
        viewPager.setAdapter(adapter);
        // The listener is added before moving to page 1, the first real item, so the loop logic
        // sees every page change from here on.
        viewPager.addOnPageChangeListener(pageChangeListener);
        viewPager.setCurrentItem(1, false);

        if (!singleItem) {
            startAutoPlay();
        }

    }

    /**
     * 设置自动轮播
     */
    public void setAutoPlay(boolean enable) {
        // Stops before storing the flag, because stopAutoPlay does nothing once autoPlay is false.
        // Enabling does not start playback; that waits for startAutoPlay, a touch release or the
        // next refresh.
        if (!enable) {
            stopAutoPlay();
        }
        autoPlay = enable;
    }

    /**
     * Maps a pager page to a list index by shifting down one and wrapping; Java's % keeps the sign
     * of the dividend, hence the correction. With 3 items, page 0 gives -1 + 3 = 2, page 1 gives 0
     * and page 4 gives 0. With no items it returns 0 instead of dividing by zero.
     */
    final int getRealPosition(int position) {
        int realPosition = itemCount == 0 ? 0 : (position - 1) % itemCount;
        if (realPosition < 0)
            realPosition += itemCount;
        return realPosition;
    }

    /**
     * Drawable id for the selected point; unselected points always use banner_point_disable.
     */
    private int pointSelectDrawable = R.drawable.banner_point_enable;

    /**
     * 选中点的图片, used from the next selection on.
     */
    public void setIndicatorSelectDrawable(int drawableRes) {
        this.pointSelectDrawable = drawableRes;
    }

    /**
     * 圆角: clips the banner to a rounded rectangle, with a border of the given width and colour
     * (no border when the width is 0).
     */
    public void setRoundCorner(final float radius, float strokeWidth, int strokeColorRes) {
        // Clips the banner to its full width and height with the given corner radius.
        setOutlineProvider(new android.view.ViewOutlineProvider() {
            @Override
            public void getOutline(View view, android.graphics.Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        setClipToOutline(true);
        // The border goes in the foreground, so it is drawn over the pages instead of behind them.
        if (strokeWidth > 0) {
            android.graphics.drawable.GradientDrawable border = new android.graphics.drawable.GradientDrawable();
            border.setCornerRadius(radius);
            border.setStroke((int) strokeWidth, getResources().getColor(strokeColorRes));
            setForeground(border);
        }
    }

    /**
     * 更新点
     */
    private void initPoints() {
        // Old points are removed first, so each call leaves exactly itemCount points.
        pointContainer.removeAllViews();
        // Each point is 13 by 5 dp. All points share one params object, so every point, the first
        // included, gets pointSpace as its left margin.
        int imageWidth = DeviceUtil.dpToPx(getContext(), 13);
        int imageHeight = DeviceUtil.dpToPx(getContext(), 5);
        LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(imageWidth, imageHeight);
        lps.setMargins(pointSpace, 0, 0, 0);

        for (int i = 0; i < itemCount; i++) {
            ImageView imageView = new ImageView(context);
            imageView.setImageResource(R.drawable.banner_point_disable);
            stylePoint(imageView);
            pointContainer.addView(imageView, lps);
        }
        // Starts with the first item highlighted, matching page 1.
        selectPoint(0);
    }

    /**
     * 选中点
     */
    final void selectPoint(int realPosition) {
        // Resets every point, then highlights one. realPosition must be below the number of points
        // in the container, otherwise getChildAt returns null.
        for (int i = 0; i < itemCount; i++) {
            ImageView imageView = (ImageView) pointContainer.getChildAt(i);
            imageView.setImageResource(R.drawable.banner_point_disable);
        }
        ImageView imageView = (ImageView) pointContainer.getChildAt(realPosition);
        imageView.setImageResource(pointSelectDrawable);
    }

    /**
     * banner头部的适配器
     */
    class BannerAdapter extends PagerAdapter {

        /**
         * Lets ItemClickListener reach the banner's listener and its position mapping.
         */
        FlyBanner getBanner() {
            return FlyBanner.this;
        }

        @Override
        public int getCount() {
            // One extra page at each end for the loop: with 3 items the pages run from 0 to 4,
            // where page 0 repeats the last item and page 4 the first.
            return singleItem ? 1 : itemCount + 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {

            View inflate = View.inflate(context, R.layout.item_banner, null);
            SimpleDraweeView draweeView = (SimpleDraweeView) inflate.findViewById(R.id.icon_iv);
            View adView = inflate.findViewById(R.id.ad_tag);

            // Falls back to the first item when the index is past the end, as happens if the list
            // shrinks after setData.
            int realPosition = getRealPosition(position);
            if (realPosition >= data.size()) {
                realPosition = 0;
            }
            // Only these five types load something. For any other object, or for null from an
            // empty list, the page stays blank and the ad tag keeps its inflated visibility.
            Object object = data.isEmpty() ? null : data.get(realPosition);
            if (object instanceof BannerBean) {
                FrescoUtil.loadImageInto(ImageUtils.buildImageUrlDefault(((BannerBean) object).image, bannerWidth, bannerImageHeight), draweeView);
                adView.setVisibility(View.GONE);
            } else if (object instanceof HeaderBannerBean) {
                FrescoUtil.loadImageInto(ImageUtils.buildImageUrlDefault(((HeaderBannerBean) object).getImageUrl(), bannerWidth, bannerImageHeight), draweeView);
                adView.setVisibility(View.GONE);
            } else if (object instanceof AdResult) {
                AdResult res = (AdResult) object;
                // Runs every time this page is built, including the edge copies and rebuilds after
                // notifyDataSetChanged.
                res.recordShow();
                FrescoUtil.loadAnimated(draweeView, res.getVideoUrl());
                adView.setVisibility(View.VISIBLE);
            } else if (object instanceof String) {
                FrescoUtil.loadImageInto(ImageUtils.buildImageUrlDefault((String) object, bannerWidth, bannerImageHeight), draweeView);
                adView.setVisibility(View.GONE);
            } else if (object instanceof Integer) {
                Uri uri = Uri.parse("res:///" + object);
                draweeView.setImageURI(uri);
                adView.setVisibility(View.GONE);
            }

            container.addView(inflate, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            // The listener keeps the pager position and converts it to a list index only when
            // clicked.
            inflate.setOnClickListener(new ItemClickListener(this, position, object));
            return inflate;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE forces every page to be rebuilt on notifyDataSetChanged, e.g.
            // when setDefaultData is replaced by real data.
            return POSITION_NONE;
        }
    }

    /**
     * 接触时是否停止轮播
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Pauses auto-play while a finger is down and resumes it on release, cancel or outside
        // touch. The event is then always passed on, so the pager can still scroll.
        if (autoPlay && !singleItem) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    stopAutoPlay();
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_OUTSIDE:
                    startAutoPlay();
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Created on the thread that builds the view; startAutoPlay, stopAutoPlay and the handler
     * itself all use message code 1000.
     */
    Handler handler = new FlyBannerHandler(this);

    /**
     * 开始轮播
     */
    public void startAutoPlay() {
        //取消重复
        if (autoPlay && !timerRunning) {
            timerRunning = true;
            // The first page change comes one full interval after the call.
            handler.sendEmptyMessageDelayed(1000, intervalMillis);
        }
    }

    /**
     * 停止轮播
     */
    public void stopAutoPlay() {
        if (autoPlay && timerRunning) {
            timerRunning = false;
            handler.removeMessages(1000);
        }
    }

    /**
     * 设置条目点击事件
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * 条目点击
     */
    public interface OnItemClickListener {
        /**
         * position is the list index, not the pager page; object is the item shown on that page.
         */
        void onItemClick(int position, Object object);
    }

    /**
     * 条目点击 (the name the newer screens use).
     */
    public interface BannerItemClickListener extends OnItemClickListener {
    }

}
