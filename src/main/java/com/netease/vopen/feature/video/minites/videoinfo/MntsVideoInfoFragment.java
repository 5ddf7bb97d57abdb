/*
 * Shows the info area under a short plan video: a two-page pager, with the related-videos list at
 * page 0 and comments at page 1, kept in step with a tab strip, plus a comment bar that opens the
 * full comment list. The owner passes in a MinitesPlanController through setCallback. Both pages
 * instead get callbackProxy, which forwards each call when a callback is set and otherwise returns
 * null or 0. The one exception is the comment count, which the proxy routes to the tab strip. The
 * owner drives the pages through onContentChanged and onContentPaused, which reach each page only
 * once the adapter has created it.
 */
package com.netease.vopen.feature.video.minites.videoinfo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.netease.vopen.R;
import com.netease.vopen.common.fragment.BaseFragment;
import com.netease.vopen.feature.cmt.scmt.CmtReplyActivity;
import com.netease.vopen.feature.newcmt.beans.CmtNumBean;
import com.netease.vopen.feature.newcmt.beans.CmtType;
import com.netease.vopen.feature.newplan.wminutes.beans.PlanContentBean;
import com.netease.vopen.feature.timeline.ui.vh.CommentBar;
import com.netease.vopen.video.free.view.InfoTabView;
import com.netease.vopen.feature.video.minites.MinitesPlanController;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.ENTRYXBean;

import java.util.List;

public class MntsVideoInfoFragment extends BaseFragment {

    private View rootView;
    private MntsVideoSubListFragment subListFragment;
    private MntsVideoSubCmtFragment subCmtFragment;
    private CommentBar cmtViewHelper;
    private InfoTabView tabView;
    private ViewPager viewPager;

    /**
     * Null until setCallback runs; every use goes through callbackProxy, which checks for null
     * first.
     */
    private MinitesPlanController callback;

    /**
     * Starts as the argument passed to newInstance, then becomes the current video's cId each time
     * onContentChanged finds a current video; used to build the comment page and for click
     * logging.
     */
    private String contentId;

    /**
     * The pages hold this proxy rather than callback itself, so they can be wired before or after
     * setCallback and still reach whatever controller is set at call time.
     */
    protected MinitesPlanController callbackProxy = new MinitesPlanController() {

        @Override
        public List<PlanContentBean> getPlanContentBeans() {
            if (callback != null) {
                return callback.getPlanContentBeans();
            }
            return null;
        }

        @Override
        public void onSelected(PlanContentBean model) {
            if (callback != null) {
                callback.onSelected(model);
            }
        }

        @Override
        public int getCurrentPosition() {
            if (callback != null) {
                return callback.getCurrentPosition();
            }
            return 0;
        }

        @Override
        public String getKeyPlanId() {
            if (callback != null) {
                return callback.getKeyPlanId();
            }
            return null;
        }

        @Override
        public int getPlanId() {
            if (callback != null) {
                return callback.getPlanId();
            }
            return 0;
        }

        @Override
        public int getCId() {
            if (callback != null) {
                return callback.getCId();
            }
            return 0;
        }

        @Override
        public void showDirFragment() {
            if (callback != null) {
                callback.showDirFragment();
            }
        }

        @Override
        public PlanContentBean getNextVideo() {
            if (callback != null) {
                return callback.getNextVideo();
            }
            return null;
        }

        @Override
        public void networkChange() {
            if (callback != null) {
                callback.networkChange();
            }
        }

        @Override
        public PlanContentBean getCurrentVideo() {
            if (callback != null) {
                return callback.getCurrentVideo();
            }
            return null;
        }

        @Override
        public int getContentCount() {
            if (callback != null) {
                return callback.getContentCount();
            }
            return 0;
        }

        // Not forwarded: the comment page reports its count here so the tab strip can show it,
        // even when no callback is set.
        @Override
        public void onCmtCountSu(int totalCount) {
            if (tabView != null) {
                tabView.setCmtCount(totalCount);
            }
        }

        @Override
        public void toHotCmtPage(String chanId, CmtNumBean bean, CmtType type) {
            if (callback != null) {
                callback.toHotCmtPage(chanId, bean, type);
            }
        }

        @Override
        public void toCmtDetail(String cmtId, CmtType type) {
            if (callback != null) {
                callback.toCmtDetail(cmtId, type);
            }
        }
    };

    /**
     * The "contentId" key must match the one initArguments reads back.
     */
    public static MntsVideoInfoFragment newInstance(String contentId) {
        Bundle extras = new Bundle();
        extras.putString("contentId", contentId);
        MntsVideoInfoFragment fragment = new MntsVideoInfoFragment();
        fragment.setArguments(extras);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.mnts_video_frag_info, container, false);
        // Arguments are read before initViews so contentId is already set when the pager adapter
        // builds the comment page from it.
        initArguments();
        initViews();
        return rootView;
    }

    private void initArguments() {
        if (getArguments() != null) {
            contentId = getArguments().getString("contentId");
        }
    }

    private void initViews() {

        tabView = (InfoTabView) rootView.findViewById(R.id.tab_view);
        // Tab 0 matches the pager's default first page.
        tabView.setCurrent(0);
        // Tab taps move the pager, and the page listener below moves the tab, so either control
        // keeps the other in step.
        tabView.setonItemClickListener(new InfoTabView.OnTabClickListener() {
            @Override
            public void onTabClick(int position) {
                setCurrentPage(position);
            }
        });


        viewPager = (ViewPager)rootView.findViewById(R.id.minites_info_viewPager);
        // Uses the child fragment manager, so the two pages are nested in this fragment and live
        // with it.
        InfoPagerAdapter pageAdapter = new InfoPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pageAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        cmtViewHelper = new CommentBar();
        // Binds to views inside this fragment's own layout, so it must run after rootView is
        // inflated.
        cmtViewHelper.bindView(rootView);
        cmtViewHelper.setCommentType(CmtType.MINITES_VIDEO);

        cmtViewHelper.setOnCommentClickListener(new CommentBar.CommentClickListener() {
            @Override
            public void onCommentClick(View v) {
                openCommentList();
            }
        });
    }

    private void selectTab(int position) {
        if (tabView != null) {
            tabView.setCurrent(position);
        }
    }

    private void setCurrentPage(int position) {
        if (viewPager != null) {
            viewPager.setCurrentItem(position);
        }
    }


    public void setCallback(MinitesPlanController callback) {
        this.callback = callback;
    }


    /**
     * Reloads the related list's subscription data and the comment page's comments for the newly
     * current video. It does nothing, not even a contentId change, when the controller has no
     * current video.
     */
    public void onContentChanged() {
        PlanContentBean currentVideo = callbackProxy.getCurrentVideo();
        if (currentVideo == null) {
            return;
        }
        contentId = currentVideo.getCId();

        if (subListFragment != null) {
            subListFragment.loadRelatedSubscribe();
        }
        if (subCmtFragment != null) {
            subCmtFragment.hideNoData();
        }
    }

    /**
     * Stops both pages' loading indicators; a page not yet created by the adapter is skipped.
     */
    public void onContentPaused() {
        if (subListFragment != null) {
            subListFragment.stopLoading();
        }
        if (subCmtFragment != null) {
            subCmtFragment.showNoData();
        }
    }

    public void openCommentList() {
        PlanContentBean currentVideo = callbackProxy.getCurrentVideo();
        if (currentVideo == null) {
            return;
        }
        // Uses the current video's cId from the controller rather than the contentId field.
        CmtReplyActivity.gotoActivityForResult(getActivity(), "", CmtType.MINITES_VIDEO, currentVideo.getCId(), "", "",
                false, 10002, "评论列表页");
        logCommentClick();
    }

    private void logCommentClick() {
        ENTRYXBean bean = new ENTRYXBean();
        // Logs the contentId field, that is, the argument value or the id last set by
        // onContentChanged.
        bean.id = contentId;
        bean.type = String.valueOf(CmtType.MINITES_VIDEO);
        bean._pt = "评论列表页";
        bean._pm = "评论列表";
        bean.tag = "评论框";
        GalaxyReporter.reportEntryx(bean);
    }

    /**
     * Fixed two-page adapter whose pages are cached in the fields above so the outer methods can
     * reach them.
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
        public Object instantiateItem(ViewGroup container, int position) {
            // When the fragment manager restores a page that already exists, getItem is not
            // called, so the field and the proxy callback are set again here for both new and
            // restored pages.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            if (fragment instanceof MntsVideoSubCmtFragment) {
                subCmtFragment = (MntsVideoSubCmtFragment) fragment;
                subCmtFragment.setCallback(callbackProxy);
            } else if (fragment instanceof MntsVideoSubListFragment) {
                subListFragment = (MntsVideoSubListFragment) fragment;
                subListFragment.setCallback(callbackProxy);
            }
            return fragment;
        }

        @Override
        public Fragment getItem(int position) {
            // Position 1 is the comment page; position 0, and any other value, gets the
            // related-list page.
            switch (position) {
                case 1:
                    subCmtFragment = MntsVideoSubCmtFragment.newInstance(contentId);
                    subCmtFragment.setCallback(callbackProxy);
                    return subCmtFragment;
                default:
                    subListFragment = MntsVideoSubListFragment.newInstance();
                    subListFragment.setCallback(callbackProxy);
                    return subListFragment;
            }
        }
    }
}
