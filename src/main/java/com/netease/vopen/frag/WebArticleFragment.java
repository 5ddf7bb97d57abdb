/*
 * Shows a web page in a fragment that adds a custom toolbar with back, share and title controls.
 * The URL and title come from the arguments that newInstance builds. onCreateView wires the
 * toolbar and hides the comment controls, and the base class loads the page through getLayoutId
 * and getUrl. Back and share taps are passed to an ActionListener set from outside.
 */
package com.netease.vopen.frag;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.widget.ToolbarTouchListener;

/**
 * webView fragment
 * 打开网页帖展示
 */
public class WebArticleFragment extends BaseWebViewFragment implements View.OnClickListener {
    private TextView titleView;
    private ImageView backView;
    private ImageView shareView;
    private TextView cmtCountView;
    private View cmtView;
    private String title2;
    private String url;

    private View rootView;

    /**
     * The keys used here are the ones onCreateView reads back.
     */
    public static WebArticleFragment newInstance(String url, String title) {
        Bundle bundle = new Bundle();
        bundle.putString("PARAM_URL", url);
        bundle.putString("key_title", title);
        WebArticleFragment fra = new WebArticleFragment();
        fra.setArguments(bundle);
        return fra;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        backView = (ImageView) rootView.findViewById(R.id.back_actionbar);
        backView.setOnClickListener(this);
        shareView = (ImageView) rootView.findViewById(R.id.share_actionbar);
        shareView.setOnClickListener(this);
        titleView = (TextView) rootView.findViewById(R.id.mid_title);
        cmtCountView = (TextView) rootView.findViewById(R.id.cmt_count_actionbar);

        cmtView = rootView.findViewById(R.id.cmt_actionbar);
        cmtView.setOnClickListener(this);

        // Title and URL are read after the base view exists. getUrl returns url, so it must be set
        // here.
        title2 = getArguments().getString("key_title");
        url = getArguments().getString("PARAM_URL");

        setScrollBarsEnabled(false, false);

        titleView.setText(title2);
        shareView.setOnClickListener(this);
        backView.setOnClickListener(this);
        // The comment count and comment entry are always hidden in this fragment.
        cmtCountView.setVisibility(View.GONE);
        cmtView.setVisibility(View.GONE);

        // Touches on the web view are passed to ToolbarTouchListener, together with the toolbar,
        // the non-video layout and the toolbar height in pixels.
        rootView.findViewById(R.id.web_view).setOnTouchListener(new ToolbarTouchListener(
                rootView.findViewById(R.id.toolbar_actionbar), rootView.findViewById(R.id.nonVideoLayout),
                getResources().getDimension(R.dimen.toolbar_height)));

        return rootView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.frag_column_article;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public void onClick(View v) {
        // Back and share taps are dropped while no listener is set; other ids do nothing.
        switch (v.getId()) {
            case R.id.back_actionbar:
                if(listener != null) {
                    listener.onBackClick();
                }
                break;
            case R.id.share_actionbar:
                if(listener != null) {
                    listener.onShareClick();
                }
                break;
            default:
                break;
        }

    }

    /**
     * 设置标题
     */
    public void setTitle2(String title2) {
        // titleView exists only after onCreateView, so calling this earlier would dereference
        // null.
        this.title2 = title2;
        titleView.setText(title2);
    }

    private ActionListener listener;

    /**
     * Stores the listener that receives back and share taps; it replaces any earlier one.
     */
    public void setJsCallHandler(ActionListener listener) {
        this.listener = listener;
    }

    public interface ActionListener {
        void onBackClick();
        void onShareClick();
    }
}
