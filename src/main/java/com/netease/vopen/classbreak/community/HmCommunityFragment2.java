/*
 * Shows a community feed of questions and ideas in a pull-to-refresh list, with a title bar that
 * fades into a sort filter as the list scrolls. loadQuestions resets paging for a first page. For
 * a logged-in user it first requests user stats, and the question request is only sent from
 * handleResponse once that stats event (1003) arrives, whether it succeeded or failed. A guest's
 * questions are requested directly. Results reach update as typed events from the communityModel
 * Observable and are applied to questionList, followStates and the adapter. Login, logout and
 * EventBus callbacks keep the sort options, counts and follow states in line with other screens.
 */
package com.netease.vopen.classbreak.community;

import android.animation.Animator;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import androidx.fragment.app.FragmentActivity;
import androidx.core.app.SharedElementCallback;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.netease.vopen.feature.search.NewSearchActivity;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.classbreak.QstnPrivilegeChecker;
import com.netease.vopen.classbreak.bean.DynamicBean;
import com.netease.vopen.feature.classbreak.beans.ImageBean;
import com.netease.vopen.feature.classbreak.beans.TopicBean;
import com.netease.vopen.feature.classbreak.community.CommunityDataManager;
import com.netease.vopen.feature.classbreak.community.PublishIdeaActivity;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.mycenter.m.PCHeaderBean;
import com.netease.vopen.storage.prefs.AppPrefs;
import com.netease.vopen.feature.classbreak.beans.QstnItemBean;
import com.netease.vopen.classbreak.bean.QstnPrivilegeBean;
import com.netease.vopen.feature.classbreak.community.ideadtl.IdeaDetailEvent;
import com.netease.vopen.feature.classbreak.community.ideadtl.IdeaDtlActivity;
import com.netease.vopen.feature.classbreak.community.preview.PicturePreviewActivity;
import com.netease.vopen.feature.classbreak.ui.editqstn.EditQstnActivity;
import com.netease.vopen.feature.classbreak.ui.mybreak.MyClassBreakActivity;
import com.netease.vopen.feature.classbreak.ui.topicdetail.TopicDetailActivity;
import com.netease.vopen.classbreak.widget.FriendsEntryView;
import com.netease.vopen.event.EventMessage;
import com.netease.vopen.feature.login.LoginActivity;
import com.netease.vopen.mycenter.fragment.PCBaseFragment;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.feature.timeline.ui.TimelineActivity;
import com.netease.vopen.feature.timeline.ui.UserTimelineActivity;
import com.netease.vopen.util.FilterPopup;
import com.netease.vopen.util.StatusBarUtil;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.dialog.DialogUtil;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * 课堂-社区
 */

public class HmCommunityFragment2 extends PCBaseFragment implements CommunityAdapter.ItemListener, LoginListener, Observer {
    //将分享元素的关闭画面延迟返回的关键性Bundle数据
    private Bundle reenterBundle;
    //用户记录要返回到哪个分享图片
    private ViewGroup imageParentView;

    private QstnPrivilegeChecker privilegeManager = new QstnPrivilegeChecker();//权限管理器
    /**
     * Stays null until a privilege listener delivers a bean; onPublishClick either uses the cached
     * value or waits for the next delivery.
     */
    private QstnPrivilegeBean privilege = null;//权限数据

    /**
     * Holds the view produced by the base class's onCreateView, which this class returns
     * unchanged.
     */
    private View rootView;
    /**
     * Set by initContent before bindViews runs, because every bar view is looked up from it.
     */
    private View mContentView;
    /**
     * bar view
     */
    private RelativeLayout actionBarView;
    /**
     * Its alpha is the complement of filterTextView's alpha during the scroll fade, so exactly one
     * of the two reads as the title at either end of the fade.
     */
    private TextView titleView;
    /**
     * Clicks on it are honoured only while its alpha is exactly 1.0, which the scroll listener
     * sets once the list has scrolled at least minScrollHeight.
     */
    private TextView filterTextView;//显示 最新，最热筛选条件
    private ImageView searchIconView;
    private SimpleDraweeView userAvatarView;
    /**
     * Shown whenever scrollOffset is non-zero; at the top it is hidden only while the friends
     * header is in the adapter.
     */
    private View barLineView;
    /**
     * onResume moves its bottom margin depending on whether the host's mini player is showing.
     */
    public TextView publishButton;
    /**
     * Passed to FilterPopup as the mask for the title-bar filter; item menus pass null instead.
     */
    private View popMaskView;
    /**
     * Used for the loading, network-error, empty and login-tip states; buildListLayoutParams sets
     * its top margin before each state is shown.
     */
    private LoadingView loadingView;

    //列表数据项
    private List<QstnItemBean> questionList = new ArrayList<>();
    //问题列表数据适配器，只针对RecyclerView
    private CommunityAdapter communityAdapter;

    /**
     * Acts as both the request API and the Observable whose events reach update; onCreateView and
     * the score event recreate it if it is null.
     */
    private CommunityApi communityModel = new CommunityApi();//数据交互

    /**
     * Holds the newest and hot entries first, plus an optional collection entry as the third item.
     * A size of 2 means no collection entry yet, and logout removes the last item when there are 3
     * or more.
     */
    private ArrayList<FilterPopup.FilterItem> filterItems = new ArrayList<>();

    //暂存关注状态的内容
    private HashMap<String, Boolean> followStates = new HashMap<>();

    /**
     * Created lazily by ensureFriendsEntryView; its Integer tag 10000 doubles as the adapter
     * header type used by every hasHeader, addHeader and removeHeader call here.
     */
    private FriendsEntryView friendsEntryView;
    /**
     * The latest stats bean parsed in handleResponse; the entry view's click handler reads this
     * field at click time, so it always passes the most recent bean.
     */
    private DynamicBean dynamicBean;

    /**
     * Set by every loadQuestions call and consumed only by a successful question-list response;
     * any error response clears it so a later response does not jump to the top.
     */
    private boolean scrollToTopPending;

    /**
     * The privilege listener is installed before the base view is created, and the avatar load is
     * guarded because userAvatarView is only non-null once initContent has bound the views.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //获取发布权限数据
        requestPrivilege();
        // Registration here is paired with unregister in onDestroyView, so events are only
        // delivered while the view exists.
        EventBus.getDefault().register(this);
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (userAvatarView != null) {
            ImageLoader.loadImage(userAvatarView, LoginUserInfo.getAvatarUrl());
        }
        if(communityModel == null) {
            communityModel = new CommunityApi();
        }
        // Installs the exit shared-element callback that remaps the returning image after a
        // picture preview closes.
        updateSharedElementCallback(true);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getActivity can be null if the fragment is detached when this runs.
        if(getActivity() != null) {
            StatusBarUtil.setStatusBarStyle(getActivity(), true);
        }
    }

    /**
     * Both branches show the publish button; only the bottom margin differs, 78dp when the
     * HomeActivity mini player is showing and 16dp otherwise. Any other host activity leaves the
     * button untouched.
     */
    @Override
    public void onResume() {
        super.onResume();
        FragmentActivity activity = getActivity();
        if(activity instanceof HomeActivity) {
            if(((HomeActivity) activity).isMiniPlayerShowing()) {
                publishButton.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) publishButton.getLayoutParams();
                params.bottomMargin = DisplayUtil.dpToPx(getActivity(), 78);
                publishButton.setLayoutParams(params);
            } else {
                publishButton.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) publishButton.getLayoutParams();
                params.bottomMargin = DisplayUtil.dpToPx(getActivity(), 16);
                publishButton.setLayoutParams(params);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Clearing the checker listener stops a late privilege reply from reaching a fragment
        // whose views are gone. Passing false installs a callback that only performs the default
        // mapping.
        privilegeManager.clearListener();
        EventBus.getDefault().unregister(this);
        updateSharedElementCallback(false);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Undoes the observer and login-listener registrations made in loadData, then releases the
        // model.
        communityModel.deleteObserver(this);
        LoginManager.getInstance().removeListener(this);
        communityModel.release();
        super.onDestroy();
    }

    /**
     * 监听转场动画的开始和结束
     * @param isEnable 应用场景区分
     */
    public void updateSharedElementCallback(boolean isEnable) {
        FragmentActivity activity = getActivity();
        if (activity instanceof HomeActivity) {
            // Replaces any exit callback already on the activity. With isEnable false it only
            // delegates to the default mapping, and with true it remaps the shared element after a
            // preview has returned.
            activity.setExitSharedElementCallback(new SharedElementCallback() {
                @Override
                public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                    if(!isEnable) {
                        super.onMapSharedElements(names, sharedElements);
                    } else {
                        // Runs only after saveImagePreviewResult has stored a bundle. The stored
                        // index picks the child of imageParentView to animate back to; for
                        // example, a preview closed on the third image returns index 2, so
                        // getChildAt(2) is mapped under KEY_SHARE_ELEMENT. Both fields are nulled,
                        // so one return consumes them. If imageParentView is already null, the map
                        // is left empty after the clear.
                        if(reenterBundle != null) {
                            int index = reenterBundle.getInt(PicturePreviewActivity.KEY_SHARE_EXIT_INDEX, 0);
                            sharedElements.clear();
                            if(imageParentView != null) {
                                View view = imageParentView.getChildAt(index);
                                sharedElements.put(PicturePreviewActivity.KEY_SHARE_ELEMENT, view);
                                imageParentView = null;//防止内存泄露,置空
                            }
                            reenterBundle = null;
                        }
                    }
                }

                @Override
                public void onSharedElementStart(List<String> sharedElementNames, List<View> sharedElements, List<View> sharedElementSnapshots) {
                    Logger.d("transition", " setExitSharedElementCallback - onSharedElementStart callled" );
                    // Forces each shared view visible both before and after the exit transition,
                    // and logs its visibility around the change.
                    for (int i=0;i< sharedElementNames.size();i++){
                        String name=sharedElementNames.get(i);
                        View shareView=sharedElements.get(i);
                        Logger.d("transition", "name = "+name + " shareView = "+shareView.toString()+" visibility = "+shareView.getVisibility());
                        //这里是开始动画之前的操作 shareView
                        shareView.setVisibility(View.VISIBLE);
                        Logger.d("transition", "name = "+name + " shareView = "+shareView.toString()+" visibility = "+shareView.getVisibility());
                    }
                }

                @Override
                public void onSharedElementEnd(List<String> sharedElementNames, List<View> sharedElements, List<View> sharedElementSnapshots) {
                    Logger.d("transition", " setExitSharedElementCallback - onSharedElementEnd callled" );
                    for (int i=0;i< sharedElementNames.size();i++){
                        String name=sharedElementNames.get(i);
                        View shareView=sharedElements.get(i);
                        Logger.d("transition", "name = "+name + " shareView = "+shareView.toString()+" visibility = "+shareView.getVisibility());
                        shareView.setVisibility(View.VISIBLE);
                        Logger.d("transition", "name = "+name + " shareView = "+shareView.toString()+" visibility = "+shareView.getVisibility());
                    }
                }
            });

        }
    }

    /**
     * Other result codes are ignored, so the next exit transition keeps the default mapping. The
     * extras are copied into a fresh Bundle held until onMapSharedElements consumes it.
     */
    public void saveImagePreviewResult(int resultCode, Intent data) {
        if(resultCode == PicturePreviewActivity.KEY_SHARE_EXIT_RESULT_CODE) {
            //接受返回数据
            reenterBundle = new Bundle(data.getExtras());
        }
    }
    /**
     * 获取发布权限数据
     */
    private void requestPrivilege() {
        // Only stores the bean when the checker reports one; errors are ignored here.
        // onPublishClick may later install a different listener on the same checker.
        privilegeManager.setListener(new QstnPrivilegeChecker.PrivilegeListener() {
            @Override
            public void onPrivilege(QstnPrivilegeBean bean) {
                //权限数据请求成功
                privilege = bean;
            }

            @Override
            public void onError(NetResponse err) {
            }
        });
    }

    @Override
    public int getLayoutId() {
        // Layout resource the base fragment inflates for this screen.
        return R.layout.cb_hm_community;
    }

    @Override
    public PCHeaderBean getHeaderBean() {
        // Returning null means the base fragment gets no header bean from this screen.
        return null;
    }

    @Override
    public void initContent(View contentView) {
        mContentView = contentView;
        bindViews();
    }

    /**
     * 绑定组件
     */
    private void bindViews() {
        actionBarView = (RelativeLayout) mContentView.findViewById(R.id.action_bar);
        titleView = (TextView) mContentView.findViewById(R.id.community_title);
        filterTextView = (TextView) mContentView.findViewById(R.id.community_filter_tv);
        searchIconView = (ImageView) mContentView.findViewById(R.id.community_search_icon);
        userAvatarView = (SimpleDraweeView) mContentView.findViewById(R.id.community_user_iv_touch);
        barLineView = mContentView.findViewById(R.id.community_bar_line);
        publishButton = (TextView) mContentView.findViewById(R.id.community_publish_btn);
        popMaskView = mContentView.findViewById(R.id.comminuty_pop_masker_view);
        loadingView = (LoadingView) mContentView.findViewById(R.id.community_loading_view);

        // Opens search and records a title-bar entry event.
        searchIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewSearchActivity.Companion.start(getActivity());
                logTitleBarEvent("搜索");
            }
        });

        // Logged-in users go to their class-break screen; guests are sent to login with request
        // code 31 instead.
        userAvatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logTitleBarEvent("我的问答");
                if(VopenApp.isLoggedIn()) {
                    //我的问答
                    MyClassBreakActivity.gotoMyClassBreakActivity(getActivity());
                } else {
                    LoginActivity.startActivityForResult(getActivity(), 31, 0);
                }
            }
        });

        publishButton = (TextView) mContentView.findViewById(R.id.community_publish_btn);
        publishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPublishClick();
                logPublishEvent("发布");
            }
        });

        filterTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Arrow points up while the popup is open and is restored to down in the dismiss
                // callback.
                if(filterTextView.getAlpha() == 1.0f) {
                    int index = communityModel.getSortIndex(1);
                    //改变箭头方向
                    filterTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_community_arrow_up, 0);
                    FilterPopup.show(filterTextView, filterItems, getPopMaskView(), new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            filterTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_community_arrow_down, 0);
                        }
                    });
                }
            }
        });

        // Under collection sort a guest is sent to login (request code 29) instead of reloading,
        // since that sort needs an account; every other case reloads the first page and scrolls to
        // top.
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(communityModel != null && communityModel.isCollectionSort()) {
                    if(VopenApp.isLoggedIn()) {
                        loadQuestions(true, true);
                    } else {
                        LoginActivity.startActivityForResult(getActivity(), 29, 0);
                    }
                } else {
                    loadQuestions(true, true);
                }
            }
        });
    }

    @Override
    public void loadData() {
        //订阅数据代理
        communityModel.addObserver(this);

        LoginManager.getInstance().addListener(this);
        //加载网络数据
        loadQuestions(true, true);

        // Each filter entry reloads only when it would change the sort, so choosing the current
        // sort again does nothing. Newest sets sort type 2 and hot sets 1.
        FilterPopup.FilterItem newItem = new FilterPopup.FilterItem();
        newItem.title = getResources().getString(R.string.community_new);
        newItem.listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (communityModel != null && !communityModel.isNewestSort()) {
                    communityModel.setSortType(2);
                    loadQuestions(true, true);
                }
            }
        };

        FilterPopup.FilterItem hotItem = new FilterPopup.FilterItem();
        hotItem.title = getResources().getString(R.string.community_hot);
        hotItem.listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (communityModel != null && !communityModel.isHotSort()) {
                    communityModel.setSortType(1);
                    loadQuestions(true, true);
                }
            }
        };

        // Order matters: newest, then hot, so the optional collection entry always lands at index
        // 2, which login and logout rely on.
        filterItems.add(newItem);
        filterItems.add(hotItem);

        //如果登陆，添加收藏筛选项
        if(VopenApp.isLoggedIn()) {
            addCollectionSortItem();
        }
        // minScrollHeight starts at 37dp and is later replaced by getHeaderOffset whenever a stats
        // response arrives.
        recyclerView.addOnScrollListener(scrollListener);
        //只进行一次初始化
        minScrollHeight = DisplayUtil.dpToPx(getActivity(), 37);
    }

    //滑动到最顶端时，标题的顶部位置距离
    int minScrollHeight;
    /**
     * Running sum of the dy values since the last time the list reached the top, used instead of a
     * layout-based offset.
     */
    int scrollOffset;
    //滑动监听，处理标题渐变
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        int lastDy = 0;
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // isShowed and mMiniPlayerScrollListener are not declared in this class; while
            // isShowed is true, scroll-state changes keep the publish button visible and are
            // forwarded to the mini-player listener.
            if(isShowed) {
                publishButton.setVisibility(View.VISIBLE);
                if(mMiniPlayerScrollListener != null) {
                    mMiniPlayerScrollListener.onScrollStateChanged(recyclerView, newState);
                }
            }

        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            lastDy = dy;
            if(mMiniPlayerScrollListener != null) {
                mMiniPlayerScrollListener.onScrolled(recyclerView, dx, dy);
            }

            // Fade example at 3x density, where minScrollHeight is 111px: scrollY 55 gives offset
            // 55/111 ≈ 0.495, so the title alpha is about 0.505 and the filter alpha about 0.495.
            // From 111px on, the title is hidden, the filter is fully opaque and becomes
            // clickable. The filter text is refreshed only while in the fade zone.
            scrollOffset += dy;
            int scrollY = scrollOffset;
            Logger.d("scroll", " scrollY = " + scrollY + " dy = " + dy);
            //设置向下箭头
            filterTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_community_arrow_down, 0);

            if (scrollY >= minScrollHeight) {
                titleView.setAlpha(0);
                filterTextView.setAlpha(1.0f);
            } else {
                float offset = scrollY*1.0f/minScrollHeight;
                Logger.d("scroll", "scrollY = " + scrollY + " minScrollHeight = " + minScrollHeight+" offset ="+offset);
                titleView.setAlpha(1.0f - offset);
                filterTextView.setAlpha(offset);
                updateFilterTitle();//更新切换内容
            }

            // When the list cannot scroll up it is at the top, so the accumulated offset is reset
            // to 0 and the title fully restored. This corrects any drift in the summed dy values.
            if (recyclerView != null && !recyclerView.canScrollVertically(-1)) {
                scrollOffset = 0;
                titleView.setAlpha(1.0f);
                filterTextView.setAlpha(0);
            }

            //根据滑动处理分隔线的显示
            if (scrollOffset != 0) {
                // Shown once scrolled; at the top it is hidden only when the friends header (type
                // 10000) is present, and shown otherwise.
                barLineView.setVisibility(View.VISIBLE);
            } else {
                // 有朋友动态头部时，不显示分隔线
                if (communityAdapter.hasHeader(10000)) {
                    barLineView.setVisibility(View.GONE);
                } else {
                    barLineView.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    /**
     * Height the title has to scroll past before the filter fully replaces it: 37dp, or 37 + 48 =
     * 85dp when the friends header is in the adapter.
     */
    public int getHeaderOffset() {
        int offset = DisplayUtil.dpToPx(getActivity(), 37);
        // 如果有朋友动态的头部
        if (communityAdapter != null && communityAdapter.hasHeader(10000)) {
            offset += DisplayUtil.dpToPx(getActivity(), 48);
        }
        return offset;
    }

    /**
     * 加载问题列表
     *
     * @param isFirstPage
     *            是否是第一页
     * @param scrollToFirstPos
     *            加载成功后是否滚动到顶部
     */

    protected void loadQuestions(boolean isFirstPage, boolean scrollToFirstPos) {
        // Only records the wish to scroll; the scroll happens when the question-list response
        // succeeds.
        scrollToTopPending = scrollToFirstPos;
        // A first page resets the cursor to empty and the page time to 0. handleResponse uses that
        // empty cursor to decide whether to clear the list before filling it.
        if (isFirstPage) {
            //进行第一次数据请求，初始化请求参数
            communityModel.setCursor("");
            communityModel.setPageTime(0L);

            // Re-enabled on every first-page load; a later response disables it again if it
            // returns no cursor.
            refreshView.enableLoadMore();
            // The full-area spinner appears only when nothing is listed yet, so a refresh keeps
            // the current items visible. The synchronous params put it at top margin 0 with pull
            // enabled.
            if(questionList.size() == 0) {
                RelativeLayout.LayoutParams params = buildListLayoutParams(true);
                loadingView.setLayoutParams(params);
                loadingView.showLoading();
            }

            // Cleared so the follow flags in the fresh data are not overridden by earlier local
            // toggles.
            if(followStates != null) {
                followStates.clear();
            }
        }

        // For a logged-in user the stats request goes out first, falling back to the score saved
        // in AppPrefs when the model has none. The question request follows from handleResponse
        // once the 1003 event arrives, on success or failure.
        if (VopenApp.isLoggedIn()) {
            //登陆后添加收藏筛选项
            if (filterItems != null && filterItems.size() == 2) {
                addCollectionSortItem();
            }
            if(TextUtils.isEmpty(communityModel.getUserScore())) {
                communityModel.setUserScore(AppPrefs.getDynamicCursor());
            }
            communityModel.requestUserStats(communityModel.getUserScore(), communityModel.getStatsParam());
        }else {
            //隐藏朋友动态入口
            updateFriendsEntry(false);
            //未登陆时直接获取列表数据
            communityModel.requestQuestions(communityModel.getSortType(), communityModel.getCursor(), communityModel.getPageTime());
        }
    }

    /**
     * 更新朋友动态条显示状态
     * @param show 是否显示
     */
    public void updateFriendsEntry(boolean show) {
        // The header type comes from the view's tag, which is why the view must be ensured before
        // it is read.
        ensureFriendsEntryView();

        int type = (Integer) friendsEntryView.getTag();
        if (show) {
            communityAdapter.addHeader(type, friendsEntryView);
        } else {
            communityAdapter.removeHeader(type);
        }
    }
    /**
     * Builds the friends entry once; later calls reuse it, and its click handler passes whatever
     * dynamicBean holds at click time.
     */
    public void ensureFriendsEntryView() {
        if (friendsEntryView == null) {
            friendsEntryView = new FriendsEntryView(getContext());
            friendsEntryView.setTag(Integer.valueOf(10000));
            friendsEntryView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onFriendsEntryClick(v, dynamicBean);
                }
            });
        }
    }

    @Override
    public RecyclerView.Adapter createAdapter () {
        // The adapter is given questionList and followStates, which the rest of this class mutates
        // before calling notifyDataChanged or notifyFollowChanged.
        communityAdapter = new CommunityAdapter(getContext(), questionList);
        communityAdapter.setItemListener(this);
        // 关注状态
        communityAdapter.setFollowStates(followStates);
        return communityAdapter;
    }

    @Override
    protected void setupViews(View rootView) {
        //初始化PullToRefresh相关组件
        super.setupViews(rootView);
        // Only pull-from-top refresh is enabled here; paging is switched on and off through
        // enableLoadMore and disableLoadMore.
        refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    @Override
    public void onRefresh() {
        // A manual pull reloads the first page, scrolls to the top on success and reports a
        // list-refresh event.
        loadQuestions(true, true);
        GalaxyReporter.reportListRefresh("社区", "down","manual", "pull");
    }

    @Override
    public void onLoadMore() {
        // Requests the next page with the cursor and page time stored by the previous response,
        // without scrolling.
        loadQuestions(false, false);
    }

    public View getPopMaskView() {
        return popMaskView;
    }

    @Override
    public void login(String loginName, String userId, int status, Bundle extras) {
        // The size check avoids adding a second collection entry when loadQuestions has already
        // added one.
        if (filterItems != null && filterItems.size() == 2) {
            addCollectionSortItem();
        }
        if (communityModel != null) {
            loadQuestions(true, true);
        }
    }

    /**
     * Appends a third entry that switches to sort type 3 and reloads, unless collection sort is
     * already active.
     */
    public void addCollectionSortItem() {
        FilterPopup.FilterItem collectionItem = new FilterPopup.FilterItem();
        collectionItem.title = getResources().getString(R.string.community_collection);
        collectionItem.listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (communityModel != null && !communityModel.isCollectionSort()) {
                    communityModel.setSortType(3);
                    loadQuestions(true, true);
                }
            }
        };
        filterItems.add(collectionItem);
    }

    @Override
    public void logout() {
        // Assumes the last entry is the collection item whenever there are at least three. A guest
        // cannot stay on collection sort, so it falls back to newest (type 2), and the title is
        // refreshed before reloading.
        if (filterItems != null && filterItems.size() >= 3) {
            filterItems.remove(filterItems.size() - 1);
        }
        //隐藏朋友动态入口
        updateFriendsEntry(false);

        if (communityModel != null) {
            if (communityModel.isCollectionSort()) {
                communityModel.setSortType(2);
            }
            updateFilterTitle();
            loadQuestions(true, true);
        }
    }

    /**
     * Shows the title resource of the model's current sort; guarded because the scroll listener
     * and logout can call it at any time.
     */
    public void updateFilterTitle() {
        if (filterTextView != null) {
            filterTextView.setText(communityModel.getSortTitleRes());
        }
    }

    /**
     * Resolved to text for use as the column value in follow reports.
     */
    public String getFilterTitle() {
        return getContext().getString(communityModel.getSortTitleRes());
    }

    /**
     * Ideas open with request code 101 and questions with 3; each choice also reports a publish
     * event.
     */
    private void showPublishDialog() {
        //显示选择对话框
        DialogUtil.OnPublishSelectListener callback = new DialogUtil.OnPublishSelectListener() {
            @Override
            public void onIdeaSelected() {
                PublishIdeaActivity.startForResult(getActivity(), 101, null);
                logPublishEvent("想法");
            }

            @Override
            public void onQuestionSelected() {
                EditQstnActivity.startForResult(getActivity(), null, 3);
                logPublishEvent("提问");
            }
        };
        DialogUtil.createPublishDialog(getActivity(), callback).show();
    }

    /**
     * Guests are sent to login. With a cached privilege the check runs at once; otherwise a new
     * listener waits for the bean and then runs the check. On error, code -1 shows the
     * network-closed message and other codes show the server message.
     */
    public void onPublishClick() {
        if(!VopenApp.isLoggedIn()) {
            LoginActivity.startActivityForResult(getActivity(), 29, 0);
            return;
        }
        if(privilege!=null) {
            checkPrivilegeThenPublish();
        } else {
            //获取权限数据
            privilegeManager.setListener(new QstnPrivilegeChecker.PrivilegeListener() {
                @Override
                public void onPrivilege(QstnPrivilegeBean bean) {
                    privilege = bean;
                    if(privilege!=null) {
                        checkPrivilegeThenPublish();
                    }
                }
                @Override
                public void onError(NetResponse err) {
                    switch (err.code) {
                        case -1: {
                            ToastUtil.showToastRes(R.string.net_close_error);
                            break;
                        }
                        default: {
                            ToastUtil.showToast(err.msg);
                            break;
                        }
                    }
                }
            });
        }
    }

    /**
     * Users with the privilege get the publish chooser; others get the tip dialog.
     */
    private void checkPrivilegeThenPublish() {
        if(privilege!=null) {
            //权限检查
            if(privilege.isHasPrivilege()) {
                showPublishDialog();
            } else {
                showPrivilegeTip(privilege.getHit());
            }
        }
    }

    /**
     * Both dialog buttons only dismiss it, so the tip blocks publishing without offering any
     * follow-up action.
     */
    private void showPrivilegeTip(String hit) {
        //没有权限
        String title = getResources().getString(R.string.cb_qstn_tip_title);
        String content = getResources().getString(R.string.cb_qstn_tip_content);
        String okBtnText = getResources().getString(R.string.cb_qstn_tip_ok);
        DialogUtil.showTipDialog(getContext(), title, content, R.color.classbreak_4a4a4a, okBtnText, true, new DialogUtil.DialogCallback() {
            @Override
            public void onSure(Dialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onCancel(Dialog dialog) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void update(Observable observable, Object arg) {
        if (arg != null && arg instanceof CommunityDataManager.CommunityEvent) {
            CommunityDataManager.CommunityEvent event = (CommunityDataManager.CommunityEvent) arg;
            switch (event.type) {
                case 1001:
                    NetResponse response = (NetResponse) event.payload;
                    handleResponse(response, 1001);
                    break;
                case 1002:
                    List<QstnItemBean> beans = (List<QstnItemBean>) event.payload;
                    updateQuestions(beans);
                    break;
                case 1003:
                    response = (NetResponse) event.payload;
                    handleResponse(response, 1003);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The refresh indicator is completed for every response type before the branches run.
     */
    public void handleResponse(NetResponse response, int eventType) {
        refreshView.onRefreshComplete();
        switch (response.code) {
            case 200:
                // Questions are requested first, so the list loads whatever the stats contain.
                // With friends present the header is added and shows either the friend count or
                // the trend count, depending on the state. A trend count of 0 also clears the
                // model's trend state. minScrollHeight is recomputed either way: 85dp with the
                // header, 37dp without.
                if (eventType == 1003) {
                    //朋友动态
                    communityModel.requestQuestions(communityModel.getSortType(), communityModel.getCursor(), communityModel.getPageTime());
                    DynamicBean bean = response.parseObject(DynamicBean.class);
                    dynamicBean = bean;
                    if (bean != null && dynamicBean.hasFriends()) {
                        if(bean.getNumOfFriendsTrends() == 0L) {
                            communityModel.clearTrendsState();
                        }
                        updateFriendsEntry(true);
                        DynamicBean.DynamicState state = dynamicBean.getDynamicState();
                        switch (state) {
                            case STATE_NO_DYNAMICS:
                                friendsEntryView.showFriends(String.valueOf(dynamicBean.getNumOfFriends()), dynamicBean.getImgsOfFriends());
                                break;
                            case STATE_HAS_DYNAMICS:
                                friendsEntryView.showTrends(String.valueOf(dynamicBean.getNumOfFriendsTrends()), dynamicBean.getImgsOfFriends());
                                break;
                            default:
                                break;
                        }
                        minScrollHeight = getHeaderOffset();
                    } else {
                        //隐藏朋友动态入口
                        updateFriendsEntry(false);
                        minScrollHeight = getHeaderOffset();
                    }
                } else if (eventType == 1001) {
                    //问题列表
                    refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    // A pending scroll-to-top is applied once and cleared, so later pages do not
                    // jump back.
                    if(scrollToTopPending && recyclerView != null) {
                        recyclerView.scrollToPosition(0);
                        scrollToTopPending = false;
                    }

                    // The success tip is shown only for a visible pull-refresh, not for silent
                    // reloads.
                    if (isResumed() && refreshView.isRefreshing()) {
                        refreshView.showRefreshTip(getString(R.string.refresh_suc));
                    }
                    refreshView.setLoadFinish(PullToRefreshRecyclerView.LoadResult.SU);
                    // The first-page flag is read before the response's cursor is stored. A cursor
                    // still empty from loadQuestions means a first page, so the list is cleared.
                    // An empty cursor returned by the server then disables load-more.
                    fillQuestions(response, TextUtils.isEmpty(communityModel.getCursor()) ? true : false);
                    //保存分页请求参数
                    communityModel.setPageTime(response.getPageTime());

                    communityModel.setCursor(response.getCursor());

                    if(TextUtils.isEmpty(communityModel.getCursor())) {
                        //设置没有更多数据
                        refreshView.disableLoadMore();
                    } else {
                        //激活加载更多
                        refreshView.enableLoadMore();
                    }
                }


                break;
            default:
                // On any error, a failed stats response (1003) still triggers the question
                // request. A failed question response with code -1 shows the network toast and the
                // net-error view if the list is empty. For other codes, a first-page failure
                // clears the list, shows the server message and shows the empty state if nothing
                // remains.
                scrollToTopPending = false;
                //设置错误类型
                refreshView.setLoadFinish(PullToRefreshRecyclerView.LoadResult.ERR);

                if (response.code == -1) {
                    //没有网络
                    if (eventType == 1003) {
                        //只进行新的查询筛选，不进行筛选条件置空处理
                        communityModel.requestQuestions(communityModel.getSortType(), communityModel.getCursor(), communityModel.getPageTime());
                    } else if (eventType == 1001) {
                        ToastUtil.showToastRes(R.string.net_close_error);
                        if(questionList.size() == 0) {
                            RelativeLayout.LayoutParams params = buildListLayoutParams(false);
                            loadingView.setLayoutParams(params);
                            loadingView.showNetError();
                        }
                    }
                } else {
                    if (eventType == 1003) {
                        //只进行新的查询筛选，不进行筛选条件置空处理
                        communityModel.requestQuestions(communityModel.getSortType(), communityModel.getCursor(), communityModel.getPageTime());
                    } else if (eventType == 1001) {
                        if (TextUtils.isEmpty(communityModel.getCursor())) {
                            questionList.clear();
                            notifyDataChanged();
                        }
                        ToastUtil.showToast(response.msg);
                        if(questionList.size() == 0) {
                            RelativeLayout.LayoutParams params = buildListLayoutParams(false);
                            loadingView.setLayoutParams(params);
                            showEmptyView();
                        }
                    }
                }
                break;

        }
    }

    /**
     * Null or empty lists are ignored. Otherwise the feed is replaced wholesale and paging is
     * disabled, since this list comes without a cursor.
     */
    public void updateQuestions(List<QstnItemBean> beans) {
        if(beans!=null && beans.size()>0) {
            questionList.clear();
            questionList.addAll(beans);
            refreshView.disableLoadMore();
            if(questionList.size() > 0) {
                loadingView.hideLoading();
            } else {
                showEmptyView();
            }
            notifyDataChanged();
        }
    }

    /**
     * When parsing yields null, a first page still ends up cleared, and the empty view is shown.
     */
    protected void fillQuestions(NetResponse response, boolean isNewFillQuery) {
        List<QstnItemBean> beans = response.parseList(new TypeToken<List<QstnItemBean>>() {
        }.getType());
        if (isNewFillQuery) {
            questionList.clear();
        }

        if (beans != null) {
            questionList.addAll(beans);
            if(isNewFillQuery) {
                //新数据插入
                communityAdapter.onFirstPageLoaded();
            }
        }
        loadingView.hideLoading();
        notifyDataChanged();

        // The empty-state params disable pull-to-refresh; the next successful question response
        // sets pull-from-start again.
        if (questionList.size() == 0) {
            RelativeLayout.LayoutParams params = buildListLayoutParams(false);
            loadingView.setLayoutParams(params);
            showEmptyView();
        }
    }

    /**
     * 获取LoadView需要的布局参数
     * @param isSynchronous 是否需要同步下拉刷新的高度
     * @return LoadingView 的布局参数
     */
    public RelativeLayout.LayoutParams buildListLayoutParams(boolean isSynchronous) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) loadingView.getLayoutParams();
        if(isSynchronous) {
            params.topMargin = 0;
            refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            if(communityAdapter.hasHeader(10000)) {
                params.topMargin = DisplayUtil.dpToPx(getActivity(), 101);
            } else {
                params.topMargin = DisplayUtil.dpToPx(getActivity(), 48);
            }
            refreshView.setMode(PullToRefreshBase.Mode.DISABLED);
        }
        return params;
    }

    /**
     * Under collection sort, a logged-in user sees the empty-collection message and a guest sees a
     * login tip. Every other sort shows the generic empty message.
     */
    private void showEmptyView() {
        if((communityModel!=null) && communityModel.isCollectionSort()) {
            if(VopenApp.isLoggedIn()) {
                //显示我的收藏，无数据
                loadingView.showEmpty(R.drawable.icon_no_content, R.string.community_collection_no_data, -1);
            } else {
                //登陆后显示我的收藏，未登录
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

    @Override
    public void onAvatarClick(View views, QstnItemBean bean) {
        if (bean != null) {
            UserTimelineActivity.gotoProfile(getActivity(), bean.userId, 1001);
        }
    }

    @Override
    public void showItemMenu(final View view, int position, final QstnItemBean bean) {
        if (view != null) {
            int index = communityModel.getSortIndex(2);
            if(view instanceof TextView) {
                //改变箭头方向
                ((TextView)view).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_community_arrow_up, 0);
            }
            FilterPopup.show(view, filterItems, null, new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if(view instanceof TextView) {
                        //改变箭头方向
                        ((TextView)view).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_community_arrow_down, 0);
                    }
                }
            });
        }
    }

    @Override
    public void onFollowClick(View v, int position, QstnItemBean bean) {
        if (bean != null && v != null) {
            if(!VopenApp.isLoggedIn()) {
                LoginActivity.startActivityForResult(getActivity(), 29, 0);
            } else {
                final boolean wasFollowed = bean.isFollow == 1;
                int type = 1;
                if(wasFollowed) {
                    type = 2;
                }
                communityModel.updateFollowState(bean.getUserId(), type, new CommunityDataManager.ResultCallback() {
                    @Override
                    public void onSuccess(NetResponse object) {
                        if(!wasFollowed) {
                            //关注成功
                            ToastUtil.showToast("关注成功");
                            //更新关注状态
                            String followId = bean.getUserId();
                            if(followStates == null) {
                                followStates = new HashMap<String, Boolean>();
                            }
                            followStates.put(followId, true);
                            if(communityAdapter != null) {
                                communityAdapter.setFollowStates(followStates);
                                communityAdapter.notifyFollowChanged();
                            }
                            logFollowEvent(bean.getUserId(), "follow");
                        } else {
                            //取消关注
                            ToastUtil.showToast("取消关注");
                            //更新关注状态
                            String followId = bean.getUserId();
                            if(followStates == null) {
                                followStates = new HashMap<String, Boolean>();
                            }
                            followStates.put(followId, false);
                            if(communityAdapter != null) {
                                communityAdapter.setFollowStates(followStates);
                                communityAdapter.notifyFollowChanged();
                            }
                            logFollowEvent(bean.getUserId(), "unfollow");
                        }
                    }

                    @Override
                    public void onFailure(NetResponse resp) {
                        String errMsg = getActivity().getResources().getString(R.string.net_close_error);
                        ToastUtil.showToast(resp.code != -1 ? resp.msg : errMsg);
                    }
                });
            }

        }
    }

    @Override
    public void onItemClick(final View view, final QstnItemBean bean, final boolean noComment) {
        Logger.d("time", "gotoQstnDetail = " + System.currentTimeMillis());
        if(bean != null) {
            if(PicturePreviewActivity.isPictureOnResume) {
                //大图预览处于前台时，不响应列表的点击事件
                return;
            }
            if(bean.getType() == 211) {
                if (!TextUtils.isEmpty(bean.getContentId())) {
                    try {
                        // The return skips the profile fallback below; a NumberFormatException
                        // from parseInt lands in the catch and reaches it.
                        IdeaDtlActivity.start(getActivity(), Integer.parseInt(bean.getContentId()), null);
                        return;
                    } catch (Exception e) {
                        // 内容 id 无法打开时走下面的默认页面
                    }
                }
                UserTimelineActivity.gotoMyProfile(getActivity());
            } else {
                DetailLauncher.launch(getActivity(), bean);
            }
        }
    }

    @Override
    public void onImageClick(View imageView, int imagePosition, ImageBean bean, List<ImageBean> beans) {
        Logger.d("time", "gotoImageBrower = " + System.currentTimeMillis());
        if(bean != null && !TextUtils.isEmpty(bean.getImgUrl())) {
            //记录图片的父布局，用于返回时定位共享元素
            imageParentView = (ViewGroup) imageView.getParent();
            PicturePreviewActivity.start(getActivity(), imagePosition, beans, imageView, true);
        }
    }

    @Override
    public void onTopicClick(View topicView, QstnItemBean bean, int topicIndex) {
        if(bean != null && bean.getTopics() != null) {
            List<TopicBean> topics = bean.getTopics();
            if(topicIndex >= 0 && topicIndex < topics.size()) {
                TopicDetailActivity.gotoTopicDetailActivity(getActivity(), topics.get(topicIndex).id, topics.get(topicIndex).title);
            }
        }
    }

    @Override
    public void onLikeClick(final View view, final int position, final QstnItemBean bean) {
        if (bean != null) {
            if(!VopenApp.isLoggedIn()) {
                LoginActivity.startActivityForResult(getActivity(), 29, 0);
            } else {
                communityModel.requestLikeStatus(21, bean.getId(), new CommunityDataManager.ResultCallback() {
                    @Override
                    public void onSuccess(NetResponse object) {
                        if(bean.getIsVote() == 0) {
                            bean.setLikeCount(bean.getLikeCount() + 1);
                            bean.setIsVote(1);
                            if(view instanceof LottieAnimationView) {
                                //清除上次的动画属性
                                final LottieAnimationView liView = (LottieAnimationView) view;
                                // Padding is 4dp at the bottom while playing and 2dp at the top
                                // afterwards. The listener removes itself on end so repeated likes
                                // do not stack listeners.
                                liView.clearAnimation();
                                liView.addAnimatorListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animation) {
                                        liView.setPadding(0, 0, 0, DisplayUtil.dpToPx(getActivity(), 4));
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        liView.setPadding(0, DisplayUtil.dpToPx(getActivity(), 2), 0, 0);
                                        liView.removeAnimatorListener(this);
                                        scrollWhenReady(recyclerView, communityAdapter, position);
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) {

                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animation) {

                                    }
                                });
                                ((LottieAnimationView) view).setAnimation("lottile/up_anim.json");
                                ((LottieAnimationView) view).playAnimation();
                            }
                        } else {
                            int count = bean.getLikeCount() - 1;
                            if(count < 0) {
                                count = 0;
                            }
                            bean.setLikeCount(count);
                            bean.setIsVote(0);
                            communityAdapter.notifyItemChanged(position);
                        }

                    }

                    @Override
                    public void onFailure(NetResponse resp) {
                        String errMsg = getActivity().getResources().getString(R.string.net_close_error);
                        ToastUtil.showToast(resp.code != -1 ? resp.msg : errMsg);
                    }
                });
            }
        }
    }

    /**
     * Bound to the main looper, so every retry posted by scrollWhenReady runs on the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 等列表不在计算布局时，再刷新指定项
     * @param recyclerView 列表
     * @param adapter 列表适配器
     * @param position 要刷新的位置
     */
    protected void scrollWhenReady(final RecyclerView recyclerView, final RecyclerView.Adapter adapter, final int position) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if(!recyclerView.isComputingLayout()) {
                    adapter.notifyItemChanged(position);
                } else {
                    scrollWhenReady(recyclerView, adapter, position);
                }
            }
        });
    }

    /**
     * Only logged-in users open the timeline. A non-null bean is marked as watched, and the report
     * tag depends on whether its trend count is 0.
     */
    public void onFriendsEntryClick(View view, DynamicBean data) {
        if(VopenApp.isLoggedIn()) {
            TimelineActivity.start(getContext());
            //点击后标记为已读
            if(data != null) {
                data.setHasWatched(true);
                if (data.getNumOfFriendsTrends() == 0L) {
                    logFollowAreaEvent("查看动态");
                } else {
                    logFollowAreaEvent("查看动态更新");
                }
            }
        }
    }

    /**
     * 定位到指定的列表项
     * @param views
     * @param position
     * @param bean
     */
    @Override
    public void onLayoutTo(View views, final int position, QstnItemBean bean) {
        if(recyclerView != null) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            if(layoutManager != null && layoutManager.findFirstVisibleItemPosition() >= position) {
                recyclerView.scrollToPosition(position);
            }
        }
    }

    /**
     * Away from the top it smooth-scrolls up. Already at the top with items, it starts a refresh
     * instead.
     */
    public void scrollToTop() {
        if(recyclerView.canScrollVertically(-1)) {
            recyclerView.smoothScrollToPosition(0);
        } else {
            if(questionList.size() != 0) {
                refreshView.setRefreshing();
            }
        }
    }

    @SuppressWarnings("unchecked")
    public void onEventMainThread(IdeaDetailEvent event) {
        if(event != null) {
            switch (event.type) {
                case EVENT_CMT_CHANGE:
                    if(event != null) {
                        boolean isFound = false;
                        // The payload must be exactly [ideaId, commentCount]. Only the first
                        // matching bean is updated, and the list is refreshed only on a match.
                        ArrayList<Integer> values = (ArrayList<Integer>) event.data;
                        if(values != null && values.size() == 2) {
                            int ideaId = values.get(0);
                            int cmtNum = values.get(1);
                            for(QstnItemBean bean : questionList) {
                                if(bean.getId() == ideaId) {
                                    bean.setAnswerCount(cmtNum);
                                    isFound = true;
                                    break;
                                }
                            }

                            if(isFound) {
                                notifyDataChanged();
                            }
                        }
                    }
                    break;
                case EVENT_VOTE_ADD:
                    // The first bean whose id matches gains one like and is marked as voted.
                    int likeId = (Integer) event.data;
                    Iterator<QstnItemBean> iterator = questionList.iterator();
                    while(iterator.hasNext()) {
                        QstnItemBean bean = iterator.next();
                        if(bean.getId() == likeId) {
                            bean.setLikeCount(bean.getLikeCount() + 1);
                            bean.setIsVote(1);
                            notifyDataChanged();
                            break;
                        }
                    }
                    break;
                case EVENT_VOTE_DEL:
                    // Only a positive count is decremented, so a like count never goes below 0.
                    likeId = (Integer) event.data;
                    iterator = questionList.iterator();
                    while(iterator.hasNext()) {
                        QstnItemBean bean = iterator.next();
                        if(bean.getId() == likeId) {
                            int count = bean.getLikeCount();
                            if(count > 0) {
                                --count;
                                bean.setLikeCount(count);
                                bean.setIsVote(0);
                                notifyDataChanged();
                            }
                            break;
                        }
                    }
                    break;
                case EVENT_ADD_CARE:
                    // Both care events update the shared follow map the same way the follow button
                    // does, then refresh follow state in the adapter.
                    String userId = (String) event.data;
                    if (followStates == null) {
                        followStates = new HashMap<String, Boolean>();
                    }
                    followStates.put(userId, true);
                    if(communityAdapter != null) {
                        communityAdapter.setFollowStates(followStates);
                        communityAdapter.notifyFollowChanged();
                    }
                    break;
                case EVENT_CANCEL_CARE:
                    userId = (String) event.data;
                    if (followStates == null) {
                        followStates = new HashMap<String, Boolean>();
                    }
                    followStates.put(userId, false);
                    if(communityAdapter != null) {
                        communityAdapter.setFollowStates(followStates);
                        communityAdapter.notifyFollowChanged();
                    }
                    break;
                case EVENT_UPDATE_SCORE:
                    // The score is stored in the model and persisted to AppPrefs for later loads.
                    // The stats request's 1003 response then also triggers a question reload.
                    if(communityModel == null) {
                        communityModel = new CommunityApi();
                    }
                    String userSocre = (String) event.data;
                    communityModel.setUserScore(userSocre);
                    AppPrefs.setDynamicCursor(userSocre);
                    communityModel.requestUserStats(userSocre, communityModel.getStatsParam());
                    break;
                case EVENT_NEW_IDEA:
                    // New or deleted ideas switch to newest sort and reload from the first page.
                    communityModel.setSortType(2);
                    loadQuestions(true, true);
                    break;
                case EVENT_DEL_IDEA_DTL:
                    communityModel.setSortType(2);
                    loadQuestions(true, true);
                    break;
                case EVENT_COLLECT_QSTN:
                    // Collection changes reload only while the collection sort is shown.
                    if(communityModel != null) {
                        if(communityModel.isCollectionSort()) {
                            loadQuestions(true, true);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * A new question switches to newest sort; edits and deletions reload in the current sort.
     */
    public void onEventMainThread(EventMessage event) {
        //提问完成回调
        if(event.type == EventMessage.EventType.NEW_QSTN_EVENT) {
            communityModel.setSortType(2);
            loadQuestions(true, true);
        } else if(event.type == EventMessage.EventType.EDIT_QSTN_EVENT) {
            loadQuestions(true, true);
        } else if(event.type == EventMessage.EventType.DEL_QSTN_EVENT) {
            loadQuestions(true, true);
        }
    }

    /**
     * Reports a title-bar entry event for the community home page, with empty id and type and the
     * given tag.
     */
    public void logTitleBarEvent(String tag) {
        ENTRYXBean xBean = new ENTRYXBean();
        xBean.id = "";
        xBean.type = "";
        xBean._pt = "社区主页";
        xBean._pm = "标题栏";
        xBean.tag = tag;
        GalaxyReporter.reportEntryx(xBean);
    }

    /**
     * Same report shape as the title-bar event, for the follow area.
     */
    public void logFollowAreaEvent(String tag) {
        ENTRYXBean xBean = new ENTRYXBean();
        xBean.id = "";
        xBean.type = "";
        xBean._pt = "社区主页";
        xBean._pm = "关注区";
        xBean.tag = tag;
        GalaxyReporter.reportEntryx(xBean);
    }

    /**
     * The column value is the current sort title, so reports show which feed the follow came from.
     */
    public void logFollowEvent(String userId, String tag) {
        FOLLOWXBean xBean = new FOLLOWXBean();
        xBean.follow_id = userId;
        xBean.action = tag;
        xBean.column = getFilterTitle();
        xBean._pt = "社区主页";
        GalaxyReporter.reportFollow(xBean);
    }

    /**
     * Reports both the publish button tap and the option chosen in the publish chooser.
     */
    public void logPublishEvent(String tag) {
        ENTRYXBean xBean = new ENTRYXBean();
        xBean.id = "";
        xBean.type = "";
        xBean._pt = "社区主页";
        xBean._pm = "发布";
        xBean.tag = tag;
        GalaxyReporter.reportEntryx(xBean);
    }
}
