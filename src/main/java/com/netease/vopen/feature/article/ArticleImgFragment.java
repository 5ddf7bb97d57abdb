/*
 * Shows an article or picture-set detail page as one pull-to-refresh list fed by a MergeAdapter.
 * The list holds, in order, a header view, the content items, a divider, a comment summary view
 * and the recommendations. onCreate reads the id and type, and onViewCreated asks imgPresenter for
 * the item. Its success callback onLoadDataSU starts the comment presenter's hot-comment and count
 * requests and the recommendation request, whose callbacks fill cmtView and recomendAdapter. Type
 * 1 is an article and any other type a picture set; the type picks the share type, the stat event
 * names and whether image rows open a full-screen viewer.
 */
package com.netease.vopen.feature.article;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.netease.vopen.R;
import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.beans.ItemBean;
import com.netease.vopen.beans.RecomendBean;
import com.netease.vopen.beans.ShareBean;
import com.netease.vopen.common.activity.SigFragmentActivity;
import com.netease.vopen.common.fragment.BaseFragment;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.constant.ShareType;
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.feature.BrowserActivity;
import com.netease.vopen.activity.PictureViewActivity;
import com.netease.vopen.feature.article.beans.ArticleImgBean;
import com.netease.vopen.feature.article.mvp.precenter.ArticleImgPrecenter;
import com.netease.vopen.feature.article.mvp.view.IAtcImgView;
import com.netease.vopen.feature.cmt.ncmt.CmtBean;
import com.netease.vopen.feature.cmt.ncmt.CmtCount;
import com.netease.vopen.feature.cmt.ncmt.CmtItemBean;
import com.netease.vopen.feature.cmt.ncmt.CmtReplayActivity;
import com.netease.vopen.feature.cmt.ncmt.p.CmtPrecenter;
import com.netease.vopen.feature.cmt.ncmt.v.DetailCmtView;
import com.netease.vopen.feature.cmt.ncmt.v.ICmtView;
import com.netease.vopen.feature.newcmt.ui.FreeMediaHotCmtFragment;
import com.netease.vopen.feature.video.free.ui.FreeVideoActivity;
import com.netease.vopen.share.ShareHelper;
import com.netease.vopen.share.channel.ShareChannelRegistry;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.stat.OpenEventRecorder;
import com.netease.vopen.util.net.NetworkUtil2;
import com.netease.vopen.util.text.TextUtil;
import com.netease.vopen.view.ArticleImgTopView;
import com.netease.vopen.view.LoadingView;
import com.netease.vopen.view.pulltorefresh.PullToRefreshListView;
import com.netease.vopen.widget.MergeAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 图文课程详情
 */
public class ArticleImgFragment extends BaseFragment implements View.OnClickListener, IAtcImgView, ICmtView {

    private PullToRefreshListView listView = null;
    private LoadingView loadingView = null;
    private ImageView backButton = null;
    private ImageView shareButton = null;
    private ArticleImgPrecenter imgPresenter = null;
    private CmtPrecenter cmtPresenter = null;
    private RecomendAdapter recomendAdapter = null;
    private MergeAdapter mergeAdapter = null;
    private ArticleContentAdapter contentAdapter = null;
    private DetailCmtView cmtView = null;
    private ArticleImgTopView topView = null;
    /**
     * Identifier of the shown item. It is restored from saved state ahead of the arguments so it
     * survives recreation, and it is appended to the share link.
     */
    private String articleImgId;
    /**
     * 1 marks an article and any other value a picture set; the value 2 also selects the atlas
     * keys in the retention event.
     */
    private int articleImgType;
    /**
     * Stays null until the first load succeeds. After that onViewCreated rebinds it instead of
     * requesting again, and the click and comment handlers read it.
     */
    private ArticleImgBean imgBean = null;
    private ShareHelper shareHelper;
    /**
     * Timestamp of the last onResume. Zero means the fragment never resumed, and then
     * daBeforePause sends no retention event.
     */
    private long resumeTime;

    // 获得所有图片链接
    private ArrayList<String> imageUrls = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state wins over the arguments; both use the two keys written in
        // onSaveInstanceState.
        if (savedInstanceState != null) {
            articleImgId = savedInstanceState.getString("article_img_id");
            articleImgType = savedInstanceState.getInt("article_img_type");
        } else {
            // On first creation the values come from the arguments bundle, so it must have been
            // set or this throws.
            articleImgId = getArguments().getString("article_img_id");
            articleImgType = getArguments().getInt("article_img_type");
        }
        // Both presenters take this fragment as their view, so their results come back through the
        // IAtcImgView and ICmtView callbacks below.
        cmtPresenter = new CmtPrecenter(this);
        imgPresenter = new ArticleImgPrecenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View retView = inflater.inflate(R.layout.article_img_detial, container, false);
        initViews(retView);
        return retView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // If the fragment kept imgBean across a view rebuild, the cached bean is bound again. That
        // rebinding also reissues the comment and recommendation requests. Otherwise a load starts
        // and the loading view stays until onLoadDataSU or onLoadDataErr.
        if (imgBean == null) {
            imgPresenter.getData(articleImgId);
            loadingView.showLoading();
        } else {
            onLoadDataSU(imgBean);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the timer that daBeforePause reads.
        resumeTime = System.currentTimeMillis();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void daBeforePause() {
        super.daBeforePause();
        // Retention time is now minus resumeTime in milliseconds, sent as a string; resuming at
        // 1000 and pausing at 6500 sends "5500". Type 2 reports under atlasId and
        // pageRetention_atlas, every other type under articleId and pageRetention_article.
        if (resumeTime != 0) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("pageretentionTime", (System.currentTimeMillis() - resumeTime) + "");
            params.put("referpage", getArguments().getString("referpage"));
            params.put(articleImgType == 2 ? "atlasId" : "articleId",
                    articleImgId + "");
            String eventid = articleImgType == 2 ? "pageRetention_atlas"
                    : "pageRetention_article";
            OpenEventRecorder.trackEvent(VopenApplicationLike.context(), eventid, params);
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
        // Saved under the same keys that onCreate reads back.
        outState.putString("article_img_id", articleImgId);
        outState.putInt("article_img_type", articleImgType);
        super.onSaveInstanceState(outState);
    }

    public void initViews(View parentView) {
        // The order of these addView and addAdapter calls is the order of the rows on screen, so
        // inserting a section here moves every row after it.
        mergeAdapter = new MergeAdapter();
        topView = (ArticleImgTopView) ArticleImgTopView.inflate(VopenApplicationLike.context(), R.layout.article_img_top_layout, null);
        mergeAdapter.addView(topView);

        contentAdapter = new ArticleContentAdapter(VopenApplicationLike.context(), articleImgType);
        mergeAdapter.addAdapter(contentAdapter);

        listView = (PullToRefreshListView) parentView.findViewById(R.id.list_view);
        loadingView = (LoadingView) parentView.findViewById(R.id.loading_view);
        // Retry repeats the same request that onViewCreated makes.
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingView.showLoading();
                imgPresenter.getData(articleImgId);
            }
        });

        cmtView = (DetailCmtView) DetailCmtView.inflate(VopenApplicationLike.context(), R.layout.detail_cmt_layout, null);
        View line = LinearLayout.inflate(VopenApplicationLike.context(), R.layout.line_horizontal_layout, null);
        mergeAdapter.addView(line);
        mergeAdapter.addView(cmtView);

        recomendAdapter = new RecomendAdapter(VopenApplicationLike.context());
        mergeAdapter.addAdapter(recomendAdapter);

        listView.setAdapter(mergeAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list position is lowered by one before lookup, so list position 1 reads
                // merge item 0. Rows that are neither RecomendBean nor ItemBean, such as the
                // header or divider, do nothing.
                Object obj = mergeAdapter.getItem(position - 1);
                if (obj == null) return;
                if (obj instanceof RecomendBean) {
                    RecomendBean recommend = ((RecomendBean) obj);
                    FreeVideoActivity.start(getActivity(), recommend.plid, recommend.rid, null);
                } else if (obj instanceof ItemBean){
                    ItemBean itemBean = (ItemBean) obj;
                    // Articles never open the image viewer; only picture sets do.
                    if(articleImgType == 1){
                        return;
                    }
                    //查看大图
                    if(itemBean.getType() == 2){
                        // The viewer starts at the first match of this URL, so duplicate image
                        // URLs always open at their first occurrence.
                        int index = imageUrls.indexOf(itemBean.getShowUrl());
                        PictureViewActivity.startPreviewList(getActivity(), index, imageUrls);
                    }
                }
            }
        });

        backButton = (ImageView) parentView.findViewById(R.id.back_button);
        shareButton = (ImageView) parentView.findViewById(R.id.share_button);
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);

        // Tapping the source text in the header goes to the source_text case of onClick.
        topView.findViewById(R.id.source_text).setOnClickListener(this);

        // Infers scroll direction by comparing the first child's current on-screen y with a
        // reference y. The reference is taken when scrolling stops or when the first visible item
        // changes.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            int firstVisibleItem;

            int visibleItemCount;

            int totalItemCount;

            // locationIdle holds the reference position and locationScroll the current one; only
            // index 1, the y coordinate, is compared.
            int[] locationIdle = new int[2];
            int[] locationScroll = new int[2];

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // At rest the reference is retaken. If the last row is visible both buttons
                // reappear: first 10 plus visible 5 equal to total 15 means the end is reached.
                if (SCROLL_STATE_IDLE == scrollState) {
                    View childView = view.getChildAt(0);
                    if (null != childView) {
                        childView.getLocationOnScreen(locationIdle);
                    }
                    // The counts are refreshed on every scroll, so this end check uses the latest
                    // values.
                    if (firstVisibleItem + visibleItemCount == totalItemCount) {
                        shareButton.setVisibility(View.VISIBLE);
                        backButton.setVisibility(View.VISIBLE);
                    }
                    UiLog.logInfo("firstVisibleItem", "SCROLL_STATE_IDLE");
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Stored on every callback so the idle check above sees the latest counts.
                this.visibleItemCount = visibleItemCount;
                this.totalItemCount = totalItemCount;
                if (firstVisibleItem == this.firstVisibleItem) {
                    // 顶部位置未发生变化时
                    View childView = view.getChildAt(0);
                    if (null == childView) {
                        return;
                    }
                    childView.getLocationOnScreen(locationScroll);
                    // A smaller y means the row moved up the screen. With reference 300 and
                    // current 250 the buttons hide; with current 350 they show; an equal y leaves
                    // them unchanged.
                    if (locationScroll[1] < locationIdle[1]) {
                        // 向上滑动
                        shareButton.setVisibility(View.GONE);
                        backButton.setVisibility(View.GONE);
                    } else if (locationScroll[1] > locationIdle[1]) {
                        // 向下滑动
                        shareButton.setVisibility(View.VISIBLE);
                        backButton.setVisibility(View.VISIBLE);
                    }

                } else if (firstVisibleItem != this.firstVisibleItem) {
                    // 当顶部位置发生了修改时
                    View childView = view.getChildAt(0);
                    // When the top row changes, only the reference point is reset, so visibility
                    // does not change on this callback.
                    if (null != childView) {
                        childView.getLocationOnScreen(locationIdle);
                    }
                    // Kept so the next callback compares against the new top row.
                    this.firstVisibleItem = firstVisibleItem;
                    this.visibleItemCount = visibleItemCount;
                    this.totalItemCount = totalItemCount;
                }
            }
        });
    }

    /**
     * Called again each time comment data arrives, replacing the previous listener. cmtBean is
     * captured so a like can re-render the same bean. imgBean is set here because comment loading
     * only starts in onLoadDataSU.
     */
    private void bindCmtListener(final CmtBean cmtBean) {

        cmtView.setOnActionListsner(new DetailCmtView.OnActionListener() {
            @Override
            public void onToCmtListsner() {
                Bundle bundle = new Bundle();
                bundle.putString("tag_comment_id", imgBean.getCommentId());
                bundle.putString("tag_borad_id", imgBean.getCommentBoard());
                // The source code is 103 for articles and 104 otherwise, and it is the same
                // mapping in all three comment launchers.
                bundle.putInt("tag_from", articleImgType == 1 ? 103 : 104);
                SigFragmentActivity.start(VopenApplicationLike.context(), bundle,
                        FreeMediaHotCmtFragment.class,false);
            }

            @Override
            public void onCmtListener() {
                CmtReplayActivity.start(getActivity(), imgBean.getCommentId(), "", imgBean.getCommentBoard(), false, "", "", "", articleImgType == 1 ? 103 : 104);
            }

            @Override
            public void onReplayListener(String pi) {
                String parentId = imgBean.getCommentId();
                String tag;
                // Builds the reply tag by prefixing the comment id unless pi already contains it.
                // With id "A1", pi "55" becomes "A1_55", while "A1_55" is kept as is.
                if (!pi.contains(parentId)) {
                    tag = parentId + "_" + pi;
                } else {
                    tag = pi;
                }
                OpenEventRecorder.trackEvent(VopenApplicationLike.context(), "cdp_reply", null);
                CmtReplayActivity.start(getActivity(), parentId, tag, imgBean.getCommentBoard(), true, "", "", "", articleImgType == 1 ? 103 : 104);
            }

            @Override
            public void onUpListsner(CmtItemBean bean, View view) {
                // The like is shown before the request: the item is marked liked and its count
                // string is incremented, for example "12" to "13", then the view re-renders. getV
                // must parse as an integer. With no network a toast is shown and the bean is left
                // unchanged.
                if (NetworkUtil2.isNetworkAvailable(VopenApplicationLike.context())) {
                    bean.setUp(true);
                    bean.setV(Integer.parseInt(bean.getV()) + 1 + "");
                    cmtView.setData(cmtBean);

                    cmtPresenter.upPost(bean.getPi(), imgBean.getCommentId());
                } else {
                    ToastUtil.showShortToast(R.string.no_network);
                }
            }
        });
    }

    public void share() {
        // The helper is created on first use and reused; it is built even when imgBean is still
        // null and nothing is shared.
        if (shareHelper == null)
            shareHelper = new ShareHelper(getActivity());
        if (imgBean == null)
            return;
        // The share link is ApiEndpoints.articleHtmlUrl followed by the id. Type 1 shares as ARTICLE,
        // any other type as ATLAS.
        ShareBean bean = new ShareBean(imgBean.getTitle(), imgBean.getDescription(), imgBean.getImageUrl(), ApiEndpoints.articleHtmlUrl + articleImgId,
                (articleImgType == 1) ? ShareType.ARTICLE : ShareType.ATLAS);
        // The weibo name is set after construction because the constructor takes no such argument.
        bean.weiboName = imgBean.getWeiboName();
        shareHelper.share(ShareChannelRegistry.Companion.getInstance().getChannels(), bean, null);
    }

    @Override
    public void onLoadDataSU(ArticleImgBean bean) {
        // Stored first because the comment and click handlers read imgBean.
        imgBean = bean;
        // The comment presenter receives the board and comment id before its hot-comment and count
        // requests are issued.
        cmtPresenter.setData(imgBean.getCommentBoard(), imgBean.getCommentId());
        cmtPresenter.refreshHotCmt();
        cmtPresenter.getCmtCount();
        imgPresenter.getRecomend();
        topView.setData(imgBean);
        loadingView.hide();

        // 获取图片链接
        imageUrls.clear();
        for(ItemBean itemBean : imgBean.getContent()){
            if(itemBean.getType() == 2){
                imageUrls.add(itemBean.getShowUrl());
            }
        }

        // Removes text items (type 1) whose content is null or whitespace only, such as "  ". This
        // edits the bean's list in place; since the bean is imgBean, a later rebind sees the
        // filtered list.
        Iterator<ItemBean> iterator = bean.getContent().iterator();
        while (iterator.hasNext()) {
            ItemBean item = iterator.next();
            if (item.getType() == 1
                    && (item.getContent() == null || item.getContent().trim().equals(""))) {
                iterator.remove();
            }
        }
        contentAdapter.setItems(bean.getContent());

    }

    @Override
    public void onLoadDataErr() {
        // Its retry button reissues the load.
        loadingView.showError();
    }

    @Override
    public void onRecomendSU(List<RecomendBean> recomendsList) {
        // Replaces the adapter's list and refreshes the recommendation rows.
        recomendAdapter.setRecomendList(recomendsList);
    }

    @Override
    public void onRecomendErr() {

    }

    @Override
    public void onLastRefreshSu(CmtBean bean, List<Map<String, CmtItemBean>> map, boolean type) {
        cmtView.setData(bean);
        bindCmtListener(bean);
    }

    @Override
    public void onLastRefreshErr() {

    }

    @Override
    public void onHotRefreshSu(CmtBean bean, List<Map<String, CmtItemBean>> map) {
        // With no hot comments this falls back to the latest comments, whose callback
        // onLastRefreshSu binds the view. Either way the comment view ends up showing exactly one
        // of the two sets.
        if (map.size() == 0) {
            cmtPresenter.refreshLastCmt();
        } else {
            cmtView.setData(bean);
            bindCmtListener(bean);
        }
    }

    @Override
    public void onHotRefreshErr() {

    }

    @Override
    public void onLastMoreSu(List<Map<String, CmtItemBean>> list, boolean hasMore) {

    }

    @Override
    public void onLastMoreErr() {

    }

    @Override
    public void onCountSU(CmtCount cmtCount) {
        // Passes the fetched comment count to the comment view.
        cmtView.setCmtCount(cmtCount);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                // Closes the host activity.
                getActivity().finish();
                break;
            case R.id.share_button:
                share();
                break;
            case R.id.source_text:
                // The source click is logged even when imgBean is null, with a null url. The
                // browser opens only when the original URL is non-empty. Type 1 logs
                // adp_sourceClick, other types pdp_sourceClick.
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("url", imgBean != null ? imgBean.getOrigUrl() : null);
                String eventid = articleImgType == 1 ? "adp_sourceClick"
                        : "pdp_sourceClick";
                OpenEventRecorder.trackEvent(VopenApplicationLike.context(), eventid, params);
                if (imgBean != null && !TextUtil.isEmpty(imgBean.getOrigUrl()))
                    BrowserActivity.start(VopenApplicationLike.context(), imgBean.getOrigUrl());
                break;
            default:
                break;
        }
    }
}
