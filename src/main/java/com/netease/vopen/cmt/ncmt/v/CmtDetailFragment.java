/*
 * Hosts the comment list in a child CmtFragment and adds a button that opens the reply screen. The
 * board id, document id and origin code come from the arguments on first creation and from saved
 * state afterwards, under the same keys. The view is inflated once and reused, and is detached
 * from any old parent before being returned. onViewCreated adds the child fragment with this
 * fragment's arguments.
 */
package com.netease.vopen.cmt.ncmt.v;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.cmt.ncmt.CmtReplayActivity;
import com.netease.vopen.common.fragment.BaseFragment;

public class CmtDetailFragment extends BaseFragment{

    private View contentView = null;
    private TextView cmtButton = null;
    private CmtFragment cmtFragment = null;
    private String boradId = "";
    private String docId = "";
    private int mFrom;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state wins over arguments; on first creation the arguments bundle must exist.
        // mFrom falls back to -1 when the key is absent.
        if (savedInstanceState != null) {
            boradId = savedInstanceState.getString("tag_borad_id");
            docId = savedInstanceState.getString("tag_comment_id");
            mFrom = savedInstanceState.getInt("tag_from",-1);
        }else{
            boradId = getArguments().getString("tag_borad_id");
            docId = getArguments().getString("tag_comment_id");
            mFrom = getArguments().getInt("tag_from",-1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built only once, so later onCreateView calls return the same instance with
        // its listener already attached.
        if(null==contentView) {
            // 105: opened from audio content
            contentView = mFrom==105?View.inflate(
                    VopenApp.appContext, R.layout.cmt_audio_detail_layout, null):View.inflate(
                    VopenApp.appContext, R.layout.cmt_detail_layout, null);
            initUI(contentView);
        }
        // A view can have only one parent, so the cached view is detached from its old container
        // before it is returned again.
        ViewGroup parent = (ViewGroup) contentView.getParent();
        if (parent != null) {
            parent.removeView(contentView);
        }
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showCmtFragment();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These keys match the ones read in onCreate, so the three values survive recreation.
        outState.putString("tag_borad_id",boradId);
        outState.putString("tag_comment_id",docId);
        outState.putInt("tag_from",mFrom);
        super.onSaveInstanceState(outState);
    }

    private void initUI(View view){
        cmtButton = (TextView) view.findViewById(R.id.write_cmt_tv);
        cmtButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the reply screen for this document and board, passing the origin code; the
                // other arguments are left empty or false.
                CmtReplayActivity.start(getActivity(),docId,"",boradId,false,"","","",mFrom);
            }
        });
    }

    public void showCmtFragment(){
        // The child gets this fragment's own arguments bundle, so it reads the same keys.
        getCmtFragment().setArguments(getArguments());
        setFragment(R.id.content, getCmtFragment());
    }

    private CmtFragment getCmtFragment(){
        if(cmtFragment == null){
            // After recreation the child manager restores the old child into R.id.content, so it
            // is reused rather than creating a second one.
            Fragment restored = getChildFragmentManager().findFragmentById(R.id.content);
            cmtFragment = restored instanceof CmtFragment ? (CmtFragment) restored : new CmtFragment();
        }
        return cmtFragment;
    }

    private void setFragment(int id, Fragment fragment) {
        // The isAdded check keeps a repeated onViewCreated, which happens with the cached view,
        // from adding the child twice.
        if (!fragment.isAdded()) {
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            ft.add(id, fragment);
            // The add is recorded on the child manager's back stack, so that manager can pop it.
            ft.addToBackStack(null);
            ft.commit();
        }
    }
}
