/*
 * Shows the comment detail screen for a paid column. The screen has a header with the comment
 * count, an embedded PayCmtFragment holding the list, and a bottom bar for writing a comment. Its
 * state (paid flag, id, count, source) comes from the arguments on first creation and from the
 * saved Bundle after recreation, and onSaveInstanceState writes it back under the same keys. The
 * root view is inflated once and reused, and the list fragment gets this fragment's arguments and
 * is attached as a child only if it is not already added.
 */
package com.netease.vopen.feature.column;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.netease.vopen.R;
import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.common.fragment.BaseFragment;
import com.netease.vopen.feature.login.helper.LoginHelper;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.text.TextUtil;

/**
 * 付费专栏——评论详情
 */
public class PayCmtDetailFragment extends BaseFragment {

    /**
     * Kept across onCreateView calls so that setupViews runs once per instance; it is cleared in
     * onDestroy.
     */
    private View rootView = null;

    private TextView countView = null;

    private PayCmtFragment cmtFragment = null;

    private LinearLayout bottomBar = null;
    private FrameLayout container = null;
    private EditText inputEdit = null;
    private View placeholderView = null;

    private int commentId;
    private int commentCount;
    private boolean hasPay = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state takes priority over the arguments, and its keys match those written in
        // onSaveInstanceState.
        if (savedInstanceState != null) {
            hasPay = savedInstanceState.getBoolean("has_pay");
            commentId = savedInstanceState.getInt("id");
            commentCount = savedInstanceState.getInt("count");
            from = savedInstanceState.getString("from");
        } else {
            // On first creation the arguments must be set. A missing key reads as false, 0 or
            // null.
            hasPay = getArguments().getBoolean("has_pay");
            commentId = getArguments().getInt("id");
            commentCount = getArguments().getInt("count");
            from = getArguments().getString("from");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootView == null) {
            // Inflated with the application context and no parent, once per instance; later calls
            // reuse it.
            rootView = View.inflate(VopenApplicationLike.context(), R.layout.pay_cmt_detail_layout, null);
            setupViews(rootView);
        }

        // A reused root may still be attached to the previous container, and returning a view that
        // already has a parent makes the framework throw, so it is detached first.
        ViewGroup parent = ((ViewGroup) rootView.getParent());
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The child list reads id, has_pay and from out of these same arguments.
        getCmtFragment().setArguments(getArguments());
        // getCmtFragment reuses a child the FragmentManager restored, and showChildFragment skips
        // one that is already added, so a recreated view does not stack two lists.
        showChildFragment(R.id.cmt_content, getCmtFragment());

        getActivity().setTitle("评论详情");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("has_pay", hasPay);
        outState.putInt("id", commentId);
        outState.putInt("count", commentCount);
        outState.putString("from", from);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        rootView = null;
    }

    protected void setupViews(View view) {
        countView = (TextView) view.findViewById(R.id.cmt_count);
        String text = String.format(getString(R.string.v_cmt_count),
                TextUtil.formatCountAlt(commentCount));
        countView.setText(text);

        bottomBar = (LinearLayout) view.findViewById(R.id.buttom);

        bottomBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only paid users may write. The two toasts tell a logged-out user apart from a
                // logged-in one who has not paid.
                if (hasPay) {
                    // 编辑评论
                    VCmtSendActivity.start(getActivity(), commentId, "", from);
                } else {
                    // 未订阅不可以回复评论
                    if (!LoginHelper.isLogin()) {
                        ToastUtil.showShortToast(R.string.login_to_cmt);
                    } else {
                        ToastUtil.showShortToast(R.string.can_not_cmt);
                    }
                }
            }
        });
    }

    /**
     * Page source label, set in onCreate and passed on to VCmtSendActivity and to saved state.
     */
    private String from = "";

    /**
     * Looks first for a child already in cmt_content, such as one restored after recreation;
     * otherwise it creates one with this fragment's arguments. Either way the result is cached.
     */
    private PayCmtFragment getCmtFragment() {
        if (cmtFragment == null) {
            Fragment restored = getChildFragmentManager().findFragmentById(R.id.cmt_content);
            if (restored instanceof PayCmtFragment) {
                cmtFragment = (PayCmtFragment) restored;
                return cmtFragment;
            }
            cmtFragment = new PayCmtFragment();
            cmtFragment.setArguments(getArguments());
        }
        return cmtFragment;
    }

    private void showChildFragment(int id, Fragment fragment) {
        // Adding a fragment that is already added throws, so this returns early.
        if (fragment.isAdded()) {
            return;
        }
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.add(id, fragment);
        transaction.addToBackStack(null);
        // The commit is asynchronous, so the child is attached after this method returns.
        transaction.commit();
    }
}
