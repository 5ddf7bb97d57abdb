/*
 * Hosts a comment-detail child fragment inside a video screen and supplies the title bar around
 * it. The factory stores a comment id and comment type in the arguments, and onCreate reads them
 * back. onCreateView keeps one inflated root view, binds the collapse buttons, and adds a
 * NewCmtDetailFragment into R.id.content when the child manager holds none. The collapse buttons
 * send back navigation to whichever of three host activity types is attached; the title-bar button
 * also reports an analytics event built from the hosted fragment's loaded comment. A
 * CmtShortVideoActivity host gets the short-video header and background instead of the default
 * header.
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
import com.netease.vopen.frag.BaseFragment;
import com.netease.vopen.newcmt.beans.CmtType;
import com.netease.vopen.shortvideo.ui.CmtShortVideoActivity;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.ENTRYXBean;
import com.netease.vopen.video.free.ui.FreeVideoActivity;
import com.netease.vopen.video.minites.MinitesVideoActivity;

public class FreeVideoCmtDtlFragment extends BaseFragment {

    private CmtType cmtType;
    private int commentId;
    private ImageView backButton;
    private View rootView = null;
    private NewCmtDetailFragment detailFragment = null;
    private Activity activity;

    /**
     * Stores the id under "comment_id" and the type under "type", the two keys onCreate reads.
     * Arguments are kept by the fragment across recreation, unlike plain fields, so values passed
     * here survive a configuration change.
     */
    public static FreeVideoCmtDtlFragment newInstance(int pid, CmtType type) {
        FreeVideoCmtDtlFragment df = new FreeVideoCmtDtlFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("comment_id", pid);
        bundle.putSerializable("type", type);
        df.setArguments(bundle);
        return df;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Keeps the host so the instanceof checks in onCreateView and in the click handlers can
        // pick the host-specific behaviour; it stays null until the fragment is attached.
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read on every creation, including recreation from saved state.
        if (getArguments() != null) {
            Bundle args = getArguments();
            if (args == null) {
                return;
            }
            cmtType = (CmtType) getArguments().getSerializable("type");
            commentId = getArguments().getInt("comment_id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            // Inflated once with the application context and no parent, then reused across view
            // recreations. A View can have only one parent, so the next lines detach it from the
            // old container before the framework adds it to a new one; otherwise adding it would
            // throw IllegalStateException.
            rootView = View.inflate(VopenApp.appContext, R.layout.item_comment_detail_layout, null);
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // Runs on every onCreateView against the same reused views; setOnClickListener replaces
        // the earlier listeners, so repeating this does not stack handlers.
        bindViews(rootView);
        // A new detail fragment is built through createDetailFragment only when none is hosted yet.
        if (getChildFragmentManager().findFragmentById(R.id.content) == null) {
            showDetailFragment();
        }
        // Only a CmtShortVideoActivity host swaps in the short-video background and header; other
        // hosts keep the layout's defaults.
        if (activity instanceof CmtShortVideoActivity) {
            rootView.findViewById(R.id.cmt_root_view).setBackgroundResource(R.drawable.short_video_cmt_bg);
            showShortVideoLayout();
        }
        return rootView;
    }

    //==================================================================================================================

    private void bindViews(View view) {
        backButton = (ImageView) view.findViewById(R.id.video_cmt_down);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both video activities use the system back handling, and CmtShortVideoActivity
                // uses its own onBack. For any other host nothing navigates, but the collapse
                // report below is still sent.
                if (activity instanceof FreeVideoActivity) {
                    activity.onBackPressed();
                } else if (activity instanceof MinitesVideoActivity) {
                    activity.onBackPressed();
                } else if (activity instanceof CmtShortVideoActivity) {
                    ((CmtShortVideoActivity) activity).onBack();
                }
                reportCollapseClick();
            }
        });

        TextView cmtTypeView = (TextView) view.findViewById(R.id.cmt_type_view);
        cmtTypeView.setText(R.string.comment_detail_label);
        // The short-video header's collapse button sends the host back the same way as the
        // title-bar button, but it sends no analytics report.
        view.findViewById(R.id.short_video_down).setOnClickListener(new View.OnClickListener() {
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

        view.findViewById(R.id.short_video_top).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 避免点击top点穿
            }
        });
    }

    /**
     * Reads views from rootView, so it must only be called after onCreateView has inflated it.
     */
    public void showShortVideoLayout() {
        rootView.findViewById(R.id.video_cmt_top).setVisibility(View.GONE);
        rootView.findViewById(R.id.short_video_top).setVisibility(View.VISIBLE);
    }

    /**
     * The add is queued through a fragment transaction, so the child appears only when the child
     * manager runs its pending transactions, not during this call.
     */
    public void showDetailFragment() {
        addChildFragment(R.id.content, createDetailFragment());
    }

    //==============================================================================
    private NewCmtDetailFragment createDetailFragment() {
        try {
            // If newInstance throws, the error is printed, a toast is shown, and the field's
            // earlier value is returned unchanged.
            detailFragment = NewCmtDetailFragment.newInstance(commentId, 0, 1, cmtType);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.show("评论id错误");
        }
        return detailFragment;
    }

    private void addChildFragment(int resId, Fragment frag) {
        // An already added fragment is skipped. Otherwise the add is pushed onto the child
        // manager's back stack with no name, so that entry can later be popped like any back-stack
        // transaction.
        if (!frag.isAdded()) {
            FragmentManager fm = getChildFragmentManager();
            FragmentTransaction t = fm.beginTransaction();
            t.add(resId, frag);
            t.addToBackStack((String) null);
            t.commit();
        }
    }

    private void reportCollapseClick() {
        ENTRYXBean entryxBean = new ENTRYXBean();
        // Falls back to an empty id when no detail fragment exists or it has no comment bean
        // loaded yet; String.valueOf on a String returns that string unchanged.
        entryxBean.id = String.valueOf(detailFragment != null ? (detailFragment.getCmtBean() != null ? detailFragment.getCmtBean().getContentId() : "") : "");
        entryxBean.type = String.valueOf(cmtType.getType());
        entryxBean._pt = "评论详情页";
        entryxBean._pm = "标题栏";
        entryxBean.tag = "收起";
        GalaxyReporter.report(entryxBean);
    }

}
