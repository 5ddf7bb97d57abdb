/*
 * Shows, for one tab, a two-column grid of feed items narrowed by up to three levels of category
 * filters plus a sort choice, and reports exposure, clicks and stay time. onCreate reads the tab
 * and any starting filter ids from the arguments. initData then asks the lazily created presenter
 * for the filter options and the first page. Results come back through onClassifyLoaded,
 * onCollageLoaded, onListLoaded or onLoadError. Header changes write the ids, clear the page
 * cursor and reload; every request goes through requestPage, which flushes pending exposure before
 * it stamps a new enterTime.
 */
package com.netease.vopen.feature.filter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.netease.vopen.R;
import com.netease.vopen.appbar.AppBarStateListener;
import com.netease.vopen.beans.DoubleFeedBean;
import com.netease.vopen.common.baseptr.java.BaseRecyclerAdapter;
import com.netease.vopen.common.baseptr.java.BaseRecyclerViewFragment;
import com.netease.vopen.common.baseptr.java.CommonGridLayoutManager;
import com.netease.vopen.common.baseptr.java.RecyclerViewUtils;
import com.netease.vopen.feature.BrowserActivity;
import com.netease.vopen.feature.filter.presenter.ContentFilterPresenter;
import com.netease.vopen.feature.filter.presenter.ContentFilterView;
import com.netease.vopen.feature.filter.bean.CollageBean;
import com.netease.vopen.feature.filter.bean.ContentClassifyBeans;
import com.netease.vopen.feature.filter.bean.ContentCollageBean;
import com.netease.vopen.feature.filter.school.DoubleFeedAdapter;
import com.netease.vopen.feature.filter.view.ContentFilterHeaderView;
import com.netease.vopen.feature.video.free.VActionManager;
import com.netease.vopen.util.CollectionUtils2;
import com.netease.vopen.util.IntentLauncher;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.device.DeviceUtil;
import com.netease.vopen.util.galaxy.EVManager;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.ENTRYXBean;
import com.netease.vopen.util.galaxy.bean.EVBean;
import com.netease.vopen.util.galaxy.bean.GalaxyBean;
import com.netease.vopen.util.galaxy.bean.RCCBean;
import com.netease.vopen.util.galaxy.bean.SUBPAGEBean;
import com.netease.vopen.util.text.TextUtil;
import com.netease.vopen.view.pulltorefresh.PullToRefreshBase;
import com.netease.vopen.view.pulltorefresh.PullToRefreshRecyclerView;

import java.util.List;

/**
 * 内容筛选的页面
 */
public class ContentColumnFragment extends BaseRecyclerViewFragment<DoubleFeedBean>
        implements FilterCallback, ContentFilterView,
        ContentFilterHeaderView.CollageClickListener, ContentFilterHeaderView.ChangeListener {


    /**
     * Argument keys read in onCreate. The filter ids use the literal keys "first_id", "second_id"
     * and "third_id" instead.
     */
    public static String TAB_ID_KEY = "tab_id";
    public static String TAB_NAME_KEY = "tab_name";


    private int tabId;  // tab标签
    private String tabName;

    /**
     * Set to 1 when onCreate gets any nonzero filter id, otherwise 0. requestFilterContent sends
     * it once and then clears it, so only the first options request is told that filters were
     * passed in.
     */
    private int filterMode;// 是否带入了筛选条件
    // 一级
    private int firstId;
    // 二级
    private int secondId;
    // 三级
    private int thirdId;
    // 排序id
    private int sortId;


    /**
     * Kept so onListLoaded can block scrolling while the list is replaced, and so reportExposure
     * can read the visible range.
     */
    private CommonGridLayoutManager gridLayoutManager;
    private DoubleFeedAdapter adapter;
    // 页面尾部提示显示的view
    private TextView footerView;

    private ContentFilterHeaderView headerView;
    private TextView checkedTextView;
    private View checkedLayout;

    private AppBarLayout appBarLayout;

    /**
     * Do not read this field directly: getPresenter creates it on first use. onDestroy detaches it
     * only if it was ever created.
     */
    private ContentFilterPresenter presenter;

    // 第一次加载
    private boolean firstLoad = true;
    // 筛选项变化的类型
    // 1:一级变化
    // 2:二级变化
    // 3:三级变化
    private int changeType;

    // 页面数据加载的时间
    private long enterTime = 0;
    // 切换TAB后进入的时间
    private long visibleStartTime;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_content_column;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, every id, the tab id and filterMode stay at their default of 0.
        if(getArguments() != null){
            tabId = getArguments().getInt(TAB_ID_KEY);
            tabName = getArguments().getString(TAB_NAME_KEY);
            // 实际的筛选条件
            firstId = getArguments().getInt("first_id");
            secondId = getArguments().getInt("second_id");
            thirdId = getArguments().getInt("third_id");

            if(firstId == 0 && secondId == 0 && thirdId == 0){
                filterMode = 0;
            }else {
                filterMode = 1;
            }
        }
    }

    @Override
    protected BaseRecyclerAdapter<DoubleFeedBean> createAdapter() {
        adapter = new DoubleFeedAdapter(getContext());
        return adapter;
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        // Two spans, so two items sit in each grid row.
        gridLayoutManager = new CommonGridLayoutManager(getContext(), 2);
        return gridLayoutManager;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        headerView = (ContentFilterHeaderView) view.findViewById(R.id.content_header_layout);

        checkedTextView = view.findViewById(R.id.top_checked_tv);
        checkedLayout = view.findViewById(R.id.top_checked_layout);

        appBarLayout = view.findViewById(R.id.appbar_layout);


        // Tapping the summary bar jumps back to the first item and expands the app bar. The header
        // then becomes visible again, and the offset listener hides the bar.
        checkedTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recyclerView.scrollToPosition(0);
                appBarLayout.setExpanded(true);
            }
        });
        setupViews();
    }

    protected void setupViews() {
        // Pull-down refresh is turned off. The list changes only through header selections and
        // loading more pages.
        pullToRefresh.setMode(PullToRefreshBase.Mode.DISABLED);
        pullToRefresh.isReadyAtTop();
        headerView.setChangeListener(this);
        headerView.setVisibleView(this);
        headerView.setCollageClickListener(this);
        headerView.setColumn(getColumnName());
        headerView.setTab(tabName);

        // When the bar collapses, the summary bar is shown. In any other state it is hidden only
        // once enough of the header is back in view, so a partly scrolled header leaves the bar as
        // it was.
        appBarLayout.addOnOffsetChangedListener(new AppBarStateListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state, int verticalOffset) {
                if(state == State.COLLAPSED){
                    updateCheckedBar(true);
                }else {
                    if(isHeaderVisibleEnough(verticalOffset)){
                        updateCheckedBar(false);
                    }
                }
            }
        });

        // Records exposure as each grid cell is attached. This happens only while the fragment is
        // visible to the user, and only for items not yet stamped. Stamping an item with enterTime
        // makes each item count once per page load.
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                if(layoutParams instanceof RecyclerView.LayoutParams){
                    int position = ((RecyclerView.LayoutParams) layoutParams).getViewAdapterPosition();
                    // 转为实际的adapter位置
                    position = RecyclerViewUtils.getAdapterPosition(recyclerView, position);
                    if(adapter != null){
                        // The converted position can fall outside the adapter's range, which is
                        // why the bounds are checked before getItem.
                        if(position >= 0 && position < adapter.getItemCount()){
                            DoubleFeedBean bean = adapter.getItem(position);
                            // 添加曝光时间
                            if(getUserVisibleHint()){
                                if(bean != null && bean.getEVRefreshTime() <= 0){
                                    bean.setEVRefreshTime(enterTime);
                                    EVBean evBean = buildExposureBean(bean, position);
                                    EVManager.getInstance().addEvent(evBean);
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {

            }
        });
        // Adds 11dp of padding on the left and right of the grid and none on the top or bottom.
        recyclerView.setPadding(DeviceUtil.dpToPxApp(11), 0, DeviceUtil.dpToPxApp(11), 0);
    }

    @Override
    public boolean isFilterActive() {
        return getUserVisibleHint();
    }

    /**
     * The header counts as visible enough while the app bar has scrolled less than the header
     * height minus 36dp. For example, with a 300px header and 36dp equal to 108px, an offset of
     * -150 passes and -200 does not.
     */
    private boolean isHeaderVisibleEnough(int headerVerticalOffset) {
        return Math.abs(headerVerticalOffset) < (headerView.getHeight() - DeviceUtil.dpToPxApp(36));
    }

    /**
     * Builds the text from the labels the header has selected, in first, second, third, sort
     * order, joining them with " · ". Levels whose id is 0 are skipped. For example, first=5 and
     * sortId=2 give "<first label> · <sort label>".
     */
    private void updateCheckedBar(boolean visible){
        if(visible){
            checkedLayout.setVisibility(View.VISIBLE);
            StringBuilder sb = new StringBuilder();
            // Shows "全部" only when all four ids, sort included, are 0.
            if(firstId == 0 && secondId == 0 && thirdId == 0 && sortId == 0){
                sb.append("全部");
            }else {
                if (firstId != 0) {
                    sb.append(headerView.getFirstCheckStr());
                }
                if (secondId != 0) {
                    if (sb.length() > 0) {
                        sb.append(" · ");
                    }
                    sb.append(headerView.getSecondCheckStr());
                }
                if (thirdId != 0) {
                    if (sb.length() > 0) {
                        sb.append(" · ");
                    }
                    sb.append(headerView.getThirdCheckStr());
                }

                if (sortId != 0) {
                    // 排序不为空
                    if (sb.length() > 0) {
                        sb.append(" · ");
                    }
                    sb.append(headerView.getSortCheckStr());
                }
            }
            checkedTextView.setText(sb);
        }else {
            checkedLayout.setVisibility(View.GONE);
        }
    }

    /**
     * requestFilterContent runs first, so the filterMode taken from the arguments goes out with
     * the options request for all three levels. The ids are then applied to the header with
     * restoreSelection.
     */
    @Override
    protected void initData() {
        // 请求一二三级的筛选内容
        requestFilterContent(true, true, true);
        loadData(true);

        // 恢复选择的状态
        headerView.restoreSelection(firstId, secondId, thirdId, sortId);

        adapter.setOnFeedClickListener(new DoubleFeedAdapter.FeedClickListener() {
            @Override
            public void onFeedClick(DoubleFeedBean bean, int position) {
                // The click statistics bean starts from the outer galaxy data and falls back to
                // the column "找课" when no outer column is set.
                GalaxyBean gBean = GalaxyBean.obtain(getFragOuterGalaxy());
                gBean.column = TextUtil.isEmpty(getFragOuterColumn())?"找课":getFragOuterColumn();
                gBean._pt = "内容筛选页";
                bean.setBeanOuterGalaxy(gBean);

                VActionManager.performAction(getActivity(), bean);
                // 上报点击
                reportItemClick(bean, position);
            }
        });

        // 加载配置
        loadFilterConfig();

    }

    private void loadFilterConfig(){
        getPresenter().loadFilterConfig(tabId);
    }

    @Override
    public void onPause() {
        super.onPause();
        // mIsFragmentVisible comes from the base class. When the fragment is shown, the time since
        // visibleStartTime is reported as stay time and pending exposure is sent. onResume starts
        // the clock again.
        if(mIsFragmentVisible){
            // 时间
            reportStayDuration(System.currentTimeMillis() - visibleStartTime);
            flushStatistics();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible starts the stay clock. Being hidden reports the elapsed time, but only
        // if the clock was started, so a hidden call that comes before any visible one reports
        // nothing.
        if(isVisibleToUser){
            visibleStartTime = System.currentTimeMillis();
        }else {
            if(visibleStartTime > 0){
                long duration = System.currentTimeMillis() - visibleStartTime;
                // 上报停留时长
                reportStayDuration(duration);
                flushStatistics();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(mIsFragmentVisible){
            visibleStartTime = System.currentTimeMillis();
        }
    }


    protected void onReset() {

    }

    protected void loadMore() {
        requestPage();
    }

    @Override
    public void refresh() {
        // An empty cursor makes onListLoaded treat the result as a first page, which clears the
        // old rows.
        this.pageCursor = "";
        loadData(false);
    }

    @Override
    protected void requestData() {
        requestPage();
    }

    /**
     * Exposure events built so far are sent before enterTime changes, so they keep the batch id of
     * the page they were seen on. When enterTime is still 0, no page has been requested yet, so
     * there is nothing to send.
     */
    private void requestPage(){
        if (getUserVisibleHint()) {
            if(enterTime > 0){
                // 1.上报曝光数据
                flushStatistics();
            }
        }
        // 更新页面加载的时间
        enterTime = System.currentTimeMillis();
        // 请求页面列表
        getPresenter().loadPage(tabId, firstId, secondId, thirdId, sortId, pageCursor);
    }

    private void requestFilterContent(boolean updateFirst, boolean updateSecond, boolean updateThird){
        // Passes the current ids, which levels need new options, and changeType, so the presenter
        // can tell which selection caused the request.
        getPresenter().loadContent(tabId, firstId, secondId, thirdId, updateFirst, updateSecond, updateThird, filterMode, changeType);
        // Cleared after the first request, so later option requests never report the starting
        // filters.
        filterMode = 0;
    }

    private ContentFilterPresenter getPresenter(){
        if(presenter == null){
            presenter = new ContentFilterPresenter(this);
        }
        return presenter;
    }

    /**
     * On the first result, the ids taken from the arguments are kept and selected. Later results
     * reset each refreshed level to 0 first. If the header cannot select an id, that id falls back
     * to 0, so the ids never point at an option that is missing.
     */
    @Override
    public void onClassifyLoaded(ContentClassifyBeans beans) {
        if(beans != null){
            boolean selectSuccess;
            if(beans.isUpdateFirst()){
                headerView.setFirstData(beans.getFirstCids(), beans.firstName);
                if(!firstLoad){
                    firstId = 0;
                }
                selectSuccess = headerView.selectFirst(firstId);
                if(!selectSuccess){
                    //如果没选中就重置
                    firstId = 0;
                }
            }
            if(beans.isUpdateSecond()){
                headerView.setSecondData(beans.getSecondCids(), beans.secondName);
                if(!firstLoad){
                    secondId = 0;
                }
                selectSuccess = headerView.selectSecond(secondId);
                if(!selectSuccess){
                    //如果没选中就重置
                    secondId = 0;
                }
            }
            if(beans.isUpdateThird()){
                headerView.setThirdData(beans.getThirdCids(), beans.thirdName);
                if(!firstLoad){
                    thirdId = 0;
                }
                selectSuccess = headerView.selectThird(thirdId);
                if(!selectSuccess){
                    //如果没选中就重置
                    thirdId = 0;
                }
            }
            // Set only after a non-null result, so a null first result still leaves the starting
            // ids to be used.
            firstLoad = false;
        }
    }

    @Override
    public void onCollageLoaded(ContentCollageBean collage) {
        if(collage == null){
            headerView.setCollage(null);
        }else {
            headerView.setCollage(collage.list);
        }
    }

    /**
     * An empty this.pageCursor, still holding the old value, means the data is the first page. The
     * list is then cleared, and the empty view is shown if the data is empty. Otherwise updateData
     * appends the rows.
     */
    @Override
    public void onListLoaded(List<DoubleFeedBean> data, String pageCursor) {
        hideLoading();
        pullToRefresh.onRefreshComplete();
        pullToRefresh.setLoadFinish(PullToRefreshRecyclerView.LoadResult.SU);
        // Scrolling is blocked while the rows are updated and turned back on at the end of this
        // method.
        gridLayoutManager.setScrollEnabled(false);
        if (TextUtils.isEmpty(this.pageCursor)) {
            if (dataList != null) {
                dataList.clear();
            }
            if (CollectionUtils2.isEmpty(data)) {
                loadingView.showNoData(R.drawable.icon_no_content_box, R.string.no_data, -1);
            }
        }

        updateData(data, TextUtils.isEmpty(this.pageCursor));
        // The new cursor is kept for loadMore. An empty cursor means there are no more pages.
        this.pageCursor = pageCursor;
        if (TextUtil.isEmpty(this.pageCursor)) {
            // The "no more" footer view is built once and reused for later end-of-list results.
            if(footerView == null){
                footerView = pullToRefresh.getFooterText(R.layout.footer_no_more);
                footerView.setPadding(0, DeviceUtil.dpToPxApp(17), 0, DeviceUtil.dpToPxApp(17));
            }
            pullToRefresh.resetFooter();
        } else {
            pullToRefresh.isReadyAtBottom();
        }
        gridLayoutManager.setScrollEnabled(true);
    }

    @Override
    public void onLoadError(int code, String msg) {
        hideLoading();
        pullToRefresh.onRefreshComplete();
        pullToRefresh.setLoadFinish(PullToRefreshRecyclerView.LoadResult.SU);

        // A code of -1 shows the local network error text. Any other code shows the message from
        // the server.
        if(code == -1){
            ToastUtil.showShortToast(R.string.network_error);
        }else {
            ToastUtil.showShortToast(msg);
        }
        pullToRefresh.isReadyAtTop();
        // The empty view appears only when no rows are left. A failed later page keeps the rows
        // already shown.
        if (CollectionUtils2.isEmpty(dataList)) {
            loadingView.showNoData(R.drawable.icon_no_content_box, R.string.no_data, -1);
        }
    }

    @Override
    public void onPageFailed(int code, String msg) {

    }

    @Override
    public void onPageHint(int code, String msg) {

    }

    @Override
    public void onFirstChanged(int id, String tag) {
        // A new first-level choice clears the second and third levels and the cursor. It then
        // reloads the page and asks for new second and third options, with changeType 1.
        this.firstId = id;
        this.secondId = 0;
        this.thirdId = 0;
        this.pageCursor = "";
        changeType = 1;
        // 加载新的页面内容
        requestPage();
        // 更新二级和三级的筛选数据
        requestFilterContent(false, true, true);
        // 上报点击
        reportFilterEntry(tag);
    }

    @Override
    public void onSecondChanged(int id, String tag) {
        // A new second-level choice clears only the third level. It asks only for new third
        // options, with changeType 2.
        this.secondId = id;
        this.thirdId = 0;
        this.pageCursor = "";
        changeType = 2;
        // 加载新的页面内容
        requestPage();
        // 更新三级的筛选数据
        requestFilterContent(false, false, true);
        // 上报点击
        reportFilterEntry(tag);
    }

    @Override
    public void onThirdChanged(int id, String tag) {
        // The third level has no levels below it, so only the page is reloaded.
        this.thirdId = id;
        this.pageCursor = "";
        changeType = 3;
        // 加载新的页面内容
        requestPage();
        // 不更新筛选数据
        // 上报点击
        reportFilterEntry(tag);
    }

    @Override
    public void onSortChanged(int id, String tag) {
        // A sort change does not update changeType, so changeType keeps its last value.
        this.sortId = id;
        this.pageCursor = "";
        requestPage();
        // 上报点击
        reportFilterEntry(tag);
    }

    @Override
    public void onCollageClick(CollageBean bean) {
        if(bean == null){
            return;
        }
        GalaxyBean gBean  = GalaxyBean.obtain();
        gBean.column = getColumnName();
        gBean._pm = getModuleName(bean.type);
        // A collage entry with id 0 opens the school page for this tab. Any other id opens the
        // entry's url in the browser.
        if(bean.id == 0){
            IntentLauncher.startSchoolActivity(getContext(), String.valueOf(tabId), gBean);
        }else {
            // 跳转h5页面
            BrowserActivity.start(getContext(), bean.url, gBean);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if(presenter != null){
            presenter.detach();
        }
    }

    /**
     * 上报时间数据
     * @param duration  ms
     */
    private void reportStayDuration(long duration){
        SUBPAGEBean stayTimeBean = new SUBPAGEBean();
        stayTimeBean.column = TextUtils.isEmpty(getFragOuterColumn())?"找课":getFragOuterColumn();
        stayTimeBean._pt = "内容筛选页";
        stayTimeBean._pm = "TAB切换";
        stayTimeBean.tag = tabName;
        GalaxyReporter.reportSubpage(stayTimeBean, duration);
    }

    /**
     * 上报筛选的点击条目
     * @param tag 筛选项名称
     */
    private void reportFilterEntry(String tag){
        ENTRYXBean bean = new ENTRYXBean();
        bean.column = TextUtils.isEmpty(getFragOuterColumn())?"找课":getFragOuterColumn();
        bean._pt = "内容筛选页";
        bean._pm = "筛选项";
        bean.tag = tag;
        GalaxyReporter.reportEntryx(bean);
    }

    /**
     * The event id is the item's stamp time, so every event from one page load shares an id. The
     * offset is the position that was passed in.
     */
    private EVBean buildExposureBean(DoubleFeedBean bean, int pos){
        EVBean eBean = new EVBean();
        eBean.column = getColumnName();
        eBean.ids = bean.getId();
        eBean.id = bean.getEVRefreshTime()+"";
        eBean.offsets = String.valueOf(pos);
        eBean.types = bean.getType()+"";
        eBean.layout_types = "D";
        eBean._pm = "内容筛选页信息流";
        eBean._tab = tabName;
        eBean._pt = "内容筛选页";
        return eBean;
    }

    private String getColumnName(){
        return TextUtils.isEmpty(getFragOuterColumn())?"找课":getFragOuterColumn();
    }

    private void reportItemClick(DoubleFeedBean bean, int pos){
        RCCBean rccBean = new RCCBean();
        rccBean.column = TextUtils.isEmpty(getFragOuterColumn())?"找课":getFragOuterColumn();
        rccBean.id = bean.getId();
        // rid is the current enterTime, which ties the click to the exposure batch of the same
        // load.
        rccBean.rid = enterTime +"";
        rccBean.offset = String.valueOf(pos);
        rccBean.type = String.valueOf(bean.getType());
        rccBean._pt = "内容筛选页";
        rccBean._pm = "内容筛选页信息流";
        rccBean._tab = tabName;
        GalaxyReporter.reportRcc(rccBean);
    }

    /**
     * 上报曝光数据
     */
    private void flushStatistics(){
        // Visible rows are stamped first and header items are reported next, so both are in the
        // queue before sendToGalaxy sends it.
        reportExposure();
        // 上报头部可见的item
        dismissHeaderPopup();
        // 发送曝光数据
        EVManager.getInstance().sendToGalaxy();
    }


    /**
     * 上报已展示的内容曝光数据
     */
    public void reportExposure(){
        // Scans the whole list but keeps only unstamped items whose index lies between the first
        // and last visible positions from the layout manager. This catches rows that were attached
        // before the fragment became visible.
        if(recyclerView != null && gridLayoutManager != null){
            int startPos = gridLayoutManager.findFirstVisibleItemPosition();
            int endPos = gridLayoutManager.findLastVisibleItemPosition();
            DoubleFeedBean bean;
            for(int i = 0; i < dataList.size(); i++){
                bean = dataList.get(i);
                if(bean.getEVRefreshTime() <= 0
                        && i >= startPos && i <= endPos){
                    bean.setEVRefreshTime(enterTime);
                    EVBean evBean = buildExposureBean(bean, i);
                    EVManager.getInstance().addEvent(evBean);
                }
            }
        }
    }

    /**
     * 上报头部可见的条目
     */
    public void dismissHeaderPopup(){
        if (headerView != null) {
            headerView.reportVisibleItems();
        }
    }

    /**
     * Type 254 maps to "课程学校模块" and 255 to "演讲机构模块". Any other type gives an empty module name.
     */
    public String getModuleName(int type){
        if(type == 254){
            return "课程学校模块";
        }else if(type == 255){
            return "演讲机构模块";
        }
        return "";
    }
}
