/*
 * Shows a study plan's discussion topics in a list, topped by a header that can offer an outside
 * group for the plan. The view model is asked for the plan's detail once when the view is built,
 * and its single observer then fills the header, the list and the loading state. Tapping the
 * header's join button can ask the user to join the plan first. The join result comes back as an
 * EventBus event that is matched to this fragment by a fixed source tag and the plan key. Topic
 * exposures are queued as each row attaches, and the queue is sent, along with time on page, when
 * the view is destroyed.
 */
package com.netease.vopen.feature.studycenter.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.netease.vopen.R;
import com.netease.vopen.ad.convert.MiniProgramLauncher;
import com.netease.vopen.cache.AppCache;
import com.netease.vopen.common.baseptr.java.CommonLinearLayoutManager;
import com.netease.vopen.common.baseptr.java.RecyclerViewUtils;
import com.netease.vopen.common.fragment.BaseFragment;
import com.netease.vopen.common.result.UIState;
import com.netease.vopen.databinding.PlanDiscussItemBinding;
import com.netease.vopen.feature.login.LoginActivity;
import com.netease.vopen.feature.login.helper.LoginHelper;
import com.netease.vopen.feature.studycenter.adapter.DiscussAdapter;
import com.netease.vopen.feature.studycenter.beans.SCDiscussBean;
import com.netease.vopen.feature.studycenter.beans.SCDiscussDetailBean;
import com.netease.vopen.feature.studycenter.beans.StudyPlanEvent;
import com.netease.vopen.feature.studycenter.guide.StudyPlanJoinRequest;
import com.netease.vopen.feature.studycenter.mvvm.DiscussDetailViewModel;
import com.netease.vopen.share.ShareManager;
import com.netease.vopen.util.CollectionUtils2;
import com.netease.vopen.util.IntentLauncher;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.dialog.DialogTool;
import com.netease.vopen.util.galaxy.EVManager;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.ENTRYXBean;
import com.netease.vopen.util.galaxy.bean.EVBean;
import com.netease.vopen.util.galaxy.bean.POPUPBean;
import com.netease.vopen.util.galaxy.bean.RCCBean;
import com.netease.vopen.util.galaxy.bean.SUBPAGEBean;
import com.netease.vopen.view.LoadingView;
import com.netease.vopen.view.pulltorefresh.adapter.PullToRefreshAdapter;

import de.greenrobot.event.EventBus;

public class SCPlanDiscussFragment extends BaseFragment implements DiscussAdapter.OnDiscussClickListener {

    private View rootView;
    private RecyclerView recyclerView;
    private LoadingView loadingView;

    private DiscussAdapter adapter;
    private SCDiscussDetailBean discussDetail;
    private DiscussDetailViewModel discussViewModel;
    private PlanDiscussItemBinding headerBinding;

    private String planKey = "";

    /**
     * initView must run before initViewModel, since the observer and setViewModel both use
     * headerBinding and loadingView. Registering here is paired with unregistering in
     * onDestroyView, so events are only received while the view exists.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_plan_discuss_layout, null, false);
        initView();
        initViewModel();
        EventBus.getDefault().register(this);
        return rootView;
    }

    /**
     * The header is bound to a fresh JoinGroupHandler, so its join button calls back into this
     * fragment's state.
     */
    protected View createHeaderView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.sc_plan_discuss_header, null);
        headerBinding = DataBindingUtil.bind(view);
        if (headerBinding != null) {
            headerBinding.setFragment(new JoinGroupHandler());
        }
        return view;
    }

    protected void initView() {
        // planKey stays empty only when there are no arguments at all; if the bundle lacks
        // "plan_key", getString yields null.
        if (getArguments() != null) {
            planKey = getArguments().getString("plan_key");
        }

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        recyclerView.setNestedScrollingEnabled(true);
        CommonLinearLayoutManager layoutManager = new CommonLinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // A zero change duration and no change animations make rebound rows redraw in place
        // instead of cross-fading. The cast assumes the item animator is a SimpleItemAnimator.
        if (recyclerView.getItemAnimator() != null) {
            recyclerView.getItemAnimator().setChangeDuration(0L);
            ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        }
        adapter = new DiscussAdapter(getContext(), null);
        adapter.setClickListener(this);
        // The topic adapter is wrapped so a header row can sit above the topics, which shifts
        // every topic's position in the RecyclerView by the header count.
        PullToRefreshAdapter pullToRefreshAdapter = new PullToRefreshAdapter(adapter);
        pullToRefreshAdapter.addHeaderView(createHeaderView());
        recyclerView.setAdapter(pullToRefreshAdapter);
        loadingView = (LoadingView) rootView.findViewById(R.id.loading_view);

        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                // The attached view's adapter position counts the header row. Any converted
                // position that falls outside the topic list is dropped by onItemExposed's range
                // check.
                ViewGroup.LayoutParams params = view.getLayoutParams();
                if (params instanceof RecyclerView.LayoutParams) {
                    int position = ((RecyclerView.LayoutParams) params).getViewAdapterPosition();
                    // 转换为数据列表中的位置
                    int exposurePosition = RecyclerViewUtils.getAdapterPosition(recyclerView, position);
                    onItemExposed(exposurePosition);
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {

            }
        });
    }

    protected void initViewModel() {
        discussViewModel = new DiscussDetailViewModel();
        // A success with null data only hides the loading view and leaves the header and list as
        // they were. Any non-success result shows the error state.
        discussViewModel.getDetailLive().observe(getViewLifecycleOwner(), new Observer<UIState<SCDiscussDetailBean>>() {
            @Override
            public void onChanged(UIState<SCDiscussDetailBean> result) {
                if (result.isSuccess()) {
                    discussDetail = result.getData();
                    loadingView.hide();
                    if (discussDetail != null) {
                        updateGroupInfo();
                        // The header is shown only when there is an outside group and the host
                        // activity reports that its join button should show. Showing it also
                        // records in AppCache that the join-group bubble is hidden.
                        if (discussDetail.recOutGroup != null) {
                            headerBinding.setRecOutGroup(discussDetail.recOutGroup);
                            if (getActivity() instanceof StudyPlanDetailActivity) {
                                if (((StudyPlanDetailActivity) getActivity()).isShowJoinBtn()) {
                                    headerBinding.rootLayout.setVisibility(View.VISIBLE);
                                    AppCache.setScJoinGroupBubbleHidden();
                                } else {
                                    headerBinding.rootLayout.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            headerBinding.rootLayout.setVisibility(View.GONE);
                        }
                        adapter.setDataList(discussDetail.topicInfos);
                        adapter.notifyDataSetChanged();
                        // The empty state appears only when both parts are missing. For example,
                        // zero topics with a recOutGroup still counts as content, because the
                        // header can show.
                        if (CollectionUtils2.isEmpty(discussDetail.topicInfos) && discussDetail.recOutGroup == null) {
                            loadingView.showState(4, R.string.no_data, -1);
                        } else {
                            loadingView.hide();
                        }
                    }
                } else {
                    loadingView.hide();
                    loadingView.showError();
                }
            }
        });
        headerBinding.setViewModel(discussViewModel);
        loadData();
    }

    /**
     * Copies the group's title, app id and path into the host activity, so the activity can offer
     * the same group itself, for example in showJoinSucOutDialog.
     */
    private void updateGroupInfo() {
        if (discussDetail != null && discussDetail.recOutGroup != null) {
            if (getActivity() instanceof StudyPlanDetailActivity) {
                ((StudyPlanDetailActivity) getActivity()).setGroupName(discussDetail.recOutGroup.title);
                ((StudyPlanDetailActivity) getActivity()).setOutAppId(discussDetail.recOutGroup.outAppId);
                ((StudyPlanDetailActivity) getActivity()).setOutPath(discussDetail.recOutGroup.outPath);
            }
        }
    }

    protected void loadData() {
        discussViewModel.loadDetail(planKey);
    }

    /**
     * A logged-out user is sent to login and nothing is requested. The fixed source string is what
     * onEventMainThread later matches on.
     */
    private void joinPlan() {
        if (!LoginHelper.isLogin()) {
            LoginActivity.startActivity(getActivity());
            return;
        }
        StudyPlanJoinRequest.getInstance().joinPlans(planKey, "SCPlanDiscussFragment_header_join_btn");
    }

    /**
     * The EventBus onEventMainThread convention delivers this on the main thread. Events are
     * handled only when both the source tag and the plan key match, so joins started elsewhere, or
     * for other plans, are ignored. Event types other than success and error are dropped.
     */
    public void onEventMainThread(StudyPlanEvent event) {
        if (event == null) {
            return;
        }

        if (TextUtils.equals("SCPlanDiscussFragment_header_join_btn", event.from) &&
                TextUtils.equals(planKey, event.typeInfo)) {
            if (event.type == StudyPlanEvent.EVENT_JOIN_SUCCESS) {
                onJoinPlanSuccess();
            } else if (event.type == StudyPlanEvent.EVENT_JOIN_ERROR) {
                if (!TextUtils.isEmpty(event.message)) {
                    ToastUtil.showShortToast(event.message);
                }
            }
        }
    }

    /**
     * With an outside group, the host activity's dialog replaces the toast. If the host is not a
     * StudyPlanDetailActivity, nothing is shown in that case.
     */
    private void onJoinPlanSuccess() {
        if (discussDetail != null && discussDetail.recOutGroup != null) {
            if (getActivity() instanceof StudyPlanDetailActivity) {
                ((StudyPlanDetailActivity) getActivity()).showJoinSucOutDialog();
            }
        } else {
            ToastUtil.showShortToast("加入成功");
        }
    }

    /**
     * Reports nothing when there is no outside group. The id is the group's numeric outGroupId as
     * text, and _pk is its relateId.
     */
    private void reportEntryX(String tag) {
        if (discussDetail != null && discussDetail.recOutGroup != null) {
            ENTRYXBean entryxBean = new ENTRYXBean();
            entryxBean._pt = getFragCurrentPt();
            entryxBean._pm = "社群引导模块";
            entryxBean.tag = tag;
            entryxBean.id = String.valueOf(discussDetail.recOutGroup.outGroupId);
            entryxBean._pk = discussDetail.recOutGroup.relateId;
            GalaxyReporter.reportEntryx(entryxBean);
        }
    }

    private void reportPopup(String action) {
        POPUPBean bean = new POPUPBean();
        bean.action = action;
        bean._pt = getFragCurrentPt();
        bean.tag = "社群弹窗";
        GalaxyReporter.reportPopup(bean);
    }

    /**
     * Called from the header layout through data binding. Past the entry report, it does nothing
     * unless the host is a StudyPlanDetailActivity.
     */
    public class JoinGroupHandler {
        public void onJoinClick() {
            if (discussDetail == null || discussDetail.recOutGroup == null) {
                return;
            }
            reportEntryX("加入学友群");
            if (getActivity() instanceof StudyPlanDetailActivity) {
                if (((StudyPlanDetailActivity) getActivity()).isJoinPlan()) {
                    // The plan is already joined, so the user is offered the group directly. The
                    // confirm button needs the WX app installed before the group's mini program is
                    // launched.
                    DialogTool.showCloseableLayoutDialog(getActivity(),
                            String.format(getResources().getString(R.string.join_sc_group_title), discussDetail.recOutGroup.title),
                            getResources().getString(R.string.join_sc_group_subtitle),
                            "加入群聊", "暂不加入", new DialogTool.OnSureCancelListener() {
                                @Override
                                public void onSure(Dialog dialog) {
                                    dialog.dismiss();
                                    if (!ShareManager.getInstance().isWXAppInstalled()) {
                                        ToastUtil.showShortToast("未安装微信客户端");
                                        return;
                                    }
                                    reportPopup("加入群聊");
                                    MiniProgramLauncher.getInstance().launchMiniProgram(discussDetail.recOutGroup.outAppId, discussDetail.recOutGroup.outPath, 0);
                                }

                                @Override
                                public void onCancel(Dialog dialog) {
                                    dialog.dismiss();
                                    reportPopup("暂不加入");
                                }
                            }, false);
                    // The popup exposure is reported right after the dialog is requested,
                    // separately from the confirm and cancel reports inside it.
                    reportPopup("弹窗曝光");
                } else {
                    // The plan is not joined yet, so confirming starts the join. A successful join
                    // then arrives through onEventMainThread.
                    DialogTool.showCloseableLayoutDialog(getActivity(),
                            "您还没有加入计划",
                            "请先加入计划后再加入学友群",
                            "加入计划", "暂不加入", new DialogTool.OnSureCancelListener() {
                                @Override
                                public void onSure(Dialog dialog) {
                                    joinPlan();
                                    dialog.dismiss();
                                }

                                @Override
                                public void onCancel(Dialog dialog) {
                                    dialog.dismiss();
                                }
                            }, false);
                }
            }
        }
    }

    @Override
    public void onItemClick(int position, SCDiscussBean scDiscussBean) {
        reportItemClick(position, scDiscussBean);
        IntentLauncher.startTopicDetail(getActivity(), scDiscussBean.topicId, null);
    }

    @Override
    public void onDestroyView() {
        // Queued exposure events are flushed, and time on page from getDU is reported, before
        // super tears the view down. The bus is unregistered only afterwards.
        EVManager.getInstance().sendToGalaxy();
        reportSubPage(getDU());
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    private void reportSubPage(long duration) {
        SUBPAGEBean bean = new SUBPAGEBean();
        bean.id = planKey;
        bean.tag = "讨论";
        bean._pt = getFragCurrentPt();
        GalaxyReporter.reportSubpage(bean, duration);
    }

    /**
     * offset is the topic's position in the data list, and rid is the base fragment's
     * mRefreshTime, so clicks can be grouped by load.
     */
    private void reportItemClick(int position, SCDiscussBean bean) {
        RCCBean rccBean = new RCCBean();
        rccBean.column = getFragOuterColumn();
        rccBean.id = String.valueOf(bean.topicId);
        rccBean.offset = String.valueOf(position);
        rccBean.rid = String.valueOf(mRefreshTime);
        rccBean.type = String.valueOf(237);
        rccBean._pt = getFragCurrentPt();
        rccBean._pm = "讨论";
        GalaxyReporter.reportRcc(rccBean);
    }

    /**
     * evBeginTime doubles as a once-per-bean flag. If the row at position 3 attaches, scrolls away
     * and attaches again, only the first attach stamps the time and queues an event, as long as
     * that bean stays in topicInfos.
     */
    private void onItemExposed(int position) {
        if (discussDetail == null || CollectionUtils2.isEmpty(discussDetail.topicInfos)) {
            return;
        }
        if (position < 0 || position >= discussDetail.topicInfos.size()) {
            return;
        }
        SCDiscussBean bean = discussDetail.topicInfos.get(position);
        if (bean.evBeginTime <= 0) {
            bean.evBeginTime = System.currentTimeMillis();
            EVBean evBean = createEVBean(bean, position);
            EVManager.getInstance().addEvent(evBean);
        }
    }

    /**
     * Its fields mirror reportItemClick (column, topic id, offset, mRefreshTime, type, _pt, _pm),
     * so exposures and clicks describe the same item the same way. Here the refresh time goes in
     * id, and the topic id goes in ids.
     */
    private EVBean createEVBean(SCDiscussBean bean, int position) {
        EVBean evBean = new EVBean();
        evBean.column = getFragOuterColumn();
        evBean.ids = String.valueOf(bean.topicId);
        evBean.offsets = String.valueOf(position);
        evBean.id = String.valueOf(mRefreshTime);
        evBean.types = String.valueOf(237);
        evBean._pt = getFragCurrentPt();
        evBean._pm = "讨论";
        return evBean;
    }
}
