/*
 * Shows one screen of hot courses loaded through CourseListPresenter, with a share button and
 * Galaxy analytics. onCreate builds the views and then starts a load. The presenter callback
 * appends results to the shared courses list that HotListAdapter reads, then switches the
 * LoadingView between its states. Clicks, sharing, leaving the page and the list detaching each
 * send a Galaxy report. The EV duration key is registered when the list attaches and reported and
 * unregistered when it detaches.
 */
package com.netease.vopen.feature.pay.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.vopen.R;
import com.netease.vopen.beans.ShareBean;
import com.netease.vopen.common.activity.BaseActivity;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.type.ContentType;
import com.netease.vopen.constant.ShareType;
import com.netease.vopen.feature.pay.adapter.HotListAdapter;
import com.netease.vopen.feature.pay.beans.CourseInfoBean;
import com.netease.vopen.feature.pay.presenter.CourseListPresenter;
import com.netease.vopen.feature.pay.view.CourseListCallback;
import com.netease.vopen.share.ShareHelper;
import com.netease.vopen.share.channel.ShareChannelRegistry;
import com.netease.vopen.util.CollectionUtils2;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.ENTRYXBean;
import com.netease.vopen.util.galaxy.bean.EVBean;
import com.netease.vopen.util.galaxy.bean.GalaxyBean;
import com.netease.vopen.util.galaxy.bean.RCCBean;
import com.netease.vopen.util.galaxy.bean.SHAREBean;
import com.netease.vopen.util.galaxy.event.EvDuManager;
import com.netease.vopen.view.LinearLayoutManagerWithScrollTop;
import com.netease.vopen.view.LoadingView;

import java.util.ArrayList;
import java.util.List;

/**
 * 热门列表页
 */
public class PayHotListActivity extends BaseActivity {

    protected RelativeLayout toolbarLayout;

    protected LoadingView loadingView;

    private ImageView toolbarBg;

    private RecyclerView recyclerView = null;

    private HotListAdapter adapter = null;

    /**
     * The same list object is given to HotListAdapter, so it must be mutated in place and followed
     * by notifyDataSetChanged, never reassigned.
     */
    private List<CourseInfoBean> courses = new ArrayList<>();

    private CourseListPresenter hotPresenter;

    private ShareHelper shareHelper;

    public static final String TAG_PT = "热门榜单页";

    /**
     * A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK for startActivity to work;
     * the Galaxy bean rides along under "key_galaxy_bean".
     */
    public static final void start(Context context, GalaxyBean bean) {
        Intent intent = new Intent(context, PayHotListActivity.class);
        intent.putExtra("key_galaxy_bean", bean);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_hot_list_main);
        setActCurrentPt(TAG_PT);
        clearCourses();
        // initViews must run before loadCourses, because loadCourses calls
        // loadingView.showLoading.
        initViews();
        loadCourses();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hotPresenter.release();
    }

    @Override
    public boolean hasToolbar() {
        return false;
    }

    @Override
    protected boolean isTransStatusBar() {
        return true;
    }

    @Override
    public void onBack(View v) {
        super.onBack(v);
        reportBackClick();
    }

    private void clearCourses() {
        courses.clear();
    }

    private void initViews() {
        // One share tap opens the dialog and then sends two reports: an entry click and a share
        // event.
        findViewById(R.id.share_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareDialog();
                reportShareClick();
                reportShareGalaxy();
            }
        });

        toolbar = findViewById(R.id.toolbar_actionbar_temp);
        adapterStatusBarHeight(toolbar, true, true);
        toolbarLayout = findViewById(R.id.toolbar_actionbar);
        adapterStatusBarHeight(toolbarLayout, true, true);
        toolbarBg = findViewById(R.id.toolbar_bg_img);
        adapterStatusBarHeight(toolbarBg, false, true);

        loadingView = (LoadingView)findViewById(R.id.loading_view);
        loadingView.setRetryListener(new View.OnClickListener() { // 点击重试
            @Override
            public void onClick(View view) {
                loadCourses();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.hot_recyclerview);
        // The EV duration starts when the list attaches to a window and is reported when it
        // detaches. Both ends use the key "PayHotListActivity", which must match in registerKey,
        // getBean and unregisterKey.
        recyclerView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                EvDuManager.getInstance().registerKey("PayHotListActivity");
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                reportPageDetached();
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManagerWithScrollTop(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new HotListAdapter(courses);
        adapter.setOnItemClickListener(new HotListAdapter.OnHotItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                onCourseClick(position);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * Each call, including a retry, builds a new presenter bound to loadListener and shows the
     * loading state until the callback arrives.
     */
    private void loadCourses() {
        hotPresenter = new CourseListPresenter(loadListener);
        hotPresenter.loadCourses();
        loadingView.showLoading();
    }

    /**
     * Results are appended rather than replacing the list. A null result adds nothing, and the
     * empty view appears only when the list is still empty afterwards.
     */
    private void onCoursesLoaded(List<CourseInfoBean> courseInfoBeans) {
        if (courseInfoBeans != null) {
            courses.addAll(courseInfoBeans);
        }
        if (courses.size() == 0) {
            loadingView.showEmpty();
        } else {
            loadingView.hide();
        }
        adapter.notifyDataSetChanged();
    }

    private void onCourseClick(int position) {
        CourseInfoBean course = courses.get(position);
        GalaxyBean bean = GalaxyBean.obtain();

        // Column and recPt are copied only when the activity has an outer Galaxy bean; otherwise
        // the bean keeps whatever obtain supplies.
        GalaxyBean oGalaxy = getActOuterGalaxy();
        if (oGalaxy != null) {
            bean.setColumn(oGalaxy.getColumn());
            bean.setRecPt(getActCurrentPt());
        }

        CourseDtlActivity.gotoCourseDtlActivity(PayHotListActivity.this, course.getId(), bean.getColumn(), bean);
        reportCourseExposure(course, position);
    }

    CourseListCallback loadListener = new CourseListCallback() {

        @Override
        public void onLoadSuccess(List<CourseInfoBean> courseInfoBeans) {
            onCoursesLoaded(courseInfoBeans);
        }

        @Override
        public void onLoadError(int errroCode, String msg) {
            // Code -1 shows the network-closed message; any other code shows the try-later
            // message. The error view replaces the list only when nothing has loaded yet, so
            // courses already shown stay visible.
            ToastUtil.showShortToast(errroCode == -1 ? R.string.net_close_error : R.string.no_data_try_later);
            if (courses.size() == 0) {
                loadingView.showError();
            }
        }
    };

    /**
     * 分享对话框
     */
    public void showShareDialog() {
        ContentType type = ContentType.DEFAULT;
        if (shareHelper == null) {
            shareHelper = new ShareHelper(this);
        }

        // The share helper is created first, but nothing is shared until at least one course
        // exists, since the text and image come from the first course.
        if (CollectionUtils2.isEmpty(courses)) {
            return;
        }

        CourseInfoBean model = courses.get(0);
        StringBuffer textContent = new StringBuffer().append(model.getTitle());
        String imgUrl = model.getImageHorizontalUrl();
        String linkUrl = ApiEndpoints.hotListUrl;

        ShareBean shareBean = new ShareBean("热门榜单TOP20", textContent.toString(), imgUrl, linkUrl, ShareType.PAY_HOT_LIST);
        shareBean.type = 0;
        shareBean.typeId = linkUrl;
        shareBean.pt = "热门榜单";
        shareBean.cloumn = "PayHotListActivity";
        shareBean.pm = "分享";

        shareHelper.share(ShareChannelRegistry.Companion.getInstance().getChannels(), shareBean, null);
    }

    /**
     * 上报返回
     */
    private void reportBackClick() {
        ENTRYXBean enTryx = new ENTRYXBean();
        enTryx.tag = "返回";
        enTryx._pt = "热门榜单";
        GalaxyReporter.reportEntryx(enTryx);
    }

    /**
     * 上报分享点击
     */
    private void reportShareClick() {
        ENTRYXBean enTryx = new ENTRYXBean();
        enTryx.tag = "分享";
        enTryx._pt = "热门榜单";
        GalaxyReporter.reportEntryx(enTryx);
    }

    /**
     * 上报分享
     */
    private void reportShareGalaxy() {
        SHAREBean bean = new SHAREBean();
        bean._pt = "热门榜单";
        GalaxyReporter.reportShare(bean);
    }

    /**
     * 列表移除时上报EV
     */
    private void reportPageDetached() {
        // The bean exists only if EvDuManager recorded one for this key since it was registered.
        // mRefreshTime serves as the report id, the same value used as rid in course reports.
        EVBean bean = EvDuManager.getInstance().getBean("PayHotListActivity");
        if (bean != null) {
            bean.fromOuterGalaxy(getActOuterGalaxy());
            bean.id = String.valueOf(mRefreshTime);
            bean._pt = "热门榜单";
            GalaxyReporter.reportEv(bean);
        }
        EvDuManager.getInstance().unregisterKey("PayHotListActivity");
    }

    /**
     * Reports the clicked course with its adapter position as offset, for example "3" for the
     * fourth row. layout_type and pay_type are fixed strings.
     */
    private void reportCourseExposure(CourseInfoBean course, int position) {
        if (course == null) {
            return;
        }
        RCCBean rccBean = new RCCBean();
        rccBean.fromOuterGalaxy(getActOuterGalaxy());
        rccBean._pt = "热门榜单";
        rccBean.layout_type = "S";
        rccBean.id = String.valueOf(course.getId());
        rccBean.rid = String.valueOf(mRefreshTime);
        rccBean.offset = String.valueOf(position);
        rccBean.type = String.valueOf(course.getType());
        rccBean.pay_type = "payed";
        GalaxyReporter.reportRcc(rccBean);
    }
}
