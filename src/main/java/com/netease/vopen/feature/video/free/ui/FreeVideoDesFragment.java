/*
 * Shows the description tab of a free video page: a header with course info, a video directory and
 * notes, above a two-column grid of recommended feed items with one slot that a list ad can take
 * over. The host activity calls reload, which copies the detail and video beans from the activity,
 * binds the header and starts two network requests. Their results come back through
 * networkCallBack, keyed by task id. The recommend result fills the adapter and then triggers the
 * list ad load, whose callback replaces the item at slot index 1. Exposure timing starts when a
 * grid child attaches or the tab is shown, and ends when a child detaches or the tab is hidden;
 * each finished exposure becomes an EVBean queued with EVManager. A reload that arrives before the
 * fragment is attached is remembered in shouldReload and replayed from onViewCreated.
 */
package com.netease.vopen.feature.video.free.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.R;
import com.netease.vopen.ad.AreaAdView;
import com.netease.vopen.ad.AdLoader;
import com.netease.vopen.ad.bean.AdItemBean;
import com.netease.vopen.ad.callback.AdLoadListener;
import com.netease.vopen.ad.callback.AdPositionable;
import com.netease.vopen.api.stats.StatisticsApi;
import com.netease.vopen.beans.DoubleFeedBean;
import com.netease.vopen.beans.RelatedSubscribeBean;
import com.netease.vopen.beans.VideoBean;
import com.netease.vopen.common.baseptr.java.CommonGridLayoutManager;
import com.netease.vopen.common.baseptr.java.RecyclerViewUtils;
import com.netease.vopen.common.fragment.BaseFragment;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.feature.audio.beans.DetailBean;
import com.netease.vopen.feature.login.LoginActivity;
import com.netease.vopen.feature.login.helper.LoginHelper;
import com.netease.vopen.feature.note.bean.NoteItemBean;
import com.netease.vopen.feature.studycenter.JoinPlanHelper;
import com.netease.vopen.feature.subscribe.SubscribeDetailActivity;
import com.netease.vopen.feature.video.free.notes.FreeVideoAdapter;
import com.netease.vopen.feature.video.free.view.DirView;
import com.netease.vopen.feature.video.free.view.FVDesNoteView;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.util.CollectionUtils2;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.device.DeviceUtil;
import com.netease.vopen.util.dialog.DialogTool;
import com.netease.vopen.util.galaxy.EVManager;
import com.netease.vopen.util.galaxy.EVTimeTracker;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.ENTRYXBean;
import com.netease.vopen.util.galaxy.bean.ENTRY_CLKBean;
import com.netease.vopen.util.galaxy.bean.ENTRY_SHOWBean;
import com.netease.vopen.util.galaxy.bean.EVBean;
import com.netease.vopen.util.galaxy.bean.GalaxyBean;
import com.netease.vopen.util.galaxy.bean.LoginBean;
import com.netease.vopen.util.galaxy.bean.RCCBean;
import com.netease.vopen.util.galaxy.bean.SUBPAGEBean;
import com.netease.vopen.util.text.TextUtil;
import com.netease.vopen.view.LoadingView;
import com.netease.vopen.view.pulltorefresh.PullToRefreshBase;
import com.netease.vopen.view.pulltorefresh.PullToRefreshRecyclerView;
import com.netease.vopen.view.pulltorefresh.adapter.PullToRefreshAdapter;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the callback both for JoinPlanHelper results and for NetworkManager responses, so both
 * request kinds come back to this instance.
 */
public class FreeVideoDesFragment extends BaseFragment implements JoinPlanHelper.JoinPlanCallback, NetworkCallback {
    /**
     * Set in onAttach and refreshed in reload; used to retry loading and to hand the first
     * recommended video back to the host.
     */
    private FreeVideoActivity activity = null;
    private View rootView = null;

    private LoadingView loadingView = null;
    private PullToRefreshRecyclerView refreshView;
    private RecyclerView recyclerView;
    private CommonGridLayoutManager gridManager;

    private FreeVideoAdapter adapter;
    private PullToRefreshAdapter pullAdapter;

    /**
     * Both beans stay null until a reload finds them on the host activity, and most binding and
     * logging methods return early while they are null.
     */
    private DetailBean detailBean = null;
    private VideoBean videoBean = null;
    /**
     * Result of the task 12 request; it is cleared on a non-200 response.
     */
    private RelatedSubscribeBean relatedSubscribe = null;
    /**
     * Stored only when reload goes ahead, and passed back into the deferred reload that
     * onViewCreated replays.
     */
    private boolean sameCourse;
    /**
     * Set when reload runs before the fragment has an activity; cleared once a reload gets past
     * that check.
     */
    private boolean shouldReload = false;
    private View titleView;

    private FreeInfoView infoView;
    private DirView dirView;

    private AdLoader adLoader;

    private JoinPlanHelper joinPlanHelper;
    private FVDesNoteView noteView;

    /**
     * The first ad from the latest successful list-ad load.
     */
    private AdItemBean adItem;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Rejecting any other host keeps the later casts of getActivity() to FreeVideoActivity
        // valid.
        if (!(activity instanceof FreeVideoActivity))
            throw new IllegalStateException("This fragment should attach to VDtail only!");
        this.activity = (FreeVideoActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.free_detail_info_layout, container, false);
        // Views must exist before onViewCreated, because the deferred reload there touches
        // recyclerView and the header views.
        setupViews(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        UiLog.logInfo("FreeVideoDesFragment", "onViewCreated: shouldReload = " + shouldReload);
        // Replays a reload that was requested while detached; posting it 200 ms later lets view
        // creation finish first, and getActivity() is then normally non-null, so reload gets past
        // its first check.
        if (shouldReload) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    reload(sameCourse);
                }
            }, 200);
        }
    }

    @Override
    protected void onFragHidden(long duration) {
        super.onFragHidden(duration);

        // Ends every running exposure timer and queues its event before sendToGalaxy, so this
        // visit's exposures go out in the same batch.
        reportExposures();
        EVManager.getInstance().sendToGalaxy();

        // logSubpage reports only when getFragDU() is positive and then sets fragDU to zero;
        // onDestroyView calls it as well.
        logSubpage("简介");
    }

    @Override
    protected void onFragShow() {
        super.onFragShow();
        UiLog.logInfo("FreeVideoDesFragment", "onFragShow");
        // Restarts exposure timers for the items on screen, because hiding reset every begin time
        // to zero.
        reportVisibleExposures();
    }

    @Override
    public void onDestroyView() {
        if (dirView != null) {
            dirView.clear();
        }
        super.onDestroyView();
        logSubpage("简介");
    }

    public void setupViews(View rootView) {
        // Tapping the loading view asks the host activity to reload rather than reloading this
        // fragment alone.
        loadingView = (LoadingView) rootView.findViewById(R.id.loading_view);
        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity != null)
                    activity.reload();
            }
        });

        // Must run before the adapter is built, because the adapter receives adLoader; with no
        // activity yet, adLoader stays null, and loadListAd and destroyAd both check for that.
        initAds();

        adapter = new FreeVideoAdapter(getActivity(), adLoader);
        adapter.setOuterGalaxy(getFragOuterGalaxy());

        refreshView = rootView.findViewById(R.id.refresh_view);
        refreshView.setScrollingWhileRefreshingEnabled(true);
        refreshView.setKeepHeaderLayout(true);
        // Pull-to-refresh is disabled, so the refresh view only provides the header and footer
        // around the grid.
        refreshView.setMode(PullToRefreshBase.Mode.DISABLED);
        recyclerView = refreshView.getRefreshableView();
        // 11 dp side padding with clipping turned off lets item content draw into the padding
        // area.
        recyclerView.setPadding(DeviceUtil.dpToPxApp(11), 0, DeviceUtil.dpToPxApp(11), 0);
        recyclerView.setClipToPadding(false);
        recyclerView.setClipChildren(false);

        gridManager = new CommonGridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(gridManager);
        // The wrapper puts the header in front of the feed items, so every layout position is one
        // header count ahead of the adapter index.
        pullAdapter = new PullToRefreshAdapter(adapter);
        pullAdapter.addHeaderView(createHeader());
        recyclerView.setAdapter(pullAdapter);
        refreshView.resetFooter();
        refreshView.resetFooter();
        refreshView.resetFooter();

        // Attaching and detaching children starts and stops the per-item exposure timers.
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                onChildAttached(view);
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                onChildDetached(view);
            }
        });
    }

    /**
     * Maps the attached view back to its adapter item; only items that are EVTimeTracker get a
     * begin time and, if they hold the ad slot, an area-ad tracker.
     */
    protected void onChildAttached(View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp instanceof RecyclerView.LayoutParams) {
            int layoutPosition = ((RecyclerView.LayoutParams) lp).getViewLayoutPosition();
            int adapterPosition = RecyclerViewUtils.getAdapterPosition(recyclerView, layoutPosition);
            Object item = adapter.getItem(adapterPosition);
            if (item instanceof EVTimeTracker) {

                ((EVTimeTracker) item).setEVBeginTime(System.currentTimeMillis());

                showAreaAd(item, adapterPosition);
            }
        }
    }

    /**
     * Only items with a positive begin time produce an event, so a child that detaches without
     * ever being timed reports nothing.
     */
    protected void onChildDetached(View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp instanceof RecyclerView.LayoutParams) {
            int layoutPosition = ((RecyclerView.LayoutParams) lp).getViewLayoutPosition();
            int adapterPosition = RecyclerViewUtils.getAdapterPosition(recyclerView, layoutPosition);
            Object item = adapter.getItem(adapterPosition);
            if (item instanceof EVTimeTracker) {
                EVTimeTracker et = (EVTimeTracker) item;
                if (et.getEVBeginTime() > 0) {
                    EVBean ev = buildEvent(item, adapterPosition);
                    // Reading the percent also stops the area tracker and removes its view from
                    // the item.
                    ev.exposurepercents = getAreaPercentAt(item, adapterPosition);
                    EVManager.getInstance().addEvent(ev);
                }
                // Zeroing the begin time keeps reportExposures from reporting this exposure a
                // second time when the tab is hidden.
                et.setEVBeginTime(0);
            }
        }
    }


    /**
     * Flags the item that sits in the ad slot, both the feed item at index 1 and the loaded ad, so
     * area-ad tracking follows whichever occupies it.
     */
    private void markAdPosition(Object item) {
        if (item instanceof AdPositionable) {
            AdPositionable ap = (AdPositionable) item;
            ap.setIsAdPosition(true);
        }
    }

    // area advertisement position
    private String getAreaPercentAt(Object item, int position) {
        // Returned unchanged for items outside the ad slot, for rows with no bound holder, and
        // when anything throws.
        String percent = "0.0";
        try {
            if (item instanceof AdPositionable && ((AdPositionable) item).isAdPosition()) {
                // Converts the adapter index to a layout position; with the single header, adapter
                // index 1 is layout position 2.
                int layoutPosition = position + pullAdapter.getHeaderCount();
                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForLayoutPosition(layoutPosition);
                if (holder != null) {
                    // Reads the percent, stops tracking and detaches the tracker view, so the next
                    // showAreaAd finds none and adds a fresh one.
                    View areaAdView = holder.itemView.findViewById(R.id.area_ad_view);
                    if (areaAdView instanceof AreaAdView) {
                        percent = ((AreaAdView) areaAdView).getAreaPercent();
                        ((AreaAdView) areaAdView).stopTrack();
                        if (holder.itemView instanceof ViewGroup) {
                            ((ViewGroup) holder.itemView).removeView(areaAdView);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return percent;
    }

    /**
     * Expects data to be an EVTimeTracker and videoBean to be non-null; ids and types are filled
     * only for DoubleFeedBean or AdItemBean.
     */
    private EVBean buildEvent(Object data, int adapterPosition) {
        EVBean bean = new EVBean();

        if (data instanceof DoubleFeedBean) {
            DoubleFeedBean feed = (DoubleFeedBean) data;
            bean.ids = feed.getId();
            bean.types = feed.getType() + "";
        } else if (data instanceof AdItemBean) {
            bean.ids = ((AdItemBean) data).getAdId();
            bean.types = "" + ((AdItemBean) data).getAdType();
        }

        bean._pk = videoBean.mid;
        bean.layout_types = "D";
        long endTime = System.currentTimeMillis();
        // Duration is now minus the begin time; begin 1000 and now 4500 give "3500".
        bean.dus = String.valueOf(endTime - ((EVTimeTracker) data).getEVBeginTime());
        bean.offsets = String.valueOf(adapterPosition);
        bean.pay_types = "free";
        bean.fromOuterGalaxy(videoBean.getBeanOuterGalaxy());
        // Column and _rec_pt fall back to fragment values only when the outer galaxy data left
        // them empty.
        if (bean.isColumnEmpty()) {
            bean.column = videoBean.getColumn();
        }
        if (bean.isRecPtEmpty()) {
            bean._rec_pt = getFragPrePt();
        }
        // The event id is the refresh time stamped on the item, so every event from one recommend
        // load shares an id.
        bean.id = ((EVTimeTracker) data).getEVRefreshTime() + "";

        bean._pt = getFragCurrentPt();
        bean._pm = "相关推荐";

        return bean;
    }

    /**
     * Applies only to the ad slot item; if its row has no bound holder yet, nothing is tracked for
     * this attach.
     */
    private void showAreaAd(Object item, int position) {
        try {
            if (item instanceof AdPositionable && ((AdPositionable) item).isAdPosition()) {
                int layoutPosition = position + pullAdapter.getHeaderCount();
                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForLayoutPosition(layoutPosition);
                if (holder != null) {
                    View areaAdView = holder.itemView.findViewById(R.id.area_ad_view);
                    if (holder.itemView instanceof ViewGroup) {
                        // Adds the tracker view only if the item view does not already hold one,
                        // then restarts its measuring from a reset state.
                        if (areaAdView == null) {
                            areaAdView = new AreaAdView(getContext());
                            ((ViewGroup) holder.itemView).addView(areaAdView);
                        }
                        ((AreaAdView) areaAdView).reset();
                        ((AreaAdView) areaAdView).startTrack();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the single header row; the info, directory and note sections stay hidden until
     * bindDetail or showNotes fills them.
     */
    public View createHeader() {
        View header = LayoutInflater.from(getContext()).inflate(R.layout.free_des_header_layout, null);
        titleView = header.findViewById(R.id.free_title_view);
        infoView = header.findViewById(R.id.free_info_view);
        // Gives the info view the column and page values it needs for its own reporting.
        GalaxyBean bean = GalaxyBean.obtain();
        bean.column = getFragOuterColumn();
        bean._pt = getFragCurrentPt();
        infoView.setGalaxyBean(bean);
        infoView.setListener(new FreeInfoView.OnFreeInfoClickListener() {
            @Override
            public void onItemClick(String plid) {
                GalaxyBean bean = GalaxyBean.obtain();
                bean._pt = getFragCurrentPt();
                bean.column = getFragOuterColumn();
                SubscribeDetailActivity.start(getActivity(), plid, bean);

                logEntryShow("订阅号", plid);
            }

            @Override
            public void onMoreClick() {
                if (detailBean == null || detailBean.targetStatus == 0) {
                    // ignore
                } else {
                    if (detailBean.targetStatus == 2) {
                        logEntryClick("取消计划");
                    } else if (detailBean.targetStatus == 1) {
                        logEntryClick("加入计划");
                    }
                    if (LoginHelper.isLogin()) {
                        onJoinPlanClick();
                    } else {
                        logLoginEntry("加入计划");
                        LoginActivity.startActivity(getActivity());
                    }

                }
            }
        });
        dirView = header.findViewById(R.id.free_dir_layout);
        dirView.setOnActionListener(new DirView.OnDirActionListener() {
            @Override
            public void onChooseClick() {
                if (getActivity() instanceof FreeVideoActivity) {
                    ((FreeVideoActivity) getActivity()).showChooseFragment();
                }
            }

            @Override
            public void onItemClick(VideoBean video, int index) {
                GalaxyBean outerGalaxy = video.getBeanOuterGalaxy();
                if (null != outerGalaxy) {
                    outerGalaxy.setPm("合集");
                }
                // A failure while building or sending the report is caught, so the video switch
                // below still happens.
                try {
                    RCCBean rccBean = new RCCBean();
                    rccBean.fromOuterGalaxy(getFragOuterGalaxy());
                    if (rccBean.isColumnEmpty()) {
                        rccBean.column = getFragOuterColumn();
                    }
                    if (rccBean.isRecPtEmpty()) {
                        rccBean._rec_pt = getFragPrePt();
                    }
                    rccBean._pt = getFragCurrentPt();
                    rccBean._pm = "合集";
                    rccBean.offset = String.valueOf(index);
                    rccBean.id = video.mid;
                    rccBean.type = String.valueOf(2);
                    // The rid comes from the directory view at the clicked index, alongside that
                    // index as the offset.
                    rccBean.rid = dirView.getRidAt(index);
                    rccBean.pay_type = "free";
                    rccBean.layout_type = "S";
                    UiLog.logInfo("FreeVideoDesFragment", "rccBean: " + rccBean.toString());

                    GalaxyReporter.reportRcc(rccBean);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (getActivity() instanceof FreeVideoActivity) {
                    ((FreeVideoActivity) getActivity()).reStart(video.getPid(), video.getMid());
                    // The clicked video's galaxy data becomes this fragment's outer galaxy, only
                    // when the host is a FreeVideoActivity.
                    mOuterGalaxy = outerGalaxy;
                }
            }
        });

        noteView = header.findViewById(R.id.free_note_view);
        noteView.setColumn(getFragOuterColumn());

        // Hidden at first, so an empty or failed load shows no stale sections.
        dirView.setVisibility(View.GONE);
        infoView.setVisibility(View.GONE);
        noteView.setVisibility(View.GONE);

        return header;
    }


    /**
     * Does nothing without an activity, leaving adLoader null for the adapter and for later ad
     * loads.
     */
    private void initAds() {
        if (getActivity() == null) {
            return;
        }

        adLoader = new AdLoader(getActivity());
        adLoader.setListener(new AdLoadListener() {
            @Override
            public void onLoadSuccess(List<AdItemBean> adItems, int index) {
                try {
                    if (adItems != null && !adItems.isEmpty()) {
                        // Only the first returned ad is used.
                        adItem = adItems.get(0);
                        if (adItem != null) {
                            // Gives the ad the same refresh time as the feed load it joins, so its
                            // exposure event gets the same id.
                            adItem.setEVRefreshTime(mRefreshTime);
                            if (!CollectionUtils2.isEmpty(feedList)) {
                                // If the feed item at slot 1 is already being timed on screen, the
                                // ad starts its own timer now, since no attach event will fire for
                                // it.
                                if (feedList.size() > 1 && feedList.get(1).getEVBeginTime() > 0) {
                                    adItem.setEVBeginTime(System.currentTimeMillis());
                                }
                            }

                            // Swaps the ad into the adapter and then flags it as the ad slot; load
                            // errors are ignored and leave the feed item in place.
                            adapter.replaceAd(adItem);
                            markAdPosition(adItem);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }

            @Override
            public void onLoadError(int errorCode, int adType, String msg) {

            }
        });
    }

    /**
     * Closes every running timer, using each item's list index as its adapter position for the
     * percent lookup and for the event offset.
     */
    private void reportExposures() {
        if (CollectionUtils2.isEmpty(adapter.getItems())) {
            return;
        }
        for (int i = 0; i < adapter.getItems().size(); i++) {
            Object item = adapter.getItems().get(i);
            if (item instanceof EVTimeTracker) {
                EVTimeTracker et = (EVTimeTracker) item;
                if (et.getEVBeginTime() > 0) {
                    // The percent is read before the event is built; this lookup also stops and
                    // removes the area tracker.
                    String adPosPerc = getAreaPercentAt(item, i);
                    EVBean ev = buildEvent(item, i);
                    if (ev != null) {
                        ev.exposurepercents = adPosPerc;
                        EVManager.getInstance().addEvent(ev);
                    }
                    et.setEVBeginTime(0);
                }
            }
        }
    }

    /**
     * Restarts timers for adapter indexes whose layout position (after the header) lies from
     * firstVisibility to lastVisibility. The cast assumes the manager set in setupViews is a GridLayoutManager.
     */
    public void reportVisibleExposures(){
        if (recyclerView != null){
            GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            if (layoutManager != null) {
                int firstVisibility = layoutManager.findFirstVisibleItemPosition();
                int lastVisibility = layoutManager.findLastVisibleItemPosition();

                if (CollectionUtils2.isEmpty(adapter.getItems())) {
                    return;
                }
                for (int i = 0; i < adapter.getItems().size(); i++) {
                    Object item = adapter.getItems().get(i);
                    if (item instanceof EVTimeTracker) {
                        // Item i sits at layout position i + 1 behind the single header; with
                        // first 0 and last 4, items 0 to 3 are restarted.
                        if (i + 1 >= firstVisibility && i < lastVisibility) {
                            ((EVTimeTracker) item).setEVBeginTime(System.currentTimeMillis());
                            showAreaAd(item, i);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onPreExecute(int taskId) {
    }

    /**
     * Task 12 is the related-subscribe request from requestRelated and task 20 the recommend
     * request from requestRecommend.
     */
    @Override
    public void networkCallBack(int taskId, Bundle params, NetResponse response) {
        switch (taskId) {
            case 12:
                hideLoading();
                // On any other status the related subscription is dropped, and
                // bindRelatedSubscribe returns early, leaving the author shown unchanged.
                if (response.statusCode == HttpURLConnection.HTTP_OK) {
                    relatedSubscribe = response.parse(RelatedSubscribeBean.class);
                } else {
                    relatedSubscribe = null;
                }
                bindRelatedSubscribe();
                break;
            case 20:
                feedList = response.parse(new TypeToken<List<DoubleFeedBean>>() {
                }.getType());
                // An unparsable response returns before the adapter is touched, so the old items
                // stay and no ad load starts.
                if (feedList == null) {
                    return;
                }
                for (int i = 0; i < feedList.size(); i++) {
                    DoubleFeedBean feedBean = feedList.get(i);
                    // Stamps each item with the refresh time set when this request started, which
                    // buildEvent later uses as the event id.
                    feedBean.setEVRefreshTime(mRefreshTime);
                    // the second slot is the one the list ad takes over
                    if (i == 1) {
                        markAdPosition(feedBean);
                    }
                    if (videoBean != null) {
                        feedBean.setBeanOuterGalaxy(videoBean.getBeanOuterGalaxy());
                    }
                    // The first recommendation is handed to the host activity.
                    if (i == 0 && null != activity) {
                        activity.setFirstRecVideoBean(feedList.get(i));
                    }
                }
                // feedItems is a reused list, cleared and refilled before being set on the
                // adapter.
                feedItems.clear();
                feedItems.addAll(feedList);

                // The section title is shown only when there is at least one recommendation.
                if (CollectionUtils2.isEmpty(feedItems)) {
                    titleView.setVisibility(View.GONE);
                    refreshView.resetFooter();
                } else {
                    titleView.setVisibility(View.VISIBLE);
                    refreshView.resetFooter();
                }
                adapter.setItems(feedItems);

                // The ad is requested only after the feed is set, so slot 1 already exists when
                // replaceAd runs and the ad callback can check its timer.
                loadListAd();
                break;
        }
    }

    /**
     * If the fragment is not attached yet, the request is only remembered and replayed from
     * onViewCreated; otherwise it rebinds everything from the host's current beans.
     */
    public void reload(boolean sameCourse) {
        UiLog.logInfo("FreeVideoDesFragment", "reload: sameCourse = " + sameCourse);
        if (getActivity() == null) {
            shouldReload = true;

            UiLog.logInfo("FreeVideoDesFragment", "reload: shouldReload = " + shouldReload);
            return;
        }
        activity = (FreeVideoActivity) getActivity();
        if (activity == null) {
            return;
        }

        this.sameCourse = sameCourse;
        shouldReload = false;
        UiLog.logInfo("FreeVideoDesFragment", "reload: shouldReload = " + shouldReload);
        detailBean = activity.getDetailBean();
        videoBean = activity.getVideoBean();

        UiLog.logInfo("FreeVideoDesFragment", "reload: currentVideo = " + videoBean);
        UiLog.logInfo("FreeVideoDesFragment", "reload: mDetailBean = " + detailBean);
        // Without both beans nothing is bound, no request starts and no play event is logged.
        if (detailBean == null || videoBean == null) {
            return;
        }
        bindDetail();
        requestRecommend();
        requestRelated();

        StatisticsApi.logPlayEvent(detailBean.getPlid(), videoBean.getMid(), 2);
        // Scrolls back to the header so the new course opens at the top.
        recyclerView.scrollToPosition(0);
    }

    public void requestRelated() {
        if (videoBean != null) {
            UiLog.logInfo("FreeVideoDesFragment", "getRelatedSubscibe: ");
            NetworkManager.getInstance().request(this, 12,
                    null, String.format(ApiEndpoints.URL_RELATED_SUBSCRIBE, videoBean.getMid()));
        }
    }

    /**
     * The last parsed recommend list, also read by the ad callback to check slot 1.
     */
    List<DoubleFeedBean> feedList;
    private List<Object> feedItems = new ArrayList<>();

    private void requestRecommend() {
        if (videoBean == null) {
            return;
        }
        UiLog.logInfo("FreeVideoDesFragment", "getRecomend: ");

        String url = String.format(ApiEndpoints.URL_VIDEO_RECOMMEND, videoBean.mid);
        // The refresh time is set before the request, so the feed items and the ad from this load
        // share one stamp.
        mRefreshTime = System.currentTimeMillis();

        NetworkManager.getInstance().request(this, 20,
                null, url);
    }

    private void destroyAd() {
        UiLog.logInfo("FreeVideoDesFragment", "destroyAd:");
        if (adLoader != null) {
            adLoader.destroy();
        }
    }

    private void loadListAd() {
        UiLog.logInfo("FreeVideoDesFragment", "getListAdInfo: ");
        if (adLoader != null) {
            adLoader.load("VIDEOSTREAMAD");
        }
    }

    public void hideLoading() {
        if (loadingView != null) {
            loadingView.hide();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Releases the ad loader and unregisters this callback from NetworkManager.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyAd();
        NetworkManager.getInstance().unregister(this);
    }

    /**
     * Stores the status returned by the helper, shows a toast for status 2 or 1, and updates the
     * info view; detailBean was non-null when the join started.
     */
    @Override
    public void onJoinResult(int status) {
        detailBean.targetStatus = status;
        if (status == 2) {
            ToastUtil.showShortToast(R.string.sc_join_plan_success_toast);
        } else if (status == 1) {
            ToastUtil.showShortToast("移除成功");
        }
        refreshJoinPlanState();
    }


    /**
     * Pushes the current plan status into the info view, or does nothing when no detail is loaded.
     */
    private void refreshJoinPlanState() {
        if (detailBean == null) {
            return;
        }

        infoView.setStatus(detailBean.targetStatus);
    }

    @Override
    public void onJoinError(int status, String msg) {
        ToastUtil.showShortToast(msg);
    }

    @Override
    public void onCancelled(int requestId) {
    }

    /**
     * Fills the info view from the detail and video beans; hits is narrowed to int.
     */
    private void bindDetail() {
        if (videoBean == null || detailBean == null) {
            return;
        }

        infoView.setVisibility(View.VISIBLE);

        int hits = (int) this.videoBean.getHits();
        String classify = this.detailBean.classifyName;
        if (detailBean.tags != null && TextUtil.isEmpty(classify)) {
            String[] tags = detailBean.tags.split(",");
            if (tags.length > 0) {
                classify = tags[0];
            }
        }
        // Collects up to three non-empty classification levels in order; first "A", second empty
        // and third "C" give ["A", "C"].
        List<String> tags = new ArrayList<>();
        if (!TextUtils.isEmpty(detailBean.firstClassify)) {
            tags.add(detailBean.firstClassify);
        }
        if (!TextUtils.isEmpty(detailBean.secondClassify)) {
            tags.add(detailBean.secondClassify);
        }
        if (!TextUtils.isEmpty(detailBean.thirdClassify)) {
            tags.add(detailBean.thirdClassify);
        }
        infoView.bindData(detailBean.title, detailBean.updatedPlayCount, tags, hits, detailBean.school, detailBean.director, detailBean.description, detailBean.plid);
        infoView.setStatus(detailBean.targetStatus);

        // Logs the entry shown for status 1 or 2 only.
        if (detailBean.targetStatus == 1 || detailBean.targetStatus == 2) {
            if (detailBean.targetStatus == 1) {
                logEntryShowTag("加入计划");
            } else {
                logEntryShowTag("取消计划");
            }
        }

        // The directory is cleared each time and rebound only when the course has more than one
        // video.
        dirView.clear();
        if (hasMultipleVideos()) {
            dirView.setVisibility(View.VISIBLE);
            dirView.bindDetail(detailBean);
            dirView.bindVideo(detailBean, videoBean, true);
        } else {
            dirView.setVisibility(View.GONE);
        }
    }

    private void bindRelatedSubscribe() {
        if (relatedSubscribe == null) {
            return;
        }

        infoView.setAuthor(relatedSubscribe.getSubscribeId(), relatedSubscribe.getSubscribeLogo(), relatedSubscribe.getSubscribeName());

    }

    /**
     * Status 2 asks for confirmation before calling the helper, status 1 calls it directly, and
     * status 0 does nothing.
     */
    private void onJoinPlanClick() {
        if (detailBean == null) {
            return;
        }
        if (detailBean.targetStatus == 0) {
            // ignore
        } else if (detailBean.targetStatus == 2) {
            showExitPlanDialog();
        } else if (detailBean.targetStatus == 1){
            startJoinPlan();
        }
    }

    /**
     * The helper is created once and reused; it receives the current status and plan id, so it can
     * tell joining from leaving.
     */
    private void startJoinPlan() {
        if (joinPlanHelper == null) {
            joinPlanHelper = new JoinPlanHelper(this);
        }
        joinPlanHelper.joinPlan(detailBean.targetStatus, detailBean.plid, 1);
    }

    /**
     * The dialog text is built from the course title; confirming dismisses the dialog and runs the
     * same join call that status 1 uses.
     */
    private void showExitPlanDialog() {
        DialogTool.showCloseableLayoutDialog(getActivity(), String.format(getContext().getResources().getString(R.string.exit_sc_plan_dialog_tip), detailBean.title), "",
                "确认并移除", "取消",
                new DialogTool.OnSureCancelListener() {

                    @Override
                    public void onSure(Dialog dialog) {
                        dialog.dismiss();
                        startJoinPlan();
                    }

                    @Override
                    public void onCancel(Dialog dialog) {
                        dialog.dismiss();
                    }
                }, false).show();
    }

    /**
     * Needs detailBean and its video list to be non-null; bindDetail checks detailBean before
     * calling it.
     */
    private boolean hasMultipleVideos() {
        return detailBean.getVideoList().size() > 1;
    }

    /**
     * A null or empty list hides the note section; nothing happens before the header exists.
     */
    public void showNotes(List<NoteItemBean> notes) {
        if (noteView == null) {
            return;
        }
        if (notes != null && notes.size() > 0) {
            noteView.setVisibility(View.VISIBLE);
            noteView.setNotes(notes);
        } else {
            noteView.setVisibility(View.GONE);
        }
    }

    /**
     * Resets the directory view if the header has been built.
     */
    public void refreshDir() {
        if (dirView != null) {
            dirView.reset();
        }
    }


    /**
     * Reports that the login page was opened, with the given value as its plat.
     */
    private void logLoginEntry(String plat) {
        LoginBean bean = new LoginBean();
        bean.action = "进入登录页";
        bean.plat = plat;
        GalaxyReporter.reportLogin(bean);
    }

    /**
     * Reports the shown entry with the given id; no detail bean is needed.
     */
    private void logEntryShow(String tag, String id) {
        ENTRYXBean bean = new ENTRYXBean();
        bean._pt = getFragCurrentPt();
        bean.column = getFragOuterColumn();
        bean.tag = tag;
        bean.id = id;
        GalaxyReporter.reportEntryx(bean);
    }

    /**
     * Skipped when no detail is loaded, since the course plid is the reported id.
     */
    private void logEntryClick(String tag) {
        if (detailBean == null) {
            return;
        }
        ENTRY_CLKBean bean = new ENTRY_CLKBean();
        bean._pt = getFragCurrentPt();
        bean.column = getFragOuterColumn();
        bean.tag = tag;
        bean.id = detailBean.plid;
        GalaxyReporter.reportEntryClick(bean);
    }

    /**
     * Same guard and id as logEntryClick, reported as an entry show.
     */
    private void logEntryShowTag(String tag) {
        if (detailBean == null) {
            return;
        }
        ENTRY_SHOWBean bean = new ENTRY_SHOWBean();
        bean._pt = getFragCurrentPt();
        bean.column = getFragOuterColumn();
        bean.tag = tag;
        bean.id = detailBean.plid;
        GalaxyReporter.reportEntryShow(bean);
    }

    /**
     * Reports the time spent on this tab only when it is positive, then sets fragDU to zero.
     */
    public void logSubpage(String tag) {
        if (getFragDU() <= 0) {
            return;
        }
        SUBPAGEBean bean = new SUBPAGEBean();
        bean.column = getFragOuterColumn();
        bean._pt = "视频详情页";
        bean.tag = tag;
        bean._pm = "TAB切换";
        GalaxyReporter.reportSubpage(bean, getFragDU());
        fragDU = 0;
    }


}
