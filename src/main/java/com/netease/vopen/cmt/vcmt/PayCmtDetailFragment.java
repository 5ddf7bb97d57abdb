/*
 * Hosts the comment screen of one paid item. It shows the total comment count, embeds a
 * PayCmtFragment that lists the comments, and has a bottom bar that opens the send page. The item
 * id, count, paid flag and source come from the arguments on first creation and from the saved
 * state after that. The same arguments go to the embedded list, which reads "id", HAS_PAY and
 * TAB_CMT_FROM from them. The layout view is built once and reused until onDestroy.
 */
package com.netease.vopen.cmt.vcmt;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.frag.BaseFragment;
import com.netease.vopen.util.ToastUtils;
import com.netease.vopen.util.text.StringUtils;

/**
 * 付费内容评论详情
 */
public class PayCmtDetailFragment extends BaseFragment {
    //数据传输
    public static final String TAG_BOREAD_ID = "id";
    /**
     * TAG_BOREAD_ID is "id", the key PayCmtFragment reads the content id from, so one arguments
     * bundle serves both fragments.
     */
    public static final String TAB_CMT_COUNT = "count";

    private View contentView = null;
    private TextView countView = null;

    private PayCmtFragment payCmtFragment = null;
    //发评论区域
    private LinearLayout buttomView = null;
    private FrameLayout editFrame = null;
    private EditText editText = null;
    private View sendBtn = null;

    private int contentId;
    private int count;
    //用于跳转发评论页面
    private boolean hasPay = false;
    private String from = "";



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments must be present on first creation; later the values come from the bundle
        // written in onSaveInstanceState.
        if (savedInstanceState != null){
            hasPay = savedInstanceState.getBoolean(PayCmtFragment.HAS_PAY);
            contentId = savedInstanceState.getInt(TAG_BOREAD_ID);
            count = savedInstanceState.getInt(TAB_CMT_COUNT);
            from = savedInstanceState.getString(PayCmtFragment.TAB_CMT_FROM);
        }else{
            hasPay = getArguments().getBoolean(PayCmtFragment.HAS_PAY);
            contentId = getArguments().getInt(TAG_BOREAD_ID);
            count = getArguments().getInt(TAB_CMT_COUNT);
            from = getArguments().getString(PayCmtFragment.TAB_CMT_FROM);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached, so a later onCreateView returns the same view with its
        // state.
        if (contentView == null){
            contentView = View.inflate(VopenApp.appContext, R.layout.pay_cmt_detail_layout, null);
            initUI(contentView);
        }

        ViewGroup parent = (ViewGroup) contentView.getParent();
        // A view can have only one parent, so the cached view is detached from its old container
        // before it is returned again.
        if (parent != null){
            parent.removeView(contentView);
        }

        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //传参给展示评论 fragment
        getCmtFragment().setArguments(getArguments());

        // getCmtFragment first looks in cmt_content for a list the child manager already holds,
        // such as one restored after recreation, so no second copy is added.
        setFragment(R.id.cmt_content, getCmtFragment());

        getActivity().setTitle("评论详情");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(PayCmtFragment.HAS_PAY, hasPay);
        outState.putInt(TAG_BOREAD_ID, contentId);
        outState.putInt(TAB_CMT_COUNT, count);
        outState.putString(PayCmtFragment.TAB_CMT_FROM, from);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // With the cache cleared, the next onCreateView inflates a new view.
        contentView = null;
    }

    protected void initUI(View view) {
        countView = (TextView) view.findViewById(R.id.cmt_count);
        // The count goes through StringUtils.formatCount before it is put into the v_cmt_count
        // format.
        String countString = String.format(getString(R.string.v_cmt_count),StringUtils.formatCount(count));
        countView.setText(countString);

        buttomView = (LinearLayout) view.findViewById(R.id.buttom);
        buttomView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a paid user can open the send page; anyone else gets a toast saying to log
                // in or that commenting is not allowed.
                if (hasPay) {
                    VCmtSendActivity.start(getActivity(), contentId, "", from );
                }else if (!VopenApp.isLoggedIn()){
                    ToastUtils.showToast(R.string.login_to_cmt);
                }else{
                    ToastUtils.showToast(R.string.can_not_cmt);
                }
            }
        });

    }

    private PayCmtFragment getCmtFragment(){
        if (payCmtFragment == null){
            Fragment restored = getChildFragmentManager().findFragmentById(R.id.cmt_content);
            if (restored instanceof PayCmtFragment) {
                payCmtFragment = (PayCmtFragment) restored;
                return payCmtFragment;
            }
            payCmtFragment = new PayCmtFragment();

            payCmtFragment.setArguments(getArguments());
        }
        return payCmtFragment;
    }

    /**
     * 添加碎片
     *
     * @param resid    布局容器ID
     * @param fragment 要添加的碎片
     */
    private void setFragment(int resid, Fragment fragment) {
        // The add is skipped when the fragment is already attached; a committed add is also put on
        // the back stack.
        if (!fragment.isAdded()) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.add(resid, fragment);
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }

}
