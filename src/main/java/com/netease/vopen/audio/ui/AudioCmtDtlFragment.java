/*
 * Shows the comment list for one audio item, with a header holding the audio's title, description
 * and image. The header text comes from the fragment arguments, which onCreateView reads before
 * any inherited setup runs. getHeaderViews hands the list one container, and showNoDataView fills
 * that container from a lazily built AudioHeaderAdapter. Comment clicks open the hot-comment list
 * or a comment detail screen. Count updates are passed on to a CommentNumListener set by the host.
 * Tapping the header finishes the host activity and reports the click.
 */
package com.netease.vopen.audio.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.netease.vopen.audio.ui.adapter.AudioHeaderAdapter;
import com.netease.vopen.feature.cmt.scmt.CmtReplyActivity;
import com.netease.vopen.feature.newcmt.beans.CmtNumBean;
import com.netease.vopen.feature.newcmt.beans.CmtType;
import com.netease.vopen.feature.newcmt.ui.BaseCmtFragment;
import com.netease.vopen.feature.newcmt.ui.CmtListFragment;
import com.netease.vopen.feature.newcmt.ui.HotCmtListActivity;
import com.netease.vopen.feature.newcmt.ui.NewCmtDetailActivity;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.ENTRYXBean;
import com.netease.vopen.view.pulltorefresh.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

public class AudioCmtDtlFragment extends CmtListFragment {
    private AudioHeaderAdapter headerAdapter;
    private LinearLayout headerLayout;

    private String title;
    private String desc;
    private String img;

    private CommentNumListener commentNumListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no arguments the three fields stay null, and those nulls are what the header
        // adapter receives.
        Bundle bundle = getArguments();
        if (null != bundle) {
            title = bundle.getString("title");
            desc = bundle.getString("desc");
            img = bundle.getString("img");
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // This resolves to the inherited Callback2 overload, not the CommentNumListener setter below.
        setCallback(new BaseCmtFragment.Callback2() {
            @Override
            public void onTextClick(String topName) {
            }

            @Override
            public void onNumUpdate(String title, CmtNumBean numBean, CmtType cmtType) {
                // An empty title opens nothing; a null numBean still opens the hot list, with a
                // count of 0.
                if (!TextUtils.isEmpty(title)) {
                    int totalHotNum = 0;
                    if (null != numBean) {
                        totalHotNum = numBean.getHotCommentNum();
                    }
                    HotCmtListActivity.start(getActivity(), title, totalHotNum, cmtType);
                }
            }

            @Override
            public void onCmtClick(String postId, CmtType cmtType) {
                // Integer.parseInt throws NumberFormatException when postId is null or not a plain
                // integer, for example "12a"; the 0 and 1 are passed through as fixed values.
                NewCmtDetailActivity.start(getActivity(), Integer.parseInt(postId), 0, 1, cmtType);
            }
        });
    }

    @Override
    public List<View> getHeaderViews() {
        List<View> statusList = new ArrayList<>();
        // The list gets a one-element list holding the header container; the next call fills that
        // same instance, so doing it after adding still shows the content.
        statusList.add(hideNoDataView());
        showNoDataView();
        return statusList;
    }

    @Override
    protected void setupViews(View view) {
        super.setupViews(view);

        if (null != listView) {
            // Pull-to-refresh is turned off in both directions after the inherited setup has
            // created listView.
            listView.setMode(PullToRefreshBase.Mode.DISABLED);
        }
    }

    @Override
    public void showCmtCount(CmtNumBean numBean) {
        // The base display is updated first; the listener is told only if a host set one through
        // the CommentNumListener overload.
        super.showCmtCount(numBean);

        if (commentNumListener != null) {
            commentNumListener.onCommentNumChanged(numBean);
        }
    }

    public LinearLayout hideNoDataView() {
        // The container is built once and the same instance is returned on every call, so repeated
        // header requests never create a second container.
        if (headerLayout == null) {
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams
                    (AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
            headerLayout = new LinearLayout(getActivity());
            headerLayout.setLayoutParams(layoutParams);
            headerLayout.setOrientation(LinearLayout.HORIZONTAL);
        }
        return headerLayout;
    }

    /**
     * show audio info header
     */
    public void showNoDataView() {
        // The adapter is created once per fragment; later calls only refresh its data.
        if (headerAdapter == null) {
            headerAdapter = new AudioHeaderAdapter();
            headerAdapter.init(getActivity());
        }
        /* update header view layout */
        LinearLayout headerView = hideNoDataView();
        // Clearing first detaches the adapter's view, since adding a view that already has a
        // parent throws IllegalStateException.
        headerView.removeAllViews();
        headerView.addView(headerAdapter.getView());
        /* get data from argument bundle */
        headerAdapter.setData(title, desc, img);
        headerAdapter.getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The report reads contentId and cmtType from fields that remain set after finish,
                // so it can run after the activity is closed.
                getActivity().finish();

                reportEntryClick();
            }
        });
    }

    public void gotoReplyPage() {
        // The reply screen is opened for a result with request code 10002, so the result arrives
        // in the host activity.
        CmtReplyActivity.gotoActivityForResult(getActivity(), "", cmtType, contentId, "", "", false, 10002,
                "评论列表页");
    }

    private void reportEntryClick() {
        ENTRYXBean entryxBean = new ENTRYXBean();
        entryxBean.id = contentId;
        // The comment type is reported as its numeric type turned into a string.
        entryxBean.type = String.valueOf(cmtType.getType());
        entryxBean._pt = "评论列表页";
        entryxBean._pm = "标题栏";
        entryxBean.tag = "音频简介";
        GalaxyReporter.reportEntryx(entryxBean);
    }

    public interface CommentNumListener {
        void onCommentNumChanged(CmtNumBean numBean);
    }

    /**
     * This overload only stores the count listener; the inherited Callback2 overload is left
     * untouched.
     */
    public void setCallback(CommentNumListener callback) {
        commentNumListener = callback;
    }

}
