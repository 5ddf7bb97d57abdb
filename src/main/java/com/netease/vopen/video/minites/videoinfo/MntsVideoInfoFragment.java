/*
 * Hosts a two-page ViewPager (a related-content list and a comment list) under an InfoTabView,
 * plus a comment input bar. Tab clicks move the pager and pager swipes restyle the tabs, keeping
 * both in step. The host supplies a MntsVideoProvider through setDataProvider, but the child pages
 * get infoProvider instead. infoProvider is a wrapper that forwards to whichever provider is
 * current and returns null or 0 while there is none. When the current content changes, the host
 * calls refreshContent, which reloads both pages for it.
 */
package com.netease.vopen.video.minites.videoinfo;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.vopen.R;
import com.netease.vopen.cmt.scmt.CmtReplyActivity;
import com.netease.vopen.frag.BaseFragment;
import com.netease.vopen.newcmt.beans.CmtNumBean;
import com.netease.vopen.newcmt.beans.CmtType;
import com.netease.vopen.timeline.ui.vh.CmtInputBar;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.ENTRYXBean;
import com.netease.vopen.video.free.view.InfoTabView;
import com.netease.vopen.video.minites.MntsVideoProvider;
import com.netease.vopen.wminutes.beans.PlanContentBean;

import java.util.List;

public class MntsVideoInfoFragment extends BaseFragment {

    private View rootView;
    private ViewPager viewPager;
    private CmtInputBar commentBar;
    private InfoTabView tabView;

    private MntsVideoSubListFragment subListFragment;
    private MntsVideoSubCmtFragment subCmtFragment;

    private String contentId;
    private MntsVideoProvider dataProvider;


    /**
     * The content id travels in the arguments bundle so it stays with the fragment; readArguments
     * reads it back in onCreateView.
     */
    public static MntsVideoInfoFragment newInstance(String contentId) {
        Bundle args = new Bundle();
        args.putString("contentId", contentId);
        MntsVideoInfoFragment fragment = new MntsVideoInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.mnts_video_frag_info, container, false);
        // Arguments are read before initViews because the pager adapter may create the comment
        // page using contentId.
        readArguments();
        initViews();

        return rootView;
    }

    private void readArguments() {
        Bundle arg = getArguments();
        if (arg != null) {
            contentId = arg.getString("contentId");
        }
    }

    private void initViews() {
        tabView = (InfoTabView) rootView.findViewById(R.id.tab_view);
        // Starts on the description tab to match the pager's first page.
        tabView.setCurrent(0);
        tabView.setonItemClickListener(new InfoTabView.OnTabClickListener() {
            @Override
            public void onTabClick(int position) {
                // Moving the pager fires onPageSelected, which calls setCurrent again through
                // selectTab. The tab view has already restyled itself, so that second call only
                // repeats the same state.
                selectPage(position);
            }
        });

        viewPager = (ViewPager) rootView.findViewById(R.id.minites_info_viewPager);
        viewPager.setAdapter(new InfoPagerAdapter(getChildFragmentManager()));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });


        // The bar's action click opens the comment list screen through openCommentList.
        commentBar = new CmtInputBar();
        commentBar.bindView(rootView);
        commentBar.setCmtType(CmtType.MINITES_VIDEO);
        commentBar.setActionClickListener(new CmtInputBar.ActionClickListener() {
            @Override
            public void onActionClick(View v) {
                openCommentList();
            }
        });

    }


    /**
     * The null checks cover calls that arrive before initViews has run.
     */
    private void selectTab(int position) {
        if (tabView != null) {
            tabView.setCurrent(position);
        }
    }

    private void selectPage(int position) {
        if (viewPager != null) {
            viewPager.setCurrentItem(position);
        }
    }

    public void setDataProvider(MntsVideoProvider infoProvider) {
        this.dataProvider = infoProvider;
    }

    /**
     * Each method forwards to dataProvider when it is set, and otherwise returns null or 0 or does
     * nothing, so pages may call it at any time. Because pages hold this wrapper rather than
     * dataProvider, they still see a provider that is set or replaced after they were created.
     */
    protected MntsVideoProvider infoProvider = new MntsVideoProvider() {
        @Override
        public List<PlanContentBean> getContentList() {
            return dataProvider != null ? dataProvider.getContentList() : null;
        }

        @Override
        public int getPlanCount() {
            return dataProvider != null ? dataProvider.getPlanCount() : 0;
        }

        @Override
        public String getPlanTitle() {
            return dataProvider != null ? dataProvider.getPlanTitle() : null;
        }

        @Override
        public int getPlanId() {
            return dataProvider != null ? dataProvider.getPlanId() : 0;
        }

        @Override
        public int getCurrentContentId() {
            return dataProvider != null ? dataProvider.getCurrentContentId() : 0;
        }

        @Override
        public void onPlanHeaderClick() {
            if (dataProvider != null) {
                dataProvider.onPlanHeaderClick();
            }
        }

        @Override
        public PlanContentBean getNextContent() {
            return dataProvider != null ? dataProvider.getNextContent() : null;
        }

        @Override
        public void refreshData() {
            if (dataProvider != null) {
                dataProvider.refreshData();
            }
        }

        @Override
        public PlanContentBean getCurrentContent() {
            return dataProvider != null ? dataProvider.getCurrentContent() : null;
        }

        @Override
        public int getSubscribeId() {
            return dataProvider != null ? dataProvider.getSubscribeId() : 0;
        }

        @Override
        public void onCmtCountChanged(int num) {
            if (tabView != null) {
                tabView.setCmtCount(num);
            }
        }

        @Override
        public void onMoreHotClick(String contentId, CmtNumBean bean, CmtType type) {
            if (dataProvider != null) {
                dataProvider.onMoreHotClick(contentId, bean, type);
            }
        }

        @Override
        public void onCmtClick(String contentId, CmtType type) {
            if (dataProvider != null) {
                dataProvider.onCmtClick(contentId, type);
            }
        }
        @Override
        public void onContentSelected(PlanContentBean item) {
            if (dataProvider != null) {
                dataProvider.onContentSelected(item);
            }
        }
    };

    /**
     * Does nothing while there is no current content. Otherwise it updates contentId, reloads the
     * list page and has the comment page reload for the new content. Pages that have not been
     * created yet are skipped.
     */
    public void refreshContent() {
        PlanContentBean contentBean = infoProvider.getCurrentContent();
        if (contentBean != null) {
            this.contentId = contentBean.getCId();

            if (subListFragment != null) {
                subListFragment.loadContent();
            }
            if (subCmtFragment != null) {
                subCmtFragment.hideNoDataView();
            }
        }
    }

    /**
     * Stops the list page's loading indicator and shows the no-data state on the comment page.
     */
    public void reloadSubFragments() {
        if (subListFragment != null) {
            subListFragment.stopLoading();
        }
        if (subCmtFragment !=null ){
        subCmtFragment.showNoDataView();
        }
    }

    /**
     * FragmentPagerAdapter calls getItem only when the fragment manager holds no fragment for a
     * position. So the page fields are assigned only at those moments and may otherwise stay null.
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
            BaseFragment f = null;
            switch (position) {
                case 0:
                    subListFragment = MntsVideoSubListFragment.newInstance();
                    subListFragment.setDataProvider(infoProvider);

                    f = subListFragment;
                    break;
                case 1:
                    // The comment page takes contentId as it is at creation time. Later changes
                    // reach it through hideNoDataView, called from refreshContent.
                    subCmtFragment = MntsVideoSubCmtFragment.newInstance(contentId);
                    subCmtFragment.setDataProvider(infoProvider);
                    f = subCmtFragment;
                    break;
                // Positions other than 0 and 1 fall back to the list page, though getCount limits
                // the pager to two.
                default:
                    subListFragment = MntsVideoSubListFragment.newInstance();
                    subListFragment.setDataProvider(infoProvider);
                    f = subListFragment;
                    break;
            }
            return f;
        }

    }

    /**
     * Opens the comment screen for a result, with request code 10002, only when there is current
     * content. The entry is reported only after that screen is started.
     */
    public void openCommentList() {
        PlanContentBean contentBean = infoProvider.getCurrentContent();
        if (contentBean != null) {
            CmtReplyActivity.gotoActivityForResult(getActivity(), "", CmtType.MINITES_VIDEO, contentBean.getCId(), "", "", false, 10002, "评论列表页");
            reportCommentEntry();
        }
    }

    /**
     * The report uses the contentId field, which comes from the arguments or from the last
     * refreshContent.
     */
    private void reportCommentEntry() {
        ENTRYXBean entryxBean = new ENTRYXBean();
        entryxBean.id = contentId;
        entryxBean.type = String.valueOf(CmtType.MINITES_VIDEO);
        entryxBean._pt = "评论列表页";
        entryxBean._pm = "评论列表";
        entryxBean.tag = "评论框";
        GalaxyReporter.reportEntry(entryxBean);
    }
}
