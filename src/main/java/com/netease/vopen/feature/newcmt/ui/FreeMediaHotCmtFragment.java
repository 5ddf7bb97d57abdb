/*
 * Shows the hot comments of one piece of content inside a media activity. The arguments carry the
 * comment type, the content id and a starting hot-comment count, and the same Bundle is passed to
 * a HotCmtListFragment placed in R.id.content as a child fragment. Views are bound in onResume
 * rather than onCreateView, so the comment bar and click listeners are rebuilt, and the stored
 * count reapplied, each time the fragment resumes. Item clicks from the list go to the host
 * activity's showCmtDetailFragment, count updates come back through CmtNumListener into the header
 * labels, and the comment bar opens CmtReplyActivity. Of the CmtLoadListener methods, only
 * showCmtCount does any work.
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
import com.netease.vopen.feature.cmt.scmt.CmtReplyActivity;
import com.netease.vopen.feature.newcmt.beans.CmtBean;
import com.netease.vopen.feature.newcmt.beans.CmtDetailCurrentBean;
import com.netease.vopen.feature.newcmt.beans.CmtNumBean;
import com.netease.vopen.feature.newcmt.beans.CmtType;
import com.netease.vopen.feature.newcmt.contract.CmtLoadListener;
import com.netease.vopen.feature.newcmt.presenter.CmtListPresenter;
import com.netease.vopen.shortvideo.ui.CmtShortVideoActivity;
import com.netease.vopen.feature.timeline.ui.vh.CommentBar;
import com.netease.vopen.feature.video.free.ui.FreeVideoActivity;
import com.netease.vopen.feature.video.minites.MinitesVideoActivity;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.ENTRYXBean;

import java.util.List;

public class FreeMediaHotCmtFragment extends BaseFragment implements CmtLoadListener {
    public static String TAG = "FreeMediaHotCmtFragment";

    private View rootView = null;

    /**
     * Seeded from the "hotCmtCount" argument and replaced whenever the list reports a new number.
     * Because the field keeps the latest value, a later onResume shows the current count rather
     * than the starting one.
     */
    private int hotCmtCount;
    private CmtType cmtType;
    /**
     * Read from the "content_id" argument; used for the reply screen and both analytics events.
     */
    private String contentId;

    private ImageView downButton;

    private Activity activity;

    private CmtListPresenter presenter = null;

    /**
     * Created lazily once; createHotListFragment returns this same instance on every later call.
     */
    private HotCmtListFragment hotListFragment = null;

    private CommentBar commentBar;

    /**
     * Both count fields are looked up by R.id.cmt_count, so within one rootView they resolve to
     * the same TextView.
     */
    private TextView countText;
    private TextView countTextTop;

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
        if (savedInstanceState == null || getArguments() != null) {
            // Arguments are read on a fresh create and again after a restore, so cmtType and
            // contentId are set whenever arguments exist.
            if (getArguments() == null) {
                return;
            }
            /**
             * 解析bundle数据
             */
            if (getArguments() != null) {
                // Fields are set only when arguments exist; a missing "hotCmtCount" key leaves the
                // count at 0.
                cmtType = (CmtType) getArguments().getSerializable("type");
                contentId = getArguments().getString("content_id");
                hotCmtCount = getArguments().getInt("hotCmtCount");
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new tree is inflated on every call, with the application context and no parent.
        rootView = View.inflate(VopenApplicationLike.context(), R.layout.cmt_vdetail_layout, null);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The child list is added once the view, and so R.id.content, exists.
        showHotList();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so a new CommentBar and new listeners are attached each time.
        // Until the first resume the count labels are null, and updateCount does nothing.
        bindViews(rootView);
    }

    /**
     * Nothing extra is saved; onCreate recovers its fields from the arguments.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private void bindViews(View rootView) {
        downButton = (ImageView) rootView.findViewById(R.id.video_cmt_down);
        // This handler checks FreeVideoActivity, MinitesVideoActivity and NewVopenAudioDetail2
        // hosts; a host matching none of them only gets the analytics event.
        downButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity instanceof FreeVideoActivity) {
                    activity.onBackPressed();
                } else if (activity instanceof MinitesVideoActivity) {
                    activity.onBackPressed();
                } else if (activity instanceof MinitesVideoActivity) {
                    activity.onBackPressed();
                }
                if (activity instanceof NewVopenAudioDetail2) {
                    ((NewVopenAudioDetail2) activity).onBackPressed();
                }
                logCloseEvent();
            }
        });
        TextView titleView = (TextView) rootView.findViewById(R.id.cmt_type_view);
        titleView.setText(R.string.cmt_hot);

        countText = (TextView) rootView.findViewById(R.id.cmt_count);

        // A new bar is bound to this rootView on each resume, and the current cmtType is applied
        // to it.
        commentBar = new CommentBar();
        commentBar.bindView(rootView);
        commentBar.setCommentType(cmtType);
        commentBar.setOnCommentClickListener(new CommentBar.CommentClickListener() {
            @Override
            public void onCommentClick(View view) {
                logCommentEntry();
                // Opens the reply screen for this content id and type with request code 100,
                // passing the hosting activity.
                CmtReplyActivity.gotoActivityForResult(getActivity(),"",cmtType,contentId,"","",false,100,"热门评论页");
            }
        });

        countTextTop = (TextView) rootView.findViewById(R.id.cmt_count);
        // Runs after both labels are looked up, so the guard in updateCount lets the stored count
        // through.
        updateCount(hotCmtCount);
        bindShortVideoControls();

    }

    public void showHotList() {
        // The same argument Bundle reaches the list fragment, so it sees the same "type",
        // "content_id" and "hotCmtCount" keys. Both calls return the cached instance, so the
        // arguments and the add apply to one fragment.
        createHotListFragment().setArguments(getArguments());
        addChildFragment(R.id.content, createHotListFragment());
    }

    private HotCmtListFragment createHotListFragment() {
        if (hotListFragment == null) {
            hotListFragment = new HotCmtListFragment();
            // A tapped hot comment is forwarded to the host's showCmtDetailFragment with its id.
            // The separate audio check below also runs when an earlier branch matched.
            hotListFragment.setCallback(new BaseCmtFragment.Callback2() {
                @Override
                public void onCmtClick(String commentId, CmtType cmtType) {
                    if (activity instanceof FreeVideoActivity) {
                        ((FreeVideoActivity) activity).showCmtDetailFragment(commentId);
                    } else if (activity instanceof MinitesVideoActivity) {
                        ((MinitesVideoActivity) activity).showCmtDetailFragment(commentId);
                    } else if (activity instanceof CmtShortVideoActivity) {
                        ((CmtShortVideoActivity) activity).showCmtDetailFragment(commentId);
                    }
                    if (activity instanceof NewVopenAudioDetail2) {
                        ((NewVopenAudioDetail2) activity).showCmtDetailFragment(commentId);
                    }

                }

                @Override
                public void onTextClick(String text) {

                }

                @Override
                public void onNumUpdate(String type, CmtNumBean bean, CmtType cmtType) {

                }
            });

            hotListFragment.setCmtNumListener(new HotCmtListFragment.CmtNumListener() {
                @Override
                public void onCmtNumUpdated(CmtNumBean bean) {

                    // Keeps the field in step with the list, so the next onResume redraws the same
                    // number.
                    hotCmtCount = bean.getHotCommentNum();
                    updateCount(hotCmtCount);
                }
            });
        }
        return hotListFragment;
    }

    /**
     * Close button of the short-video header; unlike the main close button it sends no analytics
     * event.
     */
    private void bindShortVideoControls() {
        rootView.findViewById(R.id.short_video_down).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity instanceof FreeVideoActivity) {
                    activity.onBackPressed();
                } else if (activity instanceof MinitesVideoActivity) {
                    activity.onBackPressed();
                } else if (activity instanceof CmtShortVideoActivity) {
                    ((CmtShortVideoActivity) activity).onBack();
                } else if (activity instanceof NewVopenAudioDetail2) {
                    ((NewVopenAudioDetail2) activity).onBackPressed();
                }
            }
        });

        // The empty listener makes the header clickable, so taps on it are consumed here.
        rootView.findViewById(R.id.short_video_top).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Short-video hosts swap to the alternate header and background; other hosts keep the
        // layout defaults.
        if (activity instanceof CmtShortVideoActivity) {
            rootView.findViewById(R.id.video_cmt_top).setVisibility(View.GONE);
            rootView.findViewById(R.id.short_video_top).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.cmt_root_view).setBackgroundResource(R.drawable.short_video_cmt_bg);
        }
    }

    private void updateCount(int count) {
        // Both labels are null until bindViews has run once.
        if (countText == null || countTextTop == null) {
            return;
        }

        // A zero count hides the labels; for example, 12 is shown as "(12)".
        if (count == 0) {
            countText.setVisibility(View.GONE);
            countTextTop.setVisibility(View.GONE);
        } else {
            countText.setVisibility(View.VISIBLE);
            countText.setText("(" + count + ")");
            countTextTop.setVisibility(View.VISIBLE);
            countTextTop.setText("(" + count + ")");
        }
    }

    private void addChildFragment(int id, Fragment fragment) {

        // An attached fragment is skipped, so a repeated showHotList does not add it twice.
        if (fragment.isAdded()) {
            return;
        }
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction mFragmentTransaction = fragmentManager
                .beginTransaction();
        mFragmentTransaction.add(id, fragment);
        mFragmentTransaction.addToBackStack(null);
        // A plain commit throws if called after the state has been saved. Here it runs from
        // onViewCreated, before that point.
        mFragmentTransaction.commit();

    }


    @Override
    public void onCmtsLoaded(List<CmtBean> cmtList, String cursor, boolean isRefresh) {

    }

    @Override
    public void onRequestError(String msg) {

    }

    @Override
    public void showDetailCurrent(CmtDetailCurrentBean bean) {

    }

    @Override
    public void showCmtCount(CmtNumBean bean) {
        // Writes the hot count straight into cmt_count. Unlike updateCount, it neither hides the
        // label on zero nor stores the number in hotCmtCount, so the next onResume overwrites it.
        if (bean == null) {
            return;
        }
        TextView countView = (TextView) rootView.findViewById(R.id.cmt_count);
        String text = "(" + bean.getHotCommentNum() + ")";
        countView.setText(text);
    }

    @Override
    public void onMoreCmtsLoaded(List<CmtBean> cmtList, String cursor, boolean isRefresh) {

    }

    @Override
    public void onDetailFailed(int code, String msg) {

    }

    @Override
    public void onPostFailed(int code, String msg) {

    }

    @Override
    public void onCmtDeleted(String message) {

    }

    @Override
    public void onCmtSent(String cmtId) {

    }

    @Override
    public void onVoteResult(String cmtId, boolean isVote) {

    }

    @Override
    public void onLoadError(String message) {

    }
    //CmtLoadListener end

    private void logCloseEvent() {
        // Close event for the hot-comment page title bar, keyed by content id and comment type.
        ENTRYXBean bean = new ENTRYXBean();
        bean.id = String.valueOf(contentId);
        bean.type = String.valueOf(cmtType.getType());
        bean._pt = "热门评论页";
        bean._pm = "标题栏";
        bean.tag = "收起";
        GalaxyReporter.reportEntryx(bean);
    }

    private void logCommentEntry() {
        // Comment-box entry event from the hot list page, sent before the reply screen opens.
        ENTRYXBean bean = new ENTRYXBean();
        bean.id = String.valueOf(contentId);
        bean.type = String.valueOf(cmtType.getType());
        bean._pt = "热门评论页";
        bean._pm = "评论列表";
        bean.tag = "评论框";
        GalaxyReporter.reportEntryx(bean);
    }
}
