/*
 * Second onboarding screen. GuideClassifyPresenter loads categories, and the result arrives in
 * onGuideClassifySu or onGuideClassifyErr. Those callbacks fill classifyList and switch
 * loadingView between loading, content, empty and error. The list shows in a RecyclerView through
 * a HeaderFooterAdapter that wraps GuideClassifyAdapter and adds a header and a footer view.
 * Tapping a child tag toggles it in selectedMap, up to 10 tags. The confirm button passes the
 * selected ids, joined by commas, to GuideCreatePlanActivity and reports parent/child names. Skip
 * passes an empty string instead. Like the first screen, this one closes on a GUIDE_FINISH event.
 */
package com.netease.vopen.feature.guide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.vopen.R;
import com.netease.vopen.common.activity.BaseActivity;
import com.netease.vopen.event.GuideEvent;
import com.netease.vopen.feature.guide.adapter.GuideClassifyAdapter;
import com.netease.vopen.feature.guide.beans.GuideClassifyBean;
import com.netease.vopen.feature.guide.beans.GuideClassifySonBean;
import com.netease.vopen.feature.guide.beans.GuidePopBean;
import com.netease.vopen.feature.guide.presenter.GuideClassifyPresenter;
import com.netease.vopen.feature.guide.holder.GuideClassifyFooter;
import com.netease.vopen.feature.guide.holder.GuideClassifyHeader;
import com.netease.vopen.feature.guide.holder.GuideClassifyListener;
import com.netease.vopen.feature.guide.view.GuideClassifyView;
import com.netease.vopen.feature.newplan.ui.activity.GuideCreatePlanActivity;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.view.LinearLayoutManagerWithScrollTop;
import com.netease.vopen.view.LoadingView;
import com.netease.vopen.view.pulltorefresh.adapter.HeaderFooterAdapter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Desction: 新手引导页
 */
public class GuideClassifyActivity extends BaseActivity implements GuideClassifyView {

    private LoadingView loadingView = null;
    private TextView skipTv;
    private TextView okTv;

    private RecyclerView recyclerView = null;
    private GuideClassifyAdapter classifyAdapter = null;

    /**
     * Wraps classifyAdapter; this is the adapter actually set on the RecyclerView.
     */
    protected HeaderFooterAdapter pullAdapter;
    private GuideClassifyHeader headerView;
    private GuideClassifyFooter footerView;

    private GuideClassifyPresenter presenter = null;

    // 选中
    private List<GuideClassifyBean> classifyList = new ArrayList<GuideClassifyBean>();
    /**
     * Keyed by child id, so a second tap on the same tag finds and removes it. HashMap order is
     * unspecified, so ids come out in no guaranteed order.
     */
    private HashMap<Integer, GuideClassifySonBean> selectedMap = new HashMap<Integer, GuideClassifySonBean>();

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK only when the context is not an Activity, because a non-Activity
     * context cannot start one otherwise.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, GuideClassifyActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide_classify_main);

        // clear
        clearData();

        // view start
        initViews();

        // load data
        loadData();

        // evenbus
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // evenbus
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected boolean isTransStatusBar() {
        return false;
    }

    @Override
    public boolean hasToolbar() {
        return false;
    }

    public void onEventMainThread(GuideEvent event) {
        switch (event.type) {
            case GUIDE_FINISH:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Starts every creation with no categories and no selection.
     */
    private void clearData() {
        selectedMap.clear();
        classifyList.clear();
    }

    private void initViews() {
        loadingView = findViewById(R.id.loading_view);
        // Retrying from the error view simply repeats the whole classify request.
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });

        skipTv = findViewById(R.id.skip_tv);
        skipTv.setOnClickListener(this);
        okTv = findViewById(R.id.ok_tv);
        okTv.setOnClickListener(this);

        recyclerView = findViewById(R.id.classify_content_recyclerview);

        // 设置布局管理器
        LinearLayoutManager manager = new LinearLayoutManagerWithScrollTop(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);

        // 列表
        classifyAdapter = new GuideClassifyAdapter(this, classifyList);
        // Item taps go to onClassifyItemClick, which owns the selection rules.
        classifyAdapter.setOnItemClickListener(new GuideClassifyListener.ItemClickListener() {
            @Override
            public void onItemClick(View view, GuideClassifySonBean bean, int position) {
                onClassifyItemClick(view, bean, position);
            }
        });
        // The header and footer are added below before the adapter is attached, so they are
        // present on first layout.
        pullAdapter = new HeaderFooterAdapter(classifyAdapter);
        pullAdapter.setup();

        // head and foot
        headerView = new GuideClassifyHeader();
        headerView.attach(this);
        pullAdapter.addHeaderView(headerView.getView());

        footerView = new GuideClassifyFooter();
        footerView.attach(this);
        pullAdapter.addFooterView(footerView.getView());

        // adapter
        recyclerView.setAdapter(pullAdapter);
    }

    /**
     * 请求数据
     */
    private void loadData() {
        // The presenter is created once, and retries reuse it.
        if (presenter == null) {
            presenter = new GuideClassifyPresenter(this);
        }

        // 分类
        presenter.loadClassify();

        // The loading state stays up until one of the classify callbacks switches it to content,
        // empty or error.
        loadingView.showLoading();
    }

    /**
     * Replaces the whole list and drops every selection, since earlier ids may not exist in the
     * new data. A null list is treated as empty.
     */
    private void setClassifyData(List<GuideClassifyBean> list) {
        classifyList.clear();
        selectedMap.clear();
        if (list != null) {
            classifyList.addAll(list);
        }

        // An empty result shows the empty view rather than an empty list.
        if (classifyList.size() == 0) {
            loadingView.showEmpty();
        } else {
            loadingView.showContent();
        }

        notifyDataSetChanged();
    }

    /**
     * Attaches pullAdapter if nothing is attached yet; otherwise asks it to refresh the existing
     * rows.
     */
    public void notifyDataSetChanged() {
        if (recyclerView.getAdapter() == null) {
            recyclerView.setAdapter(pullAdapter);
        } else {
            pullAdapter.refresh();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Skipping still moves on to plan creation, with an empty id string.
            case R.id.skip_tv:
                // 跳过
                GuideCreatePlanActivity.start(GuideClassifyActivity.this, "");
                break;
            case R.id.ok_tv:
                // 点“确定”按钮跳转页面
                if (selectedMap.isEmpty()) {
                    ToastUtil.showToast("你还没有选择哦");
                    return;
                }
                StringBuilder sb = new StringBuilder();
                // Each id is followed by a comma, and the last comma is dropped next. For example,
                // ids 12 and 7 give "12,7," and then "12,7".
                for (Integer id : selectedMap.keySet()) {
                    sb.append(selectedMap.get(id).getId());
                    sb.append(",");
                }
                // The map is non-empty here, so there is always one trailing comma to remove.
                sb.deleteCharAt(sb.length() - 1);
                GuideCreatePlanActivity.start(GuideClassifyActivity.this, sb.toString());

                // 点确定统计  分类名/标签名,分类名/标签名
                StringBuilder sbTrack = new StringBuilder();
                for (Integer id : selectedMap.keySet()) {
                    GuideClassifySonBean bean = selectedMap.get(id);
                    // The parent is found by parentId. If none matches, the entry becomes "/name"
                    // with no category name, and entries are joined like "A/x,B/y".
                    GuideClassifyBean parentBean = getGuideClassifyBean(bean);
                    if (parentBean != null) {
                        sbTrack.append(parentBean.getName());
                    }
                    sbTrack.append("/");
                    sbTrack.append(bean.getName());
                    sbTrack.append(",");
                }
                sbTrack.deleteCharAt(sbTrack.length() - 1);
                String tags = sbTrack.toString();
                Logger.log("GuideClassifyActivity", "tags: " + tags);
                GalaxyReporter.reportGuideClick("新手引导页", "第二页", String.valueOf(mRefreshTime), tags);
                break;
            default:
                break;
        }
    }

    // 获取分类信息回调
    @Override
    public void onGuideClassifySu(List<GuideClassifyBean> classifyList) {
        setClassifyData(classifyList);
    }

    @Override
    public void onGuideClassifyErr(int error, String msg) {
        // Error code -1 shows the network-closed message; any other code shows the generic
        // try-later message.
        ToastUtil.showToastRes(error == -1 ? R.string.net_close_error : R.string.no_data_try_later);

        // The error view appears only when nothing has loaded yet; otherwise the earlier list
        // stays visible behind the toast.
        if (classifyList.size() == 0) {
            loadingView.showError();
        }
    }

    @Override
    public void onGuidePopSu(final GuidePopBean popBean) {

    }

    @Override
    public void onGuidePopErr(int error, String msg) {

    }

    /**
     * Toggles one tag by id. Removing is always allowed, and the limit is checked only when
     * adding. With 10 tags selected, tapping an 11th shows the limit toast and returns without
     * changing the map or the list.
     */
    public void onClassifyItemClick(View view, GuideClassifySonBean bean, int position) {
        if (bean == null) {
            return;
        }
        int id = bean.getId();
        if (selectedMap.containsKey(id)) {
            selectedMap.remove(id);
        } else {
            int max = 10;
            if (selectedMap.values().size() >= max) {
                ToastUtil.showToast(getResources().getString(R.string.guide_selet_max, String.valueOf(max)));
                return;
            }
            selectedMap.put(id, bean);
        }
        // Redraws the rows so their selected state follows selectedMap.
        classifyAdapter.refresh();

        // 确认按钮
        if (getSelectItem().size() > 0) {
            // The confirm button uses the highlighted background while at least one tag is
            // selected, and the plain colour otherwise.
            okTv.setBackgroundResource(R.drawable.newplan_share_bg);
        } else {
            okTv.setBackgroundResource(R.color.color_ceeedf);
        }
    }

    /**
     * A null bean counts as not selected; otherwise the answer depends only on whether its id is a
     * key in selectedMap.
     */
    public boolean isSelectedGridItem(GuideClassifySonBean bean) {
        if (bean == null) {
            return false;
        }
        if (selectedMap.containsKey(bean.getId())) {
            return true;
        }
        return false;
    }

    /**
     * Returns a new list, so changing it does not change selectedMap.
     */
    public List<GuideClassifySonBean> getSelectItem() {
        return new ArrayList<>(selectedMap.values());
    }

    /**
     * Scans classifyList in order and returns the first category whose id equals the child's
     * parentId. Returns null for a null bean, an empty list or no match.
     */
    public GuideClassifyBean getGuideClassifyBean(GuideClassifySonBean bean) {
        if (bean == null) {
            return null;
        }
        if (classifyList.size() == 0) {
            return null;
        }
        for (GuideClassifyBean parentBean : classifyList) {
            if (bean.getParentId() == parentBean.getId()) {
                return parentBean;
            }
        }
        return null;
    }
}
