/*
 * Shows a web page through the shared web view base under a title bar with back and share buttons.
 * newInstance puts the URL and title in the arguments, onCreateView reads them, and getPageUrl
 * hands the URL to the base. Taps on back and share go to the ActionListener set by the host. The
 * comment items are hidden, and share stays hidden until setShareVisible turns it on.
 */
package com.netease.vopen.feature.article;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.common.h5.BaseCommonWebViewFragment;

public class WebArticleFragment extends BaseCommonWebViewFragment implements View.OnClickListener {

    /**
     * Receives toolbar taps; if none is set, taps do nothing.
     */
    public interface ActionListener {
        void onBack();
        void onShare();
    }

    private View rootView2;
    private ImageView backButton;
    private ImageView shareButton;
    private TextView titleView;
    private TextView cmtCountView;
    private View cmtView;

    private String title;
    private String url;

    private ActionListener actionListener;

    /**
     * These argument keys must match the ones read in onCreateView.
     */
    public static WebArticleFragment newInstance(String url, String title) {
        Bundle bundle = new Bundle();
        bundle.putString("PARAM_URL", url);
        bundle.putString("key_title", title);
        WebArticleFragment fragment = new WebArticleFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.frag_column_article;
    }

    @Override
    public String getPageUrl() {
        // Null until onCreateView has read the arguments.
        return url;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class inflates the layout, and the toolbar views are looked up in it.
        rootView2 = super.onCreateView(inflater, container, savedInstanceState);
        backButton = (ImageView) rootView2.findViewById(R.id.back_actionbar);
        backButton.setOnClickListener(this);
        shareButton = (ImageView) rootView2.findViewById(R.id.share_actionbar);
        shareButton.setOnClickListener(this);
        shareButton.setVisibility(View.GONE);
        titleView = (TextView) rootView2.findViewById(R.id.mid_title);
        cmtCountView = (TextView) rootView2.findViewById(R.id.cmt_count_actionbar);
        cmtView = rootView2.findViewById(R.id.cmt_actionbar);
        cmtView.setOnClickListener(this);

        title = getArguments().getString("key_title");
        url = getArguments().getString("PARAM_URL");
        rootView2.findViewById(R.id.web_view);
        setScrollBarsEnabled(false, false);

        titleView.setText(title);

        shareButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        // The comment count and comment button are always hidden here, and onClick has no case for
        // the comment button.
        cmtCountView.setVisibility(View.GONE);
        cmtView.setVisibility(View.GONE);
        return rootView2;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_actionbar:
                if (actionListener != null)
                    actionListener.onBack();
                break;
            case R.id.share_actionbar:
                if (actionListener != null)
                    actionListener.onShare();
                break;
            default:
                break;
        }
    }

    /**
     * Needs titleView, so it only works after onCreateView.
     */
    public void setTitle(String title) {
        this.title = title;
        titleView.setText(title);
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setShareVisible(boolean visible){
        // Needs shareButton, so it only works after onCreateView.
        shareButton.setVisibility(visible? View.VISIBLE : View.GONE);
    }
}
