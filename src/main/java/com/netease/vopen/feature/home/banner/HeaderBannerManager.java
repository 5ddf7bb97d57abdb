/*
 * Drives the rounded top banner carousel and its analytics. setBanners copies the data and stamps
 * refresh times; refresh then shows at most five banners and turns auto-play on or off.
 * onViewShown and onViewHidden start and stop auto-play only after refresh has made the carousel
 * visible. Page changes send an exposure event, and clicks send a click event before calling the
 * listener. Both events carry the banner's position and refresh time.
 */
package com.netease.vopen.feature.home.banner;

import android.app.Activity;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.netease.vopen.R;
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.feature.home.beans.HeaderBannerBean;
import com.netease.vopen.util.CollectionUtils2;
import com.netease.vopen.util.device.DeviceUtil;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.EVBean;
import com.netease.vopen.util.galaxy.bean.RCCBean;
import com.netease.vopen.view.banner.FlyBanner;

import java.util.ArrayList;
import java.util.List;

public class HeaderBannerManager {

    private Activity activity;
    private FlyBanner flyBanner;

    /**
     * A list owned by this class that holds a copy of the caller's list; null until setBanners is
     * first called.
     */
    private List<HeaderBannerBean> banners;

    private HeaderBannerBean selectedBanner;
    private boolean visible = false;

    public interface HeaderBannerListener {
        void onBannerClick(HeaderBannerBean headerBannerBean);
    }

    private HeaderBannerListener listener;

    public HeaderBannerManager(Activity activity, View rootView) {
        this.activity = activity;
        flyBanner = (FlyBanner) rootView.findViewById(R.id.top_banner_view);
        flyBanner.setRoundCorner(DeviceUtil.dpToPxFloat(8.0f), 0f, R.color.trans);
        flyBanner.setOnItemClickListener(new FlyBanner.BannerItemClickListener() {
            @Override
            public void onItemClick(int position, Object data) {
                UiLog.logInfo("HeaderBannerManager", "banner click position: " + position);
                // The data is checked for type before it is cast; matching data also cannot be
                // null, so the click event builder receives a real bean. The position is stored
                // first so the click event reports it.
                if (data instanceof HeaderBannerBean) {
                    HeaderBannerBean headerBannerBean = (HeaderBannerBean) data;
                    headerBannerBean.setLocalPosition(position);
                    reportClick(headerBannerBean);
                    if (listener != null) {
                        listener.onBannerClick(headerBannerBean);
                    }
                }
            }
        });
        flyBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Ignores a page that has no matching banner, for example when the list is empty
                // or the position is past its end.
                if (!CollectionUtils2.isEmpty(banners) && position < banners.size()) {
                    HeaderBannerBean headerBannerBean = banners.get(position);
                    headerBannerBean.setLocalPosition(position);
                    selectedBanner = headerBannerBean;
                    reportExposure(selectedBanner);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        flyBanner.setIndicatorSelectDrawable(R.drawable.hm_banner_point_selected);
    }

    public void refresh() {
        if (banners != null && !banners.isEmpty()) {
            // A single banner does not auto-play; two or more do.
            if (banners.size() == 1) {
                flyBanner.setAutoPlay(false);
            } else {
                flyBanner.setAutoPlay(true);
            }
            updateBannerList();
            flyBanner.setVisibility(View.VISIBLE);
            visible = true;
        } else {
            flyBanner.setVisibility(View.GONE);
            visible = false;
        }
    }

    private void updateBannerList() {
        List<Object> bannerObjects = new ArrayList<>();
        for (int i = 0; i < banners.size(); i++) {
            // Caps the carousel at five entries; with seven banners only the first five are shown,
            // and the rest are never exposed.
            if (bannerObjects.size() < 5) {
                bannerObjects.add(banners.get(i));
            } else {
                break;
            }
        }
        flyBanner.setData(bannerObjects);
    }

    private boolean isVisible() {
        return visible;
    }

    /**
     * 轮播图的轮播动作
     */
    private void setPlaying(boolean isPlaying) {
        // Without banners there is nothing to play or stop.
        if (CollectionUtils2.isEmpty(banners)) {
            return;
        }
        if (isPlaying) {
            flyBanner.startAutoPlay();
        } else {
            flyBanner.stopAutoPlay();
        }
    }

    /**
     * banner曝光
     */
    public void reportExposure(HeaderBannerBean bean) {
        // A null bean sends no event.
        if (bean == null) return;
        EVBean evBean = buildEVBean(bean);
        UiLog.logInfo("HeaderBannerManager", "doEVEvent: " + evBean.toString());
        GalaxyReporter.reportEv(evBean);
    }

    /**
     * banner点击上报
     */
    private void reportClick(HeaderBannerBean bean) {
        GalaxyReporter.reportRcc(buildRCCBean(bean));
    }


    public void setBanners(List<HeaderBannerBean> banners) {
        if (this.banners == null) {
            this.banners = new ArrayList<>();
        }
        // A null argument leaves the previous banners in place; otherwise the contents are
        // replaced, and refresh must be called to show them.
        if (banners != null) {
            this.banners.clear();
            this.banners.addAll(banners);
            resetRefreshTimes(this.banners);
        }
    }

    public void setListener(HeaderBannerListener listener) {
        this.listener = listener;
    }

    /**
     * Stamps each banner with the current time in milliseconds; the exposure event sends it as id
     * and the click event sends it as rid.
     */
    private void resetRefreshTimes(List<HeaderBannerBean> banners) {
        if (banners == null) {
            return;
        }
        for (HeaderBannerBean item : banners) {
            item.setEVRefreshTime(System.currentTimeMillis());
        }
    }


    public void onViewShown() {
        UiLog.logInfo("HeaderBannerManager", "doBannerOfViewShow:");
        // Does nothing while the carousel is hidden, which includes any time before refresh has
        // shown banners.
        if (!isVisible()) {
            return;
        }
        setPlaying(true);
    }


    public void onViewHidden() {
        UiLog.logInfo("HeaderBannerManager", "doBannerOfViewHide:");
        if (!isVisible()) {
            return;
        }
        setPlaying(false);
    }


    /**
     * 广告卡片曝光事件
     */
    private EVBean buildEVBean(HeaderBannerBean bannerLoc) {
        UiLog.logInfo("HeaderBannerManager", "getEVBean: ");
        if (bannerLoc == null) {
            return null;
        }
        EVBean mEVBean = new EVBean();
        mEVBean._pt = "首页";
        mEVBean.column = "新版首页banner";
        mEVBean._pm = "新版首页banner";
        // The exposure event identifies the banner by its URL, and the click event uses its
        // content id instead.
        mEVBean.ids = bannerLoc.getUrl();
        mEVBean.types = String.valueOf(bannerLoc.getType());
        mEVBean.layout_types = "H";
        mEVBean.id = String.valueOf(bannerLoc.getEVRefreshTime());
        mEVBean.offsets = String.valueOf(bannerLoc.getLocalPosition());
        return mEVBean;
    }

    /**
     * 广告卡片点击事件
     */
    private RCCBean buildRCCBean(HeaderBannerBean bannerLoc) {
        UiLog.logInfo("HeaderBannerManager", "getRCCBean: ");
        RCCBean mRCCBean = new RCCBean();
        mRCCBean._pt = "首页";
        mRCCBean.column = "新版首页banner";
        mRCCBean._pm = "新版首页banner";
        mRCCBean.rid = String.valueOf(bannerLoc.getEVRefreshTime());//刷新时间.
        mRCCBean.type = String.valueOf(bannerLoc.getType());
        mRCCBean.layout_type = "H";
        mRCCBean.id = bannerLoc.getContentId();
        mRCCBean.offset = String.valueOf(bannerLoc.getLocalPosition());
        return mRCCBean;
    }
}
