/*
 * Hosts the info area under the free-video player: a two-page pager (description and comment list)
 * driven by a tab strip, plus a tool row for download, share, collect and comment. The host
 * activity calls loadVideoData, which reads the activity's VideoBean, refreshes both pages, asks a
 * CmtPresenter for the comment count and asks CourseMenuPresenter2 for the collect state. Those
 * answers come back through the CmtView and AudioDetailView callbacks, which update the tab count
 * and the collect icon. A loadVideoData call made before attachment is remembered and replayed 200
 * ms after the view is created. Tab switches are timed and reported, and login, the collect
 * dialog's result and comment-add events each trigger a fresh query.
 */
package com.netease.vopen.video.free.ui;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.beans.VideoBean;
import com.netease.vopen.cmt.scmt.CmtEvent;
import com.netease.vopen.cmt.scmt.CmtReplyActivity;
import com.netease.vopen.coursemenu.beans.CourseCollectListBean;
import com.netease.vopen.coursemenu.beans.CourseMenueStoreStateBean;
import com.netease.vopen.coursemenu.beans.CourseOrderDetailBean;
import com.netease.vopen.coursemenu.c.CourseCollectView;
import com.netease.vopen.coursemenu.e.AudioDetailView;
import com.netease.vopen.coursemenu.f.CourseCollectPresenter;
import com.netease.vopen.coursemenu.f.CourseMenuPresenter2;
import com.netease.vopen.coursemenu.fragment.CourseCollectDialog;
import com.netease.vopen.frag.BaseFragment;
import com.netease.vopen.g.CourseOrderDetailEvent;
import com.netease.vopen.feature.login.manager.LoginListener;
import com.netease.vopen.feature.login.manager.LoginManager;
import com.netease.vopen.login.LoginActivity;
import com.netease.vopen.newcmt.a.CmtView;
import com.netease.vopen.feature.newcmt.beans.CmtBean;
import com.netease.vopen.newcmt.beans.CmtDetailCurrentBean;
import com.netease.vopen.newcmt.beans.CmtNumBean;
import com.netease.vopen.newcmt.beans.CmtType;
import com.netease.vopen.newcmt.d.CmtPresenter;
import com.netease.vopen.newcmt.ui.BaseCmtFragment;
import com.netease.vopen.newcmt.ui.CmtListFragment;
import com.netease.vopen.util.CmtTypeUtils;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.GalaxyReporter2;
import com.netease.vopen.util.galaxy.bean.COLLECTBean;
import com.netease.vopen.util.galaxy.bean.ENTRYXBean;
import com.netease.vopen.util.galaxy.bean.LoginBean;
import com.netease.vopen.video.free.view.InfoTabView;
import com.netease.vopen.view.LoadingView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InfoFragment extends BaseFragment implements View.OnClickListener
        , CourseCollectView
        , AudioDetailView
        , CourseMenuPresenter2.CourseMenuListener
        , LoginListener
        , CmtView {

    /**
     * Set in onAttach when the host is a FreeVideoActivity, and set again in loadVideoData by
     * casting getActivity().
     */
    private FreeVideoActivity activity;

    private CourseCollectPresenter courseCollectPresenter;
    /**
     * Used for every collect-state query; each call passes an empty first argument, the video's
     * mid and 0, and the answer arrives in onStoreStateLoaded.
     */
    private CourseMenuPresenter2 courseMenuPresenter2;

    /**
     * Loaded once in onCreate; updateStoreIcon swaps between them as the top compound drawable of
     * storeView.
     */
    private Drawable storeTrueIcon;
    private Drawable storeFalseIcon;

    private RelativeLayout toolView;
    private InfoTabView tabView;
    private ViewPager viewPager;
    private LoadingView loadingView;
    private TextView downloadView;
    private TextView shareView;
    private TextView storeView;
    private TextView cmtView;
    private View rootView;

    private InfoPagerAdapter pagerAdapter;
    private FreeVideoDesFragment desFragment;
    private CmtListFragment cmtListFragment;

    /**
     * Taken from activity.getVideoBean() in loadVideoData; the collect callbacks write isCollect
     * and movieId on this same object in place.
     */
    private VideoBean video;

    /**
     * Start times of the intro and comment tabs. On a switch, tabDuration is the time spent on the
     * tab being left; for example, if the intro started at 2000 ms and comments are selected at
     * 5000 ms, tabDuration is 3000.
     */
    private long introStartTime;
    private long cmtStartTime;
    private long tabDuration;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof FreeVideoActivity) {
            this.activity = (FreeVideoActivity) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        storeTrueIcon = getResources().getDrawable(R.drawable.course_menue_store_true_icon);
        storeFalseIcon = getResources().getDrawable(R.drawable.course_menue_store_false_icon);
        courseCollectPresenter = new CourseCollectPresenter(this);
        courseMenuPresenter2 = new CourseMenuPresenter2(this);
        // Paired with removeListener in onDestroy, so login() can fire for the whole fragment
        // lifetime, not just while the view exists.
        LoginManager.getInstance().addListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.free_video_info_layout, container, false);
        initViews(rootView);

        // The child fragment manager makes the two page fragments belong to this fragment rather
        // than to the activity.
        pagerAdapter = new InfoPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // The tab and the pager stay in sync both ways: a tab click moves the pager here, and
        // onPageSelected in initViews moves the tab.
        tabView.setCurrent(0);
        tabView.setonItemClickListener(new InfoTabView.OnTabClickListener() {
            @Override
            public void onTabClick(int position) {
                viewPager.setCurrentItem(position);
            }
        });
        // Both clocks start at view creation, so the first switch to comments measures intro time
        // from this moment.
        introStartTime = System.currentTimeMillis();
        cmtStartTime = System.currentTimeMillis();
        // Registered here and unregistered in onDestroyView, so onEventMainThread only receives
        // events while the view exists.
        EventBus.getDefault().register(this);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Replays a load that came in before attachment, using the needRefresh value saved in
        // lastLoadFlag.
        if (needsDelayedLoad) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadVideoData(lastLoadFlag);
                }
            }, 200);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LoginManager.getInstance().removeListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every button needs both the loaded video and the activity's detail bean, so taps made
        // before loading finishes do nothing.
        if (video == null || activity.getDetailBean() == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.download:
                activity.showDownloadDialog();
                break;
            case R.id.share:
                // Playback is paused before the share sheet opens over the player.
                if (activity.getPlayerFragment() != null) {
                    activity.getPlayerFragment().pauseVideo();
                }
                activity.showShare(false);
                break;
            case R.id.store:
                // Collecting requires login. Otherwise the login entry is reported and the login
                // page opens; once login succeeds, login() reloads the collect state.
                if (VopenApp.isLogin()) {
                    createCollectDialog().show();
                } else {
                    recordLoginEntry();
                    LoginActivity.start(getActivity());
                }
                break;
            case R.id.cmt_view:
                // The entry event is reported before the reply screen opens, with the free-video
                // comment type and the video's mid.
                ENTRYXBean bean = new ENTRYXBean();
                bean.type = "" + CmtType.FREEVIDEO.getType();
                bean.id = video.getMid();
                bean._pt = "评论列表页";
                bean._pm = "评论列表";
                bean.tag = "评论框";
                GalaxyReporter.reportEntryX(bean);
                if (activity.getPlayerFragment() != null) {
                    activity.getPlayerFragment().pauseVideo();
                }
                // Opens the comment composer for a result, with request code 100.
                CmtReplyActivity.gotoActivityForResult(getActivity(), video.commentId, CmtType.FREEVIDEO, video.mid, "", "", false, 100, "评论列表页");
                break;
        }
    }

    /**
     * 初始化收藏对话框
     *
     * @return CourseCollectDialog 实例
     */
    private CourseCollectDialog createCollectDialog() {
        // The dialog is built for the video's mid with type argument 2. Whatever code the dialog
        // returns, the icon is refreshed by asking the server for the state again rather than by
        // reading the code.
        CourseCollectDialog courseCollectDialog = new CourseCollectDialog((Activity) getContext(), video.getMid(), 2, R.style.CourseCollectBottomSheetDialogTheme, new CourseCollectDialog.CollectCallback() {
            @Override
            public void onResult(int code, String msg) {
                courseMenuPresenter2.loadStoreState("", video.getMid(), 0);
            }
        });
        Window win = courseCollectDialog.getWindow();
        if (win != null) {
            // Clearing both flags lets the dialog window take focus and use the soft keyboard, and
            // ADJUST_NOTHING keeps the layout from resizing when the keyboard appears.
            win.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            win.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }
        return courseCollectDialog;
    }

    /**
     * Of the CmtView callbacks, only onCmtNumLoaded acts; this fragment uses CmtPresenter only for
     * the comment count.
     */
    @Override
    public void onCmtListLoaded(List<CmtBean> list, String s, boolean b) {

    }

    @Override
    public void onHotCmtListLoaded(List<CmtBean> list, String s, boolean b) {

    }

    @Override
    public void onCmtListFailed(String s) {

    }

    @Override
    public void onHotCmtListFailed(String s) {

    }

    @Override
    public void onCmtNumFailed(String s) {

    }

    @Override
    public void onCmtNumLoaded(CmtNumBean cmtNumBean) {
        // The tab shows the common comment count from the presenter's answer.
        tabView.setCmtCount(cmtNumBean.getCommonCommentNum());
    }

    @Override
    public void onRequestFailed(int i, String s) {

    }

    @Override
    public void onCmtStateChanged(String s, boolean b) {

    }

    @Override
    public void onCmtActionFailed(String s) {

    }

    @Override
    public void onCmtDetailLoaded(CmtDetailCurrentBean cmtDetailCurrentBean) {

    }

    @Override
    public void onCmtDetailFailed(int i, String s) {

    }

    /**
     * Serves a fixed two pages: position 0 is the description and position 1 is the comment list.
     * Page titles are empty because InfoTabView draws the tab labels.
     */
    public class InfoPagerAdapter extends FragmentPagerAdapter {

        public InfoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Fragment getItem(int position) {
            // Positions other than 0 and 1 would return null, but getCount keeps positions in that
            // range.
            BaseFragment fragment = null;
            switch (position) {
                case 0:
                    fragment = getDesFragment();
                    break;
                case 1:
                    fragment = getCmtListFragment();
                    break;
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }
    }

    /**
     * Lazily created and cached, so the adapter and loadVideoData work on the same instance.
     */
    private FreeVideoDesFragment getDesFragment() {
        if (desFragment == null) {
            desFragment = new FreeVideoDesFragment();
        }
        return desFragment;
    }

    private CmtListFragment getCmtListFragment() {
        if (cmtListFragment == null) {
            cmtListFragment = new CmtListFragment();
            // The callback is set only once, at creation. It forwards hot-comment and comment
            // clicks to the activity and reloads the count after a deletion.
            cmtListFragment.setCallback(new BaseCmtFragment.CmtActionCallback() {
                @Override
                public void onMoreHotClick(String id, CmtNumBean hotNum, CmtType type) {
                    activity.showHotCmt(hotNum);
                }

                @Override
                public void onCmtClick(String cmtId, CmtType type) {
                    activity.showCmtDetail(cmtId);
                }

                @Override
                public void onCmtDeleted(String cmtId) {
                    new CmtPresenter(CmtType.FREEVIDEO, InfoFragment.this).loadCmtNum(video.mid);
                }
            });
        }
        if (video == null) {
            return cmtListFragment;
        }
        // Arguments carrying content_id and type are attached only while the list is not visible,
        // so a list already on screen keeps its arguments; loadVideoData also pushes the content
        // through setContent.
        if (!cmtListFragment.isVisible()) {
            if (video == null) {
                return cmtListFragment;
            }
            Bundle args = new Bundle();
            args.putString("content_id", video.mid);
            args.putSerializable("type", CmtType.FREEVIDEO);
            cmtListFragment.setArguments(args);
        }
        return cmtListFragment;
    }

    private void initViews(View root) {
        loadingView = (LoadingView) root.findViewById(R.id.info_loading_view);
        // Retry hands control back to the activity's reload.
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.reload();
            }
        });
        toolView = (RelativeLayout) root.findViewById(R.id.tool_view);
        tabView = (InfoTabView) root.findViewById(R.id.tab_view);
        viewPager = (ViewPager) root.findViewById(R.id.view_pager);
        downloadView = (TextView) root.findViewById(R.id.download);
        downloadView.setOnClickListener(this);
        shareView = (TextView) root.findViewById(R.id.share);
        shareView.setOnClickListener(this);
        storeView = (TextView) root.findViewById(R.id.store);
        storeView.setOnClickListener(this);
        cmtView = (TextView) root.findViewById(R.id.cmt_view);
        cmtView.setOnClickListener(this);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                tabView.setCurrent(position);
                // Before the video is loaded, a page switch only moves the tab indicator; nothing
                // is timed or reported.
                if (activity.getVideoBean() == null) {
                    return;
                }
                pagerAdapter.notifyDataSetChanged();
                // Returning to the intro closes the comment tab's time span and reports it as a
                // duration event, together with the comment id, type "2" and the column. Moving to
                // comments only restarts the comment clock and measures the intro time.
                if (position == 0) {
                    introStartTime = System.currentTimeMillis();
                    tabDuration = System.currentTimeMillis() - cmtStartTime;
                    HashMap<String, Object> hashMap = new HashMap<>();
                    hashMap.put("id", activity.getVideoBean().commentId);
                    hashMap.put("type", "2");
                    if (activity != null) {
                        hashMap.put("cloumn", activity.getColumn());
                    }
                    GalaxyReporter.reportDuration("_cvX", hashMap, tabDuration);
                } else if (position == 1) {
                    cmtStartTime = System.currentTimeMillis();
                    tabDuration = System.currentTimeMillis() - introStartTime;
                }
                // Both directions send a tab-switch video event with the measured duration and the
                // label of the target tab.
                GalaxyReporter2.reportVideoEvent(activity.getVideoBean(), "Tab切换", tabDuration, position == 0 ? "介绍" : "评论");
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The comment box shows the hint text for the free-video comment type.
        cmtView.setText(CmtTypeUtils.getCmtHint(CmtType.FREEVIDEO));
    }

    private void updateStoreIcon(boolean isStore) {
        // storeView is null before onCreateView, so state callbacks that arrive earlier change no
        // view.
        if (storeView != null) {
            if (isStore) {
                storeView.setCompoundDrawablesWithIntrinsicBounds(null, storeTrueIcon, null, null);
            } else {
                storeView.setCompoundDrawablesWithIntrinsicBounds(null, storeFalseIcon, null, null);
            }
        }
    }

    /**
     * Set when loadVideoData runs without an activity, and cleared once a load runs attached;
     * onViewCreated reads it to decide whether to replay the load.
     */
    private boolean needsDelayedLoad = false;
    private boolean lastLoadFlag;

    /**
     * Saves the flag first, so a deferred replay uses the latest value. When attached and the
     * video exists, the steps run in this order: refresh the description, hide loading, bind the
     * comment list, request the count, set the icon from the cached isCollect, then ask the
     * server, whose answer may overwrite the icon in onStoreStateLoaded.
     */
    public void loadVideoData(boolean needRefresh) {
        lastLoadFlag = needRefresh;
        if (getActivity() == null) {
            needsDelayedLoad = true;
        } else {
            activity = (FreeVideoActivity) getActivity();
            needsDelayedLoad = false;
            video = activity.getVideoBean();
            if (activity.getVideoBean() != null) {
                getDesFragment().refreshDetail(needRefresh);
                loadingView.hide();
                getCmtListFragment().setContent(CmtType.FREEVIDEO, video.mid);
                new CmtPresenter(CmtType.FREEVIDEO, this).loadCmtNum(video.mid);
                updateStoreIcon(video.isCollect() == 1);
                if (courseMenuPresenter2 != null) {
                    courseMenuPresenter2.loadStoreState("", video.getMid(), 0);
                }
            }
        }
    }

    /**
     * Only triggers a collect-state query for the given video's mid; the video field is left
     * unchanged.
     */
    public void setVideo(VideoBean video) {
        if (courseMenuPresenter2 != null) {
            courseMenuPresenter2.loadStoreState("", video.getMid(), 0);
        }
    }

    public void resetLoading() {
        // Shows the loading view again; loadVideoData hides it once a video is present.
        loadingView.showLoading();
    }

    @Override
    public void onCollectNamesLoaded(List<String> list) {
    }

    /**
     * Called on the main thread by EventBus. Only ADD events refresh the count here; deletions
     * refresh it through the comment list's onCmtDeleted callback.
     */
    public void onEventMainThread(CmtEvent event) {
        if (event != null && event.type == CmtEvent.Type.ADD && video != null){
            new CmtPresenter(CmtType.FREEVIDEO, this).loadCmtNum(video.mid);
        }
    }

    @Override
    public void onCollectNamesFailed(int code, String msg) {

    }

    /**
     * Marks the cached bean as collected and switches the icon without a new server query.
     */
    @Override
    public void onStoreSuccess(int code, String msg) {
        COLLECTBean collectBean = new COLLECTBean();
        collectBean.id = activity.getVideoBean().mid;
        collectBean._pk = activity.getVideoBean().mid;
        collectBean._pm = "收藏单集";

        ToastUtil.show(R.string.add_store_single_success);
        video.isCollect = 1;
        updateStoreIcon(true);
    }

    @Override
    public void onStoreFailed(int code, String msg) {
        ToastUtil.show(msg);
    }

    @Override
    public void onOperateSuccess() {

    }

    @Override
    public void onOperateFailed(int code, String msg) {

    }

    @Override
    public void onCollectActionMessage(String msg) {

    }

    @Override
    public void onCollectDeleteFailed(int code, String msg) {

    }

    @Override
    public void onCollectListLoaded(CourseCollectListBean list, int pageNo, String msg, Map<String, String> itemCounts) {

    }

    @Override
    public void onCollectListFailed(int code, String msg) {

    }

    @Override
    public void onCollectItemsLoaded(ArrayList<CourseCollectListBean.CourseCollectItemsBean> chapterList, int type, String msg) {

    }

    @Override
    public void onCollectItemsFailed(int code, String msg) {

    }

    @Override
    public void onCollectOrderFailed(int code, String msg) {

    }

    @Override
    public void onCollectRenameFailed(int code, String msg) {

    }

    @Override
    public void onOrderDetailLoaded(CourseOrderDetailBean bean, boolean isHasMore) {

    }

    @Override
    public void onOrderDetailFailed(int code, String msg) {

    }

    @Override
    public void onOrderMessage(String msg) {

    }

    @Override
    public void onOrderStoreFailed(int code, String msg) {

    }

    /**
     * Clears the collect flag and movie id. If the video belongs to a course list (non-empty key),
     * it also posts a CourseOrderDetailEvent for that list, so listeners of the course order can
     * update.
     */
    @Override
    public void onStoreCancelSuccess() {
        if (video != null) {
            video.setIsCollect(0);
            video.setMovieId(0);
        }
        updateStoreIcon(false);
        if (video != null && !TextUtils.isEmpty(video.getCourseListKey())) {
            EventBus.getDefault().post(new CourseOrderDetailEvent(CourseOrderDetailEvent.CourseOrderDetailEventType.EVENT_FREE_VIDEO_COURSE_ORDER_STORE_OR_DELETE, video.getCourseListKey(), "", 0, 0));
        }

    }

    @Override
    public void onStoreCancelFailed(int code, String msg) {
        ToastUtil.show(msg);
    }

    /**
     * The server state overwrites the bean's fields, and the icon follows getIsStoreMovie() == 1
     * even when no video is cached.
     */
    @Override
    public void onStoreStateLoaded(CourseMenueStoreStateBean courseMenueStoreStateBean) {
        if (video != null) {
            video.setIsCollect(courseMenueStoreStateBean.getIsStoreMovie());
            video.setMovieId(courseMenueStoreStateBean.getMovieId());
        }
        updateStoreIcon(courseMenueStoreStateBean.getIsStoreMovie() == 1);
    }

    @Override
    public void onStoreStateFailed(int code, String msg) {

    }

    /**
     * After login, the collect state is queried again so the icon reflects the newly logged-in
     * account.
     */
    @Override
    public void login(String userName, String token, int from, Bundle extras) {
        if (video != null) {
            courseMenuPresenter2.loadStoreState("", video.getMid(), 0);
        }
    }

    @Override
    public void logout() {

    }

    /**
     * Records that the login page was entered from the collect button.
     */
    private void recordLoginEntry() {
        LoginBean bean = new LoginBean();
        bean.action = "进入登录页";
        bean.plat = "收藏";
        GalaxyReporter.reportLogin(bean);
    }
}
