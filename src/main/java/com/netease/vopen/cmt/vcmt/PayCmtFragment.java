/*
 * Loads and shows the comment list of one paid item. The first onCreateView builds the list, reads
 * the id, paid flag and source from the arguments, and calls refresh, which asks VCmtPercenter for
 * the first page. Results come back through the IVCmtView callbacks and are appended to
 * PayCmtAdapter, placed after any header views in a MergeAdapter. The cursor returned with each
 * page is kept for loadMore, and a footer is attached once no more pages remain. A like is toggled
 * at once on screen and sent to the presenter only for users who have paid.
 */
package com.netease.vopen.cmt.vcmt;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.widget.MergeAdapter;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.feature.cmt.vcmt.bean.VCmtBean;
import com.netease.vopen.cmt.vcmt.percenter.VCmtPercenter;
import com.netease.vopen.frag.BaseFragment;
import com.netease.vopen.util.ToastUtils;
import com.netease.vopen.util.stats.Analytics;
import com.netease.vopen.view.LoadingView;
import com.netease.vopen.view.pulltorefresh.PullToRefreshBase;
import com.netease.vopen.view.pulltorefresh.PullToRefreshListView;

import java.util.HashMap;
import java.util.List;

/**
 * 评论展示
 */
public class PayCmtFragment extends BaseFragment implements IVCmtView {
    public static final String CMT_ID = "cmt_id";
    public static final String HAS_PAY = "has_pay";
    public static final String TAB_CMT_FROM = "from";
    public static final String TAB_CMT_FROM_AUDIO = "1";
    public static final String TAB_CMT_FROM_ARTICLE = "2";
    /**
     * Number of comments asked for in each request.
     */
    public static final int PAGE_SIZE = 20;

    protected int id;

    //合并头视图与评论列表
    private MergeAdapter mergeAdapter = null;
    //评论列表评论item布局相关
    private PayCmtAdapter adapter = null;
    //数据加载相关
    protected LoadingView loadingView = null;
    //底部视图
    protected View footerView = null;
    private PullToRefreshListView listView = null;
    private View mContentView = null;

    private VCmtPercenter percenter = null;
    // 分页 游标
    protected String cursor = "";

    private boolean hasPay = false;
    private String from = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            id = savedInstanceState.getInt(CMT_ID);
        }
        // The presenter reports back to this fragment through the IVCmtView methods below.
        percenter = new VCmtPercenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (mContentView == null) {

            mContentView = inflater.inflate(R.layout.pay_cmt_layout, container, false);

            initUI(mContentView);

            // Loading starts only when the view is first built; a reused cached view keeps its
            // list.
            if (getArguments() != null) {
                id = getArguments().getInt("id");
                hasPay = getArguments().getBoolean(HAS_PAY);
                from = getArguments().getString(TAB_CMT_FROM);
                refresh(id, hasPay);
            }

        }

        ViewGroup parent = (ViewGroup) mContentView.getParent();
        if (parent != null) {
            parent.removeView(mContentView);
        }

        return mContentView;

    }



    protected void initUI(View view) {
        loadingView = (LoadingView) view.findViewById(R.id.loading_view);

        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //重新加载
                loadingView.showLoading();
                // Retry repeats the first-page request with the stored id and paid flag.
                refresh(id, hasPay);
            }
        });

        //拼接头视图
        mergeAdapter = new MergeAdapter();
        adapter = new PayCmtAdapter();
        adapter.setUpListener(upListener);
        List<View> views = getHeadViews();
        if (views != null && views.size() > 0) {
            mergeAdapter.addViews(views);
        }

        mergeAdapter.addAdapter(adapter);

        listView = (PullToRefreshListView) view.findViewById(R.id.list_view);
        // Pull-to-refresh is off, so the list loads only through refresh and loadMore.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        ((ListView) listView.getRefreshableView()).setFocusableInTouchMode(true);

        listView.setOnLoadMoreListener(new PullToRefreshListView.OnLoadMoreListener() {
            @Override
            public void onMoreListener() {

            }
        });

        listView.setAdapter(mergeAdapter);

        //脚视图
        footerView = View.inflate(VopenApp.appContext, R.layout.pay_cmt_footer_layout, null);

    }

    /**
     * Subclasses may return views to show above the comments; this is read once, in initUI.
     */
    protected List<View> getHeadViews() {
        return null;
    }

    public void refresh(int id, boolean bpay) {
        // An id of 0 means no item, so no request is made and the loading view stays as it is.
        if (id == 0) {
            return;
        }

        loadingView.showLoading();
        cursor = "";
        percenter.getCmtList(id, cursor, PAGE_SIZE);

        hasPay = bpay;
    }

    public void loadMore(int id) {
        if (id == 0) {
            return;
        }
        loadingView.showLoading();
        // Uses the cursor from the last successful page, so a refresh must have finished first.
        percenter.getCmtList(id, cursor, PAGE_SIZE);
    }

    @Override
    public void onGetCmtSu(List<VCmtBean> data, String cursor, boolean more) {
        loadingView.hide();
        this.cursor = cursor;

        // With more pages the list is marked as finished loading; otherwise the footer is removed
        // and added again, so it appears exactly once at the end.
        if (more) {
            listView.setLoadFinish(PullToRefreshListView.LoadFinishState.SU);
        } else {
            ((ListView) listView.getRefreshableView()).removeFooterView(footerView);
            ((ListView) listView.getRefreshableView()).addFooterView(footerView);
        }

        // New rows are appended after those already shown, and notifying the merge adapter redraws
        // both headers and comments.
        adapter.addData(data);
        mergeAdapter.notifyDataSetChanged();

        // Both checks are needed: an empty page after earlier pages leaves the footer as it is,
        // and only an empty first load changes its text.
        if (data.size() == 0 && adapter.getCount() == 0) {
            //如果评论列表为空，显示“暂无评论显示”
            TextView textView = (TextView) footerView.findViewById(R.id.pay_cmt_buttom);
            textView.setText("暂无评论显示");
        }
    }

    @Override
    public void onGetCmtErr(String msg) {
        ToastUtils.showToast(msg);
        loadingView.showError();
    }

    @Override
    public void onSendCmtSu() {
    }

    @Override
    public void onSendCmtErr(String msg) {
    }

    @Override
    public void onUpSu() {

    }

    @Override
    public void onUpErr() {

    }


    PayCmtAdapter.OnUpListener upListener = new PayCmtAdapter.OnUpListener() {
        @Override
        public void onUpClick(View v, VCmtBean itemBean) {

            if (!hasPay) {
                ToastUtils.showToast(R.string.can_not_up);
            } else {
                // Example: a comment with vote count 5 and isVote 0 sends code 1 and becomes
                // isVote 1 with count 6; a second tap sends 2 and returns to 0 and 5. The change
                // shows at once, without waiting for onUpSu.
                if (itemBean.getIsVote() == 0) {
                    //1 为点赞，2 为取消点赞
                    percenter.up(itemBean.getId(), 1);
                    itemBean.setIsVote(1);
                    itemBean.setVoteCount(itemBean.getVoteCount() + 1);

                    //数据统计
                    HashMap<String, String> map = new HashMap<>();
                    // Only likes are reported, not cancellations, tagged with the source and the
                    // content id.
                    map.put("pageType", from);
                    map.put("contentID", id + "");
                    Analytics.onEvent(VopenApp.appContext, "acp_likeComment_click", map);
                } else {
                    percenter.up(itemBean.getId(), 2);
                    itemBean.setIsVote(0);
                    itemBean.setVoteCount(itemBean.getVoteCount() - 1);
                }
                mergeAdapter.notifyDataSetChanged();
            }
        }
    };

    public void showNetErr() {
        loadingView.showError();
    }

    public void hideLoading() {
        loadingView.hide();
    }

    /**
     * Replaces the source read from the arguments, which is used in the like statistics.
     */
    public void setFrom(String from){
        this.from = from;
    }

}
