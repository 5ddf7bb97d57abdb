/*
 * Shows a group's introduction header above a list of the group's topics that loads page by page.
 * `setArguments` must supply the group info, the scroll flag and the source GalaxyBean before the
 * views are built, because the adapter, the header and the exposure reports read them without null
 * checks. `initData` binds the header and starts the first load. `requestData` asks the presenter
 * for the page after `cursor`, and `onTopicListSuccess` appends the rows and stores the next
 * cursor; an empty cursor ends paging. An exposure event is reported the first time each topic row
 * is attached to the window.
 */
package com.netease.vopen.feature.newcom.group;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.vopen.R;
import com.netease.vopen.common.baseptr.java.BaseRecyclerAdapter;
import com.netease.vopen.common.baseptr.java.BaseRecyclerViewFragment;
import com.netease.vopen.common.baseptr.java.RecyclerViewUtils;
import com.netease.vopen.feature.newcom.addgroup.beans.GroupBasicInfo;
import com.netease.vopen.feature.newcom.group.adapter.TopicListAdapter;
import com.netease.vopen.feature.newcom.topic.presenter.TopicListPresenter;
import com.netease.vopen.feature.newcom.topic.presenter.TopicListView;
import com.netease.vopen.feature.newcom.topic.bean.TopicBasicInfo;
import com.netease.vopen.feature.newcom.widget.GroupIntroHeader;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.device.DeviceUtil;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.EVBean;
import com.netease.vopen.util.galaxy.bean.GalaxyBean;
import com.netease.vopen.util.text.TextUtil;
import com.netease.vopen.view.pulltorefresh.PullToRefreshBase;
import com.netease.vopen.view.pulltorefresh.PullToRefreshRecyclerView;

import java.util.List;

/**
 * 描述:小组简介界面
 */
public class GroupIntroduceFragment extends BaseRecyclerViewFragment<TopicBasicInfo> implements TopicListView {


    /**
     * Page context taken from the arguments. Its column is copied into the adapter, the header and
     * every exposure event.
     */
    private GalaxyBean sourceBean;
    private GroupBasicInfo groupInfo;
    private GroupIntroHeader headerWidget;
    /**
     * When true, the first successful load scrolls past the header to the topic list.
     */
    private boolean scrollOnLoad;
    private TopicListPresenter presenter;
    /**
     * Set to 120dp converted to pixels in `initViews`, and added to the header height in the
     * first-load scroll.
     */
    private int headerOffset; //小组介绍有header界面时需要的默认offset
    /**
     * Null until the first success, which is how the first page is recognised. After each success
     * it holds the next-page cursor, and an empty value means there are no more pages.
     */
    private String cursor;

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);

        // With null args every field stays null. The arguments must carry the group info and the
        // GalaxyBean before `createAdapter` or `createHeaderView` runs.
        if (args == null)
        { return; }

        groupInfo = args.getParcelable("ARGS_GROUP_INFO");
        scrollOnLoad = args.getBoolean("is_scroll");
        sourceBean = args.getParcelable("GalaxyBean");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fg_group_introduce;
    }

    protected boolean hasHeaderView() {
        return true;
    }

    @Override
    protected BaseRecyclerAdapter<TopicBasicInfo> createAdapter() {
        // A fresh bean is used, so the source bean is not modified. The source page name becomes
        // `_rec_pt` for the adapter's own reports.
        GalaxyBean bean = GalaxyBean.obtain();
        bean.column = sourceBean.column;
        bean._rec_pt = sourceBean._pt;
        return new TopicListAdapter(getContext(), null, bean);
    }

    /**
     * Pulling down does nothing, and the mode set in `initViews` only allows pulling from the end.
     */
    @Override
    protected void onPullDown() {
    }

    @Override
    protected void initViews() {
        super.initViews();

        pullToRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        headerOffset = DeviceUtil.dpToPxApp(120);

        //初始化ev曝光日志逻辑
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                ViewGroup.LayoutParams params = view.getLayoutParams();
                if (params instanceof RecyclerView.LayoutParams) {
                    RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) params;
                    int viewLayoutPosition = layoutParams.getViewLayoutPosition();

                    // The layout position counts the header view. It is converted to an adapter
                    // position and bounds-checked before `getItem`.
                    int adapterPosition = RecyclerViewUtils.getAdapterPosition(recyclerView, viewLayoutPosition);

                    if (null != adapter && adapterPosition >= 0 && adapterPosition < adapter.getItemCount()) {
                        TopicBasicInfo bean = adapter.getItem(adapterPosition);
                        if (null != bean) {
                            // Reports only while the begin time is still unset. The time is
                            // stamped on every attach, so a row scrolled away and back is not
                            // reported again.
                            if (bean.getEVBeginTime() <= 0) {
                                try {
                                    EVBean evBean = new EVBean();
                                    evBean.column = sourceBean.column;
                                    evBean.ids = bean.getId() + "";
                                    evBean.offsets = adapterPosition + "";
                                    evBean._pt = "小组详情页";
                                    evBean._pm = "话题推荐";

                                    GalaxyReporter.reportEv(evBean);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            bean.setEVBeginTime(System.currentTimeMillis());
                        }
                    }
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {

            }
        });
    }

    @Override
    protected View createHeaderView() {
        GalaxyBean bean = GalaxyBean.obtain();
        bean.column = sourceBean.column;
        bean._pt = "小组详情页";
        headerWidget = new GroupIntroHeader(getContext(), groupInfo.getGroupId(), bean);
        return headerWidget.getRoot();
    }

    @Override
    protected void initData() {
        // The header must be bound before the first page is requested.
        headerWidget.bindInfo(groupInfo);
        loadData(true);
    }

    private TopicListPresenter getPresenter(){
        if(null == presenter){
            presenter = new TopicListPresenter(this);
        }
        return presenter;
    }

    @Override
    protected void onPullUp() {
        loadData(false);
    }


    @Override
    protected void requestData() {
        // Passes the cursor stored by the last success, which is null on the first request.
        getPresenter().loadTopicList(cursor, groupInfo.getGroupId(), 3);
    }


    @Override
    public void onTopicListSuccess(List<TopicBasicInfo> data, String cursor) {
        hideLoading();
        pullToRefreshView.onRefreshComplete();
        pullToRefreshView.setLoadFinish(PullToRefreshRecyclerView.LoadResult.SU);

        updateData(data, false);

        //第一次拉取要滚动到话题列表
        if(scrollOnLoad && TextUtil.isEmpty(this.cursor)){
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The header height is read after a 500 ms delay so that the header has been
                    // laid out, and it counts as 0 if the header is missing. For example, a 600px
                    // header plus a 360px offset scrolls 960px.
                    int realHeight = (null == headerWidget || null == headerWidget.getBinding()) ? 0 :
                            headerWidget.getBinding().getRoot().getHeight();

                    recyclerView.smoothScrollBy(0, realHeight + headerOffset);
                }
            }, 500);
        }

        this.cursor = cursor;
        // An empty cursor shows the "no more" footer and disables pulling, so `onPullUp` cannot
        // request another page.
        if (TextUtil.isEmpty(cursor)) {
            TextView footerView = pullToRefreshView.getFooterText(R.layout.footer_no_more);
            if (null != footerView) {
                footerView.setTextColor(getResources().getColor(R.color.color_99ebebf5));
            }
            pullToRefreshView.resetFooter();
            pullToRefreshView.setMode(PullToRefreshBase.Mode.DISABLED);
        } else {
            pullToRefreshView.enableLoadMore();
        }
    }

    @Override
    public void onTopicListFailure(int errorCode, String message) {
        hideLoading();

        // A failure completes the refresh and sets the same load result as a success, then shows
        // the server's message or the generic network error.
        pullToRefreshView.onRefreshComplete();
        pullToRefreshView.setLoadFinish(PullToRefreshRecyclerView.LoadResult.SU);
        if (!TextUtils.isEmpty(message)) {
            ToastUtil.showShortToast(message);
        } else {
            ToastUtil.showShortToast(getResources().getString(R.string.network_error));
        }
    }
}
