/*
 * Shows the comments for one item as a single scrolling list: optional header views, a "hot"
 * divider and list, then a "latest" divider and list, all merged into one adapter. refreshData
 * hands the board and comment ids to a CmtPrecenter, which fetches both lists and reports back
 * through the ICmtView callbacks; only the latest list pages further, via load-more. A tap on a
 * comment finds the touched floor from the last recorded touch point and opens a reply/copy
 * toolbar over it. A reply made elsewhere comes back as a broadcast, and the receiver splices it
 * into a new floor chain at the top of the latest list.
 */
package com.netease.vopen.cmt.ncmt.v;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.internal.LinkedTreeMap;
import com.netease.vopen.R;
import com.netease.vopen.widget.MergeAdapter;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.audio.lib.playlist.AudioPlaylistManager;
import com.netease.vopen.beans.IMediaBean;
import com.netease.vopen.cmt.ncmt.CmtBean;
import com.netease.vopen.cmt.ncmt.CmtCount;
import com.netease.vopen.feature.cmt.ncmt.CmtItemBean;
import com.netease.vopen.cmt.ncmt.CmtReplayActivity;
import com.netease.vopen.cmt.ncmt.CommentAdapter;
import com.netease.vopen.cmt.ncmt.p.CmtPrecenter;
import com.netease.vopen.common.fragment.BaseFragment;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.image.ImageLoader;
import com.netease.vopen.util.screen.ScreenUtils;
import com.netease.vopen.util.text.StringUtils;
import com.netease.vopen.view.LoadingView;
import com.netease.vopen.view.pulltorefresh.PullToRefreshListView;
import com.netease.vopen.widget.CommentToolBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 评论列表，分为热门跟贴与最新跟贴两部分。
 */
public class CmtFragment extends BaseFragment implements View.OnTouchListener, ICmtView {

    public static final String TAG = "CmtFragment";
    public static final String TAG_BOREAD_ID = "tag_borad_id";
    public static final String TAG_COMMENT_ID = "tag_comment_id";
    public static final String TAG_FROM = "tag_from";
    public static final String ACTION_BORADCASE = "com.netease.vopen.cmt.su";

    /**
     * Board and comment ids of the list now loaded; refreshData compares commentId against the
     * requested one to skip a reload of the same list.
     */
    private String boradId = null;
    private String commentId = null;
    private PullToRefreshListView listView = null;
    private CommentToolBar mCommentToolBar;
    private MergeAdapter mergeAdapter = null;
    private CommentAdapter lastAdapter = null;
    private CommentAdapter hotAdapter = null;
    private View mContentView = null;
    protected LoadingView loadingView = null;
    private CmtPrecenter precenter = null;
    private LinearLayout hotDivider = null;
    private LinearLayout newDivider = null;
    /**
     * Coordinates of the last ACTION_UP on the list, in list coordinates; written by onTouch and
     * read by the item-click handler to find the touched floor and place the toolbar.
     */
    private int touchY;
    private int touchX;
    private BroadcastReceiver receiveBroadCast = null;
    /**
     * Footer shown under the latest list once it has no more pages; inflated in initUI and
     * attached or detached by the latest-list callbacks.
     */
    private View footerView = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            boradId = savedInstanceState.getString(TAG_BOREAD_ID);
            commentId = savedInstanceState.getString(TAG_COMMENT_ID);
        }
        // The receiver is registered here and unregistered in onDestroy, so it spans the
        // fragment's whole life, not just its view's.
        registerReciver();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString(TAG_BOREAD_ID, boradId);
        outState.putString(TAG_COMMENT_ID, commentId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view and presenter are built only once and kept across view recreation; the ids are
        // cleared on that first build so the refreshData call from onViewCreated is never skipped
        // as "already loaded".
        if (mContentView == null) {
            precenter = new CmtPrecenter(this);
            boradId = null;
            commentId = null;
            mContentView = inflater.inflate(R.layout.cmt_layout, container, false);
            initUI(mContentView);
        }

        // A kept view may still be attached to the previous container, and it has to be detached
        // before it can be returned again.
        ViewGroup parent = (ViewGroup) mContentView.getParent();
        if (parent != null) {
            parent.removeView(mContentView);
        }
        return mContentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loads the list named by the arguments; refreshData ignores the call when the comment id
        // is null or already loaded.
        refreshData(getArguments().getString(TAG_BOREAD_ID), getArguments().getString(TAG_COMMENT_ID));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReciver();
        precenter.destory();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The list is focusable in touch mode, so taking focus on touch-down lets it pull focus
        // away from other views.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            v.requestFocus();
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            touchY = (int) event.getY();
            touchX = (int) event.getX();
        }
        // Returns false so scrolling and item clicks still get the event.
        return false;
    }

    private void initUI(View view) {

        mCommentToolBar = new CommentToolBar(getActivity());
        mCommentToolBar.setReplyClickListener(new CommentToolBar.ReplyClickListener() {
            @Override
            public void onReplyClick(View v, CmtItemBean cmtItemBean, Map<String, CmtItemBean> data) {
                Bundle bundle = new Bundle();
                // The reply screen receives the whole floor chain plus the clicked floor under
                // "map" and "source_bean"; the broadcast receiver later reads the same keys back.
                bundle.putSerializable("map", (LinkedTreeMap<String, CmtItemBean>) data);
                bundle.putSerializable("source_bean", cmtItemBean);
                CmtReplayActivity.start(getActivity(), bundle, commentId, cmtItemBean.getPi(), "video_bbs",
                        true, "", "", "", getFrom());
                mCommentToolBar.dismiss();
            }
        });

        mCommentToolBar.setCopyClickListener(new CommentToolBar.CopyClickListener() {
            @Override
            public void onCopyClick(View v, CmtItemBean cmtItemBean) {
                if (!StringUtils.isEmpty(cmtItemBean.getB())) {
                    ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    if (clipboard != null) {
                        // Below Honeycomb there is no ClipData, so the older text-only setText
                        // call is used.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                            clipboard.setText(cmtItemBean.getB());
                        } else {
                            ClipData clip = ClipData.newPlainText("label", cmtItemBean.getB());
                            clipboard.setPrimaryClip(clip);
                        }
                        // The toast appears only when a clipboard service was found and the text
                        // was copied; the toolbar is dismissed in every case.
                        ToastUtil.show(R.string.comment_copy_success);
                    }
                }
                mCommentToolBar.dismiss();
            }
        });

        loadingView = (LoadingView) view.findViewById(R.id.loading_view);
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a comment id there is nothing to refetch, so the retry goes to the
                // onRetry hook instead.
                if (TextUtils.isEmpty(commentId)) {
                    onRetry();
                } else {
                    precenter.refreshLastCmt();
                    precenter.refreshHotCmt();
                }
                loadingView.showLoading();
            }
        });
        mergeAdapter = new MergeAdapter();
        lastAdapter = new CommentAdapter();
        hotAdapter = new CommentAdapter();
        lastAdapter.setUpListener(upListener);
        hotAdapter.setUpListener(upListener);

        // Adapter order sets the row order: header views, hot divider, hot list, latest divider,
        // latest list.
        List<View> headViews = getHeadViews();
        if (headViews != null && headViews.size() > 0) {
            mergeAdapter.addViews(headViews);
        }

        hotDivider = (LinearLayout) LinearLayout.inflate(VopenApp.appContext, R.layout.cmt_type_layout, null);
        TextView hotTypeView = (TextView) hotDivider.findViewById(R.id.type);
        hotTypeView.setText("热门跟贴");
        mergeAdapter.addView(hotDivider);
        mergeAdapter.addAdapter(hotAdapter);

        newDivider = (LinearLayout) LinearLayout.inflate(VopenApp.appContext, R.layout.cmt_type_layout, null);
        TextView newTypeView = (TextView) newDivider.findViewById(R.id.type);
        newTypeView.setText("最新跟贴");
        mergeAdapter.addView(newDivider);
        mergeAdapter.addAdapter(lastAdapter);

        listView = (PullToRefreshListView) view.findViewById(R.id.list_view);
        listView.setPullToRefreshEnabled(false);
        listView.getRefreshableView().setFocusableInTouchMode(true);
        listView.getRefreshableView().setOnTouchListener(this);
        listView.setOnLoadMoreListener(new PullToRefreshListView.OnLoadMoreListener() {
            @Override
            public void onMoreListener() {
                precenter.moreLastCmt();
            }
        });
        listView.setAdapter(mergeAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LinkedTreeMap<String, CmtItemBean> map = null;
                try {
                    // Shifts the list position by one before looking it up in the merged adapter.
                    // Header and divider rows are not comment maps, so their cast fails and the
                    // click is ignored.
                    map = (LinkedTreeMap<String, CmtItemBean>) mergeAdapter.getItem(position - 1);
                } catch (Exception e) {
                    return;
                }
                // Turns the list-relative touch Y into a Y inside the clicked row, which is what
                // getClickFloorBean expects.
                int itemY = touchY - view.getTop();
                CmtItemBean cmtItemBean = getClickFloorBean(map, view, itemY);
                if (cmtItemBean != null) {
                    // Offset measured from the row's bottom edge. A row 300px tall touched 120px
                    // from its top gives y = 120 - 300 - 40dp, i.e. 180px plus 40dp above that
                    // edge.
                    int y = itemY - view.getHeight() - ScreenUtils.dp2px(VopenApp.appContext, 40);
                    mCommentToolBar.showAsDropDown(view, touchX, y);
                    mCommentToolBar.bindData(cmtItemBean, map);
                }
            }
        });
        footerView = View.inflate(VopenApp.appContext, R.layout.cmt_footer_layout, null);
    }

    /**
     * Shared by both adapters. The vote is shown at once, before the presenter sends it.
     */
    CommentAdapter.OnUpListener upListener = new CommentAdapter.OnUpListener() {
        @Override
        public void onUpClick(View view, CmtItemBean bean) {
            // The vote count is held as a string, so it is parsed, incremented and written back:
            // "12" becomes "13".
            int v = Integer.parseInt(bean.getV());
            bean.setV("" + (v + 1));
            bean.setUp(true);
            mergeAdapter.notifyDataSetChanged();
            precenter.upPost(bean.getPi(), commentId);
        }

    };

    public void refreshData(String boradId, String commentId) {
        // Skips a null id, the list already loaded, and any call made before onCreateView has
        // created the presenter.
        if (commentId == null || commentId.equals(this.commentId) || precenter == null) {
            return;
        }
        // Load-more is turned back on because an earlier list may have ended in the END state.
        listView.enableLoadMore();
        this.boradId = boradId;
        this.commentId = commentId;
        precenter.setData(this.boradId, this.commentId);
        precenter.refreshLastCmt();
        precenter.refreshHotCmt();
        loadingView.showLoading();
    }

    protected List<View> getHeadViews() {
        // Only when the from argument is 105 and a current audio item exists does the list get a
        // header with its image, title and description; otherwise there is no header.
        if (getFrom() == 105) {
            IMediaBean iMediaBean = AudioPlaylistManager.getInstance().getCurrentMedia();
            if (iMediaBean != null) {
                View view = View.inflate(getContext(), R.layout.cmt_audio_header_layout, null);
                SimpleDraweeView iv = (SimpleDraweeView) view.findViewById(R.id.info_iv);
                ImageLoader.load(iMediaBean.getImgPath(), iv);
                TextView textView = (TextView) view.findViewById(R.id.info_title);
                textView.setText(iMediaBean.getTitle());
                textView = (TextView) view.findViewById(R.id.info_content);
                textView.setText(iMediaBean.getDescription());
                List<View> list = new ArrayList<>(1);
                list.add(view);
                return list;
            }
        }
        return null;
    }

    protected boolean showTagViews() {
        return true;
    }

    protected void onRetry() {
    }

    protected int getFrom() {
        int from = getArguments().getInt(TAG_FROM);
        return from;
    }

    /**
     * Returns the floor under y (a row-relative Y) in the row's floor stack. A tap inside the
     * stack but below every child gives null, so no toolbar opens. A tap with no floors, or
     * outside the stack, gives the map's last entry in key order.
     */
    public CmtItemBean getClickFloorBean(Map<String, CmtItemBean> data, View view, int y) {
        TowerView towerView = (TowerView) view.findViewById(R.id.floors_content);
        if (towerView == null) {
            return null;
        }
        int count = towerView.getChildCount();
        int listBottom = towerView.getBottom();

        if (count != 0 && y >= towerView.getTop() && y <= listBottom) {
            // 点击在楼层内，找到被点击的楼层
            y = y - towerView.getTop();
            for (int i = 0; i < count; i++) {
                FloorView child = (FloorView) towerView.getChildAt(i);
                int bottom = child.getBottom();
                if (y < bottom) {
                    return child.getData();
                }
            }
            return null;
        }
        // 没有楼层或点击在楼层之外，取最后一条
        String[] keys = data.keySet().toArray(new String[0]);
        return data.get(keys[keys.length - 1]);
    }

    private void registerReciver() {
        receiveBroadCast = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Reads the keys the reply click packed ("map", "source_bean"), plus
                // "target_bean", which holds the new reply.
                Bundle b = intent.getBundleExtra("bundle");
                Map<String, CmtItemBean> data = (Map<String, CmtItemBean>) b.getSerializable("map");
                CmtItemBean replyTo = (CmtItemBean) b.getSerializable("source_bean");
                CmtItemBean bean = (CmtItemBean) b.getSerializable("target_bean");
                LinkedTreeMap<String, CmtItemBean> n_d = new LinkedTreeMap<>();
                if (data != null) {
                    // 复制到被回复的那一层为止，新回复接在其后
                    for (int i = 1; i <= data.size(); i++) {
                        String index = "" + i;
                        CmtItemBean cmb = data.get(index);
                        n_d.put(index, cmb);
                        if (cmb.getPi().equals(replyTo.getPi())) {
                            int oi = Integer.parseInt(index);
                            n_d.put("" + (oi + 1), bean);
                            break;
                        }
                    }
                } else {
                    // A reply to a top-level comment, with no chain, becomes a one-floor chain.
                    n_d.put("1", bean);
                }
                // The new chain goes at the head of the latest list, and that list's "no data"
                // mark is hidden since it is no longer empty.
                lastAdapter.addItem(0, n_d);
                newDivider.findViewById(R.id.no_data).setVisibility(View.GONE);
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_BORADCASE);
        // The receiver is registered with a permission, so only senders holding it can deliver
        // this action.
        getActivity().registerReceiver(receiveBroadCast, intentFilter, "com.netease.vopen.permission.RECEIVE_MSG", null);
    }

    private void unregisterReciver() {
        getActivity().unregisterReceiver(receiveBroadCast);
    }

    //---- interaction method ----

    @Override
    public void onLastRefreshSu(CmtBean cmtBean, List<Map<String, CmtItemBean>> data, boolean hasmore) {
        // The latest-list callbacks come from the presenter after refreshLastCmt or moreLastCmt.
        newDivider.setVisibility(View.VISIBLE);
        lastAdapter.setData(data);
        if (!hasmore) {
            listView.setLoadFinish(PullToRefreshListView.LoadFinishState.END);
            // The footer is removed before it is added, so repeat calls never attach it twice.
            listView.getRefreshableView().removeFooterView(footerView);
            listView.getRefreshableView().addFooterView(footerView);
        } else {
            if (mergeAdapter.getCount() > 0) {
                // A fresh first page with more to come scrolls back to the top.
                listView.getRefreshableView().setSelection(0);
            }
            listView.setLoadFinish(PullToRefreshListView.LoadFinishState.SU);
        }
        // An empty list overrides the footer handling above: it shows "no data" and takes the
        // footer away again.
        if (data.size() == 0) {
            newDivider.findViewById(R.id.no_data).setVisibility(View.VISIBLE);
            listView.getRefreshableView().removeFooterView(footerView);
        } else {
            newDivider.findViewById(R.id.no_data).setVisibility(View.GONE);
        }
        loadingView.hideLoading();
    }

    @Override
    public void onLastRefreshErr() {
        loadingView.hideLoading();
        newDivider.findViewById(R.id.no_data).setVisibility(View.VISIBLE);
        mergeAdapter.notifyDataSetChanged();
        listView.getRefreshableView().removeFooterView(footerView);
    }

    @Override
    public void onLastMoreSu(List<Map<String, CmtItemBean>> data, boolean hasmore) {
        // setData is given the full list the presenter now holds, not just the new page.
        lastAdapter.setData(data);
        loadingView.hideLoading();
        if (!hasmore) {
            listView.setLoadFinish(PullToRefreshListView.LoadFinishState.END);
            listView.getRefreshableView().removeFooterView(footerView);
            listView.getRefreshableView().addFooterView(footerView);
        } else {
            listView.setLoadFinish(PullToRefreshListView.LoadFinishState.SU);
        }
    }

    @Override
    public void onLastMoreErr() {
        // Only the load-more state changes; rows already loaded stay on screen.
        listView.setLoadFinish(PullToRefreshListView.LoadFinishState.ERR);
    }

    @Override
    public void onHotRefreshSu(CmtBean cmtBean, List<Map<String, CmtItemBean>> data) {
        hotAdapter.setData(data);
        // A null or empty hot list shows the hot section's "no data" mark.
        if (data != null && data.size() != 0) {
            hotDivider.findViewById(R.id.no_data).setVisibility(View.GONE);
        } else {
            hotDivider.findViewById(R.id.no_data).setVisibility(View.VISIBLE);
        }
        mergeAdapter.notifyDataSetChanged();
        loadingView.hideLoading();
    }

    @Override
    public void onHotRefreshErr() {
        loadingView.hideLoading();
        hotDivider.findViewById(R.id.no_data).setVisibility(View.VISIBLE);
        mergeAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCountSU(CmtCount cmtCount) {
    }
}
