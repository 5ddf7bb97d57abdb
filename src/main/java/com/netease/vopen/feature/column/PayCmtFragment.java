/*
 * Lists the comments of a paid column inside PayCmtDetailFragment, loading them through
 * VCmtPercenter. They are shown in a pull-to-refresh list built from a MergeAdapter of optional
 * header views plus VCmtAdapter. On first view creation it reads the content id, paid flag and
 * source from its arguments and requests the first page of 20. The result callback hides the
 * loader, stores the returned cursor, hands the items to the adapter and adds an end footer when
 * no more pages remain. Voting works only when paid: a tap flips the item's vote state and count
 * locally, sends the request and redraws without waiting for the reply.
 */
package com.netease.vopen.feature.column;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.common.fragment.BaseFragment;
import com.netease.vopen.feature.cmt.vcmt.IVCmtView;
import com.netease.vopen.feature.cmt.vcmt.bean.VCmtBean;
import com.netease.vopen.feature.cmt.vcmt.percenter.VCmtPercenter;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.stat.OpenEventRecorder;
import com.netease.vopen.view.LoadingView;
import com.netease.vopen.view.pulltorefresh.PullToRefreshBase;
import com.netease.vopen.view.pulltorefresh.PullToRefreshListView;
import com.netease.vopen.widget.MergeAdapter;

import java.util.HashMap;
import java.util.List;

public class PayCmtFragment extends BaseFragment implements IVCmtView {

    private MergeAdapter listAdapter = null;
    private VCmtAdapter commentAdapter = null;
    protected LoadingView loadingView = null;
    protected View footerView = null;

    private PullToRefreshListView listView = null;

    private View rootView = null;
    protected int contentId;
    private VCmtPercenter presenter = null;
    /**
     * 记录分页的游标
     */
    protected String cursor = "";

    private boolean hasPay = false;

    private String from = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores only the id; onCreateView replaces it from the arguments when they are present.
        if (savedInstanceState != null) {
            contentId = savedInstanceState.getInt("cmt_id");
        }

        // Created before onCreateView so that loadComments can use it there.
        presenter = new VCmtPercenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built once per instance, and loading starts only here, so a recreated view keeps its
        // list without a new request.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.pay_cmt_layout, container, false);
            initViews(rootView);

            Bundle bundle = getArguments();
            // Without arguments, contentId stays as restored and nothing is requested.
            if (bundle != null) {
                contentId = bundle.getInt("id");
                hasPay = bundle.getBoolean("has_pay");
                from = bundle.getString("from");
                loadComments(contentId, hasPay);
            }
        }

        // A reused root may still sit in its old container, and the framework throws on a view
        // that already has a parent, so it is detached first.
        ViewGroup parent = ((ViewGroup) rootView.getParent());
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    protected void initViews(View rootView) {
        loadingView = (LoadingView) rootView.findViewById(R.id.loading_view);
        loadingView
                .setRetryListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retry repeats the first-page load with the current id and paid flag.
                        loadingView.showLoading();
                        loadComments(contentId, hasPay);
                    }
                });

        listAdapter = new MergeAdapter();
        commentAdapter = new VCmtAdapter();
        commentAdapter.setVoteListener(voteListener);

        // Header views, if any, appear before the comments in the merged list; this class supplies
        // none.
        List<View> headerViews = getHeaderViews();
        if (headerViews != null && headerViews.size() > 0) {
            listAdapter.addViews(headerViews);
        }
        listAdapter.addAdapter(commentAdapter);

        listView = (PullToRefreshListView) rootView.findViewById(R.id.list_view);
        // Pull-to-refresh is off and the load-more listener is empty, so this class requests only
        // the first page.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.getRefreshableView().setFocusableInTouchMode(true);
        listView.setOnLoadMoreListener(new PullToRefreshListView.OnLoadMoreListener() {
            @Override
            public void onMoreListener() {
            }
        });
        listView.setAdapter(listAdapter);

        // End-of-list footer, created here but attached only in onGetCmtSu when no more pages
        // remain.
        footerView = View.inflate(VopenApplicationLike.context(),
                R.layout.pay_cmt_footer_layout, null);
    }

    VCmtAdapter.OnVoteClickListener voteListener =
            new VCmtAdapter.OnVoteClickListener() {
                @Override
                public void onVoteClick(View view, VCmtBean bean) {
                    if (!hasPay) {
                        // 支持/取消支持提醒
                        ToastUtil.showShortToast(R.string.can_not_up);
                        return;
                    }
                    // isVote 0 means not yet voted, so the tap sends opt 1 and adds one; otherwise
                    // it sends opt 2 and subtracts one. For example, an unvoted count of 5 becomes
                    // 6, and a second tap returns it to 5.
                    if (bean.getIsVote() == 0) {
                        presenter.up(bean.getId(), 1);
                        bean.setIsVote(1);
                        bean.setVoteCount(bean.getVoteCount() + 1);
                        // Only casting a vote is tracked, together with the page source and the
                        // content id.
                        HashMap<String, String> params = new HashMap<>();
                        params.put("pageType", from); // 支持
                        params.put("contentID", "" + contentId);
                        OpenEventRecorder.trackEvent(VopenApplicationLike.context(),
                                "acp_likeComment_click", params);
                    } else {
                        presenter.up(bean.getId(), 2);
                        bean.setIsVote(0);
                        bean.setVoteCount(bean.getVoteCount() - 1);
                    }
                    // The merged adapter is refreshed so the changed bean shows at once; onUpSu
                    // and onUpErr leave it as is.
                    listAdapter.notifyDataSetChanged();
                }
            };

    public void loadComments(final int id, boolean hasPay) {
        // An id of 0, which getInt returns when no id was given, means there is nothing to load.
        if (id == 0) return;
        loadingView.showLoading();
        // Each call restarts from the first page with an empty cursor and a page size of 20.
        cursor = "";
        presenter.getCmtList(id, "", 20);

        // hasPay is set after the request is sent; the vote listener and retry both read it.
        this.hasPay = hasPay;
    }

    @Override
    public void onGetCmtSu(List<VCmtBean> cmtList, String cursor, boolean haveMore) {
        loadingView.hideLoading();

        this.cursor = cursor;
        // Removing the footer before adding it keeps it from being attached twice when this runs
        // more than once.
        if (haveMore) {
            listView.setLoadFinish(PullToRefreshListView.LoadFinishState.SU);
        } else {
            listView.getRefreshableView().removeFooterView(footerView);
            listView.getRefreshableView().addFooterView(footerView);
        }
        // The empty check below uses the adapter's count after this call.
        commentAdapter.addComments(cmtList);
        listAdapter.notifyDataSetChanged();

        // The empty text appears only when both this page and the adapter are empty, and it is
        // written into the footer view.
        if (cmtList.size() == 0 && commentAdapter.getCount() == 0) {
            TextView text = (TextView) footerView.findViewById(R.id.pay_cmt_buttom);
            text.setText("暂无评论显示");
        }
    }

    @Override
    public void onGetCmtErr(String errMsg) {
        // On failure the message is toasted and the loading view switches to retry, whose listener
        // reloads from the first page.
        ToastUtil.showLongToast(errMsg);
        loadingView.showRetry();
    }

    @Override
    public void onSendCmtSu() {

    }

    @Override
    public void onSendCmtErr(String errMsg) {

    }

    @Override
    public void onUpSu() {

    }

    @Override
    public void onUpErr() {

    }

    /**
     * 获取头部view集合
     */
    protected List<View> getHeaderViews() {
        return null;
    }
}
