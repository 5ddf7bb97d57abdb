/*
 * Hosts a two-page ViewPager inside HomeActivity: page 0 is the square feed and page 1 the
 * followed-groups list. Both pages share one FeedVideoController owned here, and this fragment
 * moves the playing view into the activity's full-screen container. It also drives a danmu view
 * and a welcome guide icon; their visibility depends together on the current page, isDanmuShowing
 * and showGuide. Setup sends an activity-tip request and a guidance-status request, and both
 * replies come back through networkCallBack by request code. EventBus GuidePublishBean events and
 * login changes update the guide state, and column analytics reports are deduplicated within 100
 * ms.
 */
package com.netease.vopen.feature.newcom.square;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.netease.vopen.R;
import com.netease.vopen.cache.AppCache;
import com.netease.vopen.common.baseptr.java.BaseRecyclerViewFragment;
import com.netease.vopen.common.fragment.BaseFragment;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.feature.BrowserActivity;
import com.netease.vopen.feature.classbreak.community.preview.PicturePreviewActivity;
import com.netease.vopen.feature.home.HomeActivity;
import com.netease.vopen.feature.home.widget.HmHomeXTabLayout;
import com.netease.vopen.feature.login.manager.LoginListener;
import com.netease.vopen.feature.login.manager.LoginManager;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.feature.newcom.bean.GroupIdeaFeedInfo;
import com.netease.vopen.feature.newcom.callback.RefreshCallback;
import com.netease.vopen.feature.newcom.callback.VideoControl;
import com.netease.vopen.feature.newcom.callback.VideoHost;
import com.netease.vopen.feature.newcom.callback.VideoStateListener;
import com.netease.vopen.feature.newcom.group.video.BaseFeedVideoView;
import com.netease.vopen.feature.newcom.group.video.FeedVideoController;
import com.netease.vopen.feature.newcom.group.video.FeedVideoPlayer;
import com.netease.vopen.feature.newcom.guide.CommunityGuideEntryActivity;
import com.netease.vopen.feature.newcom.square.bean.ActiveTipBean;
import com.netease.vopen.feature.newcom.square.bean.GuidanceStatusBean;
import com.netease.vopen.feature.newcom.square.bean.GuidePublishBean;
import com.netease.vopen.feature.newcom.square.ui.ActiveTipsDialog;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.publish.api.bean.GoPublishBean;
import com.netease.vopen.publish.service.Publish;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.galaxy.EVManager;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.ENTRYXBean;
import com.netease.vopen.util.FullscreenHelper;
import com.netease.vopen.view.danmu.SingleDanmuView;
import com.netease.vopen.view.danmu.DanmuDataManager;
import com.netease.vopen.view.danmu.bean.DanmuData;
import com.netease.vopen.widget.CustomFragmentTabHost;

import androidx.core.app.ActivityOptionsCompat;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class CommunitySquareHomeFragment extends BaseFragment implements LoginListener, VideoControl, VideoStateListener, RefreshCallback, NetworkCallback {

    /**
     * Kept across onCreateView calls so the view tree, pager and player are built only once per
     * fragment instance.
     */
    protected View rootView;
    private ViewPager viewPager;
    private HmHomeXTabLayout tabLayout;
    private HomePagerAdapter pagerAdapter;
    private Bundle shareExtras;
    private TextView publishButton;
    private TextView publishGuideButton;
    private GuidePublishBean guidePublishBean;
    private boolean isFullScreen;
    /**
     * The single player shared with both pages and used by every pause, full-screen and release
     * path here; it is assigned in setupPager.
     */
    private FeedVideoPlayer videoController;
    private FullscreenHelper fullScreenHelper;
    private ViewGroup fullContainer;
    /**
     * The last VideoHost that started playback or entered full screen; the pause paths and
     * onBackPressed check it for null.
     */
    private VideoHost currentVideo;
    private CustomFragmentTabHost tabHost;
    private SingleDanmuView danmuView;
    private ImageView welcomeImage, welcomeGuideImage;
    private AnimationDrawable welcomeAnimation;
    private final String entryTag = "右上角开启社区";
    /**
     * Lets requestActiveTip send its request at most once per fragment instance.
     */
    private boolean pendingLoad = true;
    /**
     * The two request codes are how networkCallBack tells the tip reply from the guidance reply,
     * so they must differ.
     */
    private int activeTipRequestCode = 1221;
    private int guidanceRequestCode = 1222;
    /**
     * Set only by startDanmu and stopDanmu. Switching pages hides the danmu view without clearing
     * this flag, so returning to page 0 restores the danmu.
     */
    private boolean isDanmuShowing = false;
    /**
     * True only when the guidance reply has status 0 and showGuide 1. It is cleared by a
     * GuidePublishBean event.
     */
    private boolean showGuide = false;

    /**
     * The two-page adapter. The size of titles fixes the page count, and currentFragment tracks
     * the page ViewPager last made primary.
     */
    private class HomePagerAdapter extends FragmentPagerAdapter {
        private List<String> titles = new ArrayList<>();
        private Fragment currentFragment;

        public HomePagerAdapter(FragmentManager fm) {
            super(fm);

            // The two entries make getCount return 2.
            titles.add(0, "");
            titles.add(1, "");
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 builds the feed page and every other position builds the follow list,
            // each wired back to this fragment and the shared player.
            BaseRecyclerViewFragment<GroupIdeaFeedInfo> fragment = null;
            if (position == 0) {
                fragment = new SquareFeedListFragment();
                ((SquareFeedListFragment)fragment).setVideoStateListener(CommunitySquareHomeFragment.this);
                ((SquareFeedListFragment)fragment).setFeedVideoPlayer(videoController);
                ((SquareFeedListFragment)fragment).setVideoControl(CommunitySquareHomeFragment.this);
                ((SquareFeedListFragment)fragment).setRefreshCallback(CommunitySquareHomeFragment.this);
            } else {
                fragment = new FollowGroupListFragment();
                ((FollowGroupListFragment)fragment).setViewPager(viewPager);
                ((FollowGroupListFragment)fragment).setIdeaCallback(CommunitySquareHomeFragment.this);
                ((FollowGroupListFragment)fragment).setVideoController(videoController);
            }

            return fragment;
        }

        @Override
        public long getItemId(int position) {
            // Stable ids equal to the position, which FragmentPagerAdapter uses to tag and find
            // each page's fragment.
            return position;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // Records the page ViewPager treats as current. It stays null until the first call,
            // which is why the callers check for null.
            currentFragment = (Fragment) object;
            super.setPrimaryItem(container, position, object);
        }

        public Fragment getCurrentFragment() {
            return currentFragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public int getCount() {
            return titles == null ? 0 : titles.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes ViewPager treat every page as changed whenever
            // notifyDataSetChanged is called.
            return PagerAdapter.POSITION_NONE;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Guarded because onCreateView can run again for the retained rootView while the
        // registration lasts until onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_square_home_layout, container, false);
            initViews();
            setupPager();
        }

        // A View can have only one parent, so returning a view that is still attached would make
        // the container's addView throw IllegalStateException.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);//防止多次进入时父view没有remove
        }

        return rootView;
    }

    @Override
    protected void onFragShow() {
        super.onFragShow();

        adapterStatusBarHeight(rootView);
    }

    @Override
    protected void onFragHidden(long showTime) {
        super.onFragHidden(showTime);

        // Pauses both the shared controller and the hosting item view, and only once a video has
        // started in this fragment.
        if (currentVideo != null) {
            videoController.pause();
            currentVideo.pause();
        }
    }

    @Override
    protected void onFragVisible() {
        super.onFragVisible();

        // Only the feed page has danmu and exposure tracking. The danmu is resumed only if it is
        // currently shown, which happens only on page 0.
        if (pagerAdapter != null && pagerAdapter.getCurrentFragment() instanceof SquareFeedListFragment) {
            if (danmuView.getVisibility() == View.VISIBLE) {
                danmuView.resume();
            }

            ((SquareFeedListFragment)pagerAdapter.getCurrentFragment()).setFragmentVisible(true);
            ((SquareFeedListFragment)pagerAdapter.getCurrentFragment()).onShown();
            ((SquareFeedListFragment)pagerAdapter.getCurrentFragment()).startExposure();
        }
    }

    @Override
    protected void onFragGone(long stayTime) {
        super.onFragGone(stayTime);

        // Mirror of onFragVisible. Here the danmu is paused whether or not it is visible, and the
        // collected exposure data is sent afterwards.
        if (pagerAdapter != null && pagerAdapter.getCurrentFragment() instanceof SquareFeedListFragment) {
            danmuView.pause();

            ((SquareFeedListFragment)pagerAdapter.getCurrentFragment()).setFragmentVisible(false);
            ((SquareFeedListFragment)pagerAdapter.getCurrentFragment()).onHidden();
            ((SquareFeedListFragment)pagerAdapter.getCurrentFragment()).stopExposure();

            EVManager.getInstance().sendToGalaxy();
        }
    }

    private void initViews() {
        tabLayout = (HmHomeXTabLayout) rootView.findViewById(R.id.square_index_tab_view);
        viewPager = (ViewPager) rootView.findViewById(R.id.square_view_pager);
        publishButton = (TextView) rootView.findViewById(R.id.community_publish_btn);
        publishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPublishClick(v);
            }
        });
        publishGuideButton = (TextView) rootView.findViewById(R.id.community_publish_btn_guilde);
        guidePublishBean = AppCache.getCommunityPublishGuide();
        int day = AppCache.getCommunityPublishGuideDay();
        // Whole days since the epoch in UTC; for example 86,400,000 ms gives 1. The guide button
        // shows only if its saved day equals today, so a guide saved on an earlier day stays
        // hidden.
        int today = (int) (System.currentTimeMillis() / 1000 / 60 / 60 / 24); // 一天
        if (guidePublishBean != null && today == day) {
            publishGuideButton.setVisibility(View.VISIBLE);
            publishGuideButton.setText(guidePublishBean.getContent());
        }
        publishGuideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPublishClick(v);
            }
        });
        // The host must be HomeActivity. The tab bar and the full-screen container belong to the
        // activity and are shown or hidden here during full screen.
        tabHost = ((HomeActivity)getActivity()).getTabHost();
        fullContainer = ((HomeActivity)getActivity()).getFullContainer();
        // Taps on the full-screen overlay are forwarded to whichever host is currently playing.
        fullContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentVideo != null) {
                    currentVideo.onFullContainerClick();
                }
            }
        });

        danmuView = (SingleDanmuView) rootView.findViewById(R.id.square_singledanmuview);

        welcomeImage = (ImageView) rootView.findViewById(R.id.square_welcom_imgv);
        welcomeGuideImage = (ImageView) rootView.findViewById(R.id.square_welcom_guide_imgv);
        // The welcome icon first reports an entry event with entryTag and then opens the guide
        // screen.
        welcomeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ENTRYXBean entryXBean = new ENTRYXBean();
                entryXBean.tag = entryTag;
                entryXBean.column = "";
                entryXBean._pt = "";
                GalaxyReporter.reportEntryx(entryXBean);

                startGuideActivity();
            }
        });
    }

    private void setupPager() {
        // Paired with removeLoginListener in onDestroy; login and logout each re-request the
        // guidance status.
        LoginManager.getInstance().addLoginListener(this);

        pagerAdapter = new HomePagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only page 1 is set white here. Page 0 turns grey through setGreyBackground,
                // which only takes effect on page 0.
                if (position == 1) { // 非首页背景设为白色
                    setWhiteBackground();
                }
                reportPosition(position);
                // The danmu lives only on page 0. Leaving the page pauses and hides it but keeps
                // isDanmuShowing, so coming back resumes it. Where both apply on page 0, the danmu
                // takes the welcome icon's place.
                if (position == 0) {
                    if (isDanmuShowing) {
                        danmuView.setVisibility(View.VISIBLE);
                        if (showGuide) {
                            welcomeImage.setVisibility(View.GONE);
                        }
                        danmuView.resume();
                    }
                } else {
                    if (isDanmuShowing) {
                        danmuView.pause();
                        danmuView.setVisibility(View.GONE);
                    }
                    if (showGuide) {
                        welcomeImage.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        tabLayout.setupWithViewPager(viewPager);

        // One controller with one player view is reused for every item; the view is inflated
        // without a parent because it gets attached to whichever host plays.
        videoController = new FeedVideoController();
        BaseFeedVideoView videoView = (BaseFeedVideoView) LayoutInflater.from(getContext()).inflate(R.layout.community_video_player, null);
        videoController.attachPlayerView(videoView);

        // Both requests go out on first setup. Only the guidance request is repeated later, on
        // login and logout.
        requestActiveTip();
        requestGuidance();
    }

    private void requestActiveTip()
    {
        // The first call clears pendingLoad and proceeds; every later call returns at once.
        if (pendingLoad) {
            pendingLoad = false;
        } else {
            return;
        }

        String url = ApiEndpoints.communityActPopupInfoUrl;
        NetworkManager.getInstance().startRequest(this, activeTipRequestCode, null, url, null, null);
    }

    private void requestGuidance()
    {
        String url = ApiEndpoints.communityGuidanceStatusUrl;
        NetworkManager.getInstance().startRequest(this, guidanceRequestCode, null, url, null, null);
    }

    @Override
    public void networkCallBack(int requestCode, Bundle extras, NetResponse response) {
        if (requestCode == activeTipRequestCode) {
            // Non-200 responses and replies that parse to null are ignored for both request codes.
            if (response.code == 200) {
                final ActiveTipBean tip = response.parseData(ActiveTipBean.class);
                if (tip != null) {
                    showActiveTip(tip);
                }
            }
        } else if (requestCode == guidanceRequestCode) {
            if (response.code == 200) {
                final GuidanceStatusBean status = response.parseData(GuidanceStatusBean.class);
                if (status != null) {
                    // For example, status 0 with showGuide 1 gives true; status 1 gives false
                    // whatever showGuide holds.
                    showGuide = status.getStatus() == 0 && status.getShowGuide() == 1;
                    updateGuideVisibility();
                }
            }
        }
    }

    private void showActiveTip(final ActiveTipBean tip)
    {
        // The dialog's action opens the tip's activity URL in the in-app browser.
        ActiveTipsDialog dialog = new ActiveTipsDialog(getContext(), new ActiveTipsDialog.TipListener() {
            @Override
            public void onAction() {
                BrowserActivity.start(getContext(), tip.getActivityUrl());
            }
        });
        dialog.setTipBean(tip);
        dialog.show();
    }

    private void updateGuideVisibility()
    {
        if (showGuide) {
            // On page 0 with the danmu running, the icon stays hidden because the danmu occupies
            // that spot; in every other case it is shown.
            if (viewPager != null && viewPager.getCurrentItem() == 0 && isDanmuShowing) {
                welcomeImage.setVisibility(View.GONE);
            } else {
                welcomeImage.setVisibility(View.VISIBLE);
            }
            // 首次展示时播放入口动画，并按展示次数决定是否提示
            if (welcomeAnimation == null) {
                // welcomeImage's background must be an AnimationDrawable for this cast.
                // welcomeAnimation is null only before the first guided display, so the counter
                // below advances once per fragment instance.
                welcomeAnimation = (AnimationDrawable) welcomeImage.getBackground();
                welcomeAnimation.start();
                // Stored display counter. At 0 the guide screen opens automatically when isShowed
                // holds. At 2 or 6 a hint shows for 5 seconds. For example, a stored 2 shows the
                // hint and saves 3.
                int guideIndex = AppCache.getCommunityTopRightGuide();
                if (guideIndex == 0 && isShowed) {
                    startGuideActivity();
                }
                if (guideIndex == 2 || guideIndex == 6) {
                    welcomeGuideImage.setVisibility(View.VISIBLE);
                    welcomeGuideImage.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            welcomeGuideImage.setVisibility(View.GONE);
                        }
                    }, 5000);
                }
                guideIndex++;
                AppCache.setCommunityTopRightGuide(guideIndex);
            }
        } else {
            welcomeImage.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCancelled(int requestCode) {

    }

    @Override
    public void onPreExecute(int requestCode) {

    }

    @Override
    public void onPause() {
        super.onPause();

        // Video is paused only if one was started. The danmu is paused only on page 0, since
        // leaving page 0 has already paused it.
        if (currentVideo != null) {
            videoController.pause();
            currentVideo.pause();
        }

        if (viewPager != null && viewPager.getCurrentItem() == 0) {
            danmuView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Created on first resume and reused. onFullScreen depends on it, so full screen requires
        // that onResume has run.
        if (fullScreenHelper == null) {
            fullScreenHelper = new FullscreenHelper(this);
        }
        fullScreenHelper.applyLandscapeFullscreen();

        if (viewPager != null) {
            // Re-reports the current column on every resume; reportColumn drops a repeat of the
            // same column within 100 ms.
            reportPosition(viewPager.getCurrentItem());
        }

        // Visible means the danmu was running on page 0 before the pause.
        if (danmuView.getVisibility() == View.VISIBLE) {
            danmuView.resume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Undoes onCreateView and setupPager registrations and cancels this fragment's pending
        // requests so no callbacks arrive afterwards.
        LoginManager.getInstance().removeLoginListener(this);
        EventBus.getDefault().unregister(this);

        NetworkManager.getInstance().cancelRequests(this);

        if (videoController != null) {
            videoController.release();
        }

        // Danmu work is cancelled and a running welcome animation is stopped and dropped.
        danmuView.cancelAll();
        if (welcomeAnimation != null && welcomeAnimation.isRunning()) {
            welcomeAnimation.stop();
            welcomeAnimation = null;
        }
    }

    public void onShareExitResult(int requestCode, Intent data) {
        if (requestCode == PicturePreviewActivity.KEY_SHARE_EXIT_RESULT_CODE) {
            // Only the share-exit result code is handled, and data must be non-null here since its
            // extras are copied into shareExtras.
            shareExtras = new Bundle(data.getExtras());
        }
    }

    /**
     * HomeActivity.onActivityReenter: the picture preview's exit result.
     */
    public void onReenter(int resultCode, Intent data) {
        // The activity's result code is passed as the request-code argument of onShareExitResult.
        onShareExitResult(resultCode, data);
    }

    public void refreshFeed() {
        // Nothing happens before the pager has made a page primary; after that the refresh is
        // dispatched by page type.
        if (pagerAdapter.getCurrentFragment() != null) {
            if (pagerAdapter.getCurrentFragment() instanceof SquareFeedListFragment) {
                ((SquareFeedListFragment)pagerAdapter.getCurrentFragment()).refresh();
            } else if (pagerAdapter.getCurrentFragment() instanceof FollowGroupListFragment) {
                ((FollowGroupListFragment)pagerAdapter.getCurrentFragment()).refresh();
            }
        }
    }

    @Override
    public void onVideoStart(String videoUrl, VideoHost currentVideoView, String videoCoverUrl) {
        // The shared controller plays into the given host, which is then remembered for the pause,
        // full-screen and back-press paths.
        videoController.play(videoUrl, currentVideoView, videoCoverUrl);
        currentVideo = currentVideoView;
    }

    @Override
    public void onVideoPause() {
        videoController.pause();
    }

    @Override
    public void onFullScreen(VideoHost currentVideoView) {
        // A null host or a host without a video view is ignored and leaves the full-screen state
        // unchanged.
        if (currentVideoView == null || currentVideoView.getVideoView() == null) {
            return;
        }

        currentVideo = currentVideoView;
        ViewGroup parent = currentVideoView.getVideoView();

        // The helper is created in onResume, so this call relies on the fragment having resumed.
        fullScreenHelper.setFullscreen(true);

        ((ViewGroup)parent.getParent()).removeAllViews();
        // The video view's old parent is emptied before the view is re-parented, because a view
        // cannot be added while it still has a parent. It then fills the activity's FrameLayout
        // overlay.
        parent.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        fullContainer.addView(parent);
        fullContainer.setVisibility(View.VISIBLE);

        tabHost.setVisibility(View.GONE);
        // Window full-screen and landscape are applied after the view is moved, and isFullScreen
        // lets the back key exit full screen first.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        isFullScreen = true;
    }

    @Override
    public void onExitFullScreen(VideoHost currentVideoView) {
        // Reverses the window, orientation and tab bar changes of onFullScreen. Clearing
        // isFullScreen returns back presses to the default handling.
        fullScreenHelper.setFullscreen(false);

        fullContainer.setVisibility(View.GONE);
        tabHost.setVisibility(View.VISIBLE);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        isFullScreen = false;
    }

    @Override
    public void pause() {
        // Same pause pair as onFragHidden, exposed through VideoControl so the pages can stop
        // playback.
        if (currentVideo != null) {
            videoController.pause();
            currentVideo.pause();
        }
    }

    @Override
    public void resume() {
        // Only the danmu is resumed here, and only while it is logically showing.
        if (isDanmuShowing) {
            danmuView.resume();
        }
    }

    @Override
    public void onLoadStart() {

    }

    @Override
    public void onLoadEnd() {

    }

    @Override
    public void setWhiteBackground() {
        rootView.setBackgroundColor(getResources().getColor(R.color.white));
    }

    @Override
    public void setGreyBackground() {
        // Limited to page 0 so a refresh callback cannot turn page 1 grey.
        if (viewPager != null && viewPager.getCurrentItem() == 0) {
            rootView.setBackgroundColor(getResources().getColor(R.color.color_fff8f8f8));
        }
    }

    @Override
    public void startDanmu() {
        // Only acts on page 0 while the danmu is not already showing, so repeated calls do
        // nothing.
        if (viewPager != null && viewPager.getCurrentItem() == 0 && isDanmuShowing == false) {
            isDanmuShowing = true;
            danmuView.setVisibility(View.VISIBLE);
            // A danmu that has already started is resumed. Otherwise the start is posted so the
            // view has been measured and its width and height are non-zero.
            if (danmuView.isRunning()) {
                danmuView.resume();
            } else {
                danmuView.post(new Runnable() {
                    @Override
                    public void run() {
                        danmuView.startDanmu(danmuView.getWidth(), danmuView.getHeight());
                    }
                });
            }
            if (showGuide) {
                welcomeImage.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void stopDanmu() {
        // Mirror of startDanmu: only on page 0 while showing, and the welcome icon takes the freed
        // spot if the guide applies.
        if (viewPager != null && viewPager.getCurrentItem() == 0 && isDanmuShowing == true) {
            isDanmuShowing = false;
            danmuView.setVisibility(View.GONE);
            if (showGuide) {
                welcomeImage.setVisibility(View.VISIBLE);
            }
            danmuView.pause();
        }
    }

    @Override
    public boolean onBackPressed() {
        // During full screen, back exits full screen through the host and consumes the event.
        if (isFullScreen && currentVideo != null) {
            currentVideo.exitFullScreen();
            return true;
        }

        return super.onBackPressed();
    }

    /**
     * Last reported column and its send time, used by reportColumn to drop quick duplicates.
     */
    private long lastColumnTime = 0;
    private String lastColumn = "";

    private void reportPosition(int pos) {
        UiLog.logInfo("CommunitySquareHomeFragment", "doColumnxAndDuEvent: position = " + pos);
        try {
            String column = "";
            // Only positions 0 and 1 map to a column; any other position returns without
            // reporting.
            if (pos == 0) {
                column = "";
            } else if (pos == 1) {
                column = "";
            } else {
                return;
            }

            // The activity gets the column before the analytics report. Any exception along the
            // way is logged and swallowed.
            if (getActivity() instanceof HomeActivity) {
                ((HomeActivity) getActivity()).setColumn(column);
            }

            reportColumn(column);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void reportColumn(String column) {
        UiLog.logInfo("CommunitySquareHomeFragment", "doColumnxEvent: column = " + column);
        // The same column within 100 ms is skipped. For example, sends at 1000 ms and 1050 ms drop
        // the second; one at 1200 ms goes through. The time only advances when a report is
        // actually sent.
        if (column.equals(lastColumn) && System.currentTimeMillis() - lastColumnTime <= 100) {
            return;
        }

        GalaxyReporter.reportColumn(column);

        lastColumnTime = System.currentTimeMillis();
        lastColumn = column;
    }

    private String getCurrentColumn() {
        if (viewPager != null) {
            int pos = viewPager.getCurrentItem();
            // Maps the current page to the column passed to the publish page; page 0 and page 1
            // each have their own branch.
            if (pos == 0) {
                return "";
            } else if (pos == 1) {
                return "";
            }
        }

        return "";
    }

    private String getCurrentPt() {
        if (viewPager != null) {
            int pos = viewPager.getCurrentItem();
            if (pos == 0) {
                return "";
            } else if (pos == 1) {
                return "";
            }
        }

        return "";
    }

    private void reportEntry(ENTRYXBean entryXBean) {
        try {
            // Reporting failures are swallowed so a publish click never fails because of
            // analytics.
            GalaxyReporter.reportEntryx(entryXBean);
        } catch (Exception e) {

        }
    }

    private void onPublishClick(View view) {
        GoPublishBean.Builder builder = new GoPublishBean.Builder();
        builder.setFrom("2");
        builder.setContentText("");

        builder.setColumn(getCurrentColumn());
        builder.setPt(getCurrentPt());//发布的位置

        builder.setMediaShareType(211);
        builder.setRecPt(getCurrentColumn());

        // A pending guide attaches its group, so the publish page opens with that group preset.
        if (guidePublishBean != null) {
            GoPublishBean.GroupInfo groupInfo = new GoPublishBean.GroupInfo();
            groupInfo.setGroupId(guidePublishBean.getGroupId());
            groupInfo.setGroupName(guidePublishBean.getGroupName());
            builder.setGroupInfo(groupInfo);
        }

        // The entry is reported after the publish page is started; the report does not affect the
        // launch.
        Publish.service().goPublishPage(view.getContext(), builder.build());

        ENTRYXBean entryXBean = new ENTRYXBean();
        if (viewPager.getCurrentItem() == 0) {
            entryXBean.column = "";
            entryXBean._pt = "";
        } else {
            entryXBean.column = "";
            entryXBean._pt = "";
        }
        entryXBean.tag = "";
        reportEntry(entryXBean);
        // The guide is used up by one publish: the button is hidden, and the field and cache are
        // cleared so later publishes carry no preset group.
        if (guidePublishBean != null) {
            publishGuideButton.setVisibility(View.GONE);
            guidePublishBean = null;
            AppCache.saveCommunityPublishGuide(null); // 清除保存的指导
        }
    }

    public void onEventMainThread(GuidePublishBean bean) {
        // Delivered on the main thread by EventBus. It ends the welcome guide for this instance
        // but does not reset welcomeAnimation, so the counter logic does not run again.
        showGuide = false;
        welcomeImage.setVisibility(View.GONE);
        if (welcomeAnimation != null) {
            welcomeAnimation.stop();
        }

        // Stamps today's day number so initViews shows the saved guide button again only on the
        // same UTC day.
        AppCache.setCommunityPublishGuideDay((int) (System.currentTimeMillis() / 1000 / 60 / 60 / 24));

        DanmuData data = new DanmuData();
        data.setUserId(LoginUserInfo.getUserId());
        data.setNickname(LoginUserInfo.getNickname());
        // Group id -1 means no group was chosen and gives a type 5 danmu. Any other id saves the
        // guide, shows its button and queues a type 1 danmu naming the group.
        if (bean.getGroupId() != -1) {
            guidePublishBean = bean;
            publishGuideButton.setVisibility(View.VISIBLE);
            publishGuideButton.setText(bean.getContent());
            AppCache.saveCommunityPublishGuide(guidePublishBean);

            data.setType(1);
            data.setGroupId(bean.getGroupId());
            data.setGroupName(bean.getGroupName());
            DanmuDataManager.getInstance().insertNext(data);
            ToastUtil.showShortToast("成功开启社区");
        } else {
            data.setType(5);
            DanmuDataManager.getInstance().insertNext(data);
            ToastUtil.showShortToast("你已悄悄潜入社区");
        }
    }

    @Override
    public void login(String account, String token, int request, Bundle extras) {
        // Login state changes re-request the guidance status, which can switch the welcome icon on
        // or off.
        requestGuidance(); // 登录刷新
    }

    @Override
    public void logout() {
        requestGuidance(); // 登出刷新
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Only on page 0 with the danmu showing: landscape pauses it and portrait resumes it.
        if (viewPager != null && viewPager.getCurrentItem() == 0) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // 横屏,隐藏弹幕
                if (isDanmuShowing) {
                    danmuView.pause();
                }
            } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                // 竖屏,显示弹幕
                if (isDanmuShowing) {
                    danmuView.resume();
                }
            }
        }
    }

    private void startGuideActivity()
    {
        // Skipped when the fragment has no activity. The guide opens with a scene transition from
        // the current activity.
        if (getActivity() != null) {
            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity());
            Intent intent = new Intent(getActivity(), CommunityGuideEntryActivity.class);
            startActivity(intent, options.toBundle());
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        try {
            // The visibility flag of the current page is updated before super runs; any exception
            // is logged and swallowed.
            if(pagerAdapter != null) {
                Fragment fragment = pagerAdapter.getCurrentFragment();
                if (fragment instanceof BaseFragment) {
                    ((BaseFragment) fragment).mIsFragmentVisible = !hidden;
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        super.onHiddenChanged(hidden);
    }
}
