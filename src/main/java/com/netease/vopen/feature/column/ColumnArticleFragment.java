/*
 * Shows a column article from a URL in an X5 web view, under a toolbar whose back, share and
 * comment buttons act through the host ColumnArticleActivity. newInstance stores the URL in the
 * arguments, onCreateView reads it back, and getUrlArgument hands it to the base web view
 * fragment. setPayArticle stores the article and fills the comment count, and onClick later reads
 * that same article to build the comment page's arguments. Touches on the web view go to a
 * ToolbarTouchListener, which is given the toolbar, the nonVideoLayout view and the toolbar
 * height.
 */
package com.netease.vopen.feature.column;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.common.BaseX5WebViewFragment;
import com.netease.vopen.common.activity.SigFragmentActivity;
import com.netease.vopen.feature.column.beans.PayArticleBean;
import com.netease.vopen.util.stats.EventTracker;
import com.netease.vopen.util.text.TextUtil;
import com.netease.vopen.widget.ToolbarTouchListener;

/**
 * 专栏文章
 *
 */
public class ColumnArticleFragment extends BaseX5WebViewFragment implements View.OnClickListener {

    private View rootView;
    private ImageView backButton;
    private ImageView shareButton;
    private TextView commentCountView;
    private View commentView;

    private PayArticleBean article;
    private String url;
    private ColumnArticleActivity articleActivity;

    /**
     * The URL is kept under "key_url" in the arguments bundle, which the framework keeps when it
     * re-creates the fragment; onCreateView reads it back from there.
     */
    public static ColumnArticleFragment newInstance(String url) {
        Bundle args = new Bundle();
        args.putString("key_url", url);
        ColumnArticleFragment frag = new ColumnArticleFragment();
        frag.setArguments(args);
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view comes from the base fragment; every id looked up below must exist in it,
        // or findViewById returns null and setting the listeners throws.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        backButton = (ImageView) rootView.findViewById(R.id.back_actionbar);
        shareButton = (ImageView) rootView.findViewById(R.id.share_actionbar);

        commentCountView = (TextView) rootView.findViewById(R.id.cmt_count_actionbar);
        commentView = rootView.findViewById(R.id.cmt_actionbar);
        commentView.setOnClickListener(this);

        // getArguments() is non-null only when the fragment was built through newInstance or given
        // arguments some other way; without them this line throws.
        url = getArguments().getString("key_url");
        setScrollBarsEnabled(false, false);
        shareButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        View webView = rootView.findViewById(R.id.web_view);
        webView.setOnTouchListener(new ToolbarTouchListener(
                rootView.findViewById(R.id.toolbar_actionbar),
                rootView.findViewById(R.id.nonVideoLayout),
                getResources().getDimension(R.dimen.toolbar_height)));
        // Below API 20 (KITKAT_WATCH) the web view gets a black background and a software layer;
        // on later versions neither is changed here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
            webView.setBackgroundColor(Color.parseColor("#000000"));
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        return rootView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.frag_column_article_x5;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException for any other host activity, and every click handler
        // depends on articleActivity being set here.
        articleActivity = (ColumnArticleActivity) context;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String getUrlArgument() {
        return getUrl();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_actionbar:
                articleActivity.onBackPressed();
                break;
            case R.id.share_actionbar:
                articleActivity.onShare();
                break;
            case R.id.cmt_actionbar:
                // The comment click is tracked before the comment page is opened.
                EventTracker.onEvent(articleActivity, "idp_comment_click", null);

                //评论页面
                Bundle args = new Bundle();
                // article is set only by setPayArticle, so the comment button relies on the
                // article data having arrived before the tap. has_pay is true only when
                // isPurchase equals 1.
                args.putInt("id", article.id);
                args.putInt("count", article.commentCount);
                args.putBoolean("has_pay", article.isPurchase == 1);
                args.putString("from", "2");
                // The comment list opens as PayCmtDetailFragment inside SigFragmentActivity, with
                // the bundle built above as its arguments.
                SigFragmentActivity.start(articleActivity, args, PayCmtDetailFragment.class, true);
                break;
        }
    }

    /**
     * The article data the page reported: shows its comment count on the comment button.
     */
    public void setPayArticle(PayArticleBean article) {
        this.article = article;
        // Zero comments hides the count label instead of showing "0"; any other count, for example
        // 1520, goes through TextUtil.formatCount first. This touches commentCountView, so it must
        // run after onCreateView.
        if (this.article.commentCount == 0) {
            commentCountView.setVisibility(View.GONE);
        } else {
            commentCountView.setVisibility(View.VISIBLE);
            commentCountView.setText(TextUtil.formatCount(this.article.commentCount));
        }
    }
}
