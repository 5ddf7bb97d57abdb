/*
 * Hosts the plan detail web page on the shared web-view fragment base and restyles its toolbar
 * with a transparent background, white back and share icons, and an empty title. newInstance
 * stores the page URL in the arguments, onCreateView reads it back, and getUrl hands it to the
 * base. Taps on back and share are forwarded to the ActionListener set by the hosting activity and
 * do nothing while none is set.
 */
package com.netease.vopen.wminutes.ui.plan;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.common.h5.BaseWebViewFragment;

public class PlanDetailWebFragment extends BaseWebViewFragment implements View.OnClickListener {

    private View rootView;
    private View toolbarView;
    private ImageView backButton;
    private ImageView shareButton;
    private TextView titleView;
    private String pageUrl;
    private ActionListener actionListener;
    
    public static PlanDetailWebFragment newInstance(String url) {
        Bundle args = new Bundle();
        args.putString("PARAM_URL", url);
        PlanDetailWebFragment fragment = new PlanDetailWebFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.wminutes_plan_detail_fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base inflates the layout given by getLayoutId, and every lookup below relies on
        // those ids being present in it.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        toolbarView = rootView.findViewById(R.id.toolbar_actionbar);
        toolbarView.setBackgroundResource(R.drawable.player_tool_top_bg);

        backButton = (ImageView) rootView.findViewById(R.id.back_actionbar);
        backButton.setImageResource(R.drawable.left_back_white);
        backButton.setOnClickListener(this);

        shareButton = (ImageView) rootView.findViewById(R.id.share_actionbar);
        shareButton.setImageResource(R.drawable.icon_share_write);
        shareButton.setOnClickListener(this);

        titleView = (TextView) rootView.findViewById(R.id.mid_title);

        View webView = rootView.findViewById(R.id.web_view);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);

        Bundle args = getArguments();
        // The URL comes from the arguments set in newInstance and is what getUrl returns to the
        // base.
        pageUrl = args.getString("PARAM_URL");
        // 页面内部的返回分享按钮，以及替换掉的Title
        rootView.findViewById(R.id.toolbar_bg).setBackgroundColor(0x00000000);
        titleView.setText("");
        shareButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        return rootView;
    }

    @Override
    public String getUrl() {
        return pageUrl;
    }

    @Override
    public void onClick(View v) {
        // Only the back and share ids are handled; with no listener set, a tap does nothing.
        switch (v.getId()) {
            case R.id.back_actionbar:
                if (actionListener != null) {
                    actionListener.onBackClicked();
                }
                break;
            case R.id.share_actionbar:
                if (actionListener != null) {
                    actionListener.onShareClicked();
                }
                break;
        }
    }

    public void setActionListener(ActionListener listener) {
        this.actionListener = listener;
    }

    /**
     * PlanDetailActivity's implementation finishes the activity on back, and on share clears the
     * unlock info before starting the generic share.
     */
    public interface ActionListener {
        void onBackClicked();
        void onShareClicked();
    }
}
