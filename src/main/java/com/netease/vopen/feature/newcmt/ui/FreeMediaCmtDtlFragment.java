/*
 * Shows one comment's detail panel inside a media activity. The comment id and comment type come
 * from the arguments, and a NewCmtDetailFragment is placed as a child fragment in R.id.content of
 * a panel that has its own title bar. The close buttons send the user back through whichever host
 * activity it is attached to, and the main close button also reports an analytics event built from
 * the detail fragment's loaded content id. When the host is CmtShortVideoActivity, the panel
 * switches to the short-video header and background. Create it through newInstance so that
 * onCreate finds the argument keys it reads.
 */
package com.netease.vopen.feature.newcmt.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.netease.vopen.R;
import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.common.fragment.BaseFragment;
import com.netease.vopen.feature.audio.newaudio.ui2.NewVopenAudioDetail2;
import com.netease.vopen.feature.newcmt.beans.CmtType;
import com.netease.vopen.shortvideo.ui.CmtShortVideoActivity;
import com.netease.vopen.feature.video.free.ui.FreeVideoActivity;
import com.netease.vopen.feature.video.minites.MinitesVideoActivity;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.ENTRYXBean;

public class FreeMediaCmtDtlFragment extends BaseFragment{
    public static String TAG = "FreeMediaHotCmtFragment";

    /**
     * Cached across onCreateView calls, so a recreated view hierarchy reuses the same inflated
     * tree and the state it holds.
     */
    private View rootView = null;

    /**
     * base params
     */
    private int commentId;

    /**
     * Read from the "type" argument, and stays null when there are no arguments; it is passed to
     * the detail fragment and read by logCloseEvent.
     */
    private CmtType cmtType;

    /**
     * Captured in onAttach; every click handler dispatches on the concrete class of this host.
     */
    private Activity activity;

    private ImageView downButton;
    /**
     * Either a freshly created detail fragment or one the child fragment manager restored;
     * logCloseEvent reads the content id from it.
     */
    private NewCmtDetailFragment detailFragment  =null;

    /**
     * The keys "comment_id" and "type" must match the ones onCreate reads back.
     */
    public static FreeMediaCmtDtlFragment newInstance(int commentId, CmtType cmtType) {
        FreeMediaCmtDtlFragment fragment = new FreeMediaCmtDtlFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("comment_id", commentId);
        bundle.putSerializable("type", cmtType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /**
         * 从后台关闭后，重新进入，这里bundle有值
         */
        // Arguments are read on every create, including after a restore.
        if (getArguments() == null) {
            return;
        }
        /**
         * 解析bundle数据
         */
        if (getArguments() != null) {
            // The cast relies on the stored CmtType being the same Serializable object type. A
            // missing "comment_id" key leaves commentId at 0.
            cmtType = (CmtType) getArguments().getSerializable("type");
            commentId = getArguments().getInt("comment_id");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            // Inflated only once per fragment instance, with the application context and no
            // parent, so the root does not take layout params from container.
            rootView = View.inflate(VopenApplicationLike.context(), R.layout.item_comment_detail_layout, null);
        }
        // A cached view may still belong to the previous container. Android throws
        // IllegalStateException when a view that already has a parent is added again, so it is
        // detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        bindViews(rootView);
        showDetailFragment();
        // Short-video hosts get a different background and the alternate header row; other hosts
        // keep the layout's defaults.
        if (activity instanceof CmtShortVideoActivity) {
            rootView.findViewById(R.id.cmt_root_view).setBackgroundResource(R.drawable.short_video_cmt_bg);
            showShortVideoControls();

        }



        return rootView;
    }


    private void bindViews(View rootView) {
        downButton = (ImageView) rootView.findViewById(R.id.video_cmt_down);
        // FreeVideoActivity and MinitesVideoActivity close through onBackPressed,
        // CmtShortVideoActivity through its own onBack, and NewVopenAudioDetail2 through
        // onBackPressed as well.
        downButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity instanceof FreeVideoActivity) {
                    activity.onBackPressed();
                } else if (activity instanceof MinitesVideoActivity) {
                    activity.onBackPressed();
                } else if (activity instanceof CmtShortVideoActivity) {
                    ((CmtShortVideoActivity) activity).onBack();
                }
                if (activity instanceof NewVopenAudioDetail2) {
                   ((NewVopenAudioDetail2) activity).onBackPressed();
                }
                // Reported after the dispatch for any host, including one that matched none of the
                // checks.
                logCloseEvent();
            }
        });
        TextView titleView = (TextView) rootView.findViewById(R.id.cmt_type_view);
        titleView.setText(R.string.comment_detail_label);

        // Close button of the short-video header; it dispatches the same way but reports no
        // analytics event.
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
                if (activity instanceof NewVopenAudioDetail2) {
                    ((NewVopenAudioDetail2) activity).onBackPressed();
                }
            }
        });

        // Setting a listener makes this header clickable, so taps on it are consumed and do not
        // reach views behind it.
        rootView.findViewById(R.id.short_video_top).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }

    /**
     * Hides the normal video header and shows the short-video one; rootView must already be
     * inflated.
     */
    public void showShortVideoControls() {
        rootView.findViewById(R.id.video_cmt_top).setVisibility(View.GONE);
        rootView.findViewById(R.id.short_video_top).setVisibility(View.VISIBLE);
    }


    public void showDetailFragment() {
        // After a restore, the child manager has already re-created the detail fragment in
        // R.id.content. Adopting it avoids adding a second copy on top.
        Fragment existing = getChildFragmentManager().findFragmentById(R.id.content);
        if (existing instanceof NewCmtDetailFragment) {
            detailFragment = (NewCmtDetailFragment) existing;
            return;
        }
        addChildFragment(R.id.content, createDetailFragment());
    }

    private NewCmtDetailFragment createDetailFragment() {
        try {
            // If newInstance throws, detailFragment keeps its previous value (null on first use)
            // and a short toast is shown.
            detailFragment = NewCmtDetailFragment.newInstance(commentId, 0, 1, cmtType);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showShortToast("评论id错误");
        }
        return detailFragment;
    }


    private void addChildFragment(int id, Fragment fragment) {

        // A fragment that is already attached is not added again.
        if (fragment.isAdded()) {
            return;
        }
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction mFragmentTransaction = fragmentManager
                .beginTransaction();
        mFragmentTransaction.add(id, fragment);
        // The add is recorded on the child manager's back stack.
        mFragmentTransaction.addToBackStack(null);
        // commitAllowingStateLoss lets the add go ahead even after the state has been saved, at
        // the cost that this transaction can be lost if the fragment is later restored from that
        // state.
        mFragmentTransaction.commitAllowingStateLoss();

    }

    private void logCloseEvent() {
        ENTRYXBean bean = new ENTRYXBean();
        // Falls back to an empty string while the detail fragment or its loaded detail is not yet
        // available.
        bean.id = String.valueOf(detailFragment != null && detailFragment.getCmtDetail()!= null ? detailFragment.getCmtDetail().getContentId() : "");
        bean.type= String.valueOf(cmtType.getType());
        bean._pt = "评论详情页";
        bean._pm = "标题栏";
        bean.tag = "收起";
        GalaxyReporter.reportEntryx(bean);
    }
}
