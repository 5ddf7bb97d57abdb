/*
 * Shows the user's study history as a refreshable list under a header panel that holds study
 * totals and the last seven days, and lets the user share a card of that summary. Presenter
 * callbacks are registered on the first page and on each refresh. The detail and seven-days
 * callbacks fill the header and store the beans that showShare later binds into the card.
 * Dismissing the card triggers shareResult, which renders the card view to an image file and
 * passes it to the share helper. onDestroy clears the presenter callbacks and cancels any pending
 * card dismiss.
 */
package com.netease.vopen.wminutes.ui.history;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.widget.BaseAdapter;

import com.netease.vopen.R;
import com.netease.vopen.activity.BaseRefreshListActivity;
import com.netease.vopen.beans.ShareBean;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.share.ShareHelper;
import com.netease.vopen.constant.ShareType;
import com.netease.vopen.constants.ShareScene;
import com.netease.vopen.wbsdk.WeiboShareManager;
import com.netease.vopen.util.ToastUtils;
import com.netease.vopen.analytics2.AnalyticsHelper;
import com.netease.vopen.image.BitmapUtils;
import com.netease.vopen.wminutes.beans.PreSevenDaysBean;
import com.netease.vopen.wminutes.beans.StudyDetailBean;
import com.netease.vopen.wminutes.beans.StudyHistoryBean;
import com.netease.vopen.wminutes.ui.history.summary.HistoryPanel;
import com.netease.vopen.wminutes.ui.history.summary.PlanActionListener;
import com.netease.vopen.wminutes.ui.plan.PlanListActivity;
import com.netease.vopen.wminutes.ui.share.card.ShareCardController;
import com.netease.vopen.feature.newplan.ui.activity.StudyTimeSettingsActivity;
import com.netease.vopen.wminutes.ui.wminutes.WMinutesPresenter;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * W课程
 * 学习记录页面
 */
public class WMinutesHistoryActivity extends
        BaseRefreshListActivity<StudyHistoryBean> implements PlanActionListener,
        WMinutesPresenter.SevenDaysCallback,
        WMinutesPresenter.StudyDetailCallback {

    private HistoryPanel header;
    private ViewStub shareStub;
    private ShareCardController shareDialog;
    private ShareHelper shareManager;

    private WMinutesPresenter presenter;

    public static final void start(Context context) {
        Intent intent = new Intent(context, WMinutesHistoryActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Created first because loadFirstPage and loadData call registerCallbacks on it, so it
        // must exist before any load begins.
        presenter = new WMinutesPresenter();

        super.onCreate(savedInstanceState);

        // Runs after super.onCreate because it adds the header to listView, which must already
        // exist.
        initHeader();

        initShareStub();
    }

    @Override
    protected void onDestroy() {
        // Detaches this activity from the presenter so that late results do not reach a destroyed
        // screen.
        presenter.clearCallbacks();

        if (shareDialog != null) {
            shareDialog.cancelDismiss();
        }

        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.wminutes_history_main;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_break_detail, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the share item is handled here; any other item goes to the base class.
        boolean res = false;
        if (item.getItemId() == R.id.action_share) {
            showShare();
            res = true;
        }
        if (!res) {
            res = super.onOptionsItemSelected(item);
        }
        return res;
    }

    @Override
    protected BaseAdapter createAdapter() {
        return new HistoryAdapter(this, items);
    }

    /**
     * 初始化头部
     */
    private void initHeader() {
        header = new HistoryPanel();
        header.bindViews(LayoutInflater.from(this).inflate(R.layout.wminutes_history_header, null));
        header.setPlanActionListener(this);
        // INVISIBLE keeps the header's space in the list while it waits for the study detail to
        // arrive.
        header.getRootView().setVisibility(View.INVISIBLE);
        listView.addHeaderView(header.getRootView());
    }

    private void initShareStub() {
        shareStub = (ViewStub) findViewById(R.id.wminutes_share_view_stub);
    }

    @Override
    protected void onItemClicked(View v, int position) {
    }

    @Override
    protected void loadData(boolean isRefresh) {
        super.loadData(isRefresh);

        // Callbacks are registered again only on refresh; loading further pages leaves them as
        // they are.
        if (isRefresh) {
            registerCallbacks();
        }
    }

    private StudyDetailBean studyDetail;
    private PreSevenDaysBean preSevenDays;

    private void registerCallbacks() {
        presenter.setStudyDetailCallback(this);
        presenter.setSevenDaysCallback(this);
    }

    @Override
    public void onStudyDetailLoaded(StudyDetailBean data) {
        studyDetail = data;
        header.getRootView().setVisibility(View.VISIBLE);
        header.showStudyDetail(studyDetail);
    }

    @Override
    public void onStudyDetailError() {
        // A detail failure puts the whole page into its error state, while a seven-days failure
        // only shows a toast.
        loadingView.showError();
        ToastUtils.showShortToastRes(R.string.net_close_error);
    }

    @Override
    public void onSevenDaysLoaded(PreSevenDaysBean data) {
        preSevenDays = data;

        header.showSevenDays(preSevenDays);
    }

    @Override
    public void onSevenDaysError() {
        ToastUtils.showShortToastRes(R.string.net_close_error);
    }

    @Override
    protected String getRequestUrl() {
        return ApiUrls.URL_STUDY_HISTORY;
    }

    @Override
    protected Map<String, String> getRequestParams() {
        // The history request sends no extra parameters.
        return null;
    }

    @Override
    protected Type getItemType() {
        // Each page's items are described as List<StudyHistoryBean> through the Gson type token.
        return new StudyHistoryListType(this).getType();
    }

    @Override
    protected void loadFirstPage() {
        super.loadFirstPage();

        registerCallbacks();
    }

    @Override
    protected void updateList(List<StudyHistoryBean> beanList, boolean refresh) {
        // The content view is shown even when the list ends up empty; no empty state is used here.
        if (refresh){
            items.clear();
        }
        if (beanList != null) {
            items.addAll(beanList);
        }
        adapter.notifyDataSetChanged();
        loadingView.showContent();
    }

    @Override
    public void onChangePlan(Object data) {
        // Changing the study time is refused while today's remaining duration is above zero; if no
        // detail has loaded yet, the settings page opens.
        if (null != studyDetail && studyDetail.getTodayLeftDuration() > 0) {
            ToastUtils.showShortToastRes(R.string.w_minutes_change_time_forbid_tip);
        } else {
            StudyTimeSettingsActivity.start(this);
        }
    }

    @Override
    public void onAddPlan(Object data) {
        PlanListActivity.start(this);
    }

    public void showShare() {
        // A ViewStub can inflate only once, so the controller is created on first use and reused
        // after that.
        if (null == shareDialog) {
            shareDialog = new ShareCardController();
            shareDialog.init(shareStub.inflate());
        }

        // studyDetail and preSevenDays are still null here if their callbacks have not arrived.
        shareDialog.bind(studyDetail, preSevenDays, new ShareActionListener(this));

        AnalyticsHelper.trackEvent(this, "ttp_share_click", null);
    }

    final void shareResult() {
        // Renders the card view at its on-screen width and height to a file, and the returned path
        // becomes the share image.
        String share_img_path = BitmapUtils.captureViewToFile(shareDialog.getRootView(), Bitmap.Config.ARGB_8888,
                shareDialog.getRootView().getWidth(),
                shareDialog.getRootView().getHeight(),
                shareDialog.getRootView().getResources().getColor(R.color.text_darkgray));

        // Created on the first share and reused for later shares; the scene is set again on each
        // share.
        if (shareManager == null) {
            shareManager = new ShareHelper(this);
        }
        shareManager.setShareScene(ShareScene.PLAN_MINE);

        ShareBean shareBean = new ShareBean();

        // The title and the description both use the plan string.
        shareBean.title = shareDialog.getRootView().getResources().getString(R.string.w_minutes_plan);
        shareBean.desc = shareDialog.getRootView().getResources().getString(R.string.w_minutes_plan);;
        shareBean.img_url = share_img_path;
        shareBean.link = "";
        shareBean.shareType = ShareType.WMINUTES_MY_PLAN;
        shareBean.type = 21;

        shareManager.share(shareBean, true, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to the Weibo share handler.
        WeiboShareManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
