/*
 * Shows a vertically swiped pager of short videos fed by a shared list holder, which is looked up
 * by list id, and keeps the playing page, a progress bar, a loading spinner and a comment button
 * in step with it. The holder's loadData and loadMore results arrive in onDataUpdated. The first
 * delivery binds the adapter; later ones push the new list into it. Page changes update
 * mCurrentIndex, notify the controller and ask for more data near the end of the list. The
 * controller reports each page's fragment through onFragmentReady, where its progress, playback
 * and feedback callbacks are wired back here. setCurrentVideo and setRightMoveToClose are read
 * while the view is built, so they only take effect when called before onViewCreated.
 */
package com.netease.vopen.shortvideo.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.netease.vopen.R;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.feature.cmt.scmt.CmtReplyActivity;
import com.netease.vopen.feature.shortvideo.ui.ShortVideoActivity;
import com.netease.vopen.frag.BaseFragment;
import com.netease.vopen.feature.newcmt.beans.CmtType;
import com.netease.vopen.feature.shortvideo.data.ShortVideoDataHolder;
import com.netease.vopen.feature.shortvideo.data.ShortVideoDataManager;
import com.netease.vopen.shortvideo.adapter.ShortVideoPagerAdapter;
import com.netease.vopen.shortvideo.beans.IShortVideo;
import com.netease.vopen.shortvideo.views.VideoUpView;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.StatusBarUtil;
import com.netease.vopen.util.display.DensityUtil;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.util.net.NetworkUtil2;
import com.netease.vopen.storage.prefs.AccountPrefs;
import com.netease.vopen.view.viewpager.VerticalViewPager;

import java.util.List;

/**
 * Registered as the holder's data listener through loadData and loadMore, so results come back
 * through onDataUpdated and onResponseError.
 */
public class ShortVideoHmFragment2 extends BaseFragment implements ShortVideoDataHolder.ShortVideoDataListener {

    /**
     * Assigned in onViewCreated from the shared manager; null before that.
     */
    ShortVideoDataHolder mDataSource = null;

    // Reloads the list once the network is back and nothing has been loaded yet
    VopenApp.NetworkChangeListener mNetworkListener = new VopenApp.NetworkChangeListener() {
        @Override
        public void onNetworkChanged() {
            // Network changes fire for any change, so a load is started only when connected and
            // the shared list is still empty; an existing list is not fetched again.
            if (NetworkUtil2.isNetworkAvailable(VopenApp.context)
                    && (mDataSource.videoList == null || mDataSource.videoList.size() == 0)) {
                mDataSource.loadData(ShortVideoHmFragment2.this);
            }
        }
    };
    private VerticalViewPager mViewPager;
    private ShortVideoPagerAdapter mAdapter;
    /**
     * Set by the controller callback each time a page fragment is ready; null until the first one,
     * which is why the tap, comment and hidden-change paths check it.
     */
    private ShortVideoFragment mCurrentFragment;
    /**
     * Position in mDataSource.videoList, shared by the pager, the comment button, the
     * not-interested action and the load-more checks.
     */
    private int mCurrentIndex;
    private ShortVideoController mController;
    private LottieAnimationView mLoadingView;
    private SeekBar mProgressBar;
    private VideoUpView mVideoUpView;
    private TextView mCmtView;
    /**
     * Media id to open on; matched against the loaded list in onViewCreated.
     */
    private String mCurrentMid;
    private ImageView mBackView;
    private View mSpacerView;
    public static boolean isFirstShow;
    private boolean mRightMoveToClose = false;
    private LinearLayout mGuideUp;
    private LinearLayout mGuideClick;
    private RelativeLayout mGuideRight;
    private RelativeLayout mGuideLeft;
    private LottieAnimationView mGuideAnim;
    private RelativeLayout mGuideView;
    private ViewPager.OnPageChangeListener mPageChangeListener;
    private ViewStub mGuideStub;
    /**
     * True from showGuide until the fourth tap on the guide overlay.
     */
    public static boolean isGuideShowing = false;
    /** Set by a page once it has shown the mobile-data dialog, so the dialog shows once per process. */
    public static boolean mobileTipShown;
    /**
     * Counts taps on the guide overlay. Steps 1 to 3 show the next hint, and step 4 closes the
     * overlay.
     */
    private int guideStep;
    /**
     * Stays true unless setRightMoveToClose finds the host is ShortVideoActivity. It is passed to
     * the adapter and chooses the spacer height.
     */
    private boolean mIsFragmentMode = true;
    private String mFrom;
    /**
     * Selects which holder ShortVideoDataManager returns, so different lists keep separate data.
     */
    private int mListId = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before any view exists because setupListeners and the page callbacks all go
        // through it; it is cleared in onDestroy.
        mController = new ShortVideoController();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated once and reused when the view is recreated. A reused root must
        // be detached from its old parent first, because a view can have only one parent.
        if (mVideoUpView == null) {
            mVideoUpView = (VideoUpView) inflater.inflate(R.layout.video_short_hm_layout2, container, false);
        }
        ViewGroup parent = (ViewGroup) mVideoUpView.getParent();
        if (parent != null) {
            parent.removeView(mVideoUpView);
        }

        // Fields must be found before setupListeners, which uses the pager, progress bar, comment
        // button and spacer.
        findViews();

        mVideoUpView.setOnAction(new VideoUpView.VideoUpListener() {
            @Override
            public void onFlingClose() {
                mController.handleFlingClose();
            }

            @Override
            public void onClose() {
                onBack();
            }

            @Override
            public void onVideoInfoVisibilityChanged(boolean visible) {
                mController.setVideoInfoVisible(visible);
            }

            @Override
            public void onDoubleClick(int x, int y) {
                // Double-tap coordinates are handed to the current page so it can place its vote
                // effect there.
                Logger.log("VideoUpView", "双击" + x + " " + y);
                if (mCurrentFragment != null) {
                    mCurrentFragment.onVoteTouch(x,y);
                }
            }

            @Override
            public void onClick() {
                if (mCurrentFragment != null) {
                    mCurrentFragment.onClick();
                    Logger.log("VideoUpView", "单击");
                }
            }

            @Override
            public void onMoveUpRelease() {
                // The pull-up gesture is only enabled on the last page (see setMoveUpLoadMore), so
                // releasing it asks the holder for the next batch.
                mDataSource.loadMore(ShortVideoHmFragment2.this);
            }

            @Override
            public void onRightMoveStart() {
                if (getActivity() instanceof ShortVideoActivity) {
                }
            }

            @Override
            public void onCloseCancel() {

            }
        });

        return mVideoUpView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupListeners();
        VopenApp.getInstance().addListener(mNetworkListener);

        // If the shared list is empty, it loads from index 0 and binds later in onDataUpdated.
        // Otherwise it starts on the entry whose mid equals mCurrentMid. The loop has no break, so
        // the last match wins, and with no match mCurrentIndex keeps its previous value.
        mDataSource = ShortVideoDataManager.getInstance().getHolder(mListId);
        if (mDataSource.videoList == null || mDataSource.videoList.size() == 0) {
            mCurrentIndex = 0;

            mDataSource.loadData(this);
        } else {
            for (int i = 0; i < mDataSource.videoList.size(); i++) {
                IShortVideo shortVideo = mDataSource.videoList.get(i);
                Logger.log("ShortVideoHmFragment2", "shortVideo id " + shortVideo.getMid() + " currentId " + mCurrentMid);
                if (shortVideo.getMid().equals(mCurrentMid)) {
                    mCurrentIndex = i;
                }
            }
            // Data is already present, so the pager can be bound at once without waiting for a
            // callback.
            bindAdapter();
        }

        // The toast only informs the user; the load above has already been requested either way.
        if (!NetworkUtil2.isNetworkAvailable(getContext())) {
            ToastUtil.showToast(R.string.request_error);
        }
    }
    private void setupListeners() {
        mController.setCallback(new ShortVideoController.FragmentCallback() {
            @Override
            public void onFragmentReady(final ShortVideoFragment fragment) {
                // Each newly ready page takes over the shared widgets: the loading state, the
                // progress bar reset to 0, the gesture exclusion for its name view, and the info
                // view.
                mCurrentFragment = fragment;
                refreshLoading();
                mProgressBar.setProgress(0);
                mVideoUpView.setExcludeView(fragment.getNameView());
                fragment.setProgressListener(new ShortVideoFragment.ProgressListener() {
                    @Override
                    public void onProgress(int currentPosition) {
                        // Secondary progress is held at 100 while the primary value follows the
                        // page's reported position.
                        mProgressBar.setSecondaryProgress(100);
                        mProgressBar.setProgress(currentPosition);
                    }
                });
                fragment.setSourceColumn(mFrom);
                mVideoUpView.setVIdeoInfoView(fragment.getVideoUpView());

                //引导页
                if (!AccountPrefs.isShortVideoGuideShown() && fragment != null) {
                    showGuide();
                }

                fragment.setFeedbackListener(new ShortVideoFragment.FeedbackListener() {
                    @Override
                    public void onNotInterested() {
                        // Skips to the next page only if one exists; on the last page the tap does
                        // nothing.
                        if (mCurrentIndex + 1 < mAdapter.getCount()) {
                            mCurrentIndex = mCurrentIndex + 1;
                            mViewPager.setCurrentItem(mCurrentIndex);
                            mController.onPageEdge(mCurrentIndex);
                        }
                    }
                });

                fragment.setPlaybackListener(new ShortVideoFragment.PlaybackListener() {
                    @Override
                    public void onPlay() {
                        refreshLoading();
                    }

                    @Override
                    public void onBufferingStart() {
                        showLoading();
                    }

                    @Override
                    public void onBufferingEnd() {
                        hideLoading();
                    }
                });
            }
        });

        // The adapter is created here but only attached to the pager in bindAdapter, once data
        // exists.
        mAdapter = new ShortVideoPagerAdapter(getChildFragmentManager(), mController);
        mAdapter.setFragmentMode(mIsFragmentMode);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
            @Override
            public void onPageSelected(int position) {
                Logger.log("ShortVideoFragment", "onPageSelected:" + position);

                if (mPageChangeListener != null) {
                    mPageChangeListener.onPageSelected(position);
                }

                // Keep reference to current position
                mCurrentIndex = position;
                // Notify controller of page change
                mController.onPageChanged(position);
                // Notify controller when the current page is either the first or the last page
                if (position == 0) {
                    mController.onPageEdge(position);
                } else if (position == mDataSource.videoList.size() - 1) {
                    mController.onPageEdge(position);
                }

                // Loads more when reaching 5 from the end and again on the last page. With 20
                // videos that is positions 15 and 19. With fewer than 5 videos, size minus 5 is
                // negative, so only the last page triggers it.
                if (mCurrentIndex == mDataSource.videoList.size() - 5 || mCurrentIndex == mDataSource.videoList.size() - 1) {
                    mDataSource.loadMore(ShortVideoHmFragment2.this);
                }
                // The pull-up load-more gesture is enabled only on the last page and switched off
                // everywhere else.
                if (mCurrentIndex == mDataSource.videoList.size() - 1) {
                    mVideoUpView.setMoveUpLoadMore(true);
                } else {
                    mVideoUpView.setMoveUpLoadMore(false);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Logger.log("ShortVideoFragment", "onPageScrollStateChanged:" + state);
                if (mPageChangeListener != null) {
                    mPageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });

        mVideoUpView.setRightMoveToClose(mRightMoveToClose);

        // The comment button is only shown when hosted by ShortVideoActivity.
        if (getActivity() instanceof ShortVideoActivity) {
            mCmtView.setVisibility(View.VISIBLE);
        } else {
            mCmtView.setVisibility(View.GONE);
        }

        // 评论
        mCmtView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Guards against an index beyond the list, for example before the first load has
                // completed.
                if (mDataSource.videoList == null || mDataSource.videoList.size() <= mCurrentIndex) {
                    return;
                }
                IShortVideo video = mDataSource.getVideoList().get(mCurrentIndex);
                String mid = video.getMid();
                // Comments open only once a page fragment is ready, and that page is marked before
                // the reply screen starts.
                if (mCurrentFragment != null) {
                    mCurrentFragment.markCommentOpened();
                    CmtReplyActivity.gotoActivityForResult(
                            getActivity(),
                            "",
                            CmtType.SHORTVIDEO,
                            mid,
                            "",
                            "",
                            false,
                            100, "小视频详情页");
                }
            }
        });

        // The spacer is 50 dp when embedded and 60 dp inside ShortVideoActivity, following
        // mIsFragmentMode.
        ViewGroup.LayoutParams layoutParams = mSpacerView.getLayoutParams();
        if (mIsFragmentMode) {
            layoutParams.height = DensityUtil.dip2px(getContext(), 50);
        }
        else {
            layoutParams.height = DensityUtil.dip2px(getContext(), 60);
        }
        mSpacerView.setLayoutParams(layoutParams);

        if (mRightMoveToClose) {
            mBackView.setVisibility(View.VISIBLE);
        } else {
            mBackView.setVisibility(View.GONE);
        }
        mBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBack();
            }
        });

        // The spinner starts looping at creation and stays until refreshLoading or a buffering-end
        // callback hides it.
        mLoadingView.setAnimation("lottile/video_loading_line.json");
        mLoadingView.loop(true);
        mLoadingView.playAnimation();
    }

    private void onBack() {
        // Routes both the back icon and the gesture close through the host activity's back
        // handling.
        getActivity().onBackPressed();
    }

    private void findViews() {
        mLoadingView = (LottieAnimationView) mVideoUpView.findViewById(R.id.video_loading);
        mBackView = (ImageView) mVideoUpView.findViewById(R.id.back_view);
        mViewPager = (VerticalViewPager) mVideoUpView.findViewById(R.id.video_content);
        mCmtView = (TextView) mVideoUpView.findViewById(R.id.short_video_cmt_view);
        mProgressBar = (SeekBar) mVideoUpView.findViewById(R.id.seek_view);
        mSpacerView = mVideoUpView.findViewById(R.id.view1);
        //guide
        mGuideUp = (LinearLayout) mVideoUpView.findViewById(R.id.guide_up);
        mGuideAnim = (LottieAnimationView) mVideoUpView.findViewById(R.id.guide_view_anim_up);


    }

    /**
     * Shows the spinner while the current page's video view is not yet in a playback state, and
     * hides it once it is.
     */
    private void refreshLoading() {
        if (mCurrentFragment == null || mCurrentFragment.getVideoView() == null) {
            return;
        }

        if (!mCurrentFragment.getVideoView().isInPlaybackState()) {
            showLoading();
        } else {
            hideLoading();
        }
    }

    private void showLoading() {
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.loop(true);
        mLoadingView.playAnimation();
    }

    private void hideLoading() {
        mLoadingView.setVisibility(View.GONE);
        // Cancels only a running animation; showLoading restarts it.
        if (mLoadingView.isAnimating()) {
            mLoadingView.cancelAnimation();
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Hidden changes are forwarded only once a page exists. The status-bar style, the page and
        // the controller all follow the same flag.
        if (mCurrentFragment != null) {
            if (getActivity() != null) {
                StatusBarUtil.setStatusBarStyle(getActivity(), hidden);
            }
            mCurrentFragment.setHidden(hidden);
            mController.onHiddenChanged(hidden);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the holder's listener only if it still points here, so another fragment sharing
        // the same holder keeps its registration.
        VopenApp.getInstance().removeListener(mNetworkListener);
        if (mDataSource != null && mDataSource.listener == this)
            mDataSource.listener = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mController = null;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * The mode is decided only while attached. Called before attach, mIsFragmentMode keeps its
     * default of true, and the value is read in setupListeners.
     */
    public void setRightMoveToClose(boolean rightMoveToClose) {
        mRightMoveToClose = rightMoveToClose;

        if (getActivity() != null) {
            if (getActivity() instanceof ShortVideoActivity) {
                mIsFragmentMode = false;
            }
            else {
                mIsFragmentMode = true;
            }
        }
    }

    /**
     * Order matters: data goes into the adapter before the pager gets it, then the start page is
     * selected and the controller is told of it directly.
     */
    private void bindAdapter() {
        mAdapter.setData(mDataSource.videoList);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(mCurrentIndex);
        mController.onPageChanged(mCurrentIndex);
    }

    @Override
    public void onDataUpdated(final List<IShortVideo> videos, boolean append) {

        // The first delivery binds the pager. Later ones post the list update to the main thread
        // and refresh the pager adapter.
        if (mAdapter.getCount() == 0) {
            bindAdapter();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    mAdapter.updateData(videos);
                    mViewPager.getAdapter().notifyDataSetChanged();
                }
            });
        }

        // The list length may have changed, so the load-more gesture is re-evaluated. At index 9
        // of 10, ten new items make 19 the last index, which turns the gesture off.
        if (mCurrentIndex == mDataSource.videoList.size() - 1) {
            mVideoUpView.setMoveUpLoadMore(true);
        } else {
            mVideoUpView.setMoveUpLoadMore(false);
        }
    }

    @Override
    public void onResponseError(int errorCode, String msg) {
        // Every load error shows the same generic network toast.
        ToastUtil.showToast(R.string.network_error);
    }

    /**
     * Both values are read in onViewCreated, so this must be called before the view is created.
     */
    public void setCurrentVideo(int listId, String mid) {
        this.mListId = listId;
        this.mCurrentMid = mid;
    }

    public int getCurrentIndex() {
        return mCurrentIndex;
    }

    public void setFrom(String from) {
        this.mFrom = from;
    }

    /**
     * Taps on the overlay step through the guide, so VideoUpView interception is turned off until
     * the last step. A ViewStub can only be inflated once, which is why the shown flag is saved
     * first.
     */
    private void showGuide() {
        isGuideShowing = true;
        AccountPrefs.setShortVideoGuideShown();
        mVideoUpView.setInterceptEnabled(false);
        mGuideStub = (ViewStub) mVideoUpView.findViewById(R.id.guide_view);
        mGuideView = (RelativeLayout) mGuideStub.inflate();

        mGuideUp = ((LinearLayout)mGuideView.findViewById(R.id.guide_up));
        mGuideRight = ((RelativeLayout)mGuideView.findViewById(R.id.guide_right));
        mGuideLeft = ((RelativeLayout)mGuideView.findViewById(R.id.guide_left));
        mGuideClick = ((LinearLayout)mGuideView.findViewById(R.id.guide_click));

        // Each tap hides all four hints and advances the step: up at 0, then click, left and
        // right, and on the fourth tap the overlay closes and the current video plays.
        mGuideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the previous hint's looping animation before the next one starts.
                if (mGuideAnim != null && mGuideAnim.isAnimating()) {
                    mGuideAnim.cancelAnimation();
                }
                mGuideUp.setVisibility(View.GONE);
                mGuideClick.setVisibility(View.GONE);
                mGuideRight.setVisibility(View.GONE);
                mGuideLeft.setVisibility(View.GONE);

                guideStep++;

                switch (guideStep) {
                    case 1:
                        showGuideClick();
                        break;
                    case 2:
                        showGuideLeft();
                        break;
                    case 3:
                        showGuideRight();
                        break;
                    case 4:
                        isGuideShowing = false;
                        mGuideView.setVisibility(View.GONE);
                        mVideoUpView.setInterceptEnabled(true);
                        mCurrentFragment.playCurrent();
                        break;
                }
            }
        });

        showGuideUp();
    }

    /**
     * Each hint replaces mGuideAnim with its own view, so the next tap cancels the right
     * animation.
     */
    private void showGuideUp() {
        mGuideUp.setVisibility(View.VISIBLE);
        mGuideAnim = (LottieAnimationView) mGuideView.findViewById(R.id.guide_view_anim_up);
        mGuideAnim.setAnimation("lottile/video_guide_up.json");
        mGuideAnim.loop(true);
        mGuideAnim.playAnimation();
    }

    private void showGuideClick() {
        mGuideClick.setVisibility(View.VISIBLE);
        mGuideAnim = (LottieAnimationView) mGuideView.findViewById(R.id.guide_view_anim_click);
        mGuideAnim.setAnimation("lottile/video_guide_click.json");
        mGuideAnim.loop(true);
        mGuideAnim.playAnimation();
    }

    private void showGuideRight() {
        mGuideRight.setVisibility(View.VISIBLE);
        mGuideAnim = (LottieAnimationView) mGuideView.findViewById(R.id.guide_view_anim_right);
        mGuideAnim.setAnimation("lottile/video_guide_right.json");
        mGuideAnim.loop(true);
        mGuideAnim.playAnimation();
    }

    private void showGuideLeft() {
        mGuideLeft.setVisibility(View.VISIBLE);
        mGuideAnim = (LottieAnimationView) mGuideView.findViewById(R.id.guide_view_anim_left);
        mGuideAnim.setAnimation("lottile/video_guide_left.json");
        mGuideAnim.loop(true);
        mGuideAnim.playAnimation();
    }

    /**
     * Only the selected-page and scroll-state events are forwarded to this listener; scroll
     * offsets are not.
     */
    public void setPageListener(ViewPager.OnPageChangeListener pageListener) {
        mPageChangeListener = pageListener;
    }
}
