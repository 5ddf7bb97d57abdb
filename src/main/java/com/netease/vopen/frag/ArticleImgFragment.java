/*
 * Shows one article or image set as a single scrolling list: a header view, the content items, a
 * divider, a comment block and recommended items, stacked in that order by one merging adapter.
 * The id and type come from the arguments or saved state; onViewCreated asks the article presenter
 * for data, and its success callback starts the hot-comment, comment-count and recommendation
 * requests. An empty hot-comment result falls back to the latest comments, and either result fills
 * the comment block and binds its actions. Scrolling hides or shows the back and share buttons,
 * and leaving the page reports how long it was shown.
 */
package com.netease.vopen.frag;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.netease.vopen.R;
import com.netease.vopen.adapter.ArticleImgAdapter;
import com.netease.vopen.adapter.MergeAdapter;
import com.netease.vopen.adapter.RecomendAdapter;
import com.netease.vopen.feature.BrowserActivity;
import com.netease.vopen.activity.PictureViewActivity;
import com.netease.vopen.activity.SigFragmentActivity;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.beans.ArticleImgBean;
import com.netease.vopen.beans.ItemBean;
import com.netease.vopen.beans.RecomendBean;
import com.netease.vopen.beans.ShareBean;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.cmt.ncmt.CmtBean;
import com.netease.vopen.cmt.ncmt.CmtCount;
import com.netease.vopen.feature.cmt.ncmt.CmtItemBean;
import com.netease.vopen.cmt.ncmt.CmtReplayActivity;
import com.netease.vopen.cmt.ncmt.p.CmtPrecenter;
import com.netease.vopen.cmt.ncmt.v.CmtVDetailFragment;
import com.netease.vopen.cmt.ncmt.v.DetailCmtView;
import com.netease.vopen.cmt.ncmt.v.ICmtView;
import com.netease.vopen.constants.ShareScene;
import com.netease.vopen.constant.ShareType;
import com.netease.vopen.mvp.precenter.ArticleImgPrecenter;
import com.netease.vopen.mvp.view.IAtcImgView;
import com.netease.vopen.share.ShareHelper;
import com.netease.vopen.request2.StatsReporter;
import com.netease.vopen.net.NetUtils;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.util.text.StringUtils;
import com.netease.vopen.util.stats.Analytics;
import com.netease.vopen.video.free.VDetail;
import com.netease.vopen.view.ArticleImgTopView;
import com.netease.vopen.view.LoadingView;
import com.netease.vopen.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 文章图片集Fragment
 */
public class ArticleImgFragment extends BaseFragment implements View.OnClickListener, ICmtView, IAtcImgView {
    
    // 视图
    private PullToRefreshListView listView = null;
    private LoadingView loadingView = null;
    private ImageView backButton = null;
    private ImageView shareButton = null;
    
    /**
     * Article presenter reports back through onLoadDataSU/onLoadDataErr and
     * onRecomendSU/onRecomendErr; the comment presenter reports back through the ICmtView
     * callbacks below.
     */
    private ArticleImgPrecenter articlePresenter = null;
    private CmtPrecenter cmtPresenter = null;
    private RecomendAdapter recomendAdapter = null;
    private MergeAdapter mergeAdapter = null;
    private ArticleImgAdapter articleImgAdapter = null;
    private DetailCmtView cmtView = null;
    private ArticleImgTopView topView = null;

    // 页面ID
    private String articleId;
    /**
     * Value 1 picks the article variants (share scene and type, comment source 103, source-click
     * event); any other value picks the image-set variants, while the statistics in daBeforePause
     * key only on 2.
     */
    private int articleType;
    /**
     * Null until the first successful load; it outlives the view, so a recreated view can be
     * redrawn from it without a new request.
     */
    private ArticleImgBean articleImgBean = null;
    /**
     * Image URLs of type-2 content items in content order, rebuilt on every load and handed whole
     * to the picture viewer along with the tapped image's index.
     */
    private ArrayList<String> imgUrls = new ArrayList<>();
    private ShareHelper shareHelper;

    // 页面停留时长统计用
    private long resumeTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state wins over arguments; both carry the same two keys, and onSaveInstanceState
        // writes them back. Arguments must be set on first creation or getArguments() is null.
        if(savedInstanceState != null) {
            articleId = savedInstanceState.getString("article_img_id");
            articleType = savedInstanceState.getInt("article_img_type");
        } else {
            articleId = getArguments().getString("article_img_id");
            articleType = getArguments().getInt("article_img_type");
        }

        cmtPresenter = new CmtPrecenter(this);
        articlePresenter = new ArticleImgPrecenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView =inflater.inflate(R.layout.article_img_detial, container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A retained fragment whose view is rebuilt already has its bean, so it redraws instead of
        // fetching and showing the loading view again.
        if(articleImgBean == null) {
            articlePresenter.getData(articleId);
            loadingView.showLoading();
        } else {
            onLoadDataSU(articleImgBean);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeTime = System.currentTimeMillis();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void daBeforePause() {
        super.daBeforePause();
        // Zero means onResume never ran, so there is no time span to report.
        if (resumeTime != 0) {
            Map<String, String> value = new HashMap<String, String>();
            // Milliseconds since the last resume, e.g. resumed at 1000 and paused at 6500 gives
            // "5500".
            value.put("pageretentionTime", "" + (System.currentTimeMillis() - resumeTime));
            value.put("referpage", getArguments().getString("referpage"));
            // Type 2 reports the id under atlasId, every other type under articleId; the event
            // name below follows the same split.
            value.put(articleType == 2 ? "atlasId" : "articleId", "" + articleId);

            String event = articleType == 2 ? "pageRetention_atlas" : "pageRetention_article";

            Analytics.onEvent(VopenApp.appContext, event, value);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only id and type survive; the loaded bean is not saved, so a restored fragment starts
        // with a null bean and fetches again.
        outState.putString("article_img_id", articleId);
        outState.putInt("article_img_type", articleType);
        super.onSaveInstanceState(outState);
    }

    /**
     * 初始化View
     */
    public void initViews(View rootView) {
        // The order of addView and addAdapter calls below fixes the row order: top view, content
        // items, divider, comment block, recommendations.
        mergeAdapter = new MergeAdapter();
        topView = (ArticleImgTopView)ArticleImgTopView.inflate(VopenApp.appContext, R.layout.article_img_top_layout, null);
        mergeAdapter.addView(topView);

        articleImgAdapter = new ArticleImgAdapter(VopenApp.appContext, articleType);
        mergeAdapter.addAdapter(articleImgAdapter);

        listView = (PullToRefreshListView)rootView.findViewById(R.id.list_view);

        loadingView = (LoadingView)rootView.findViewById(R.id.loading_view);
        // Retry after a load error repeats the same request that onViewCreated makes.
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingView.showLoading();
                articlePresenter.getData(articleId);
            }
        });

        cmtView = (DetailCmtView)DetailCmtView.inflate(VopenApp.appContext, R.layout.detail_cmt_layout, null);
        View v = LinearLayout.inflate(VopenApp.appContext, R.layout.line_horizontal_layout, null);
        mergeAdapter.addView(v);
        mergeAdapter.addView(cmtView);

        recomendAdapter = new RecomendAdapter(VopenApp.appContext);
        mergeAdapter.addAdapter(recomendAdapter);
        listView.setAdapter(mergeAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                // 列表有一个头部，位置需减一
                Object obj = mergeAdapter.getItem(pos - 1);
                // Only recommendation and content items react to taps; every other row is ignored.
                if (obj != null) {
                    if (obj instanceof RecomendBean) {
                        RecomendBean item = (RecomendBean) obj;
                        VDetail.launch(getActivity(), item.plid, item.rid);
                    } else if (obj instanceof ItemBean) {
                        ItemBean item = (ItemBean) obj;
                        // Only image items outside type 1 open the viewer. indexOf returns the
                        // first match, so duplicate URLs open at the first copy, and -1 if the URL
                        // is not listed.
                        if (articleType != 1 && item.getType() == 2) {
                            int i = imgUrls.indexOf(item.getShowUrl());
                            PictureViewActivity.startWithList(getActivity(), i, imgUrls);
                        }
                    }
                }
            }
        });

        backButton = (ImageView)rootView.findViewById(R.id.back_button);
        shareButton = (ImageView)rootView.findViewById(R.id.share_button);

        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        topView.findViewById(R.id.source_text).setOnClickListener(this);

        // While the first visible row stays the same, its screen Y is compared with a saved
        // baseline: lower Y (content moved up) hides the buttons, higher Y shows them, equal
        // changes nothing. E.g. baseline 300 and current 280 hides them.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            // The baseline is refreshed only when scrolling stops or the first visible row
            // changes, so each comparison is against that snapshot, not the previous frame.
            int[] lastLocation = new int[2];
            int[] currentLocation = new int[2];
            int lastFirstVisibleItem,lastVisibleItemCount,lastTotalItemCount;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING://滑动
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE://停止滑动
                        View topChildView = view.getChildAt(0);
                        if (topChildView != null) {
                            topChildView.getLocationOnScreen(lastLocation);
                        }
                        // Uses the counts recorded at the last first-row change; e.g. first 5,
                        // visible 3, total 8 means the list end was showing, so the buttons come
                        // back when scrolling stops there.
                        if (lastFirstVisibleItem+lastVisibleItemCount==lastTotalItemCount) {
                            shareButton.setVisibility(View.VISIBLE);
                            backButton.setVisibility(View.VISIBLE);
                        }
                        Logger.debug("firstVisibleItem", "SCROLL_STATE_IDLE");
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL://触摸
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 根据首个可见项的位移方向显示或隐藏按钮
                if (firstVisibleItem==lastFirstVisibleItem){
                    View topChildView = view.getChildAt(0);
                    if (topChildView == null) return;
                    topChildView.getLocationOnScreen(currentLocation);
                    if (currentLocation[1]<lastLocation[1]) {
                        shareButton.setVisibility(View.GONE);
                        backButton.setVisibility(View.GONE);
                    } else if (currentLocation[1]>lastLocation[1]) {
                        shareButton.setVisibility(View.VISIBLE);
                        backButton.setVisibility(View.VISIBLE);
                    } else {
                        return;
                    }
                }else if(lastFirstVisibleItem!=firstVisibleItem){
                    View topChildView = view.getChildAt(0);
                    if (topChildView != null) {
                        topChildView.getLocationOnScreen(lastLocation);
                    }
                    lastFirstVisibleItem=firstVisibleItem;
                    lastVisibleItemCount=visibleItemCount;
                    lastTotalItemCount=totalItemCount;
                }
            }
        });

    }

    /**
     * Rebound on every comment refresh; the captured cmtBean is the one redrawn after a like, so
     * the listener must match the data currently shown.
     */
    private void bindCmtListener(final CmtBean cmtBean) {
        cmtView.setOnActionListsner(new DetailCmtView.OnActionListener() {
            @Override
            public void onToCmtListsner() {
                Bundle bundle = new Bundle();
                bundle.putString("tag_comment_id", articleImgBean.getCommentId());
                bundle.putString("tag_borad_id", articleImgBean.getCommentBoard());
                // Source code 103 for type 1 and 104 for other types, the same codes the reply
                // calls below pass.
                bundle.putInt("tag_from", articleType == 1 ? 103 : 104);
                SigFragmentActivity.startFragment(VopenApp.appContext, bundle, CmtVDetailFragment.class, false);

            }

            @Override
            public void onCmtListener() {
                CmtReplayActivity.start(getActivity(), articleImgBean.getCommentId(), "", articleImgBean.getCommentBoard(), false,"", "", "", articleType == 1 ? 103 : 104);
            }

            @Override
            public void onReplayListener(String pi) {
                // Holds the comment id, not the board, which is read separately from
                // getCommentBoard.
                String boardId = articleImgBean.getCommentId();
                String fileId = "";
                // pi已包含评论ID时直接使用，否则拼接评论ID
                if (pi.contains(boardId)) {
                    fileId = pi;
                } else {
                    // E.g. comment id "A1" and pi "77" give "A1_77"; a pi of "A1_77" already
                    // contains "A1" and is used unchanged.
                    fileId = boardId + "_" + pi;
                }

                Analytics.onEvent(VopenApp.appContext, "cdp_reply", null);
                CmtReplayActivity.start(getActivity(), boardId, fileId,
                        articleImgBean.getCommentBoard(), true, "", "", "", articleType == 1 ? 103 : 104);

            }

            @Override
            public void onUpListsner(CmtItemBean itemBean, View upButton) {
                // Likes update locally first: the item is marked, its count raised and the block
                // redrawn before the request is sent; offline, only a toast appears.
                if (NetUtils.isConnected(VopenApp.appContext)) {
                    itemBean.setUp(true);
                    // The count is stored as a string and must parse as an int, otherwise parseInt
                    // throws; e.g. "12" becomes "13".
                    itemBean.setV("" + (Integer.parseInt(itemBean.getV()) + 1));
                    cmtView.setData(cmtBean);
                    cmtPresenter.upPost(itemBean.getPi(), articleImgBean.getCommentId());
                } else {
                    ToastUtil.show(R.string.no_network);
                }
            }

        });
    }

    /**
     * 分享
     */
    public void share() {
        // Created once and reused, so its share scene is fixed by the type at first use; it is
        // built even when no data has loaded yet.
        if (shareHelper == null) {
            shareHelper = new ShareHelper(getActivity(), getChildFragmentManager(), articleType == 1 ? ShareScene.ARTICLE : ShareScene.ATLAS);
        }

        if (articleImgBean == null)
            return;
        // The share link is the article share URL followed by the page id, and the same link is
        // passed to the report info below.
        ShareBean info = new ShareBean(articleImgBean.getTitle(), articleImgBean.getDescription(), articleImgBean.getImageUrl(), ApiUrls.ARTICLE_SHARE_URL + articleId, articleType == 1 ? ShareType.ARTICLE : ShareType.ATLAS);
        info.weiboName = articleImgBean.getWeiboName();
        shareHelper.setReportInfo(
                articleType == 1 ? StatsReporter.ResourceType.ARTICLE.getValue() : StatsReporter.ResourceType.ATLAS.getValue(),
                "",
                info.link,
                -1);
        shareHelper.share(info);
    }

    @Override
    public void onLoadDataSU(ArticleImgBean bean) {
        // Kept before anything else so later callbacks and click handlers read the new bean; the
        // comment presenter must receive board and id before its refresh and count requests.
        articleImgBean = bean;
        cmtPresenter.setData(articleImgBean.getCommentBoard(), articleImgBean.getCommentId());
        cmtPresenter.refreshHotCmt();
        cmtPresenter.getCmtCount();
        articlePresenter.getRecomend();
        topView.setData(bean);
        loadingView.hide();
        // Cleared first so a reload does not append duplicate URLs.
        imgUrls.clear();
        for(ItemBean item : bean.getContent()) {
            if(item.getType() == 2) {
                imgUrls.add(item.getShowUrl());
            }
        }
        // Drops text items (type 1) whose text is null or blank, removing through the iterator so
        // the loop does not throw ConcurrentModificationException. The bean's own list is changed,
        // so the retained bean stays pruned when redrawn.
        Iterator<ItemBean> it = bean.getContent().iterator();
        while(it.hasNext()) {
            ItemBean item = it.next();
            if(item.getType() == 1 && (item.getContent() == null ||item.getContent().trim().equals(""))) {
                it.remove();
            }
        }
        articleImgAdapter.setData(bean.getContent());
    }

    @Override
    public void onLoadDataErr() {
        loadingView.showError();
    }

    @Override
    public void onRecomendSU(List<RecomendBean> recomendBeanList) {
        recomendAdapter.setData(recomendBeanList);
    }

    @Override
    public void onRecomendErr() {

    }

    @Override
    public void onLastRefreshSu(CmtBean cmtBean, List<Map<String, CmtItemBean>> cmtComments, boolean hasMore) {
        cmtView.setData(cmtBean);
        bindCmtListener(cmtBean);
    }

    @Override
    public void onLastRefreshErr() {

    }

    @Override
    public void onLastMoreSu(List<Map<String, CmtItemBean>> cmtComments, boolean hasMore) {

    }

    @Override
    public void onLastMoreErr() {

    }

    @Override
    public void onHotRefreshSu(CmtBean cmtBean, List<Map<String, CmtItemBean>> cmtComments) {
        // With no hot comments the latest comments are requested instead, and onLastRefreshSu
        // fills the block; otherwise the hot result is shown directly.
        if (cmtComments.size() == 0) {
            cmtPresenter.refreshLastCmt();
        } else {
            cmtView.setData(cmtBean);
            bindCmtListener(cmtBean);
        }
    }

    @Override
    public void onHotRefreshErr() {

    }

    @Override
    public void onCountSU(CmtCount cmtCount) {
        cmtView.setCmtCount(cmtCount);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_button:
                getActivity().finish();
                break;
            case R.id.share_button:
                share();
                break;
            case R.id.source_text:
                // The click is logged even before data loads, with a null url value; the browser
                // opens only when a non-empty source URL exists.
                HashMap<String, String> params = new HashMap<>();
                params.put("url", articleImgBean != null ? articleImgBean.getOrigUrl() : null);
                String eventId = articleType == 1 ? "adp_sourceClick" : "pdp_sourceClick";
                Analytics.onEvent(VopenApp.appContext, eventId, params);
                if (articleImgBean != null && !StringUtils.isEmpty(articleImgBean.getOrigUrl())) {
                    BrowserActivity.start(VopenApp.appContext, articleImgBean.getOrigUrl());
                }
                break;
        }
    }
}
