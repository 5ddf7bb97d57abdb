/*
 * Builds the header of the square feed in code as one vertical LinearLayout holding, top to
 * bottom, a danmu strip, a horizontal group list, a banner image with its title, and a column of
 * hot-topic rows. The owner puts getRootView() into its list and feeds each part through
 * setGroups, setBanner, setHotTopics and setDanmuData; parts with nothing to show are set GONE.
 * Danmu playback follows the host's lifecycle through start, stop, resume, pause and release,
 * which all act on the one DanmuAdapter, and start and resume do nothing until danmu data has
 * arrived. Banner exposure is timed by calling startExposure and later reportExposure.
 */
package com.netease.vopen.feature.newcom.square.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.feature.home.beans.HeaderBannerBean;
import com.netease.vopen.feature.newcom.bean.SquareGroupInfo;
import com.netease.vopen.feature.newcom.square.adapter.SquareGroupAdapter;
import com.netease.vopen.feature.newcom.topic.CommunityTopicDetailActivity;
import com.netease.vopen.feature.newcom.topic.bean.TopicBasicInfo;
import com.netease.vopen.util.device.DeviceUtil;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.EVBean;
import com.netease.vopen.util.galaxy.bean.GalaxyBean;
import com.netease.vopen.view.danmu.DanmuAdapter;
import com.netease.vopen.view.danmu.DanmuView;
import com.netease.vopen.view.danmu.DanmuViewHolder;
import com.netease.vopen.view.danmu.bean.DanmuData;

import java.util.ArrayList;
import java.util.List;

/**
 * Header of the square feed: the danmu area, the strip of groups, one banner and the hot topics.
 * Everything above the banner collapses when the list scrolls (getHeaderChangeHeight).
 */
public class SquareHeaderLayout {

    /**
     * Receives the currently held banner bean when either the banner image or its title is tapped.
     */
    public interface BannerClickListener {
        void onBannerClick(HeaderBannerBean bannerBean);
    }

    private final Context context;
    private final LinearLayout rootView;
    private final DanmuView danmuView;
    private final DanmuAdapter danmuAdapter;
    private final RecyclerView groupList;
    private final SquareGroupAdapter groupAdapter;
    /**
     * SquareGroupAdapter is given this same list instance, so setGroups edits it in place and then
     * notifies the adapter.
     */
    private final List<SquareGroupInfo> groups = new ArrayList<>();
    private final SimpleDraweeView bannerImage;
    private final TextView bannerTitle;
    private final LinearLayout topicLayout;
    private HeaderBannerBean banner;
    private BannerClickListener bannerClickListener;
    /**
     * True only while the last setDanmuData call got a non-empty list; start and resume check it
     * so the adapter is not resumed with nothing to show.
     */
    private boolean hasDanmu;

    public SquareHeaderLayout(Context context) {
        this.context = context;
        rootView = new LinearLayout(context);
        rootView.setOrientation(LinearLayout.VERTICAL);
        // RecyclerView.LayoutParams are set because the root is meant to sit as an item of a
        // RecyclerView; full width with wrap-content height lets the header grow or shrink with
        // whichever parts are visible.
        rootView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        danmuView = new DanmuView(context, null);
        // The danmu strip starts hidden and is shown only by setDanmuData with a non-empty list;
        // its 72dp height is converted to pixels for the current screen.
        danmuView.setVisibility(View.GONE);
        rootView.addView(danmuView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtil.dpToPx(context, 72)));
        danmuAdapter = new DanmuAdapter(context) {
            @Override
            protected int getLayoutId() {
                return R.layout.danmu_item;
            }

            @Override
            protected DanmuViewHolder createHolder(View view, int index) {
                return new DanmuViewHolder(view, index);
            }
        };
        danmuView.setAdapter(danmuAdapter);

        groupList = new RecyclerView(context);
        groupList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        groupAdapter = new SquareGroupAdapter(context, groups);
        groupList.setAdapter(groupAdapter);
        rootView.addView(groupList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        bannerImage = new SimpleDraweeView(context);
        bannerImage.setVisibility(View.GONE);
        rootView.addView(bannerImage, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtil.dpToPx(context, 96)));
        bannerTitle = new TextView(context);
        bannerTitle.setVisibility(View.GONE);
        rootView.addView(bannerTitle);
        // One listener serves both banner views and reads the banner field at tap time, so a later
        // setBanner takes effect without rebinding; taps before a banner and a listener are both
        // set are ignored.
        View.OnClickListener bannerClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bannerClickListener != null && banner != null) {
                    bannerClickListener.onBannerClick(banner);
                }
            }
        };
        bannerImage.setOnClickListener(bannerClick);
        bannerTitle.setOnClickListener(bannerClick);

        topicLayout = new LinearLayout(context);
        topicLayout.setOrientation(LinearLayout.VERTICAL);
        rootView.addView(topicLayout);
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * Height of the part above the banner: the danmu area and the group strip.
     */
    public int getHeaderChangeHeight() {
        // The group strip's height is always counted, the danmu strip's only when visible: with
        // danmu 200px and groups 150px the result is 350, with danmu hidden it is 150. Heights
        // come from the last layout pass, so this is 0 before the header has been laid out.
        int height = groupList.getHeight();
        if (danmuView.getVisibility() == View.VISIBLE) {
            height += danmuView.getHeight();
        }
        return height;
    }

    public void setBannerClick(BannerClickListener listener) {
        this.bannerClickListener = listener;
    }

    /**
     * Copies the given groups into the shared list; for three groups the adapter then sees four
     * items, the last being the add tile.
     */
    public void setGroups(List<SquareGroupInfo> list) {
        groups.clear();
        if (list != null) {
            groups.addAll(list);
        }
        if (!groups.isEmpty()) {
            // The adapter's add tile, which opens all groups, ends the row.
            SquareGroupInfo add = new SquareGroupInfo();
            add.setAdd(true);
            groups.add(add);
        }
        // A null or empty input leaves the list empty, with no add tile, and hides the strip.
        groupList.setVisibility(groups.isEmpty() ? View.GONE : View.VISIBLE);
        groupAdapter.notifyDataSetChanged();
    }

    /**
     * Keeps the bean for clicks and exposure; a null bean hides both banner views, otherwise the
     * image and the title are each shown only when their own text is non-empty.
     */
    public void setBanner(HeaderBannerBean bean) {
        banner = bean;
        if (bean == null) {
            bannerImage.setVisibility(View.GONE);
            bannerTitle.setVisibility(View.GONE);
            return;
        }
        if (!TextUtils.isEmpty(bean.getImageUrl())) {
            bannerImage.setImageURI(bean.getImageUrl());
            bannerImage.setVisibility(View.VISIBLE);
        } else {
            bannerImage.setVisibility(View.GONE);
        }
        bannerTitle.setText(bean.getTitle());
        bannerTitle.setVisibility(TextUtils.isEmpty(bean.getTitle()) ? View.GONE : View.VISIBLE);
    }

    /**
     * Rebuilds the topic column on each call: earlier rows are removed first, null topics are
     * skipped, and each remaining topic becomes one tappable row in the form #name#.
     */
    public void setHotTopics(List<TopicBasicInfo> topics) {
        topicLayout.removeAllViews();
        if (topics == null) {
            return;
        }
        for (final TopicBasicInfo topic : topics) {
            if (topic == null) {
                continue;
            }
            TextView text = new TextView(context);
            text.setText("#" + topic.getName() + "#");
            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the topic page for this topic, tagging the visit with the square's
                    // column name for reporting.
                    CommunityTopicDetailActivity.start(context, topic.getId(), new GalaxyBean().setColumn("社区::广场"));
                }
            });
            topicLayout.addView(text);
        }
    }

    /**
     * @param start whether the danmu may run now (the header is shown)
     */
    public void setDanmuData(List<DanmuData> list, boolean start) {
        // A null or empty list hides the strip, clears the adapter's pending flag and leaves the
        // adapter's earlier data untouched; otherwise the pending flag takes the start argument
        // before the new data is handed over.
        hasDanmu = list != null && !list.isEmpty();
        danmuView.setVisibility(hasDanmu ? View.VISIBLE : View.GONE);
        if (!hasDanmu) {
            danmuAdapter.setPending(false);
            return;
        }
        danmuAdapter.setPending(start);
        danmuAdapter.setData(list);
    }

    /**
     * start and resume both resume the adapter only when danmu data exists; stop only clears the
     * pending flag, pause calls the adapter's pause and release calls its stop.
     */
    public void start() {
        if (hasDanmu) {
            danmuAdapter.resume();
        }
    }

    public void stop() {
        danmuAdapter.setPending(false);
    }

    public void resume() {
        if (hasDanmu) {
            danmuAdapter.resume();
        }
    }

    public void pause() {
        danmuAdapter.pause();
    }

    public void release() {
        danmuAdapter.stop();
    }

    /**
     * Start time in milliseconds of the current banner exposure; 0 means no exposure is being
     * timed.
     */
    private long exposureStart;

    public void startExposure() {
        exposureStart = System.currentTimeMillis();
    }

    /**
     * Reports how long the banner was in view since startExposure.
     */
    public void reportExposure() {
        // Nothing is sent unless startExposure ran since the last report and a banner is set.
        if (exposureStart <= 0 || banner == null) {
            return;
        }
        EVBean bean = new EVBean();
        bean.column = "社区::广场";
        bean._pt = "广场列表页";
        bean._pm = "banner";
        bean.ids = String.valueOf(banner.getId());
        bean.offsets = "0";
        // The event carries the banner id and, as its id, the millisecond time the exposure began.
        bean.id = String.valueOf(exposureStart);
        GalaxyReporter.reportEv(bean);
        // Clearing the start time makes a second reportExposure without a new startExposure send
        // nothing.
        exposureStart = 0;
    }
}
