/*
 * Shows a paged list of paid-course entries for one column and handles opening a course, sharing
 * the page and logging analytics events. onCreate builds the views and calls loadData(true).
 * loadData passes the cursor field to a CourseInfoPresenter, whose results come back through
 * loadCallback into showCourses. The cursor field connects these steps: it is cleared on refresh,
 * replaced by each response's cursor, and an empty value both ends paging and tells the callback
 * to replace the list rather than append to it. courseList is the single data list that the item
 * adapter, the share text and click handling all read.
 */
package com.netease.vopen.feature.pay.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.vopen.R;
import com.netease.vopen.beans.ShareBean;
import com.netease.vopen.common.activity.BaseActivity;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.constant.ShareType;
import com.netease.vopen.feature.pay.adapter.TeacherColumnAdapter;
import com.netease.vopen.feature.pay.beans.CourseInfoBean;
import com.netease.vopen.feature.pay.presenter.CourseInfoPresenter;
import com.netease.vopen.feature.pay.view.CourseInfoView;
import com.netease.vopen.feature.video.free.VActionManager;
import com.netease.vopen.share.ShareHelper;
import com.netease.vopen.share.channel.ShareChannelRegistry;
import com.netease.vopen.util.CollectionUtils2;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.ENTRYXBean;
import com.netease.vopen.util.galaxy.bean.EVBean;
import com.netease.vopen.util.galaxy.bean.RCCBean;
import com.netease.vopen.util.galaxy.bean.SHAREBean;
import com.netease.vopen.util.galaxy.event.EvDuManager;
import com.netease.vopen.view.LinearLayoutManagerWithScrollTop;
import com.netease.vopen.view.LoadingView;
import com.netease.vopen.view.pulltorefresh.PullToRefreshBase;
import com.netease.vopen.view.pulltorefresh.PullToRefreshRecyclerView;
import com.netease.vopen.view.pulltorefresh.adapter.PullToRefreshAdapter;

import java.util.ArrayList;
import java.util.List;

public class PayTeacherListActivity extends BaseActivity {

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK when the context is not an Activity, because Android refuses to
     * start an activity from a non-Activity context without it.
     */
    public static final void start(Context context) {
        Intent intent = new Intent(context, PayTeacherListActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected boolean isTransStatusBar() {
        return true;
    }

    @Override
    public boolean hasToolbar() {
        return false;
    }

    protected RelativeLayout actionBarLayout;

    protected PullToRefreshRecyclerView refreshView;
    protected LoadingView loadingView;
    protected PullToRefreshAdapter adapter;
    private ShareHelper shareDialog;

    private RecyclerView recyclerView = null;
    private TeacherColumnAdapter listAdapter = null;
    private ImageView toolbarBgImage;

    /**
     * Paging position sent to the presenter; "" means first page on a refresh and "no more pages"
     * on a load-more.
     */
    private String cursor = "";

    /**
     * The same list instance is handed to TeacherColumnAdapter, so it is mutated in place and
     * never reassigned.
     */
    private List<CourseInfoBean> courseList = new ArrayList<CourseInfoBean>();
    private CourseInfoPresenter coursePresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_teacher_list_main);

        emptyInit();
        initViews();
        loadData(true);
    }

    @Override
    public void onBack(View view) {
        super.onBack(view);
        reportBack();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is non-null here because onCreate's loadData(true) always reaches the line
        // that creates it.
        coursePresenter.detach();
    }

    private void emptyInit() {

    }

    private void initViews() {
        findViewById(R.id.share_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareDialog();
                reportShareClick();
                reportShareSuccess();
            }
        });
        toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar_temp);
        adapterStatusBarHeight(toolbar, true, true);
        actionBarLayout = (RelativeLayout) findViewById(R.id.toolbar_actionbar);
        adapterStatusBarHeight(actionBarLayout, true, true);
        toolbarBgImage = (ImageView) findViewById(R.id.toolbar_bg_img);
        adapterStatusBarHeight(toolbarBgImage, false, true);

        loadingView = (LoadingView) findViewById(R.id.loading_view);
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData(true);
            }
        });

        // init refresh view
        refreshView = (PullToRefreshRecyclerView) findViewById(R.id.refresh_view);
        refreshView.setScrollingWhileRefreshingEnabled(true);
        refreshView.setKeepHeaderLayout(true);
        // With pull mode disabled, content loads come from onCreate, the loading view's retry
        // button and the load-more listener below.
        refreshView.setMode(PullToRefreshBase.Mode.DISABLED);
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                loadData(true);
            }
        });
        refreshView.setOnLoadMoreListener(new PullToRefreshRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadData(false);
            }
        });

        recyclerView = refreshView.getRefreshableView();
        // Page stay time is tracked per view attachment: the key registered here is read and
        // unregistered in reportPageStay on detach, so the same string must be used in both
        // places.
        recyclerView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                EvDuManager.getInstance().registerKey("PayTeacherListActivity");
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                reportPageStay();
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManagerWithScrollTop(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        listAdapter = new TeacherColumnAdapter(courseList);
        listAdapter.setOnItemClickListener(new TeacherColumnAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                onCourseClick(position);
            }
        });
        // The item adapter is wrapped, so data changes are announced on the wrapper in
        // showCourses.
        adapter = new PullToRefreshAdapter(listAdapter);
        recyclerView.setAdapter(adapter);
    }

    /**
     * refresh=true restarts from the first page; refresh=false asks for the next page using the
     * stored cursor.
     */
    private void loadData(boolean refresh) {
        if (refresh) {
            cursor = "";
            refreshView.isReadyAtBottom();
            // The full-screen loading state appears only when nothing is on screen yet, so a
            // refresh over existing items keeps them visible.
            if (courseList.size() == 0) {
                loadingView.showLoading();
            }
        }

        // No next page is known, so the load-more is reported as finished successfully without a
        // request.
        if (!refresh && TextUtils.isEmpty(cursor)) {
            refreshView.setLoadFinish(PullToRefreshRecyclerView.LoadResult.SU);
            return;
        }

        // Created lazily on the first load and reused afterwards, so loadCallback stays the
        // presenter's only receiver.
        if (coursePresenter == null) {
            coursePresenter = new CourseInfoPresenter(loadCallback);
        }
        coursePresenter.loadCourseInfo(cursor);

    }

    /**
     * Clears the list only on a refresh and otherwise appends; a null page adds nothing. The empty
     * view is chosen from the merged list, so an empty later page does not hide earlier items.
     */
    private void showCourses(List<CourseInfoBean> courseInfoBeans, boolean refresh) {
        if (refresh) {
            courseList.clear();
        }
        if (courseInfoBeans != null) {
            courseList.addAll(courseInfoBeans);
        }
        // 无在线课程
        if (courseList.size() == 0) {
            loadingView.showEmpty();
        } else {
            loadingView.hide();
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Results for both first-page and next-page requests arrive here, told apart only by the
     * cursor field's value at that moment.
     */
    CourseInfoView loadCallback = new CourseInfoView() {
        @Override
        public void onCourseInfoLoaded(List<CourseInfoBean> infoBeans, String cur) {
            refreshView.onRefreshComplete();
            refreshView.setLoadFinish(PullToRefreshRecyclerView.LoadResult.SU);

            // The cursor field still holds the value sent with this request. Example: a refresh
            // sends "", so the list is replaced and cursor becomes the returned "c1"; the next
            // load-more sends "c1", so isEmpty is false and the page is appended.
            showCourses(infoBeans, TextUtils.isEmpty(cursor));

            // An empty returned cursor means there are no more pages, so a later loadData(false)
            // sends no request.
            cursor = cur;
            if (TextUtils.isEmpty(cursor)) {
                refreshView.isReadyAtTop();
            } else {
                refreshView.isReadyAtBottom();
            }
        }

        @Override
        public void onCourseInfoError(int code, String msg) {
            refreshView.setLoadFinish(PullToRefreshRecyclerView.LoadResult.ERR);
            // A code of -1 selects the network-closed message; any other code selects the generic
            // try-later message.
            ToastUtil.showShortToast(code == -1 ? R.string.net_close_error : R.string.no_data_try_later);
            // The full-screen error, with its retry button, appears only when there is nothing to
            // show; otherwise the toast is the only feedback.
            if (courseList.size() == 0) {
                loadingView.showError();
            }
        }
    };


    private void onCourseClick(int p) {
        // The position indexes courseList directly, which works because the item adapter was built
        // on this same list.
        CourseInfoBean inflateBean = courseList.get(p);
        if (inflateBean != null) {
            VActionManager.performAction(this, inflateBean);
        }
        // Called even when the item is null; reportCourseClick returns early in that case.
        reportCourseClick(inflateBean,p);
    }

    /**
     * 显示分享弹窗
     */
    public void showShareDialog() {
        // The helper is created on the first tap and reused, even when the list is empty and
        // nothing is shared.
        if (shareDialog == null) {
            shareDialog = new ShareHelper(this);
        }
        if (CollectionUtils2.isEmpty(courseList)){
            return;
        }
        // The description is the first course's author name and author description joined by a
        // space, and the first course also supplies the image.
        StringBuffer shareDesc = new StringBuffer();
        CourseInfoBean inflateBean = courseList.get(0);
        shareDesc.append(inflateBean.getAuthorName()).append(" ").append(inflateBean.getAuthorDescription());
        ShareBean shareBean = new ShareBean("名师专栏", shareDesc.toString(), inflateBean.getImageHorizontalUrl(), ApiEndpoints.famousColumnUrl, ShareType.PAY_TEACHER_LIS);
        shareBean.type = 0;
        shareBean.typeId = ApiEndpoints.famousColumnUrl;

        shareBean.pt = "名师专栏";
        shareBean.cloumn = "PayTeacherListActivity";
        shareBean.pm = "分享";
        shareDialog.share(ShareChannelRegistry.Companion.getInstance().getChannels(), shareBean, null);

    }

    // 名师专栏-返回
    private void reportBack(){
        ENTRYXBean bean = new ENTRYXBean();
        bean.tag = "返回";
        bean._pt = "名师专栏";
        GalaxyReporter.reportEntryx(bean);
    }

    // 名师专栏-分享按钮
    private void reportShareClick(){
        ENTRYXBean bean = new ENTRYXBean();
        bean.tag = "分享";
        bean._pt = "名师专栏";
        GalaxyReporter.reportEntryx(bean);
    }

    // 名师专栏-分享
    private void reportShareSuccess(){
        SHAREBean bean = new SHAREBean();
        bean._pt = "名师专栏";
        GalaxyReporter.reportShare(bean);
    }




    // 名师专栏-页面停留
    private void reportPageStay() {
        // Reads the timing bean registered on attach; if none is registered, no stay event is sent
        // but the key is still removed.
        EVBean bean = EvDuManager.getInstance().getBean("PayTeacherListActivity");
        if (bean != null) {
            bean.id = String.valueOf(mRefreshTime);
            bean._pt = "名师专栏";
            GalaxyReporter.reportEv(bean);
        }

        // Unregistering after the report lets the next attachment start a fresh timing under the
        // same key.
        EvDuManager.getInstance().unregisterKey("PayTeacherListActivity");
    }

    // 名师专栏-课程点击
    private void reportCourseClick(CourseInfoBean bean,int p){
        if (bean == null){
            return;
        }

        RCCBean rccBean = new RCCBean();
        rccBean._pt = "名师专栏";
        rccBean.layout_type = "S";
        // The position in courseList is sent as offset, and the shared mRefreshTime value serves
        // as rid here and as id in the stay event.
        rccBean.id = String.valueOf(bean.getId());
        rccBean.rid = String.valueOf(mRefreshTime);
        rccBean.offset = String.valueOf(p);
        rccBean.type = String.valueOf(bean.getType());
        rccBean.pay_type = "payed";
        GalaxyReporter.reportRcc(rccBean);
    }

}
