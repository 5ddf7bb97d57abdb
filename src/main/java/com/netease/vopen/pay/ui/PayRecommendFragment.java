/*
 * Shows a paged, mixed list of recommended pay content in a two-column grid, with an optional
 * header that lets a logged-in user resume the last played or bought course. RecommendPresenter
 * fetches pages by token and answers through the RecommendView callbacks onPageLoaded and
 * onLoadError. The token returned with each page drives both the next request and whether
 * load-more stays on. Clicks route by the item's type style to course pages, the leaderboard or
 * module lists, logging statistics events. The list reloads from its first page on retry,
 * pull-down, login, logout and a payment for a listed course; expand-state events switch
 * pull-to-refresh on or off.
 */
package com.netease.vopen.pay.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.activity.PayLeaderboardActivity;
import com.netease.vopen.activity.SubPayCoursesActivity;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.core.ExpandState;
import com.netease.vopen.feature.login.manager.LoginListener;
import com.netease.vopen.feature.login.manager.LoginManager;
import com.netease.vopen.frag.BaseFragment;
import com.netease.vopen.pay.adapter.RecommendAdapter;
import com.netease.vopen.pay.beans.IRecommendBean;
import com.netease.vopen.pay.beans.PayCourseBean;
import com.netease.vopen.pay.beans.PayCourseBuyBean;
import com.netease.vopen.pay.beans.PayCoursePlayBean;
import com.netease.vopen.pay.beans.PayRecContentBean;
import com.netease.vopen.pay.beans.PayRecModuleBean;
import com.netease.vopen.pay.presenter.RecommendPresenter;
import com.netease.vopen.pay.view.RecommendView;
import com.netease.vopen.payment.event.PaymentSuccessEvent;
import com.netease.vopen.storage.prefs.AccountPrefs;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.format.DurationFormatter;
import com.netease.vopen.util.stats.StatisticsUtil;
import com.netease.vopen.video.free.FreeVideoNavigator;
import com.netease.vopen.view.LoadingView;
import com.netease.vopen.view.pulltorefresh.PullToRefreshBase;
import com.netease.vopen.view.pulltorefresh.PullToRefreshRecyclerView;
import com.netease.vopen.view.pulltorefresh.adapter.HeaderAdapterWrapper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PayRecommendFragment extends BaseFragment implements LoginListener, RecommendView {

    protected LoadingView loadingView;
    protected PullToRefreshRecyclerView refreshView;
    protected RecyclerView recyclerView;
    protected HeaderAdapterWrapper wrapperAdapter;
    private View rootView;

    private RecommendPresenter presenter = null;

    /**
     * Empty means the next request is for the first page; loadPage(true) resets it and
     * onPageLoaded stores the token each page returns.
     */
    private String pageToken = "";
    private ArrayList<IRecommendBean> items;
    private RecommendAdapter recommendAdapter;
    private GridLayoutManager layoutManager;

    /**
     * Static, so dismissing the header in one instance also hides it in every other instance in
     * the process.
     */
    private static boolean headerDismissed = false;

    public static PayRecommendFragment newInstance() {
        PayRecommendFragment fragment = new PayRecommendFragment();
        return fragment;
    }

    public PayRecommendFragment() {
        super();
        items = new ArrayList<IRecommendBean>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Presenter, views and the first page load are set up only on the first inflation; later
        // calls reuse the cached view. The event and login listeners are registered on every call,
        // matching their removal in onDestroyView.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.pay_hm_sub_frag, container, false);
            createPresenter();
            initViews();
            loadPage(true);
        }
        EventBus.getDefault().register(this);
        LoginManager.getInstance().addListener(this);
        ViewGroup viewGroup = (ViewGroup) rootView.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(rootView);
        }
        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();

        // Rebuilds the header on every resume so it shows the latest play or purchase record, then
        // ends any running refresh indicator as a success.
        updateHeader();

        refreshView.onRefreshComplete();
        refreshView.setLoadFinish(PullToRefreshRecyclerView.LoadFinish.SU);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        EventBus.getDefault().unregister(this);
        LoginManager.getInstance().removeListener(this);
    }

    private void initViews() {
        loadingView = (LoadingView) rootView.findViewById(R.id.loading_view);
        loadingView.setMode(1);
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPage(true);
            }
        });
        refreshView = (PullToRefreshRecyclerView) rootView.findViewById(R.id.refresh_view);
        refreshView.setScrollingWhileRefreshingEnabled(true);
        refreshView.setKeepHeaderLayout(true);
        refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                loadPage(true);
            }
        });
        // Load-more asks for the page after the stored token and keeps the current items.
        refreshView.setOnLoadMoreListener(new PullToRefreshRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadPage(false);
            }
        });

        recyclerView = refreshView.getRefreshableView();
        // Two spans: ordinary items take one column, so they sit two per row.
        layoutManager = new GridLayoutManager(getActivity(), 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Grid positions include any header the wrapper adds, so the view type is read
                // from the wrapper rather than from recommendAdapter.
                int viewType = wrapperAdapter.getItemViewType(position);
                int spanSize = 1;
                // these view types take the full row
                switch (viewType) {
                    case 3:
                    case 4:
                    case 101:
                        spanSize = layoutManager.getSpanCount();
                        break;
                    default:
                        break;
                }
                return spanSize;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(mMiniPlayerScrollListener);

        recommendAdapter = new RecommendAdapter(getActivity(), items);
        recommendAdapter.setOnItemClickListener(new RecommendAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The click position indexes items directly.
                PayRecommendFragment.this.onItemClick(items.get(position));
            }
        });
        wrapperAdapter = new HeaderAdapterWrapper(recommendAdapter);
        // The header is set up before the adapter is attached, so the first layout already
        // includes it.
        updateHeader();

        recyclerView.setAdapter(wrapperAdapter);
    }

    /**
     * Existing headers are always removed first, so repeated calls never stack headers; a new one
     * is added only when not dismissed, the user is logged in and buildResumeHeader finds a
     * record.
     */
    private void updateHeader() {
        wrapperAdapter.removeHeaders();

        if (!headerDismissed && VopenApp.isLogin()) {
            View header = buildResumeHeader();
            if (header != null) {
                wrapperAdapter.addHeader(header);
                wrapperAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Returns null when the current user has neither a last play record nor a last bought course;
     * when both exist the play record wins.
     */
    private View buildResumeHeader() {
        View header = null;
        final PayCoursePlayBean play = AccountPrefs.getLastPlayRecord(VopenApp.getUserId());
        final PayCourseBuyBean courseBuy = AccountPrefs.getLastBoughtCourse(VopenApp.getUserId());
        if (play != null || courseBuy != null) {
            header = getActivity().getLayoutInflater().inflate(R.layout.layout_pay_recommend_header, null);
            TextView courseTitleTV = (TextView) header.findViewById(R.id.text_course_title);
            TextView courseTV = (TextView) header.findViewById(R.id.text_course);
            View closeIV = header.findViewById(R.id.image_close);
            // Closing hides the header and sets the shared flag, so later updateHeader calls don't
            // add it back.
            closeIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    wrapperAdapter.removeHeaders();
                    headerDismissed = true;
                }
            });
            // Tapping the body dismisses the header the same way, then opens the resume target: a
            // play record reopens the video player when contentType is 1, else the audio page, at
            // the saved position; otherwise the bought course opens through the navigator when
            // clientCommonType is above 0, or its detail page. The course id is logged either way.
            header.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    wrapperAdapter.removeHeaders();
                    headerDismissed = true;

                    if (getActivity() != null && (courseBuy != null || play != null)) {
                        Map map = new HashMap<>();
                        if (play != null) {
                            if (play.contentType == 1) {
                                PayVideoActivity.start(getActivity(), play.courseId, play.mid, play.position);
                            } else {
                                PayAudioDetailActivity.start(getActivity(), play.courseId, play.mid, play.position);
                            }
                            map.put("courseID", String.valueOf(play.courseId));
                        } else if (courseBuy != null) {
                            if (courseBuy.clientCommonType > 0) {
                                FreeVideoNavigator.openBought(getActivity(), courseBuy);
                            } else {
                                CourseDtlActivity.start(getActivity(), courseBuy.courseId, "");
                            }
                            map.put("courseID", String.valueOf(courseBuy.courseId));
                        }
                        StatisticsUtil.onEvent(getActivity(), "php_learningrecord_click", map);
                    }
                }
            });
            if (play != null) {
                courseTitleTV.setText(play.courseTitle);
                // The episode number is index plus one, so index 0 gives episode 1; a watched or
                // listened word follows by contentType, then the duration formatted from length
                // and position.
                StringBuilder sb = new StringBuilder("第" + (play.index + 1) + "集 ");
                if (play.contentType == 1) {
                    sb.append("已观看");
                } else {
                    sb.append("已收听");
                }
                sb.append(DurationFormatter.format(play.length, play.position));
                courseTV.setText(sb.toString());
            } else {
                // Reached only when play is null, so courseBuy is non-null here by the check
                // above.
                courseTitleTV.setText(courseBuy.courseTitle);
                courseTV.setText("已购买的课程快点开始学习吧");
            }

        }
        return header;
    }

    /**
     * Once attached, the wrapper is notified so header and item rows redraw together.
     */
    public void refreshAdapter() {
        if (recyclerView.getAdapter() == null) {
            recyclerView.setAdapter(wrapperAdapter);
        } else {
            wrapperAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPageLoaded(List<IRecommendBean> data, String pageToken) {
        // The refresh indicator is closed half a second later, while the items below update at
        // once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshView.onRefreshComplete();
                refreshView.setLoadFinish(PullToRefreshRecyclerView.LoadFinish.SU);
            }
        }, 500);


        updateItems(data, TextUtils.isEmpty(this.pageToken));
        this.pageToken = pageToken;
        if (TextUtils.isEmpty(this.pageToken)) {
            refreshView.disableLoadMore();
        } else {
            refreshView.enableLoadMore();
        }
    }

    /**
     * Unlike a success, the indicator stops at once; loaded items stay, and the error view is
     * shown only when nothing is loaded. Toast text follows the same code -1 and message rules as
     * elsewhere.
     */
    @Override
    public void onLoadError(int code, String info) {
        refreshView.onRefreshComplete();
        refreshView.setLoadFinish(PullToRefreshRecyclerView.LoadFinish.ERR);

        if (TextUtils.isEmpty(info)) {
            ToastUtil.showToast(code == -1 ?
                    R.string.net_close_error :
                    R.string.no_data_try_later);
        } else {
            ToastUtil.showText(info);
        }

        if (items.size() == 0) {
            loadingView.showError();
        }
    }

    /**
     * Has to run before loadPage, which calls the presenter; onCreateView creates it before the
     * first load.
     */
    public void createPresenter() {
        this.presenter = new RecommendPresenter(this);
    }

    /**
     * A refresh clears the token and re-enables load-more before requesting; the spinner shows
     * only over an empty list, so current content stays visible and is replaced when the first
     * page arrives.
     */
    protected void loadPage(boolean isRefresh) {
        if (isRefresh) {
            this.pageToken = "";
            refreshView.enableLoadMore();
            if (items.size() == 0) {
                loadingView.showLoading();
            }
        }
        this.presenter.requestPage(pageToken);
    }

    /**
     * The incoming list is copied into items; a null list adds nothing, and an empty result shows
     * the no-content view.
     */
    protected void updateItems(List<IRecommendBean> list, boolean isRefresh) {

        if (isRefresh) {
            items.clear();
        }
        if (list != null) {
            List<IRecommendBean> tmpList = new ArrayList<IRecommendBean>();
            tmpList.addAll(list);
            items.addAll(tmpList);
        }
        if (items == null || items.size() == 0) {
            loadingView.showEmpty(R.drawable.icon_no_content, R.string.no_data, 0);
        } else {
            loadingView.hide();
        }
        refreshAdapter();
    }

    /**
     * Type 101 and 211 items are cast to CourseInfoBean and type 4 to PayRecModuleBean; other
     * types do nothing. For 211, contentType 200 opens with no column label or event, other
     * content gets a column label and logs a paid-content click. Module type 1 opens the
     * leaderboard, 2 or 3 open the module's course list, and every module click logs an event.
     */
    public void onItemClick(IRecommendBean item) {
        if (item != null) {
            int type = item.getTypeStyle();
            if (type == 101) {
                FreeVideoNavigator.open(getActivity(), (PayCourseBean.CourseInfoBean) item);
                Map<String, String> map = new HashMap<String, String>();
                map.put("courseID", String.valueOf(((PayCourseBean.CourseInfoBean) item).getId()));
                StatisticsUtil.onEvent(getActivity(), "php_rankinglist_click", map);
            } else if (type == 211) {
                PayCourseBean.CourseInfoBean course = (PayCourseBean.CourseInfoBean) item;
                if (course.getContentType() == 200) {
                    FreeVideoNavigator.open(getActivity(), course);
                } else {
                    course.setColumn("精品::推荐");
                    FreeVideoNavigator.open(getActivity(), course);
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("courseID", String.valueOf(((PayCourseBean.CourseInfoBean) item).getId()));
                    StatisticsUtil.onEvent(getActivity(), "php_paidContent_click", map);
                }
            } else if (type == 4) {
                PayRecModuleBean module = (PayRecModuleBean) item;
                if (module.type == 1) {
                    PayLeaderboardActivity.start(getContext());
                } else if (module.type == 2 ||
                        module.type == 3) {
                    SubPayCoursesActivity.start(getContext(), module.moduleId, module.name);
                }
                StatisticsUtil.onEvent(getActivity(), "php_modulemore_click", null);
            }
        }
    }

    /**
     * The header is rebuilt whatever the course, as the last bought course may have changed; the
     * full list reloads only when a type-211 item has the paid course's id.
     */
    public void onEventMainThread(PaymentSuccessEvent event) {
        Iterator it = items.iterator();

        boolean found = false;
        while (it.hasNext()) {
            IRecommendBean item = (IRecommendBean) it.next();
            if (item.getTypeStyle() == 211) {
                PayRecContentBean content = (PayRecContentBean) item;
                if (event.courseId == content.getId()) {
                    found = true;
                    break;
                }
            }
        }
        updateHeader();
        if (found) {
            loadPage(true);
        }
    }

    //登录后刷新列表
    @Override
    public void login(String userName, String accessToken, int userSrc, Bundle data) {
        loadPage(true);
    }

    /**
     * The header is removed here directly, since updateHeader runs only on resume and payment
     * events.
     */
    @Override
    public void logout() {
        loadPage(true);
        wrapperAdapter.removeHeaders();
    }

    /**
     * EXPANDED re-enables pull-down refresh; any other state disables pull-to-refresh entirely.
     */
    public void onEventMainThread(PayClassListFragment.ExpandStateEvent event) {
        if (event.state == ExpandState.Status.EXPANDED) {
            refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            refreshView.setMode(PullToRefreshBase.Mode.DISABLED);
        }
    }
}
