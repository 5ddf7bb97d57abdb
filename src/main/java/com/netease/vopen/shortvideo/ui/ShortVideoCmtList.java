/*
 * Comment list panel shown inside CmtShortVideoActivity. It takes a child CmtListFragment from its
 * layout, loads comments for the content_id argument, and forwards the child's count and
 * comment-click callbacks to the parent activity, which stacks the hot comment or single comment
 * fragment on top. A tap on the comment entry opens CmtReplyActivity for the same content.
 */
package com.netease.vopen.shortvideo.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.vopen.R;
import com.netease.vopen.feature.cmt.scmt.CmtReplyActivity;
import com.netease.vopen.common.fragment.BaseFragment;
import com.netease.vopen.feature.newcmt.beans.CmtNumBean;
import com.netease.vopen.feature.newcmt.beans.CmtType;
import com.netease.vopen.feature.newcmt.ui.BaseCmtFragment;
import com.netease.vopen.feature.newcmt.ui.CmtListFragment;

public class ShortVideoCmtList extends BaseFragment {

    private CmtListFragment cmtListFragment;

    private String contentId;

    private CmtShortVideoActivity parentActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException under any other activity, so this fragment works only
        // in CmtShortVideoActivity.
        parentActivity = (CmtShortVideoActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.short_video_cmt_list_layout,container,false);
        // Requires arguments carrying content_id, which CmtShortVideoActivity sets when it builds
        // this fragment.
        contentId = getArguments().getString("content_id");
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The child fragment comes from the inflated layout, and contentId was already read in
        // onCreateView, so the refresh uses the right id.
        cmtListFragment = (CmtListFragment) getChildFragmentManager().findFragmentById(R.id.fragment_content);
        cmtListFragment.refreshComments(CmtType.SHORTVIDEO,contentId);

        view.findViewById(R.id.cmt_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the hosting activity, the same content id and request code 100.
                CmtReplyActivity.gotoActivityForResult(getActivity(), "", CmtType.SHORTVIDEO, contentId, "", "", false, 100,"小视频详情页");


            }
        });

        cmtListFragment.setCallback(new BaseCmtFragment.Callback2() {
            @Override
            public void onNumUpdate(String threadId, CmtNumBean cmtNumBean, CmtType type) {
                // Called on every count update; showHotCmt adds the hot comment fragment only when
                // it is not already added.
                parentActivity.showHotCmt(cmtNumBean);
            }

            @Override
            public void onCmtClick(String cmtId, CmtType type) {
                // Non-numeric ids open nothing, because the activity cannot parse them.
                parentActivity.showCmtDetailFragment(cmtId);

            }

            @Override
            public void onTextClick(String cmtId) {

            }
        });

        // An empty listener still consumes the tap, so it does not reach views behind this one,
        // such as the activity root view that runs onBack.
        view.findViewById(R.id.buttom_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //隔离点击事件
            }
        });

    }
}
