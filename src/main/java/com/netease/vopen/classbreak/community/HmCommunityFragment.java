/*
 * Runs the community feed screen. It asks CommunityDataManager for items of the chosen sort type
 * (1 hot, 2 new, 3 collection). When a user is logged in, it first asks for a dynamic header and
 * then chains the item request from handleResponse. Results come back through the Observer update
 * callback, and handleResponse and parseItemsResponse merge them page by page into the items list
 * that CommunityAdapter renders, with a separate string cursor kept for each sort type. A scroll
 * listener cross-fades the title into the sort filter label, and login/logout callbacks add or
 * remove the collection sort option. EventBus messages from other screens patch counts or follow
 * states or force reloads, and a pull-to-refresh tip bar animates in and hides itself after 2000
 * ms.
 */
package com.netease.vopen.classbreak.community;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.reflect.TypeToken;
import com.netease.vopen.R;
import com.netease.vopen.feature.login.manager.LoginListener;
import com.netease.vopen.feature.login.manager.LoginManager;
import com.netease.vopen.feature.home.HomeActivity;
import com.netease.vopen.activity.PictureViewActivity;
import com.netease.vopen.feature.search.NewSearchActivity;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.classbreak.QstnPrivilegeChecker;
import com.netease.vopen.classbreak.bean.DynamicBean;
import com.netease.vopen.feature.classbreak.beans.QstnItemBean;
import com.netease.vopen.classbreak.bean.QstnPrivilegeBean;
import com.netease.vopen.feature.classbreak.community.ideadtl.IdeaDetailEvent;
import com.netease.vopen.feature.classbreak.ui.editqstn.EditQstnActivity;
import com.netease.vopen.feature.classbreak.ui.mybreak.MyClassBreakActivity;
import com.netease.vopen.feature.classbreak.ui.topicdetail.TopicDetailActivity;
import com.netease.vopen.event.EventMessage;
import com.netease.vopen.feature.login.LoginActivity;
import com.netease.vopen.feature.classbreak.beans.TopicBean;
import com.netease.vopen.feature.classbreak.community.CommunityDataManager;
import com.netease.vopen.feature.classbreak.community.PublishIdeaActivity;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.mycenter.m.PCHeaderBean;
import com.netease.vopen.mycenter.fragment.PCBaseFragment;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.storage.prefs.AppPrefs;
import com.netease.vopen.feature.timeline.ui.TimelineActivity;
import com.netease.vopen.feature.timeline.ui.UserTimelineActivity;
import com.netease.vopen.util.dialog.DialogUtil;
import com.netease.vopen.util.FilterPopup;
import com.netease.vopen.util.ToastUtils;
import com.netease.vopen.util.display.DisplayUtil;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.ENTRYXBean;
import com.netease.vopen.util.galaxy.bean.FOLLOWXBean;
import com.netease.vopen.util.image.ImageLoader;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.video.free.DetailLauncher;
import com.netease.vopen.view.LoadingView;
import com.netease.vopen.view.pulltorefresh.PullToRefreshBase;
import com.netease.vopen.view.pulltorefresh.PullToRefreshRecyclerView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 首页模块广场页面
 */
public class HmCommunityFragment extends PCBaseFragment implements CommunityAdapter.OnItemActionListener,
        LoginListener, Observer {

    private View rootView;
    private View contentView;
    private RelativeLayout actionBar;
    private TextView titleText;
    private TextView filterText;
    private ImageView searchIcon;
    private SimpleDraweeView userAvatar;
    private View barLine;
    private View popMaskerView;
    private LoadingView loadingView;
    private TextView refreshTipView;

    private CommunityAdapter adapter;

	/**
	 * Checks publish privilege; its listener is replaced in loadPrivilege, onPublishClick and
	 * onDestroyView.
	 */
	private QstnPrivilegeChecker privilegeManager = new QstnPrivilegeChecker();
    /**
     * Null until the checker reports a result; onPublishClick uses a non-null value at once
     * instead of waiting.
     */
    private QstnPrivilegeBean privilege = null;

    /**
     * Feed rows handed to the adapter in createAdapter; replaced or appended by parseItemsResponse
     * and onItemsLoaded, and patched in place by the event handlers.
     */
    private List<QstnItemBean> items = new ArrayList<QstnItemBean>();

    private CommunityDataManager communityData = new CommunityDataManager();


    //默认的类型和按照时间 排序（1 最热，2 最新，3 收藏）
    public static int currentType = 2;

    /**
     * Page counter passed with userCursor to loadDynamic; starts at 1 and goes up by one each time
     * a dynamic result reports zero friend trends.
     */
    private long cursor = 1;

    /**
     * One paging cursor per sort type; an empty or null value means the next item request is for
     * the first page, and setCursor/getCursor pick the slot by currentType.
     */
    private String hotCursor;
    private String newCursor;
    private String collectionCursor;
    /**
     * Dynamic cursor, filled from AppPrefs when empty or replaced by an EVENT_UPDATE_SCORE
     * message.
     */
    private String userCursor;

    /**
     * Sort menu entries: new at index 0, hot at index 1, and collection appended at index 2 while
     * logged in; callers treat size 2 as "collection missing" and size 3 or more as "collection
     * present".
     */
    private ArrayList<FilterPopup.FilterItem> sortOptions = new ArrayList<FilterPopup.FilterItem>();

    //发布按钮
    public TextView publishBtn;

    /**
     * Bound to the main looper so the delayed tip hide runs on the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Follow overrides keyed by user id, given to the adapter; cleared on every manual reload and
     * filled by follow clicks and care events.
     */
    private HashMap<String,Boolean> followStates = new HashMap<>();
    /**
     * Set by loadData and consumed once by the next successful list result; any failed response
     * clears it too.
     */
    private boolean scrollToTopPending;//下拉刷新后滚动到顶部

    //显示刷新的文字
    private boolean showRefreshTip;
    /**
     * Held so a newer successful refresh can cancel the previous pending hide before scheduling
     * its own.
     */
    private Runnable hideTipRunnable;

    /**
     * EventBus registration here is paired with unregistering in onDestroyView. The avatar is
     * loaded only if userAvatar was already found by initViews during super.onCreateView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        loadPrivilege();
        EventBus.getDefault().register(this);
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (userAvatar != null) {
            ImageLoader.loadImage(userAvatar, LoginUserInfo.getAvatarUrl());
        }
        return rootView;
    }

    /**
     * Installs a listener that only caches the privilege result; errors are ignored here, and
     * onPublishClick replaces this listener when it needs to react.
     */
    private void loadPrivilege() {

        privilegeManager.setListener(new QstnPrivilegeChecker.PrivilegeListener() {
            @Override
            public void onPrivilege(QstnPrivilegeBean data) {
                privilege = data;
            }

            @Override
            public void onError(NetResponse response) {

            }
        });
    }

    /**
     * Inside HomeActivity, the publish button's bottom margin is 78 dp while the mini player is
     * showing and 16 dp otherwise. The button is made visible in both cases, which also undoes the
     * INVISIBLE state the scroll listener may have left.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() instanceof HomeActivity) {
            if (((HomeActivity) getActivity()).isMiniPlayerShowing()) {
                publishBtn.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams btnLayout = (RelativeLayout.LayoutParams) publishBtn.getLayoutParams();
                btnLayout.bottomMargin = DisplayUtil.dpToPx(getActivity(), 78);
                publishBtn.setLayoutParams(btnLayout);

            } else {
                publishBtn.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams btnLayout = (RelativeLayout.LayoutParams) publishBtn.getLayoutParams();
                btnLayout.bottomMargin = DisplayUtil.dpToPx(getActivity(), 16);
                publishBtn.setLayoutParams(btnLayout);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.cb_hm_community;
    }

    @Override
    public PCHeaderBean getHeaderBean() {
        return null;
    }

    /**
     * Keeps the inflated content root so initViews can look up every child view from it.
     */
    @Override
    public void initContent(View view) {
        contentView = view;
        initViews();
    }

    /**
     * All lookups assume the cb_hm_community layout; the listeners below capture these fields, so
     * initViews must run before any click or scroll can reach them.
     */
    private void initViews() {
        //获取对应的view
        actionBar = (RelativeLayout) contentView.findViewById(R.id.action_bar);
        titleText = (TextView) contentView.findViewById(R.id.community_title);
        filterText = (TextView) contentView.findViewById(R.id.community_filter_tv);
        searchIcon = (ImageView) contentView.findViewById(R.id.community_search_icon);
        userAvatar = (SimpleDraweeView) contentView.findViewById(R.id.community_user_iv_touch);
        barLine = contentView.findViewById(R.id.community_bar_line);
        publishBtn = (TextView) contentView.findViewById(R.id.community_publish_btn);
        popMaskerView = contentView.findViewById(R.id.comminuty_pop_masker_view);
        loadingView = (LoadingView) contentView.findViewById(R.id.community_loading_view);
        refreshTipView = (TextView) contentView.findViewById(R.id.community_refresh_tip_view);

        //事件监听
        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NewSearchActivity.Companion.start(getActivity());
                logTitleBarClick("搜索");
            }
        });

        userAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                logTitleBarClick("我的问答");

                if (!VopenApp.isLoggedIn()) {
                    LoginActivity.startActivityForResult(getActivity(), 31, 0);
                } else {
                    MyClassBreakActivity.gotoMyClassBreakActivity(getActivity());
                }
            }
        });

        publishBtn = (TextView) contentView.findViewById(R.id.community_publish_btn);
        publishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onPublishClick();

                logPublishClick("发布");
            }
        });

        // The menu opens only when filterText is fully opaque, which the scroll listener sets once
        // scrollY reaches minScrollHeight. While the label is still fading in, taps do nothing.
        // The popup lists sortOptions under popMaskerView, and its dismiss listener puts the arrow
        // back down.
        filterText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int selectPos = 2;
                if (filterText.getAlpha() == 1) {
                    // Only types 1 and 2 are logged; on the collection type the menu still opens
                    // without a log entry.
                    switch (currentType) {

                        case 1:
                            selectPos = 1;
                            logTitleBarClick("最热_标题栏");

                            break;
                        case 2:
                            selectPos = 0;
                            logTitleBarClick("最新_标题栏");
                            break;
                    }

                    filterText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_community_arrow_up, 0);

                    FilterPopup.show(filterText, sortOptions, getPopMaskerView(), new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            filterText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_community_arrow_down, 0);

                        }
                    });
                }
            }
        });

        // Retry on the collection type with no login opens the login screen instead, since that
        // type cannot load for a guest; every other case does a full manual reload that scrolls to
        // the top.
        loadingView.setRetryListener(new View.OnClickListener() {
                                         @Override
                                         public void onClick(View view) {
                                             if (currentType == 3
                                                     && !VopenApp.isLoggedIn()) {
                                                 LoginActivity.startActivityForResult(getActivity(), 29, 0);
                                             } else {

                                                 loadData(true,true);
                                             }
                                         }
                                     }

        );
    }

    /**
     * First-load entry: the data observer and login listener must be registered before the first
     * loadData(true,true) so its results and later login changes reach this fragment.
     * java.util.Observable ignores a second addObserver of the same observer. The sort options,
     * scroll listener and initial 37 dp fade threshold are then set up.
     */
    @Override
    public void loadData() {
        communityData.addObserver(this);
        LoginManager.getInstance().addListener(this);

        loadData(true,true);

        FilterPopup.FilterItem newItem = new FilterPopup.FilterItem();
        newItem.title = getResources().getString(R.string.community_new);
        // Tapping the sort that is already active does nothing, so reopening the menu and picking
        // the same entry never restarts paging.
        newItem.listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentType != 2) {
                    currentType = 2;
                    loadData(true,true);
                }
            }
        };
        FilterPopup.FilterItem hotItem = new FilterPopup.FilterItem();
        hotItem.title = getResources().getString(R.string.community_hot);
        hotItem.listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentType != 1) {
                    currentType = 1;
                    loadData(true,true);
                }
            }
        };
        sortOptions.add(newItem);
        sortOptions.add(hotItem);

        // A guest gets only the two base options; login() and loadData add collection later.
        if (VopenApp.isLoggedIn()) {
            addCollectionOption();
        }

        recyclerView.addOnScrollListener(scrollListener);

        // Default fade distance; handleResponse replaces it with getHeaderOffset once a dynamic
        // header arrives.
        minScrollHeight = DisplayUtil.dpToPx(getActivity(),37);
    }

    /**
     * 获取已刷新数据顶部高度
     */
    public int getHeaderOffset() {
        int headerHeight = DisplayUtil.dpToPx(getActivity(), 37);
        if (adapter!=null && adapter.hasDynamic()) {
            //刷新文字高度
            headerHeight += DisplayUtil.dpToPx(getActivity(), 48);
        }

        return headerHeight;
    }

    /**
     * A manual load resets the current type's cursor to "" so the request starts from the first
     * page, re-enables load more, shows the loading overlay only on an empty list, and drops
     * follow overrides. A logged-in user goes through loadDynamic first, even on load more, and
     * handleResponse then issues the item request. A guest loses any dynamic header and loads
     * items directly.
     */
    protected void loadData(boolean isManual,boolean scrollToTop) {

        // Stored rather than acted on, because scrolling to the top waits until the list result
        // arrives in handleResponse.
        scrollToTopPending=scrollToTop;

        if (isManual) {
            setCursor("");
            refreshView.enableLoadMore();
            if (items.size() == 0) {
                RelativeLayout.LayoutParams layoutParams = getLoadingLayoutParams(true);
                loadingView.setLayoutParams(layoutParams);
                loadingView.showLoading();
            }

            if (followStates!=null){
                followStates.clear();
            }

        }

        if (VopenApp.isLoggedIn()) {
            //刷新数据重新定义status
            if (sortOptions != null && sortOptions.size() == 2) {
                addCollectionOption();
            }
            if (TextUtils.isEmpty(userCursor)) {
                userCursor = AppPrefs.getDynamicCursor();
            }
            communityData.loadDynamic(userCursor, cursor);
        } else {
            if (adapter != null && adapter.getDynamicBean() != null) {
                adapter.setDynamicBean(null);
            }
            communityData.loadItems(currentType, getCursor());
        }
    }

    /**
     * Writes only the slot of the current type; any type other than 1, 2 or 3 is ignored.
     */
    public void setCursor(String cursorString) {
        switch (currentType) {
            case 1:
                hotCursor = cursorString;
                break;
            case 2:
                newCursor = cursorString;
                break;
            case 3:
                collectionCursor = cursorString;
                break;
            default:
                break;
        }
    }

    /**
     * Types outside 1 to 3 read newCursor, while setCursor ignores them, so for such a type reads
     * and writes do not meet.
     */
    public String getCursor() {
        String cursor;
        switch (currentType) {
            case 1:
                cursor = hotCursor;
                break;
            case 2:
                cursor = newCursor;
                break;
            case 3:
                cursor = collectionCursor;
                break;
            default:
                cursor = newCursor;
        }
        return cursor;
    }

    /**
     * 滚动距离
     */
    int minScrollHeight;

    /**
     * 文字变换动画
     */
    public ValueAnimator widthAnimator;
    /**
     * Set by hideRefreshTip for each hide animation it starts.
     */
    AnimatorSet animatorSet;
    /**
     * Running sum of every dy seen by the scroll listener, reset to 0 whenever the list cannot
     * scroll further up.
     */
    int scrollY;

    /**
     * Gives the adapter the items list and followStates and routes row actions back to this
     * fragment through OnItemActionListener.
     */
    @Override
    public RecyclerView.Adapter createAdapter() {
        adapter = new CommunityAdapter(getContext(), items);
        adapter.setOnItemActionListener(this);
        adapter.setFollowStates(followStates);
        return adapter;
    }


    /**
     * Drives the publish button, the title/filter cross-fade and the bar divider from scroll
     * events, and forwards every event to mMiniPlayerScrollListener when one is set.
     */
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        int lastDy;

        /**
         * 滚动状态改变
         * @param newState     状态新值
         */
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // State changes are ignored while the fragment is not shown, so the publish button
            // keeps its visibility then.
            if (!isShowed) {
                return;
            }
            // Inside HomeActivity the publish button is hidden for any non-idle state, including
            // drag and fling, and shown again once scrolling stops.
            if (getActivity() instanceof HomeActivity) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (publishBtn != null) {
                        publishBtn.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (publishBtn != null) {
                        publishBtn.setVisibility(View.INVISIBLE);
                    }
                }
            }

            if (mMiniPlayerScrollListener != null) {
                mMiniPlayerScrollListener.onScrollStateChanged(recyclerView, newState);
            }

        }

        /**
         * @param recyclerView  recyclerView
         * @param dx 表示x方向滚动的距离
         * @param dy 表示y方向滚动的距离
         */
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            lastDy = dy;

            if (mMiniPlayerScrollListener != null) {
                mMiniPlayerScrollListener.onScrolled(recyclerView, dx, dy);
            }

            // Example with minScrollHeight at 37 dp: scrollY at half of it gives offset 0.5, so
            // the title and filter alpha are both 0.5. At or past the threshold the title is
            // hidden and the filter becomes fully opaque, which is the only state in which its
            // click opens the menu.
            scrollY += dy;
            int targetScrollY = scrollY;
            Logger.d("scroll"," scrollY = "+targetScrollY + " dy = "+dy);
            // Every scroll step forces the arrow down, which also covers a popup whose dismiss did
            // not reset it.
            filterText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_community_arrow_down, 0);

            if (targetScrollY >= minScrollHeight) {
                titleText.setAlpha(0);
                filterText.setAlpha(1);
            } else {
                float offset = 1.0f*targetScrollY / minScrollHeight;
                Logger.d("scroll","scrollY = "+targetScrollY+" minScrollHeight = "  +minScrollHeight+" offset ="+offset);
                titleText.setAlpha(1 - offset);
                filterText.setAlpha(offset);
                updateFilterText();
            }

            // At the very top the sum is reset and the title restored, whatever dy values came
            // before.
            if (recyclerView!=null && !recyclerView.canScrollVertically(-1)) {
                scrollY=0;
                titleText.setAlpha(1);
                filterText.setAlpha(0);
            }

            // At the top the divider is hidden only when a dynamic header is present; without one
            // it stays visible.
            if (scrollY!=0) {
                barLine.setVisibility(View.VISIBLE);
            } else {
                if (adapter.hasDynamic()) {
                    barLine.setVisibility(View.GONE);
                } else {
                    barLine.setVisibility(View.VISIBLE);
                }
            }
        }
    };


    /**
     * Only pull-from-start is enabled here; load more is switched separately through
     * enableLoadMore and disableLoadMore.
     */
    @Override
    protected void setupViews(View view) {
        super.setupViews(view);
        refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    /**
     * 下拉显示刷新
     */
    @Override
    public void onRefresh() {
        showRefreshTip=true;
        if (refreshTipView != null) {
            refreshTipView.setVisibility(View.INVISIBLE);
        }
        loadData(true,true);
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMore() {
        showRefreshTip =false;
        loadData(false,false);
    }


    /**
     * Clears the privilege listener so no callback touches this view after it is gone; the
     * EventBus unregister pairs with onCreateView.
     */
    @Override
    public void onDestroyView() {
        privilegeManager.clearListener();
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Removes the observer and login listener added in loadData().
     */
    @Override
    public void onDestroy() {
        communityData.deleteObserver(this);
        LoginManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    public View getPopMaskerView() {
        return popMaskerView;
    }

    /**
     * Adds the collection option if it is missing, and reloads only when the collection type is
     * active, since that is the type whose content changes with login.
     */
    @Override
    public void login(String userName, String token, int logintype, Bundle othersBundle) {
        if (sortOptions != null && sortOptions.size() == 2) {
            addCollectionOption();
        }

        if (currentType == 3) {
            loadData(true,true);
        }
    }

    /**
     * Appends at the end of sortOptions, which logout relies on when it removes the last entry as
     * the collection option.
     */
    public void addCollectionOption() {
        FilterPopup.FilterItem collectionItem = new FilterPopup.FilterItem();
        collectionItem.title = getResources().getString(R.string.community_collection);
        collectionItem.listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentType != 3) {
                    currentType = 3;
                    loadData(true,true);
                }
            }
        };
        sortOptions.add(collectionItem);
    }

    /**
     * With three or more entries the last one is dropped. If the collection type was active, the
     * fragment falls back to newest, relabels the filter and reloads. The dynamic header is
     * removed afterwards either way.
     */
    @Override
    public void logout() {
        if (sortOptions != null && sortOptions.size() >= 3) {
            sortOptions.remove(sortOptions.size() - 1);
        }
        if (currentType == 3) {
            currentType = 2;
            updateFilterText();
            loadData(true,true);
        }
        if (adapter!=null && adapter.getDynamicBean()!=null) {
            adapter.setDynamicBean(null);
        }
    }

    /**
     * Any type outside 1 to 3 leaves the current label untouched.
     */
    public void updateFilterText() {
        if (filterText != null) {
            switch (currentType) {

                case 1:
                    filterText.setText(R.string.community_hot);
                    break;
                case 2:
                    filterText.setText(R.string.community_new);
                    break;
                case 3:
                    filterText.setText(R.string.community_collection);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Unlike getCursor, unknown types fall back to the hot label; logFollow uses this name as the
     * column value.
     */
    public String getCurrentTypeName() {
        switch (currentType) {

            case 1:
                return getContext().getString(R.string.community_hot);

            case 2:
                return getContext().getString(R.string.community_new);

            case 3:
                return getContext().getString(R.string.community_collection);

            default:
                return getContext().getString(R.string.community_hot);
        }
    }

    /**
     * Each dialog choice opens its editor for a result and logs the choice under the publish
     * module.
     */
    private void showPublishDialog() {
        DialogUtil.createPublishDialog(getActivity(), new DialogUtil.OnPublishSelectListener() {
            @Override
            public void onIdeaSelected() {
                PublishIdeaActivity.startForResult(getActivity(), 101, null);
                logPublishClick("想法");
            }

            @Override
            public void onQuestionSelected() {
                EditQstnActivity.startForResult(getActivity(), null, 3);
                logPublishClick("提问");

            }
        }).show();
    }

    /**
     * A guest is sent to login first. With a cached privilege the flow goes straight on; otherwise
     * the checker's listener is replaced, and the flow continues only when the checker later
     * reports a non-null result. Error code -1 shows the network-error string; other codes show
     * the server message.
     */
    public void onPublishClick() {

        if (!VopenApp.isLoggedIn()) {
            LoginActivity.startActivityForResult(getActivity(), 29, 0);
            return;
        }

        if (privilege != null) {
            startPublish();
        } else {
            privilegeManager.setListener(new QstnPrivilegeChecker.PrivilegeListener() {
                @Override
                public void onPrivilege(QstnPrivilegeBean data) {
                    privilege = data;
                    if (data != null) {
                        startPublish();
                    }
                }

                @Override
                public void onError(NetResponse response) {
                    switch (response.code) {
                        case -1:
                            ToastUtils.showToastRes(R.string.net_close_error);
                            break;

                        default:
                            ToastUtils.showToast(response.msg);
                            break;
                    }
                }

            });
        }
    }

    /**
     * A privilege with rights opens the publish choice dialog; without rights a fixed tip dialog
     * is shown.
     */
    private void startPublish() {
        if (privilege != null) {
            if (privilege.isHasPrivilege()) {
                showPublishDialog();
            } else {
                showNoPrivilegeDialog(privilege.getHit());
            }
        }
    }

    /**
     * Both buttons only dismiss the tip, so it blocks nothing beyond informing the user.
     */
    private void showNoPrivilegeDialog(String hit) {
        String title = getResources().getString(R.string.cb_qstn_tip_title);
        String content = getResources().getString(R.string.cb_qstn_tip_content);
        String btnText2 = getResources().getString(R.string.cb_qstn_tip_ok);
        DialogUtil.showTipDialog(getContext(), title, content, R.color.classbreak_4a4a4a, btnText2, true, new DialogUtil.DialogCallback() {
            @Override
            public void onSure(Dialog dlg) {
                dlg.dismiss();
            }

            @Override
            public void onCancel(Dialog dlg) {
                dlg.dismiss();
            }
        });
    }

    /**
     * Only CommunityEvent arguments are handled; other values and unknown types are dropped. The
     * payload casts are unchecked, so each type code must carry the payload class used here.
     */
    @Override
    public void update(Observable o, Object arg) {
        if (arg != null && arg instanceof CommunityDataManager.CommunityEvent) {
            CommunityDataManager.CommunityEvent msg = (CommunityDataManager.CommunityEvent) arg;
            //1001 列表结果，1002 列表更新，1003 动态结果
            switch (msg.type) {
                case 1001:
                    handleResponse((NetResponse) msg.payload,1001);
                    break;
                case 1002:
                    onItemsLoaded((List<QstnItemBean>) msg.payload);
                    break;
                case 1003:
                    handleResponse((NetResponse) msg.payload,1003);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Each response ends the refresh spinner first. A successful dynamic result (1003) starts the
     * item request for the current type and cursor, installs the header, bumps cursor when there
     * are zero friend trends (1 becomes 2), and widens the fade threshold. It then returns early
     * so the list itself is untouched until the 1001 result arrives.
     */
    public void handleResponse(NetResponse response,int msgType) {
        refreshView.onRefreshComplete();

        switch (response.code) {
            case 200:
                if (msgType == 1003) {
                    communityData.loadItems(currentType, getCursor());
                    DynamicBean dynamicItem = response.parseObject(DynamicBean.class);
                    if (dynamicItem != null) {
                        if (dynamicItem.getNumOfFriendsTrends() == 0) {
                            cursor += 1;
                        }
                        adapter.setDynamicBean(dynamicItem);
                        minScrollHeight = getHeaderOffset();
                    }
                    return;
                }
                if (msgType == 1001) {
                    // Restores pull-to-refresh, which getLoadingLayoutParams disables while an
                    // error or empty view is shown.
                    refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

                            if (scrollToTopPending && recyclerView!=null) {
                                recyclerView.scrollToPosition(0);
                                scrollToTopPending =false;
                            }

                    Logger.d("net"," currentType = "+currentType+" cursor = "+getCursor());

                    // The tip shows only after a pull refresh and only when rows already existed
                    // before this page. Any earlier pending hide is cancelled so exactly one hide
                    // fires 2000 ms after the newest tip.
                    if (items.size()!=0 && showRefreshTip) {
                        showRefreshTip(refreshTipView);

                        mainHandler.removeCallbacks(hideTipRunnable);
                        hideTipRunnable=new Runnable() {
                            @Override
                            public void run() {
                                hideRefreshTip(refreshTipView);
                            }
                        };
                        mainHandler.postDelayed(hideTipRunnable,2000);
                        showRefreshTip =false;
                    }

                    refreshView.setLoadFinish(PullToRefreshRecyclerView.LoadResult.SU);

                    //判断下有没有更多
                    //更新游标id
                    parseItemsResponse(response, TextUtils.isEmpty(getCursor()));
                    setCursor(response.getNextCursor());
                    if (TextUtils.isEmpty(getCursor())) {
                        refreshView.disableLoadMore();
                    } else {
                        refreshView.enableLoadMore();
                    }
                } else {
                    return;
                }

                break;
            // Any failure marks the load as errored. A failed dynamic request still falls back to
            // loading items, so a broken header never leaves the feed blank.
            default:

                scrollToTopPending=false;

                refreshView.setLoadFinish(PullToRefreshRecyclerView.LoadResult.ERR);
                // Code -1 on a list request toasts the network-error string and shows the retry
                // view only when nothing is displayed yet.
                if (response.code == -1) {
                    if (msgType == 1003) {
                        communityData.loadItems(currentType, getCursor());
                    } else if (msgType == 1001) {
                        ToastUtils.showToastRes(R.string.net_close_error);
                        if (items.size() == 0) {
                            RelativeLayout.LayoutParams layoutParams = getLoadingLayoutParams(false);
                            loadingView.setLayoutParams(layoutParams);
                            loadingView.showNetError();
                        }
                    }
                    return;
                }

                if (msgType == 1003) {
                    communityData.loadItems(currentType, getCursor());
                } else if (msgType == 1001) {
                    // A failed first-page request empties the list before the server message is
                    // shown, so stale rows from another sort type do not stay under the empty
                    // view.
                    if (TextUtils.isEmpty(getCursor())) {
                        items.clear();
                        notifyDataChanged();
                    }
                    ToastUtils.showToast(response.msg);

                    if (items.size() == 0) {
                        RelativeLayout.LayoutParams layoutParams = getLoadingLayoutParams(false);
                        loadingView.setLayoutParams(layoutParams);
                        showEmptyView();
                    }
                }
                break;
        }
    }

    /**
     * Ignores null or empty payloads. Otherwise it replaces the list wholesale and disables load
     * more, so no paged request is appended onto rows that did not come from paging.
     */
    public void onItemsLoaded(List<QstnItemBean> items_old) {
        if (items_old == null || items_old.size() <= 0) {
            return;
        }
        items.clear();
        items.addAll(items_old);
        refreshView.disableLoadMore();
        if (items.size() > 0) {
            loadingView.hide();
        } else {
            showEmptyView();
        }
        notifyDataChanged();
    }

    /**
     * When isManual is true the list is cleared before the parsed rows are added; a null parse
     * result adds nothing but still redraws. An empty list afterwards shows the empty view below
     * the header offset.
     */
    protected void parseItemsResponse(NetResponse response,boolean isManual) {
        List<QstnItemBean> topItems = response.parseList(new TypeToken<List<QstnItemBean>>() {
        }.getType());

        if (isManual) {
            items.clear();
        }

        if (topItems  !=null) {
            items.addAll(topItems);
        }

        loadingView.hide();
        notifyDataChanged();
        if (items.size() == 0) {
            RelativeLayout.LayoutParams layoutParams = getLoadingLayoutParams(false);
            loadingView.setLayoutParams(layoutParams);
            showEmptyView();
        }
    }

    /**
     * Mutates the loading view's own layout params and, as a side effect, switches the pull mode.
     * Manual loads get a top margin of 0 with pull enabled. Error and empty states sit 101 dp down
     * with a dynamic header or 48 dp without one, with pull disabled until a successful list
     * result re-enables it.
     */
    public RelativeLayout.LayoutParams getLoadingLayoutParams(boolean isManual) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) loadingView.getLayoutParams();
        if (isManual) {
            layoutParams.topMargin = 0;
            refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else if (adapter.hasDynamic()) {
            //刷新文字高度
            layoutParams.topMargin = DisplayUtil.dpToPx(getActivity(), 101);
            refreshView.setMode(PullToRefreshBase.Mode.DISABLED);
        } else {
            layoutParams.topMargin = DisplayUtil.dpToPx(getActivity(), 48);
            refreshView.setMode(PullToRefreshBase.Mode.DISABLED);
        }
        return layoutParams;
    }

    /**
     * A guest on the collection type gets a login prompt instead of an empty image; every other
     * type shows the generic no-content message.
     */
    private void showEmptyView() {
        if (currentType == 3) {
            if (VopenApp.isLoggedIn()) {
                loadingView.showEmpty(R.drawable.icon_no_content, R.string.community_collection_no_data, -1);
            } else {
                loadingView.showLoginTip(R.string.community_collection_login, true, R.string.cb_care_login_desc);
            }
        } else {
            loadingView.showEmpty(R.drawable.icon_no_content, R.string.cb_my_qstn_no_data, -1);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 点击头像
     */
    @Override
    public void onAvatarClick(View view, QstnItemBean data) {
        if (data != null) {
            UserTimelineActivity.gotoProfile(this.getActivity(), data.userId, 1001);
        }
    }

    /**
     * 展开筛选
     * @param pos 坐标
     * @param data 数据
     */
    @Override
    public void onFilterClick(View view, int pos, QstnItemBean data) {
        int selectPos = 2;
        if (view != null) {
            switch (currentType) {

                case 1:
                    selectPos = 1;
                    logSquareClick("最热_广场区");
                    break;
                case 2:
                    logSquareClick("最新_广场区");
                    selectPos = 0;
                    break;
                default:
                    break;
            }
            if (view instanceof TextView) {
                ((TextView) view).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_community_arrow_up, 0);
            }
            int offsectX = -DisplayUtil.dpToPx(getActivity(), 28);
            int offsectY = DisplayUtil.dpToPx(getActivity(), 5);
            FilterPopup.show(view, sortOptions, null, new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (view instanceof TextView) {
                        ((TextView) view).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_community_arrow_down, 0);
                    }
                }
            });
        }
    }

    /**
     * 关注与取消关注
     */
    @Override
    public void onFollowClick(View view, int pos, final QstnItemBean data) {
        if (data != null && view != null) {

            if (!VopenApp.isLoggedIn()) {
                LoginActivity.startActivityForResult(getActivity(), 29, 0);
            } else {
                final boolean isCare = data.isFollow == 1;
                int actionType = isCare ? 2 : 1;
                communityData.updateFollowState(data.getUserId(), actionType, new CommunityDataManager.ResultCallback() {
                    @Override
                    public void onSuccess(NetResponse response) {
                        if (!isCare) {
                            ToastUtils.showToast("关注成功");
                            final String userId = data.getUserId();
                            if (followStates==null){
                                followStates = new HashMap<>();
                            }
                            followStates.put(userId,true);
                            if (adapter!=null){
                                adapter.setFollowStates(followStates);
                                adapter.notifyDataSetChanged();
                            }
                            logFollow(data.getUserId(),"follow");
                        } else {
                            ToastUtils.showToast("取消关注");
                            final String userId = data.getUserId();
                            if (followStates==null){
                                followStates = new HashMap<>();
                            }
                            followStates.put(userId,false);
                            if (adapter!=null){
                                adapter.setFollowStates(followStates);
                                adapter.notifyDataSetChanged();
                            }
                            logFollow(data.getUserId(),"unfollow");
                        }
                    }

                    @Override
                    public void onFailure(NetResponse response) {
                        String errorMsg = getActivity().getResources().getString(R.string.net_close_error);
                        // Code -1 shows the network-error string; any other code shows the
                        // server's message.
                        ToastUtils.showToast(response.code != -1 ? response.msg : errorMsg);
                    }
                });
            }
        }
    }

    @Override
    public void onDetailClick(View v, QstnItemBean data) {
        if (data != null) {
            DetailLauncher.launch(getActivity(), data);
        }
    }

    /**
     * Rows without an image URL ignore the tap.
     */
    @Override
    public void onImageClick(View view, QstnItemBean data) {
        if (data != null && !TextUtils.isEmpty(data.getImageUrl())) {
            PictureViewActivity.start(getActivity(), data.getImageUrl());
        }
    }

    /**
     * An out-of-range index or a missing topic list is ignored rather than opening a detail page.
     */
    @Override
    public void onTopicClick(View view, QstnItemBean data, int index) {
        //话题
        if (data != null && data.getTopics() != null) {
            List<TopicBean> topics = data.getTopics();
            if (index >= 0 && index < topics.size()) {
                TopicDetailActivity.gotoTopicDetailActivity(getActivity(), topics.get(index).id, topics.get(index).title);
            }
        }
    }

    /**
     * 点赞与取消点赞
     */
    @Override
    public void onVoteClick(final View view, final int position, final QstnItemBean data) {
        if (data != null) {
            if (!VopenApp.isLoggedIn()) {
                LoginActivity.startActivityForResult(getActivity(), 29, 0);
            } else {

                communityData.requestLikeStatus(21, data.getId(), new CommunityDataManager.ResultCallback() {
                    @Override
                    public void onSuccess(NetResponse response) {
                        if (data.getIsVote() == 0) {
                            data.setLikeCount(data.getLikeCount()+1);
                            data.setIsVote(1);

                            if (view instanceof LottieAnimationView) {
                                final LottieAnimationView lottieView = (LottieAnimationView) view;
                                // The listener removes itself on end, so repeated likes on a
                                // recycled view do not stack listeners. Any exception from the row
                                // refresh is caught and ignored.
                                lottieView.clearAnimation();
                                lottieView.addAnimatorListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animation) {
                                        lottieView.setPadding(0,0,0, DisplayUtil.dpToPx(getActivity(), 4));
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        lottieView.setPadding(0, DisplayUtil.dpToPx(getActivity(), 2), 0, 0);
                                        lottieView.removeAnimatorListener(this);
                                        try {
                                            adapter.notifyItemChanged(position);
                                        } catch (Exception e) {

                                        }

                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) {

                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animation) {

                                    }
                                });
                                lottieView.setAnimation("lottile/up_anim.json");
                                lottieView.playAnimation();
                            }


                        } else {
                            int selectCount = data.getLikeCount() - 1;
                            if (selectCount < 0) selectCount = 0;
                            data.setLikeCount(selectCount);
                            data.setIsVote(0);
                            adapter.notifyItemChanged(position);
                        }
                    }

                    @Override
                    public void onFailure(NetResponse response) {
                        String errorMsg = getActivity().getResources().getString(R.string.net_close_error);
                        ToastUtils.showToast(response.code != -1 ? response.msg : errorMsg);
                    }
                });
            }

        }
    }

    /**
     * 动态
     */
    @Override
    public void onDynamicClick(View v , DynamicBean data) {
        if (VopenApp.isLoggedIn()) {
            TimelineActivity.start(this.getContext());
            if (data != null) {
                data.setHasWatched(true);
                if (data.getNumOfFriendsTrends() == 0) {
                    logFollowAreaClick("查看动态");
                } else {
                    logFollowAreaClick("查看动态更新");
                }
            }
        }
    }


    /**
     * 点击item
     */
    @Override
    public void onItemClick(View v, int pos, QstnItemBean data) {
        if (recyclerView != null) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            if (layoutManager != null) {
                if (layoutManager.findFirstVisibleItemPosition() >= pos) {
                    recyclerView.scrollToPosition(pos);
                }
            }
        }
    }

    /**
     * 显示刷新文字
     */
    public void showRefreshTip(final TextView tipView) {
        if(tipView != null){
            tipView.setTranslationY(0);
            tipView.setVisibility(View.VISIBLE);
            tipView.setAlpha(1);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) refreshView.getLayoutParams();
            layoutParams.topMargin = DisplayUtil.dpToPx(getActivity(), 27);
            refreshView.setLayoutParams(layoutParams);
            widthAnimator = ValueAnimator.ofInt(DisplayUtil.dpToPx(getActivity(), 116), DisplayUtil.getScreenWidth(getActivity()));
            widthAnimator.setDuration(200);
            widthAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    Integer value = (Integer) valueAnimator.getAnimatedValue();
                    System.out.println("----width--" + value);
                    tipView.getLayoutParams().width = value;
                    tipView.requestLayout();
                }
            });
            widthAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                    refreshView.setMode(PullToRefreshBase.Mode.DISABLED);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            widthAnimator.start();
        }
    }

    /**
     * 收起刷新文字
     */
    public void hideRefreshTip(final TextView tipView) {
        if (tipView.getLayoutParams().width== DisplayUtil.getScreenWidth(getActivity())) {

            int tipHeight = tipView.getLayoutParams().height;
            final ObjectAnimator moveAnimator = ObjectAnimator.ofFloat(tipView, "translationY", 0f, -tipHeight);
            moveAnimator.setInterpolator(new AccelerateInterpolator());
            ValueAnimator widthAnimator2= ValueAnimator.ofInt(tipHeight, 0);
            widthAnimator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    Integer value = (Integer) valueAnimator.getAnimatedValue();
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) refreshView.getLayoutParams();
                    layoutParams.topMargin = value;
                    refreshView.setLayoutParams(layoutParams);
                }
            });
            animatorSet = new AnimatorSet();
            animatorSet.setDuration(200);
            animatorSet.setInterpolator(new AccelerateInterpolator());
            animatorSet.play(moveAnimator).with(widthAnimator2);
            animatorSet.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {
                    refreshView.setMode(PullToRefreshBase.Mode.DISABLED);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    tipView.setTranslationY(0f);
                    tipView.setVisibility(View.INVISIBLE);
                    refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animatorSet.start();
        }
    }

    /**
     * Delivered by EventBus on the main thread through its method-name convention. Each branch
     * patches only the first row with a matching id, or updates follow state, or reloads. New and
     * deleted ideas switch to newest and reload from the top; collection changes reload only when
     * that type is active.
     */
    public void onEventMainThread(IdeaDetailEvent msg) {
        if (msg == null) return;
        switch (msg.type) {
            case EVENT_CMT_CHANGE:
                if (msg != null) {
                    ArrayList<Integer> counts = (ArrayList<Integer>) msg.data;
                    // The comment-change payload must be exactly [item id, new count]; anything
                    // else is dropped.
                    if (counts == null || counts.size() != 2) return;
                    int quId = counts.get(0);
                    int cmtCount = counts.get(1);
                    for (QstnItemBean qstnItemBean : items) {
                        if (qstnItemBean.getId() == quId) {
                            qstnItemBean.setAnswerCount(cmtCount);
                            notifyDataChanged();
                            break;
                        }
                    }
                }
                break;
            case EVENT_VOTE_ADD:
                int quId = Integer.valueOf((int) msg.data);
                for (QstnItemBean data : items) {
                    if (data.getId() == quId) {
                        data.setLikeCount(data.getLikeCount() + 1);
                        data.setIsVote(1);
                        notifyDataChanged();
                        break;
                    }
                }

                break;
            case EVENT_VOTE_DEL:
                int quId1 = Integer.valueOf((int) msg.data);
                for (QstnItemBean data : items) {
                    if (data.getId() == quId1) {
                        int selectCount = data.getLikeCount();
                        // Only a positive count is lowered; a row already at zero keeps its vote
                        // flag unchanged.
                        if (selectCount > 0) {
                            selectCount--;
                            data.setLikeCount(selectCount);
                            data.setIsVote(0);
                            notifyDataChanged();
                        }
                        break;
                    }
                }

                break;
            case EVENT_ADD_CARE:
                String userId = (String) msg.data;
                if (followStates==null){
                    followStates = new HashMap<>();
                }
                followStates.put(userId,true);
                if (adapter!=null){
                    adapter.setFollowStates(followStates);
                    adapter.notifyDataSetChanged();
                }
                break;
            case EVENT_CANCEL_CARE:
                userId = (String) msg.data;
                if (followStates==null){
                    followStates = new HashMap<>();
                }
                followStates.put(userId,false);
                if (adapter!=null){
                    adapter.setFollowStates(followStates);
                    adapter.notifyDataSetChanged();
                }
                break;
            case EVENT_UPDATE_SCORE:
                // The new cursor is saved to AppPrefs so later loads reuse it, and the dynamic
                // request runs with the current page counter without resetting the item cursor.
                userCursor = (String) msg.data;
                AppPrefs.setDynamicCursor(userCursor);
                if (communityData == null) {
                    communityData = new CommunityDataManager();
                }
                communityData.loadDynamic(userCursor, cursor);
                break;
            case EVENT_NEW_IDEA:
                currentType = 2;
                loadData(true,true);
                break;
            case EVENT_DEL_IDEA_DTL:
                currentType = 2;
                loadData(true, true);
                break;
            case EVENT_COLLECT_QSTN:
                if (currentType == 3) {
                    loadData(true, true);
                }
                break;
        }
    }

    /**
     * A new question switches to newest before reloading, while edits and deletes reload whichever
     * sort is active.
     */
    public void onEventMainThread(EventMessage msg) {
        if (msg.type == EventMessage.EventType.NEW_QSTN_EVENT) {
            currentType = 2;
            loadData(true,true);
        } else if (msg.type == EventMessage.EventType.EDIT_QSTN_EVENT) {
            loadData(true,true);
        } else if (msg.type == EventMessage.EventType.DEL_QSTN_EVENT) {
            loadData(true,true);
        }
    }

    /**
     * Each log helper reports an entry click on the community home page with blank id and type;
     * only the module label and tag differ.
     */
    public void logTitleBarClick(String tag){
        ENTRYXBean bean = new ENTRYXBean();
        bean.id = "";
        bean.type = "";
        bean._pt = "社区主页";
        bean._pm = "标题栏";
        bean.tag = tag;
        GalaxyReporter.reportEntryx(bean);
    }

    public void logFollowAreaClick(String tag){
        ENTRYXBean bean = new ENTRYXBean();
        bean.id = "";
        bean.type = "";
        bean._pt = "社区主页";
        bean._pm = "关注区";
        bean.tag = tag;
        GalaxyReporter.reportEntryx(bean);
    }

    public void logSquareClick(String tag){
        ENTRYXBean bean = new ENTRYXBean();
        bean.id = "";
        bean.type = "";
        bean._pt = "社区主页";
        bean._pm = "广场区";
        bean.tag = tag;
        GalaxyReporter.reportEntryx(bean);
    }

    /**
     * Reports follow or unfollow with the current sort name as the column, which is the hot label
     * for unknown types.
     */
    public void logFollow(String id,String action){
        FOLLOWXBean bean = new FOLLOWXBean();
        bean.follow_id = id;
        bean.action = action;
        bean.column = getCurrentTypeName();
        bean._pt = "社区主页";
        GalaxyReporter.reportFollow(bean);
    }

    public void logPublishClick(String tag){
        ENTRYXBean bean = new ENTRYXBean();
        bean.id = "";
        bean.type = "";
        bean._pt = "社区主页";
        bean._pm = "发布";
        bean.tag = tag;
        GalaxyReporter.reportEntryx(bean);
    }

}
