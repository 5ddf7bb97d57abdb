/*
 * Shows a topic square screen and fetches its data through TopicMapPresenter, which reports back
 * through the TopicMapView callbacks. The first successful result is split: the first nine topics
 * become cards placed at fixed offsets in a horizontally scrolling map, and the rest fill a
 * two-column staggered list inside a bottom sheet. Later pages and full refreshes are requested
 * through TopicMapRefreshBean events from EventBus. The loading and firstLoad flags are shared
 * between the request method, the callbacks and the event handler. They decide whether a request
 * is sent and whether a result replaces the screen or is appended to the list. Clicks, exposures,
 * sheet moves and time on page are reported through GalaxyReporter.
 */
package com.netease.vopen.feature.newcom.topic;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.netease.guidemasker.util.NotchUtils;
import com.netease.vopen.R;
import com.netease.vopen.databinding.ActivityCommunityTopicMapBinding;
import com.netease.vopen.common.activity.BaseActivity;
import com.netease.vopen.feature.newcom.topic.adapter.TopicMapAdapter;
import com.netease.vopen.feature.newcom.topic.presenter.TopicMapPresenter;
import com.netease.vopen.feature.newcom.topic.presenter.TopicMapView;
import com.netease.vopen.feature.newcom.topic.bean.TopicBasicInfo;
import com.netease.vopen.feature.newcom.topic.bean.TopicMapRefreshBean;
import com.netease.vopen.feature.newcom.topic.bean.TopicMapSquareTipsBean;
import com.netease.vopen.util.device.DeviceUtil;
import com.netease.vopen.util.dialog.DialogTool;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.ENTRYXBean;
import com.netease.vopen.util.galaxy.bean.EVBean;
import com.netease.vopen.util.galaxy.bean.GalaxyBean;
import com.netease.vopen.util.galaxy.bean.RCCBean;
import com.netease.vopen.util.galaxy.bean.SUBPAGEBean;
import com.netease.vopen.view.CommunityTopicMapCardView;
import com.netease.vopen.view.VopenHScrollView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The presenter is built with this activity as its view, so topicMapSuc, topicMapErr and the
 * square-tips callbacks below are where its results arrive.
 */
public class CommunityTopicMapActivity extends BaseActivity implements TopicMapView {
    // 页面名
    public static final String _pt = "话题广场页";

    /**
     * activity启动方法
     *
     * @param context {@link Context}
     */
    public static void start(Context context, GalaxyBean galaxyBean) {
        Intent i = new Intent(context, CommunityTopicMapActivity.class);
        // The caller's analytics bean is passed as the key_galaxy_bean extra.
        i.putExtra("key_galaxy_bean", galaxyBean);
        context.startActivity(i);
    }

    private ActivityCommunityTopicMapBinding binding;

    private TopicMapPresenter presenter;

    private TopicMapAdapter topicAdapter;

    /**
     * Holds the card at index 0 of the most recent card layout. It is started in layoutCards and
     * onResume, stopped with false in onPause and with true in onDestroy.
     */
    private CommunityTopicMapCardView currentCard;

    /**
     * Stays null until topicMapSuc-style tips arrive in topicMapSquareTipsSuc; while null,
     * showQuestionDialog does nothing.
     */
    private TopicMapSquareTipsBean squareTips;

    private Dialog questionDialog;

    /**
     * Reset on every onResume, so getDu measures from the last resume, not from creation.
     */
    private long startTime;

    /**
     * Set by loadTopics and cleared by both topic callbacks; while true, further topic requests
     * are dropped.
     */
    private boolean loading;

    /**
     * While true, the next successful result is split into cards and list instead of being
     * appended; the refresh event sets it back to true.
     */
    private boolean firstLoad = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; onEventMainThread receives the load-more and
        // refresh events.
        EventBus.getDefault().register(this);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_community_topic_map);
        adapterStatusBarHeight(binding.topBar, true, false);
        // The list and its adapter are set up before the first request, so topicAdapter already
        // exists when topicMapSuc calls setData.
        initTopicList();
        initListeners();
        // A null cursor asks for the first page; the square tips are fetched by a separate
        // request.
        loadTopics(null);
        loadData();
    }

    private void initTopicList() {
        // With the sheet 73dp shorter than the display, a fully expanded sheet still leaves a 73dp
        // strip at the top.
        binding.bottomSheet.getLayoutParams().height = DeviceUtil.getDisplayHeight(this) - DeviceUtil.dpToPxApp(73);
        binding.bottomSheet.requestLayout();
        // Setting a click listener makes the sheet clickable, so it consumes taps instead of
        // passing them to the map cards beneath it.
        binding.bottomSheet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        setupBottomSheet();
        //创建并设置Adapter
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // 0 is GAP_HANDLING_NONE; spans are instead recalculated by the scroll listener below.
        staggeredGridLayoutManager.setGapStrategy(0);
        binding.topicRecyclerView.setLayoutManager(staggeredGridLayoutManager);
        // Turning off change animations and setting a zero change duration stops rebound items
        // from cross-fading when their data changes.
        if (binding.topicRecyclerView.getItemAnimator() instanceof androidx.recyclerview.widget.SimpleItemAnimator) {
            ((androidx.recyclerview.widget.SimpleItemAnimator) binding.topicRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        } else if (binding.topicRecyclerView.getItemAnimator() instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) binding.topicRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        }
        if (binding.topicRecyclerView.getItemAnimator() != null) {
            binding.topicRecyclerView.getItemAnimator().setChangeDuration(0);
        }
        // The type given here is the same one onEventMainThread treats as a load-more request.
        topicAdapter = new TopicMapAdapter(TopicMapRefreshBean.Type.TOPIC_MAP_LOAD_MAOR);
        topicAdapter.setOnItemClickListener(new TopicMapAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(TopicBasicInfo info, int position) {
                if (null == info) {
                    return;
                }
                // Reporting sits in its own try block, so a failure there still lets the detail
                // page open below.
                try {
                    RCCBean mRCCBean = new RCCBean();
                    if (mOuterGalaxy != null) {
                        mRCCBean.column = mOuterGalaxy.column;
                    }
                    mRCCBean.id = "" + info.getId();
                    // The offset is the position inside this list, which excludes the nine map
                    // cards. List item 0 is therefore the tenth topic of the first response.
                    mRCCBean.offset = "" + position;
                    mRCCBean._pt = _pt;
                    mRCCBean._pm = "更多讨论";
                    GalaxyReporter.reportRcc(mRCCBean);
                } catch (Exception e) {

                }

                // A fresh bean carries only the column and this page name into the detail screen.
                GalaxyBean galaxyBean = GalaxyBean.obtain();
                if (mOuterGalaxy != null) {
                    galaxyBean.column = mOuterGalaxy.column;
                }
                galaxyBean._pt = _pt;
                CommunityTopicDetailActivity.start(CommunityTopicMapActivity.this, info.getId(), galaxyBean);
            }
        });
        binding.topicRecyclerView.setAdapter(topicAdapter);
        binding.topicRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            // Every item gets 6dp on each side, so neighbouring items sit 12dp apart and outer
            // edges 6dp from the list bounds.
            private final int padding = DeviceUtil.dpToPxApp(6);

            @Override
            public void getItemOffsets(Rect outRect, View view,
                                       RecyclerView parent, RecyclerView.State state) {
                outRect.left = padding;
                outRect.right = padding;
                outRect.bottom = padding;
                outRect.top = padding;
            }
        });
        binding.topicRecyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                if (layoutParams instanceof RecyclerView.LayoutParams) {
                    int itemPosition = ((RecyclerView.LayoutParams) layoutParams).getViewLayoutPosition();
                    // Positions with no backing item in the adapter data are skipped.
                    if (null == topicAdapter.getData() || itemPosition >= topicAdapter.getData().size()) {
                        return;
                    }
                    //统计卡片信息
                    TopicBasicInfo mTopicBasicInfo = topicAdapter.getData().get(itemPosition);
                    // The timestamp is set below on every attach, so an item that scrolls out and
                    // back in is reported only on its first attach.
                    if (mTopicBasicInfo.getEVBeginTime() <= 0) {//每打开一次页面 只报一次ev
                        try {
                            EVBean mEVBean = new EVBean();
                            if (null != mOuterGalaxy) {
                                mEVBean.column = mOuterGalaxy.column;
                            }
                            mEVBean.ids = "" + mTopicBasicInfo.getId();
                            mEVBean.offsets = "" + itemPosition;
                            mEVBean._pt = _pt;
                            mEVBean._pm = "更多讨论";
                            GalaxyReporter.reportEv(mEVBean);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    mTopicBasicInfo.setEVBeginTime(System.currentTimeMillis());
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
        binding.topicRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Recomputes span assignments on every scroll step, because automatic gap handling
                // is turned off above.
                if (binding.topicRecyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager){
                    ((StaggeredGridLayoutManager) binding.topicRecyclerView.getLayoutManager()).invalidateSpanAssignments();
                }
            }
        });
    }

    private void initListeners() {
        //吞触摸事件
        binding.maskView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        binding.backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // This button is made visible only once tips have arrived in topicMapSquareTipsSuc.
        binding.questionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ENTRYXBean entryxBean = new ENTRYXBean();
                if (null != mOuterGalaxy) {
                    entryxBean.column = mOuterGalaxy.column;
                }
                entryxBean._pt = _pt;
                entryxBean.tag = "点击广场介绍";
                GalaxyReporter.reportEntryx(entryxBean);

                showQuestionDialog();
            }
        });
        binding.mapScrollView.setScrollViewListener(new VopenHScrollView.ScrollViewListener() {
            @Override
            public void onScrolled(VopenHScrollView scrollView, int x, int y, int oldX, int oldY) {
                //卡片滑入可见区域时加载内容
                View child = scrollView.getChildCount() > 0 ? scrollView.getChildAt(0) : null;
                if (child instanceof FrameLayout) {
                    for (int i = 0, count = ((FrameLayout) child).getChildCount(); i < count; i++) {
                        View cardChild = ((FrameLayout) child).getChildAt(i);
                        if (cardChild instanceof CommunityTopicMapCardView
                                && scrollView.getWidth() + x
                                >= ((CommunityTopicMapCardView) cardChild).getToLeft()) {
                            ((CommunityTopicMapCardView) cardChild).loadContent();
                        }
                    }
                }
            }
        });
    }

    /**
     * 显示广场介绍弹窗
     */
    private void showQuestionDialog() {
        // No tips have loaded yet, so there is nothing to show.
        if (squareTips == null) {
            return;
        }
        // The dialog is built once and reused. Later opens set the latest tips text and show it again.
        if (questionDialog != null) {
            ((TextView) questionDialog.findViewById(R.id.dialog_community_topic_map_question_title_tv)).setText(squareTips.getTitle());
            ((TextView) questionDialog.findViewById(R.id.dialog_community_topic_map_question_content_tv)).setText(squareTips.getContent());
            questionDialog.show();
            return;
        }
        // The OK button only dismisses the dialog, which keeps the instance for the reuse branch
        // above.
        questionDialog = DialogTool.showCustomDialogCancelable(this, R.layout.dialog_community_topic_map_question, false, null);
        TextView contentTv = questionDialog.findViewById(R.id.dialog_community_topic_map_question_content_tv);
        TextView titleTv = questionDialog.findViewById(R.id.dialog_community_topic_map_question_title_tv);
        TextView okTv = questionDialog.findViewById(R.id.dialog_community_topic_map_question_ok_tv);
        titleTv.setText(squareTips.getTitle());
        contentTv.setText(squareTips.getContent());
        okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                questionDialog.dismiss();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        startTime = System.currentTimeMillis();
        // Restarts the card that onPause stopped.
        if (currentCard != null) {
            currentCard.start();
        }
    }

    @Override
    protected boolean isTransStatusBar() {
        return true;
    }

    @Override
    public boolean hasToolbar() {
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (currentCard != null) {
            currentCard.stop(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (currentCard != null) {
            currentCard.stop(true);
        }
        // Reports time since the last resume as the page duration.
        doSUBPAGEEvent(getDu());

    }

    /**
     * The outer bean's page name is sent as _rec_pt, next to this page's own name.
     */
    public void doSUBPAGEEvent(long du) {
        SUBPAGEBean mSUBPAGEBean = new SUBPAGEBean();
        if (null != mOuterGalaxy) {
            mSUBPAGEBean.column = mOuterGalaxy.column;
            mSUBPAGEBean._rec_pt = mOuterGalaxy._pt;
        }
        mSUBPAGEBean._pt =_pt;
        GalaxyReporter.reportSubpage(mSUBPAGEBean, du);
    }

    public long getDu() {
        // For example, a resume at 10,000 ms followed by destroy at 25,000 ms gives 15,000.
        return System.currentTimeMillis() - startTime;
    }

    /**
     * The presenter is created on first use and reused by both the topic request and the tips
     * request.
     */
    private TopicMapPresenter getPresenter() {
        if (null == presenter) {
            presenter = new TopicMapPresenter(this);
        }
        return presenter;
    }

    private void loadData() {
        getPresenter().loadSquareTips();
    }

    private void loadTopics(String cursor) {
        // A second request made while one is pending is dropped along with its cursor. It is not
        // queued.
        if (loading) {
            return;
        }
        loading = true;
        getPresenter().loadTopicMap(cursor);
    }

    @Override
    public void topicMapSuc(List<TopicBasicInfo> infos, String cursor) {
        loading = false;
        // Items at indices 0 to 8 become cards and the rest go to the list. Fifteen results give 9
        // cards and 6 list items; five results give 5 cards and an empty list.
        if (firstLoad) {
            firstLoad = false;
            List<TopicBasicInfo> cardInfos = new ArrayList<>();
            List<TopicBasicInfo> moreInfos = new ArrayList<>();
            for (int i = 0; i < infos.size(); i++) {
                if (i < 9) {
                    cardInfos.add(infos.get(i));
                } else {
                    moreInfos.add(infos.get(i));
                }
            }
            layoutCards(cardInfos);
            // Returns the list to the top before its data is replaced, which matters after a
            // refresh.
            binding.topicRecyclerView.scrollToPosition(0);
            topicAdapter.setData(moreInfos, cursor);
        } else {
            // Later pages are appended to the list only; the map cards are left as they are.
            topicAdapter.addData(infos, cursor);
        }
    }

    @Override
    public void topicMapErr(int code, String msg) {
        // Only loading is cleared. If the first request fails, firstLoad stays true, so the next
        // success still builds the cards.
        loading = false;
    }

    @Override
    public void topicMapSquareTipsSuc(TopicMapSquareTipsBean tips, String cursor) {
        this.squareTips = tips;
        // The question button stays hidden until tips exist, so showQuestionDialog is not reached
        // while squareTips is null.
        binding.questionBtn.setVisibility(View.VISIBLE);
    }

    @Override
    public void topicMapSquareTipsErr(int code, String msg) {
    }

    private void setupBottomSheet() {
        //底部列表的Behavior
        BottomSheetBehavior behavior = BottomSheetBehavior.from(binding.bottomSheet);
        // Peek height is display height minus 499dp plus the notch height. For example, a 2340px
        // display at 3x density gives 2340 − 1497 = 843px, plus the notch.
        behavior.setPeekHeight(DeviceUtil.getDisplayHeight(this) - DeviceUtil.dpToPxApp(499) + NotchUtils.getNotchHeight(this));
        behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        //监听BottomSheet状态变化
        behavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                // Only the expanded and collapsed states are handled. Dragging and settling leave
                // the mask as it was.
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    ENTRYXBean entryxBean = new ENTRYXBean();
                    if (null != mOuterGalaxy) {
                        entryxBean.column = mOuterGalaxy.column;
                    }
                    entryxBean._pt = _pt;
                    entryxBean.tag = "向上滑";
                    GalaxyReporter.reportEntryx(entryxBean);
                    binding.maskView.setVisibility(View.VISIBLE);
                } else if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    ENTRYXBean entryxBean = new ENTRYXBean();
                    if (null != mOuterGalaxy) {
                        entryxBean.column = mOuterGalaxy.column;
                    }
                    entryxBean._pt = _pt;
                    entryxBean.tag = "向下滑";
                    GalaxyReporter.reportEntryx(entryxBean);
                    binding.maskView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
            }
        });

    }

    private void layoutCards(List<TopicBasicInfo> infos) {
        // Clearing the container lets a refresh replace the old cards rather than stack new ones
        // on top.
        binding.mapContainer.removeAllViews();
        CommunityTopicMapCardView card;
        for (int i = 0; i < infos.size(); i++) {
            card = null;
            // Each case holds a fixed left and top offset in dp. Any index past 8 leaves card null
            // and is skipped, though topicMapSuc never passes more than nine.
            switch (i) {
                case 0:
                    card =createCard( i,infos.get(i), 83, 232);
                    break;
                case 1:
                    card =createCard( i, infos.get(i), 45, 96);
                    break;
                case 2:
                    card =createCard( i, infos.get(i), 254, 125);
                    break;
                case 3:
                    card =createCard( i, infos.get(i), 333, 292);
                    break;
                case 4:
                    card =createCard( i, infos.get(i), 463, 96);
                    break;
                case 5:
                    card =createCard( i, infos.get(i), 547, 259);
                    break;
                case 6:
                    card =createCard( i, infos.get(i), 672, 125);
                    break;
                case 7:
                    card =createCard( i, infos.get(i), 761, 292);
                    break;
                case 8:
                    card =createCard( i, infos.get(i), 881, 96);
                    break;
            }
            if (card != null) {
                // Only the first card is started and becomes currentCard. The others start with
                // their content and countdown hidden.
                if (i == 0) {
                    currentCard = card;
                    card.start();
                } else {
                    card.setContentVisibility(View.GONE);
                    card.setCountDownVisibility(View.GONE);
                }
            }
        }
    }

    private CommunityTopicMapCardView createCard(int position, final TopicBasicInfo info, int toLeftDp, int toTopDp) {
        final CommunityTopicMapCardView card = new CommunityTopicMapCardView(this);
        card.setOuterGalaxy(mOuterGalaxy);
        card.setOnTopicClickListener(new CommunityTopicMapCardView.OnTopicClickListener() {
            @Override
            public void onTopicClick() {
                try {
                    RCCBean mRCCBean = new RCCBean();
                    if (mOuterGalaxy != null) {
                        mRCCBean.column = mOuterGalaxy.column;
                    }
                    mRCCBean.id = "" + info.getId();
                    // The card reports the position it was given in setPosition below.
                    mRCCBean.offset = "" + card.getPosition();
                    mRCCBean._pt = _pt;
                    mRCCBean._pm = "广场地图";
                    GalaxyReporter.reportRcc(mRCCBean);
                } catch (Exception e) {

                }

                GalaxyBean galaxyBean = GalaxyBean.obtain();
                if (mOuterGalaxy != null) {
                    galaxyBean.column = mOuterGalaxy.column;
                }
                galaxyBean._pt = _pt;
                CommunityTopicDetailActivity.start(CommunityTopicMapActivity.this, info.getId(), galaxyBean);
            }
        });
        int toLeft = DeviceUtil.dpToPxApp(toLeftDp);
        // The stored left offset is what the map scroll listener compares against the viewport
        // edge.
        card.setToLeft(toLeft);
        card.setPosition(position);

        // An expired topic gets a new expiry 30 minutes (1,800,000 ms) from now. This changes the
        // shared info object itself.
        if (info.getExpireTime() <= System.currentTimeMillis()) {
            //当前卡片已过期
            info.setExpireTime(System.currentTimeMillis() + 30 * 60 * 1000);
        }
        card.setData(info);
        binding.mapContainer.addView(card);
        FrameLayout.LayoutParams lp;
        // The first card is 200dp wide and all others 164dp, with their heights wrapping content.
        if (position == 0) {
            lp = new FrameLayout.LayoutParams(DeviceUtil.dpToPxApp(200), FrameLayout.LayoutParams.WRAP_CONTENT);
        } else {
            lp = new FrameLayout.LayoutParams(DeviceUtil.dpToPxApp(164), FrameLayout.LayoutParams.WRAP_CONTENT);
        }
        lp.setMargins(toLeft, DeviceUtil.dpToPxApp(toTopDp), 0, 0);
        card.getRootView().setLayoutParams(lp);
        // Slots 0 to 3 sit at 83, 45, 254 and 333dp from the left. Later cards wait for the scroll
        // listener.
        if (position < 4) {//前四个卡片直接加载内容
            card.loadContent();
        }
        return card;
    }

    /**
     * By EventBus naming, this runs on the main thread, so it can touch views and the flags safely
     * alongside the callbacks.
     */
    public void onEventMainThread(TopicMapRefreshBean event) {
        if (event.getType() == TopicMapRefreshBean.Type.TOPIC_MAP_LOAD_MAOR) {
            loadTopics(event.getCursor());
        } else if (event.getType() == TopicMapRefreshBean.Type.TOPIC_MAP_REFRESH) {
            // A refresh is skipped while a topic request is pending, but the tips are requested
            // again either way.
            if (!loading) {
                firstLoad = true;
                loadTopics(null);
            }
            loadData();
        }
    }
}
