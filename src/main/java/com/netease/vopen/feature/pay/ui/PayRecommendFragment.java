/*
 * Builds a recommended-courses grid with pull-to-refresh, loaded page by page through
 * PayRecommendPresenter. lastId is the page cursor: loadData(true) resets it, and each reply's
 * cursor decides whether "load more" stays on. For a logged-in user, a header above the grid shows
 * the last played or bought course from AppCache until it is closed. EventBus events and login
 * changes rebuild the header and reload the list. The EventBus and login listeners are added in
 * onCreateView and removed in onDestroyView.
 */
package com.netease.vopen.feature.pay.ui;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.vopen.R;
import com.netease.vopen.appbar.AppBarStateListener;
import com.netease.vopen.cache.AppCache;
import com.netease.vopen.common.fragment.BaseFragment;
import com.netease.vopen.feature.login.manager.LoginListener;
import com.netease.vopen.feature.login.manager.LoginManager;
import com.netease.vopen.feature.login.helper.LoginHelper;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.feature.pay.PayLeaderboardActivity;
import com.netease.vopen.activity.SubPayCoursesActivity;
import com.netease.vopen.feature.pay.adapter.PayRecommendAdapter;
import com.netease.vopen.feature.pay.beans.CourseInfoBean;
import com.netease.vopen.feature.pay.beans.IRecommendBean;
import com.netease.vopen.feature.pay.beans.PayCourseBuyBean;
import com.netease.vopen.feature.pay.beans.PayCoursePlayBean;
import com.netease.vopen.feature.pay.beans.PayRecContentBean;
import com.netease.vopen.feature.pay.beans.PayRecModuleBean;
import com.netease.vopen.feature.pay.presenter.PayRecommendPresenter;
import com.netease.vopen.feature.pay.view.RecommendView;
import com.netease.vopen.feature.payment.model.QuantityOption;
import com.netease.vopen.feature.video.free.VActionManager;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.RCCBean;
import com.netease.vopen.util.stat.OpenEventRecorder;
import com.netease.vopen.util.time.TimeFormatUtil;
import com.netease.vopen.view.LoadingView;
import com.netease.vopen.view.pulltorefresh.PullToRefreshBase;
import com.netease.vopen.view.pulltorefresh.PullToRefreshRecyclerView;
import com.netease.vopen.view.pulltorefresh.adapter.PullToRefreshAdapter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 精品课推荐子页面
 */
@Deprecated
public class PayRecommendFragment extends BaseFragment implements LoginListener, RecommendView {


  private View rootView;
  private PayRecommendPresenter presenter = null;

  protected PullToRefreshRecyclerView refreshView;
  protected RecyclerView recyclerView;
  protected PullToRefreshAdapter adapter;
  protected LoadingView loadingView;

  /**
   * Cursor for the next page. Empty means the next request is for the first page; after a reply,
   * empty means there are no more pages.
   */
  private String lastId = "";
  /**
   * Shared with PayRecommendAdapter and the click handler. appendItems changes it in place and
   * then notifies the adapter.
   */
  private ArrayList<IRecommendBean> recommendList = new ArrayList<>();
  private PayRecommendAdapter recommendAdapter;
  private GridLayoutManager gridLayoutManager;

  public static PayRecommendFragment newInstance() {
    PayRecommendFragment fragment = new PayRecommendFragment();
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The presenter, views and first load are set up only when rootView is first built. Both
    // listeners are registered on every call, as onDestroyView unregisters them.
    if (rootView == null) {
      rootView = inflater.inflate(R.layout.pay_hm_sub_frag, container, false);

      createPresenter();
      initViews();
      loadData(true);
    }
    // Registering makes EventBus deliver the onEventMainThread methods below on the main thread.
    EventBus.getDefault().register(this);
    LoginManager.getInstance().addLoginListener(this);

    // *** 父容器移除子view
    ViewGroup parent = (ViewGroup) rootView.getParent();
    // A reused rootView may still have its old parent, and adding a view that already has a parent
    // throws, so it is detached here first.
    if (parent != null) {
      parent.removeView(rootView);
    }

    return rootView;
  }


  @Override
  public void onResume() {
    super.onResume();

    // Rebuilt on each resume, so the header reflects the latest cached play or buy record.
    refreshHeader();

    // Resets the pull and load-more indicators left running from before the pause.
    refreshView.onRefreshComplete();
    refreshView.setLoadFinish(PullToRefreshRecyclerView.LoadResult.SU);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();

    EventBus.getDefault().unregister(this);
    LoginManager.getInstance().removeLoginListener(this);
  }


  private void initViews() {
    loadingView = (LoadingView) rootView.findViewById(R.id.loading_view);
    loadingView.setType(1);
    loadingView.setRetryListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        loadData(true);
      }
    });


    refreshView = (PullToRefreshRecyclerView) rootView.findViewById(R.id.refresh_view);
    // Pull-to-refresh works only from the top and keeps its header layout; paging at the bottom
    // goes through the load-more listener.
    refreshView.setScrollingWhileRefreshingEnabled(true);
    refreshView.setKeepHeaderLayout(true);
    refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
      @Override
      public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
        loadData(true);

      }
    });

    refreshView.setOnLoadMoreListener(new PullToRefreshRecyclerView.OnLoadMoreListener() {
      @Override
      public void onLoadMore() {
        // Load more keeps the current lastId, so the presenter fetches the next page.
        loadData(false);
      }
    });

    recyclerView = refreshView.getRefreshableView();

    gridLayoutManager = new GridLayoutManager(getActivity(), 2);
    gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
      @Override
      public int getSpanSize(int position) {
        // Uses the view type from the wrapping adapter, so header rows are included. Types 3, 4
        // and 101 span both columns; any other type takes one, so two such items share a row.
        int type = adapter.getItemViewType(position);
        if (type == 3 || type == 4 || type == 101) {
          return gridLayoutManager.getSpanCount();
        } else {
          return 1;
        }
      }
    });

    recyclerView.setLayoutManager(gridLayoutManager);
    recyclerView.addOnScrollListener(mMiniPlayerScrollListener);

    recommendAdapter = new PayRecommendAdapter(getActivity(), recommendList);

    recommendAdapter.setOnItemClickListener(new PayRecommendAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(View view, int position) {
        // The position from the inner adapter is used as an index into recommendList.
        PayRecommendFragment.this.onItemClick(recommendList.get(position), position);
      }
    });
    // Wrapping the inner adapter lets header views sit above the items.
    adapter = new PullToRefreshAdapter(recommendAdapter);
    refreshHeader();

    recyclerView.setAdapter(adapter);
  }

  /**
   * Static, so one close hides the header for every instance for as long as the class stays
   * loaded; no shown code resets it.
   */
  private static boolean headerDismissed = false;

  private void refreshHeader() {
    // Headers are removed first so repeated calls do not stack them; a logged-out or dismissed
    // state ends with no header.
    adapter.removeHeaders();

    if (!headerDismissed && LoginHelper.isLogin()) {
      View header = buildPayHeader();
      if (header != null) {
        adapter.addHeader(header);
        adapter.notifyDataSetChanged();
      }
    }
  }

  //更新头部
  private View buildPayHeader() {
    // Both records are looked up by the current user id; the header is built only if at least one
    // exists.
    final PayCoursePlayBean playBean = AppCache.getPayCoursePlayRecord(LoginUserInfo.getUserId());
    final PayCourseBuyBean buyBean = AppCache.getPayCourseBuyRecord(LoginUserInfo.getUserId());
    if (playBean == null && buyBean == null) {
      return null;
    }
    // 加载视图布局
    View header = getActivity().getLayoutInflater().inflate(
            R.layout.layout_pay_recommend_header, null);
    final TextView textViewTille = (TextView) header.findViewById(R.id.text_course_title);
    final TextView textViewCourse = (TextView) header.findViewById(R.id.text_course);
    View imageClose = header.findViewById(R.id.image_close);
    // Close only hides the header and sets the flag; it does not navigate.
    imageClose.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        adapter.removeHeaders();
        headerDismissed = true;
      }
    });

    // Tapping the header also dismisses it, then opens the course. The play record takes priority
    // over the buy record.
    header.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        adapter.removeHeaders();
        headerDismissed = true;
        if (getActivity() == null || (buyBean == null && playBean == null)) {
          return;
        }
        Map<String, String> map = new HashMap<>();
        if (playBean != null) {
          // contentType 1 opens video, and any other value opens audio, both at the saved mid and
          // position. courseId goes through Integer.parseInt, which throws NumberFormatException
          // for a non-numeric id.
          if (playBean.contentType == 1) {
            CourseDtlActivity.gotoVideo(getActivity(), Integer.parseInt(playBean.courseId),
                    playBean.mid, playBean.position, null);
          } else {
            CourseDtlActivity.gotoAudio(getActivity(), Integer.parseInt(playBean.courseId),
                    playBean.mid, playBean.position, null);
          }
          map.put("courseID", String.valueOf(playBean.courseId));
        } else if (buyBean != null) {
          // A positive clientCommonType hands the record to VActionManager; otherwise the course
          // detail page opens.
          if (buyBean.clientCommonType > 0) {
            VActionManager.performAction(getActivity(), buyBean);
          } else {
            CourseDtlActivity.gotoCourseDtlActivity(getActivity(), buyBean.courseId, "", null);
          }
          map.put("courseID", String.valueOf(buyBean.courseId));
        }

        OpenEventRecorder.trackEvent(getActivity(), "php_learningrecord_click", map);
      }
    });

    if (playBean != null) {
      textViewTille.setText(playBean.courseTitle);
      // The episode index is zero-based, so index 0 shows "第1集".
      StringBuilder sb = new StringBuilder("第" + (playBean.index + 1) + "集 ");
      if (playBean.contentType == 1) {
        sb.append("已观看");
      } else {
        sb.append("已收听");
      }
      // The time text comes from the episode length and the saved position.
      sb.append(TimeFormatUtil.formatRemainingTime(playBean.length, playBean.position));
      textViewCourse.setText(sb.toString());
    } else {
      // Reached only when playBean is null, so the earlier check guarantees buyBean is not null.
      textViewTille.setText(buyBean.courseTitle);
      textViewCourse.setText("已购买的课程快点开始学习吧");
    }

    return header;
  }

  public void refreshAdapter() {
    // Sets the adapter if none is attached; otherwise the whole list is redrawn.
    if (recyclerView.getAdapter() == null) {
      recyclerView.setAdapter(adapter);
    } else {
      adapter.notifyDataSetChanged();
    }
  }

  @Override
  public void onRecommendLoaded(List<IRecommendBean> data, String lastId) {
    // The refresh and load-more indicators are cleared 500 ms after the reply, while the items are
    // shown at once.
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        refreshView.onRefreshComplete();
        refreshView.setLoadFinish(PullToRefreshRecyclerView.LoadResult.SU);
      }
    }, 500L);

    // Replace or append is decided by the old cursor before it is overwritten. After
    // loadData(true) the cursor is "", so the reply replaces the list; once it holds a value, the
    // next reply is appended.
    appendItems(data, TextUtils.isEmpty(this.lastId));
    this.lastId = lastId;
    // An empty cursor in the reply turns off load more.
    if (TextUtils.isEmpty(lastId)) {
      refreshView.disableLoadMore();
    } else {
      refreshView.enableLoadMore();
    }
  }

  @Override
  public void onRecommendFailed(int errorCode, String errorMsg) {
    refreshView.onRefreshComplete();
    refreshView.setLoadFinish(PullToRefreshRecyclerView.LoadResult.ERR);
    if (TextUtils.isEmpty(errorMsg)) {
      // With no message, errorCode -1 picks the network-closed text and any other code picks the
      // generic one.
      ToastUtil.showShortToast(errorCode == -1 ? R.string.net_close_error : R.string.no_data_try_later);
    } else {
      ToastUtil.showShortToast(errorMsg);
    }
    // The retry page appears only when nothing is shown; existing items stay on a failed refresh
    // or a failed page load.
    if (recommendList.size() == 0) {
      loadingView.showRetry();
    }
  }

  public void createPresenter() {
    presenter = new PayRecommendPresenter(this);
  }

  /**
   * 加载数据
   */
  protected void loadData(boolean isRefresh) {
    // A refresh resets the cursor and turns load more back on. The full loading page appears only
    // over an empty list; otherwise just the pull indicator runs.
    if (isRefresh) {
      lastId = "";
      refreshView.enableLoadMore();
      if (recommendList.size() == 0) {
        loadingView.showLoading();
      }
    }

    presenter.loadRecommend(lastId);
  }

  protected void appendItems(List<IRecommendBean> data, boolean isRefresh) {
    // Clears the list on a refresh. Null data adds nothing, and an empty result shows the no-data
    // page instead of the grid.
    if (isRefresh) {
      recommendList.clear();
    }
    if (data != null) {
      recommendList.addAll(data);
    }

    if (recommendList.size() == 0) {
      //no data page
      loadingView.showEmpty(R.drawable.icon_no_content, R.string.no_data, 0);
    } else {
      loadingView.dismiss();
    }
    refreshAdapter();
  }

  public void onItemClick(final IRecommendBean rec, int position) {
    if (rec == null) {
      return;
    }
    // Handles style 101 (ranking item), 211 (paid content) and 4 (module "more"); any other style
    // does nothing. Each cast assumes its style always comes with that bean class.
    int type = rec.getTypeStyle();
    if (type == 101) {
      CourseInfoBean infoBean = (CourseInfoBean) rec;
      VActionManager.performAction(getActivity(), infoBean);
      Map<String, String> maps = new HashMap<>();
      maps.put("courseID", String.valueOf(infoBean.getId()));
      OpenEventRecorder.trackEvent(getActivity(), "php_rankinglist_click", maps);

    } else if (type == 211) {
      PayRecContentBean infoBean = ((PayRecContentBean) rec);

      // contentType 200 only runs the action; it skips the column tag, the tracking event and the
      // click report.
      if (infoBean.getContentType() == 200) {
        VActionManager.performAction(getActivity(), infoBean);
        return;
      }

      infoBean.setColumn("精品::推荐");

      VActionManager.performAction(getActivity(), infoBean);

      Map<String, String> maps = new HashMap<>();
      maps.put("courseID", String.valueOf(((CourseInfoBean) rec).getId()));
      OpenEventRecorder.trackEvent(getActivity(), "php_paidContent_click", maps);

      reportRecommendClick(String.valueOf(infoBean.getId()), position, infoBean.getModelName());

    } else if (type == 4) {
      // 打开排行榜 或者打开精品课列表
      PayRecModuleBean moduleBean = (PayRecModuleBean) rec;
      // Module type 1 opens the leaderboard, types 2 and 3 open the course list with the module's
      // id and name, and any other type is only tracked.
      if (moduleBean.type == 1) {
        PayLeaderboardActivity.start(getContext());
      } else if (moduleBean.type == 2 || moduleBean.type == 3) {
        SubPayCoursesActivity.start(getContext(), moduleBean.moduleId, moduleBean.name);
      }

      OpenEventRecorder.trackEvent(getActivity(), "php_modulemore_click", null);
    }
  }

  /**
   * Reloads only when a shown style-211 item's id equals option.quantity; the header is rebuilt
   * either way.
   */
  public void onEventMainThread(QuantityOption option) {
    boolean needReload = false;
    for (IRecommendBean recommend : recommendList) {
      if (recommend.getTypeStyle() == 211) {
        PayRecContentBean recContent = (PayRecContentBean) recommend;
        if (option.quantity == recContent.getId()) {
          needReload = true;
          break;
        }
      }
    }
    refreshHeader();
    if (needReload) {
      loadData(true);
    }
  }

  @Override
  public void login(String username, String token, int cookieMaxAge, Bundle bundle) {
    // Login reloads from the first page; the header is rebuilt on the next onResume or event.
    loadData(true);
  }

  @Override
  public void logout() {
    loadData(true);
    // Logout reloads from the first page and also removes the header at once.
    adapter.removeHeaders();
  }

  public void onEventMainThread(PayClassListFragment.ExpandStateEvent event) {
    // Pull-to-refresh is allowed only while the app bar is fully expanded, and is disabled in
    // every other state.
    if (event.state == AppBarStateListener.State.EXPANDED) {
      refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    } else {
      refreshView.setMode(PullToRefreshBase.Mode.DISABLED);
    }
  }

  public void reportRecommendClick(String id, int index, String moduleName) {
    RCCBean bean = new RCCBean();
    bean._pt = "精品页";
    bean._pm = moduleName;
    bean.column = "精品::推荐";
    bean.layout_type = "H";
    bean.id = id;
    // rid carries mFragStartTime, and offset is the item's list position, both as strings.
    bean.rid = mFragStartTime + "";
    bean.offset = index + "";
    bean.type = 140 + "";
    bean.pay_type = "payed";
    GalaxyReporter.reportRcc(bean);
  }
}
