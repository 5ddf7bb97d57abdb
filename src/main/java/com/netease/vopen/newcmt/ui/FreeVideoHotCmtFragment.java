/*
 * Shows the hot comments of one content item inside a video screen: a title bar with the
 * hot-comment count, a HotCmtListFragment child that loads and pages the list, and a comment input
 * bar. onCreate reads the type, content id and initial count from the arguments. onViewCreated
 * hands the same argument bundle to the child list, and onResume binds the views and listeners.
 * The list reports back through two callbacks. A comment click opens the detail view through the
 * host activity, and a count change updates the title count. Of the CmtView callbacks, only
 * onCmtNumLoaded changes anything; it writes the count label.
 */
package com.netease.vopen.newcmt.ui;

import android.app.Activity;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.cmt.scmt.CmtReplyActivity;
import com.netease.vopen.frag.BaseFragment;
import com.netease.vopen.newcmt.view.CmtView;
import com.netease.vopen.feature.newcmt.beans.CmtBean;
import com.netease.vopen.newcmt.beans.CmtDetailCurrentBean;
import com.netease.vopen.newcmt.beans.CmtNumBean;
import com.netease.vopen.newcmt.beans.CmtType;
import com.netease.vopen.newcmt.presenter.CmtPresenter;
import com.netease.vopen.shortvideo.ui.CmtShortVideoActivity;
import com.netease.vopen.timeline.ui.vh.CmtInputBar;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.ENTRYXBean;
import com.netease.vopen.video.free.ui.FreeVideoActivity;
import com.netease.vopen.video.minites.MinitesVideoActivity;

import java.util.List;

/**
 * 视频页内的热门评论列表
 */
public class FreeVideoHotCmtFragment extends BaseFragment implements CmtView {
    /**
     * Comment type from the arguments. It is passed on to the input bar and used for the analytics
     * type field.
     */
    private CmtType cmtType;
    private String contentId;
    /**
     * Starts from the "hotCmtCount" argument and is later replaced by each count the list fragment
     * reports through HotCountListener.
     */
    private int hotCmtCount;

    private View rootView = null;

    /**
     * Created once by ensureListFragment and reused on every later call, so its callbacks are
     * attached only once.
     */
    private HotCmtListFragment listFragment = null;

    private CmtInputBar bottomBar;
    private TextView countView;
    private TextView midCountView;

    private CmtPresenter presenter = null;
    private ImageView backButton;
    private Activity activity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the same keys that HotCmtListActivity.start puts: "type", "content_id" and
        // "hotCmtCount". They are read on every creation.
        if (getArguments() != null) {
            Bundle args = getArguments();
            if (args == null) {
                return;
            }
            cmtType = (CmtType) getArguments().getSerializable("type");
            contentId = getArguments().getString("content_id");
            hotCmtCount = getArguments().getInt("hotCmtCount");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A fresh root is inflated on each view creation with the application context and no
        // parent. Every view field is bound from it later, in onResume.
        rootView = View.inflate(VopenApp.appContext, R.layout.cmt_vdetail_layout, null);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The list is added only once the hierarchy exists, because its container R.id.content
        // lives inside rootView.
        showHotList();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Binding happens on every resume. Each pass creates a new CmtInputBar, reattaches the
        // click listeners and redraws the count from hotCmtCount, so a count reported while paused
        // is shown on return.
        bindViews(rootView);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Nothing extra is saved here; the fields are rebuilt from the arguments in onCreate after
        // recreation.
        super.onSaveInstanceState(outState);
    }

    //======================================================================================

    private void bindViews(View view) {
        backButton = (ImageView) view.findViewById(R.id.video_cmt_down);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // FreeVideoActivity and MinitesVideoActivity hosts get a system back press. For
                // any other host, only the collapse report below is sent.
                if (FreeVideoHotCmtFragment.this.activity instanceof FreeVideoActivity) {
                    FreeVideoHotCmtFragment.this.activity.onBackPressed();
                } else if (FreeVideoHotCmtFragment.this.activity instanceof MinitesVideoActivity) {
                    FreeVideoHotCmtFragment.this.activity.onBackPressed();
                } else if (FreeVideoHotCmtFragment.this.activity instanceof MinitesVideoActivity) {
                    FreeVideoHotCmtFragment.this.activity.onBackPressed();
                }
                reportCollapseClick();
            }
        });

        TextView cmtTypeView = (TextView) view.findViewById(R.id.cmt_type_view);
        cmtTypeView.setText(R.string.cmt_hot);

        // Set before updateCount runs; until onResume binds it, updateCount returns early and only
        // the field keeps the value.
        countView = (TextView) view.findViewById(R.id.cmt_count);

        // 输入栏
        bottomBar = new CmtInputBar();
        bottomBar.bindView(view);
        bottomBar.setCmtType(cmtType);
        bottomBar.setActionClickListener(new CmtInputBar.ActionClickListener() {
            @Override
            public void onActionClick(View view) {
                reportCommentBoxClick();
                // Reports the tap first, then opens CmtReplyActivity for this content with request
                // code 100 and the hot-comment page label.
                CmtReplyActivity.gotoActivityForResult(getActivity(), "", cmtType, contentId, "", "", false, 100, "热门评论页");
            }
        });

        // Found by the same id as countView, so both fields refer to the same TextView and
        // updateCount writes that one label twice.
        midCountView = (TextView) view.findViewById(R.id.cmt_count);
        // Shows the latest known count, which is the argument value on the first resume and,
        // later, whatever the list fragment last reported.
        updateCount(hotCmtCount);
        bindListeners();
    }

    //======================================================================================
    public void showHotList() {
        // The child receives this fragment's own argument bundle, so it reads the same "type" and
        // "content_id" keys. ensureListFragment returns the same instance on both calls here.
        ensureListFragment().setArguments(getArguments());
        addChildFragment(R.id.content, ensureListFragment());
    }

    private HotCmtListFragment ensureListFragment() {
        // Callbacks are attached only when the instance is first built, so they are never
        // registered twice.
        if (listFragment == null) {
            listFragment = new HotCmtListFragment();
            listFragment.setCmtActionCallback(new BaseCmtFragment.CmtActionCallback() {

                @Override
                public void onMoreHotClick(String id, CmtNumBean numBean, CmtType type) {
                    // do nothing
                }

                // Opens the detail through the matching host activity's showCmtDetail; clicks from
                // any other host are ignored.
                @Override
                public void onCmtClick(String id, CmtType type) {
                    // 显示评论详情
                    if (activity instanceof FreeVideoActivity) {
                        ((FreeVideoActivity) activity).showCmtDetail(id);
                    } else if (activity instanceof MinitesVideoActivity) {
                        ((MinitesVideoActivity) activity).showCmtDetail(id);
                    } else if (activity instanceof CmtShortVideoActivity) {
                        ((CmtShortVideoActivity) activity).showCmtDetail(id);
                    }
                }

                @Override
                public void onCmtDeleted(String id) {

                }
            });

            listFragment.setHotCountListener(new HotCmtListFragment.HotCountListener() {
                @Override
                public void onHotCountChanged(CmtNumBean numBean) {
                    // Stores the reported count so the next onResume redraws it, then writes it
                    // right away if the labels are already bound.
                    hotCmtCount = numBean.getHotCommentNum();
                    updateCount(hotCmtCount);
                }
            });
        }
        return listFragment;
    }

    /**
     * Called from bindViews on every resume. It needs rootView and activity to be set, which
     * onCreateView and onAttach ensure before the first resume.
     */
    private void bindListeners() {

        rootView.findViewById(R.id.short_video_down).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity instanceof FreeVideoActivity) {
                    activity.onBackPressed();
                } else if (activity instanceof MinitesVideoActivity) {
                    activity.onBackPressed();
                } else if (activity instanceof CmtShortVideoActivity) {
                    ((CmtShortVideoActivity) activity).onBack();
                }
            }
        });

        rootView.findViewById(R.id.short_video_top).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 避免点击top点穿
            }
        });
        // Same host-based swap as the detail fragment: a short-video host hides the default header
        // and uses the short-video header and background.
        if (activity instanceof CmtShortVideoActivity) {
            rootView.findViewById(R.id.video_cmt_top).setVisibility(View.GONE);
            rootView.findViewById(R.id.short_video_top).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.cmt_root_view).setBackgroundResource(R.drawable.short_video_cmt_bg);
        }
    }

    /**
     * Returns early until bindViews has found the labels. A count of 0 hides them; a count of 12,
     * for example, shows "(12)".
     */
    private void updateCount(int count) {
        if (countView == null || midCountView == null) {
            return;
        }
        if (count == 0) {
            countView.setVisibility(View.GONE);
            midCountView.setVisibility(View.GONE);
        } else {
            countView.setVisibility(View.VISIBLE);
            countView.setText("(" + count + ")");
            midCountView.setVisibility(View.VISIBLE);
            midCountView.setText("(" + count + ")");
        }
    }

    //======================================================================================
    private void addChildFragment(int resId, Fragment frag) {
        // Skips a fragment that is already added; otherwise it adds the fragment on the child back
        // stack with no name.
        if (!frag.isAdded()) {
            FragmentManager fm = getChildFragmentManager();
            FragmentTransaction t = fm.beginTransaction();
            t.add(resId, frag);
            t.addToBackStack((String) null);
            t.commit();
        }
    }

    @Override
    public void onCmtListLoaded(List<CmtBean> listBeen, String result, boolean loadMode) {
        // do nothing
    }

    @Override
    public void onHotCmtListLoaded(List<CmtBean> listBeen, String result, boolean loadMode) {
        // do nothing
    }

    @Override
    public void onCmtListFailed(String jsonResult) {
        // do nothing
    }

    @Override
    public void onHotCmtListFailed(String youlistLastId) {
        // do nothing
    }

    @Override
    public void onDeleteCmtSuccess(String err) {

    }

    @Override
    public void onCmtNumLoaded(CmtNumBean cmtNumBean) {
        // Writes the count directly and does not hide it for zero, so 0 shows as "(0)" here, while
        // updateCount would hide it.
        if (cmtNumBean != null) {
            TextView cmtCount = (TextView) rootView.findViewById(R.id.cmt_count);
            cmtCount.setText("(" + cmtNumBean.getHotCommentNum() + ")");
        }
    }

    @Override
    public void onDeleteCmtFailed(int errorType, String err) {
        // do nothing
    }

    @Override
    public void onVoteSuccess(String result, boolean isReply) {
        // do nothing
    }

    @Override
    public void onVoteFailed(String err) {

    }

    @Override
    public void onCmtDetailLoaded(CmtDetailCurrentBean listBeen) {
        // do nothing
    }

    @Override
    public void onCmtDetailFailed(int errcode, String errstr) {
        // do nothing
    }

    //========================================================================打点
    private void reportCollapseClick() {
        ENTRYXBean entryxBean = new ENTRYXBean();
        // String.valueOf turns a missing content id into the text "null" instead of throwing.
        entryxBean.id = String.valueOf(contentId);
        entryxBean.type = String.valueOf(cmtType.getType());
        entryxBean._pt = "热门评论页";
        entryxBean._pm = "标题栏";
        entryxBean.tag = "收起";
        GalaxyReporter.report(entryxBean);
    }

    /**
     * Same event fields as the collapse report except the module and tag, which mark the
     * comment-box tap.
     */
    private void reportCommentBoxClick() {
        ENTRYXBean entryxBean  = new ENTRYXBean();
        entryxBean.id = String.valueOf(contentId);
        entryxBean.type = String.valueOf(cmtType.getType());
        entryxBean._pt = "热门评论页";
        entryxBean._pm = "评论列表";
        entryxBean.tag = "评论框";
        GalaxyReporter.report(entryxBean);
    }

}
