/*
 * Hosts the comment list for a detail screen. It puts a CmtFragment into its content area and
 * wraps it with a title bar that shows the comment count, a close button and a write-comment
 * button. The board and doc ids come from saved state, or else from the arguments, and they drive
 * a CmtPrecenter of its own. That presenter is used only for the count: onCountSU fills the title,
 * and the other ICmtView callbacks do nothing here.
 */
package com.netease.vopen.cmt.ncmt.v;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.feature.audio.newaudio.ui2.NewVopenAudioDetail2;
import com.netease.vopen.cmt.ncmt.CmtBean;
import com.netease.vopen.cmt.ncmt.CmtCount;
import com.netease.vopen.feature.cmt.ncmt.CmtItemBean;
import com.netease.vopen.cmt.ncmt.CmtReplayActivity;
import com.netease.vopen.cmt.ncmt.p.CmtPrecenter;
import com.netease.vopen.frag.BaseFragment;
import com.netease.vopen.feature.video.free.ui.FreeVideoActivity;

import java.util.List;
import java.util.Map;

/**
 * 视频详情页面下，评论的容器fragment
 */
public class CmtVDetailFragment extends BaseFragment implements ICmtView{

    private View contentView = null;
    private TextView cmtCountText = null;
    private TextView cmtButton = null;
    private ImageView closeView = null;
    private RelativeLayout topView = null;
    private CmtFragment cmtFragment = null;

    private String boradId = "";
    private String docId = "";

    private CmtPrecenter precenter = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null){
            boradId = savedInstanceState.getString(CmtFragment.TAG_BOREAD_ID);
            docId = savedInstanceState.getString(CmtFragment.TAG_COMMENT_ID);
        } else {
            boradId = getArguments().getString(CmtFragment.TAG_BOREAD_ID);
            docId = getArguments().getString(CmtFragment.TAG_COMMENT_ID);
        }
        // This presenter is separate from the one the child list creates, and is only asked for
        // the count.
        precenter = new CmtPrecenter(this);
        precenter.setData(boradId, docId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept and reused when the view is recreated; it is detached from any
        // old parent before being returned.
        if (contentView == null){
            contentView = View.inflate(VopenApp.appContext, R.layout.cmt_vdetail_layout, null);
            initUI(contentView);
        }
        ViewGroup parent = (ViewGroup) contentView.getParent();
        if (parent != null){
            parent.removeView(contentView);
        }
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The child list is shown before the count is requested; both need the ids set in
        // onCreate.
        showCmtFragment();
        precenter.getCmtCount();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString(CmtFragment.TAG_BOREAD_ID, boradId);
        outState.putString(CmtFragment.TAG_COMMENT_ID,docId);
        super.onSaveInstanceState(outState);
    }

    private void initUI(View view){

        topView = (RelativeLayout) view.findViewById(R.id.msg_title);
        cmtCountText = (TextView) view.findViewById(R.id.cmt_count);
        closeView = (ImageView) view.findViewById(R.id.close_button);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In the video player the comment pane is popped off that activity's stack; on the
                // audio detail screen the close button does nothing; anywhere else the activity
                // closes.
                if (getActivity() instanceof FreeVideoActivity){
                    ((FreeVideoActivity)getActivity()).popFragment();
                } else if (getActivity() instanceof NewVopenAudioDetail2){
                    // 音频详情页不做处理
                }
                else {
                    getActivity().finish();
                }
            }
        });
        cmtButton = (TextView) view.findViewById(R.id.write_cmt_tv);
        cmtButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the compose screen for a new top-level comment on this doc, passing 101 as
                // the from value.
                CmtReplayActivity.start(getActivity(),docId,"" ,boradId, false, "", "", "",101);
            }
        });
        // Setting a listener, even null, makes the bar clickable, so taps on it are not passed to
        // views beneath it.
        topView.setOnClickListener(null); // 使顶栏可点击，点击不会穿透到下层
    }

    public void showCmtFragment(){
        // The child gets this fragment's own arguments, so it reads the same board id, comment id
        // and from value.
        getCmtFragment().setArguments(getArguments());
        setFragment(R.id.content,getCmtFragment());
    }

    private CmtFragment getCmtFragment(){
        if (cmtFragment == null){
            // After a restore the child manager may already hold a CmtFragment in the container;
            // reusing it keeps a second copy from being added.
            Fragment restored = getChildFragmentManager().findFragmentById(R.id.content);
            if (restored instanceof CmtFragment){
                cmtFragment = (CmtFragment) restored;
            } else {
                cmtFragment = new CmtFragment();
            }
        }
        return cmtFragment;
    }

    private void setFragment(int id,Fragment fragment){
        // The child is added only once. The add goes on the child back stack.
        if (!fragment.isAdded()) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.add(id, fragment);
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }

    @Override
    public void onLastRefreshSu(CmtBean cmtBean, List<Map<String, CmtItemBean>> data, boolean hasmore) {

    }

    @Override
    public void onLastRefreshErr() {

    }

    @Override
    public void onLastMoreSu(List<Map<String, CmtItemBean>> data, boolean hasmore) {

    }

    @Override
    public void onLastMoreErr() {

    }

    @Override
    public void onHotRefreshSu(CmtBean cmtBean, List<Map<String, CmtItemBean>> data) {

    }

    @Override
    public void onHotRefreshErr() {

    }

    @Override
    public void onCountSU(CmtCount cmtCount) {
        // The title shows the count's ptcount value.
        cmtCountText.setText("" + cmtCount.getPtcount());
    }
}
