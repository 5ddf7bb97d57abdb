/*
 * Shows a paged, sortable list of comments for one target id, with a floating write button,
 * actions on each comment, and sharing a comment as an image card. onCreateView builds the UI once
 * and calls refresh, which clears the cursor and asks BaseCmtPercenter for the first page. The
 * presenter reports back through onGetCmtSu or onGetCmtErr, which fill BaseCmtAdapter inside the
 * MergeAdapter and store the cursor that loadMore sends next. Deletes skip the presenter: they go
 * through NetworkManager under NET_CMT_DELETE and come back in networkCallBack. Sharing fills a
 * card from a ViewStub, waits for its image, captures the card to a file and hands it to
 * ShareHelper; subclasses adjust the list through getHeadViews, getType and onRetry.
 */
package com.netease.vopen.cmt.bcmt;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Animatable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.adapter.MergeAdapter;
import com.netease.vopen.activity.PictureViewActivity;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.beans.ShareBean;
import com.netease.vopen.config.AppConstants;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.cmt.bcmt.adapter.BaseCmtAdapter;
import com.netease.vopen.feature.newcmt.beans.CmtBean;
import com.netease.vopen.cmt.bcmt.percenter.BaseCmtPercenter;
import com.netease.vopen.cmt.bcmt.views.CmtItemBaseView;
import com.netease.vopen.cmt.bcmt.views.ICmtView;
import com.netease.vopen.constants.ShareScene;
import com.netease.vopen.constant.ShareType;
import com.netease.vopen.share.ShareHelper;
import com.netease.vopen.frag.BaseFragment;
import com.netease.vopen.login.LoginActivity;
import com.netease.vopen.request2.StatsReporter;
import com.netease.vopen.mycenter.activity.PCFriendsHomePageActivity;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.util.dialog.DialogUtil;
import com.netease.vopen.util.QrCodeUtil;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.encode.Md5Util;
import com.netease.vopen.image.BitmapUtils;
import com.netease.vopen.util.image.ImageLoader;
import com.netease.vopen.util.screen.ScreenUtils;
import com.netease.vopen.view.LoadingView;
import com.netease.vopen.view.pulltorefresh.PullToRefreshBase;
import com.netease.vopen.view.pulltorefresh.PullToRefreshListView;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Implements ICmtView to receive list and like results from the presenter, and NetworkCallback to
 * receive the delete request result.
 */
public class BaseCmtFragment extends BaseFragment implements ICmtView, NetworkCallback {
    /**
     * Sort keys passed to the presenter; the fragment starts on SORT_TIME.
     */
    public static final int SORT_HOT = 0;
    public static final int SORT_TIME = 1;
    /**
     * Request code for SendCmtActivity; onActivityResult reloads whatever code comes back.
     */
    public static final int REQUEST_EVENT = 1;
    public static final String TAB_CMT_FROM = "from";
    public static final String CMT_ID = "cmt_id";
    /**
     * Page size used by both refresh and loadMore.
     */
    public static final int PAGE_SIZE = 20;
    protected static final int REQUEST_CODE_LOGIN_FOR_WRITE_TALK = 1001;
    /**
     * Request code that networkCallBack matches to recognise the delete response.
     */
    public static final int NET_CMT_DELETE = 8;
    /**
     * Read by the sort buttons, the like statistic and the share QR link, while paging and the
     * write button use id.
     */
    protected int mId; //当前要获取的评论id

    protected MergeAdapter mergeAdapter = null;//frg要展示的adapter
    private BaseCmtAdapter adapter = null;//评论的adapter
    protected LoadingView loadingView = null;//frg动态加载的loadingview
    protected View footerView = null;//加载列表的footerview
    private PullToRefreshListView listView = null;//评论列表

    private View mContentView = null;
    private BaseCmtPercenter percenter = null;
    /**
     * An empty cursor asks for the first page; each successful load replaces it with the cursor
     * the server returned.
     */
    protected String cursor = "";//评论游标
    private View cmtView = null;//浮于列表底部的评论
    /**
     * Zero means no target, and refresh and loadMore then do nothing.
     */
    protected int id;//当前评论对象的id

    protected int sort = SORT_TIME;//当前排序
    private View sortView = null;//排序列表的view

    /**
     * Hides the floating write button while the list is touch-scrolled or flung (states 1 and 2)
     * and shows it again once scrolling is idle.
     */
    AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                case 1:
                case 2:
                    if(cmtView != null) {
                        cmtView.setVisibility(View.INVISIBLE);
                    }
                    break;
                default:
                    if(cmtView != null) {
                        cmtView.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the target id; onCreateView replaces it when arguments carry an id.
        if (savedInstanceState != null) {
            id = savedInstanceState.getInt(CMT_ID);
        }
        // The presenter must exist before onCreateView, because the first refresh there already
        // uses it.
        percenter = new BaseCmtPercenter(this);
    }

    @Override
    public void onDestroyView() {
        // Cancels a pending share capture so it cannot run on a destroyed view.
        removeAllMessage();
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The content view is cached, so inflating, wiring and the first load happen once per
        // fragment instance, not on each view recreation.
        if (mContentView == null) {
            mContentView = inflater.inflate(R.layout.base_cmt_layout, container, false);
            initSortView();
            initUI(mContentView);
            if (getArguments() != null) {
                int id = getArguments().getInt("id");
                this.id = id;
                refresh(id, sort);
            }
        }
        // A reused view still attached to its old container must be detached, because Android
        // refuses to add a view that already has a parent.
        ViewGroup parent = (ViewGroup) mContentView.getParent();
        if (parent != null) {
            parent.removeView(mContentView);
        }
        return mContentView;
    }

    protected void initUI(View root) {
        loadingView = (LoadingView) root.findViewById(R.id.loading_view);
        loadingView.setRetryListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Shows the spinner, lets a subclass react through onRetry, then reloads the first
                // page with the current id and sort.
                loadingView.showLoading();
                onRetry();
                refresh(id, sort);
            }
        });
        mergeAdapter = new MergeAdapter();
        adapter = new BaseCmtAdapter();
        adapter.setOnActionListener(onActionListener);
        List<View> headViews = getHeadViews();
        // The sort bar is appended after the subclass headers, so with a null or empty list no
        // sort bar is shown; the returned list must allow add.
        if (headViews != null && headViews.size() > 0) {
            headViews.add(sortView);
            mergeAdapter.addViews(headViews);
        }
        mergeAdapter.addAdapter(adapter);
        listView = (PullToRefreshListView) root.findViewById(R.id.list_view);
        // Pull-down refresh is turned off; new pages come only from load-more at the bottom.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        ((ListView) listView.getRefreshableView()).setFocusableInTouchMode(true);
        listView.resetLoadState();
        listView.setOnLoadMoreListener(new PullToRefreshListView.OnLoadMoreListener() {
            @Override
            public void onMoreListener() {
                loadMore(id, sort);
            }
        });
        listView.setAdapter(mergeAdapter);
        // The footer is attached and detached by refresh and onGetCmtSu, which also sets its text.
        footerView = View.inflate(VopenApp.appContext, R.layout.pay_cmt_footer_layout, null);

        //初始化评论的浮动按钮
        cmtView = root.findViewById(R.id.send_view);
        cmtView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-in users open the composer with the id as a string and the mapped comment
                // type; others go to login, and either result triggers a reload in
                // onActivityResult.
                if (VopenApp.isLoggedIn()) {
                    SendCmtActivity.startForResult(getActivity(), REQUEST_EVENT, id + "",getCmtType());
                } else {
                    LoginActivity.startForResult(getActivity(), 5, REQUEST_CODE_LOGIN_FOR_WRITE_TALK);
                }
            }
        });
        cmtView.setVisibility(View.VISIBLE);
        // After the first layout, scrollY is set to 17dp plus the button height, e.g. 51 + 48 = 99
        // px at density 3 with a 48 px button; the listener then removes itself so later layouts
        // leave the value alone.
        cmtView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                scrollY = ScreenUtils.dp2px(getContext(), 17) + cmtView.getHeight();
                cmtView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        m_gestureDetector = new GestureDetector(getContext(), onGestureListener);
        ((ListView) listView.getRefreshableView()).setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        break;
                }
                m_gestureDetector.onTouchEvent(event);
                return false;
            }
        });
        ((ListView) listView.getRefreshableView()).setOnScrollListener(mScrollListener);

        // The share card stays a stub until the first share inflates it.
        shareViewStub = (ViewStub) root.findViewById(R.id.share_view_stub);
    }

    private void initSortView() {
        // Checking a sort button stores the new sort and reloads the first page using mId.
        sortView = RelativeLayout.inflate(VopenApp.appContext, R.layout.break_cmt_sort_layout, null);
        RadioGroup radioGroup = (RadioGroup) sortView.findViewById(R.id.cmt_sort_content);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int position) {
                switch (position) {
                    case R.id.sort_time:
                        sort = SORT_TIME;
                        refresh(mId, sort);
                        break;
                    case R.id.sort_hot:
                        sort = SORT_HOT;
                        refresh(mId, sort);
                        break;
                }
            }
        });
    }

    /**
     * Hook for subclasses; the default null means no header views and no sort bar.
     */
    protected List<View> getHeadViews() {
        return null;
    }

    /**
     * Id 0 is ignored; otherwise id and sort are stored so that load-more and retry reuse them.
     */
    public void refresh(int id, int sort) {
        if (id == 0) {
            return;
        }
        this.id = id;
        this.sort = sort;
        // Resets load-more state, drops the footer and clears the cursor so the request starts
        // from the first page.
        listView.resetLoadState();
        ((ListView) listView.getRefreshableView()).removeFooterView(footerView);
        cursor = "";
        // The final true tells the result handler to replace the list, not append to it.
        percenter.getCmtList(id, cursor, getType(), PAGE_SIZE, sort, true);
    }

    protected void onRetry() {

    }

    /**
     * Continues from the stored cursor; false makes onGetCmtSu append the page.
     */
    public void loadMore(int id, int sort) {
        if (id == 0) {
            return;
        }
        percenter.getCmtList(id, cursor, getType(), PAGE_SIZE, sort, false);
    }

    @Override
    public void onGetCmtSu(List<CmtBean> cmtList, String cursor, boolean isFinished, boolean isRefresh) {
        loadingView.showContent();
        this.cursor = cursor;
        if (isFinished) {
            listView.setLoadFinish(PullToRefreshListView.LoadFinishState.SU);
        } else {
            listView.finishLoadMore();
            ((ListView) listView.getRefreshableView()).removeFooterView(footerView);
            ((ListView) listView.getRefreshableView()).addFooterView(footerView);
        }
        if (isRefresh) {
            adapter.setData(cmtList);
        } else {
            adapter.addData(cmtList);
        }
        mergeAdapter.notifyDataSetChanged();

        // The empty-list text shows only when this page and the whole adapter are both empty, e.g.
        // a refresh that returns 0 comments; otherwise the no-more text is used.
        if (cmtList.size() == 0 && adapter.getCount() == 0) {
            ((TextView) footerView.findViewById(R.id.pay_cmt_buttom)).setText("暂无评论显示");
        } else {
            ((TextView) footerView.findViewById(R.id.pay_cmt_buttom)).setText(R.string.no_more_1);
        }
    }

    @Override
    public void onGetCmtErr(String msg) {
        // Shows the message and switches to the error state, whose retry button reloads.
        ToastUtil.showToast(msg);
        loadingView.showError();
    }

    @Override
    public void onUpSu(int cmtId, int id) {
        // Marks the comment as liked in the adapter, then reports a statistic keyed by mId.
        adapter.setItemUpStatus(cmtId, true);
        //统计
        StatsReporter.reportPlayById(String.valueOf(mId), 10, 0, 10);
    }

    @Override
    public void onUpDelSu(int cmtId, int id) {
        adapter.setItemUpStatus(cmtId, false);
    }

    @Override
    public void onUpErr() {

    }

    /**
     * The delete runs only if the user confirms; either button closes the dialog.
     */
    private void showDeleteCmtDialog(final int cmtId, final int id) {
        DialogUtil.showConfirmDialog(getActivity(), R.string.msg_delete_one, 0,
                R.string.sure, R.string.cancel, new DialogUtil.DialogCallback() {
                    @Override
                    public void onSure(Dialog d) {
                        deleteCmt(cmtId, id);
                        d.dismiss();
                    }

                    @Override
                    public void onCancel(Dialog d) {
                        d.dismiss();
                    }
                });
    }

    /**
     * The Bundle carries commentId back to networkCallBack, so the removed row matches the request
     * even if several deletes are in flight.
     */
    private void deleteCmt(int cmtId, int id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("commentId", String.valueOf(cmtId));
        params.put("parentId", String.valueOf(id));
        Bundle args = new Bundle();
        args.putInt("commentId", cmtId);
        args.putInt("parentId", id);
        NetworkManager.getInstance().sendRequest(this, NET_CMT_DELETE, args, ApiUrls.DELETE_CMT, params, null);
    }

    @Override
    public void onPreExecute(int requestCode) {

    }

    @Override
    public void networkCallBack(int requestCode, Bundle args, NetResponse result) {
        switch (requestCode) {
            case NET_CMT_DELETE:
                // Only status 200 counts as success; the comment id comes from the request args,
                // defaulting to -1.
                if (result.statusCode == 200) {
                    int cmtId = args.getInt("commentId", -1);
                    adapter.remove(cmtId);
                    adapter.notifyDataSetChanged();
                    ToastUtil.showToast(R.string.pc_delete_time_line_comment_tips_suc);
                } else {
                    ToastUtil.showToast(R.string.pc_delete_time_line_comment_tips_failed);
                }
                break;
        }
    }

    @Override
    public void onCancelled(int requestCode) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result, including a cancelled login or composer, reloads the first page with the
        // current id and sort.
        super.onActivityResult(requestCode, resultCode, data);
        refresh(id, sort);
    }

    /**
     * Hook passed to the presenter on every list request; the default is an empty string.
     */
    protected String getType() {
        return "";
    }

    /*********************************** 处理事件 **********************************/
    private GestureDetector m_gestureDetector;
    int scrollY = 0;
    float downY = 0;

    /**
     * Only falls back to the default fling handling.
     */
    private final GestureDetector.OnGestureListener onGestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return super.onFling(e1, e2, velocityX, velocityY);
        }
    };

    /**
     * Handles the per-item actions raised by the comment rows.
     */
    CmtItemBaseView.OnActionListener onActionListener = new CmtItemBaseView.OnActionListener() {
        @Override
        public void onCmtAvatarClick(CmtBean bean) {
            // Opening a profile needs a login; otherwise the login screen opens instead.
            if (VopenApp.isLoggedIn()) {
                PCFriendsHomePageActivity.start(VopenApp.appContext, bean.getUserId());
            } else {
                LoginActivity.startForResult(getActivity(), 5, 0);
            }
        }

        @Override
        public void onCmtUserClick(CmtBean bean) {
            if (VopenApp.isLoggedIn()) {
                PCFriendsHomePageActivity.start(VopenApp.appContext, bean.getUserId());
            } else {
                LoginActivity.startForResult(getActivity(), 5, 0);
            }
        }


        @Override
        public void onCmtCommentClick(CmtBean bean) {
            CmtDetailFragment.start(bean);
        }

        @Override
        public void onCmtLikeClick(CmtBean bean, CmtItemBaseView.ILikeListener listener) {
            // Toggles the like: an already voted comment sends 2, otherwise 1, and the result
            // comes back in onUpSu or onUpDelSu.
            if (VopenApp.isLoggedIn()) {
                if (bean.isIsVote()) {
                    percenter.up(bean.getId(), 0, 2);
                } else {
                    percenter.up(bean.getId(), 0, 1);
                }
            } else {
                LoginActivity.startForResult(getActivity(), 5, 0);
            }
        }

        @Override
        public void onCmtImgClick(CmtBean model) {
            // Opens only the first image, and only when the image list and its first entry are
            // non-null.
            boolean flag = model.getImageList() != null && model.getImageList().get(0) != null ? true : false;
            if (flag) {
                String imgUrl = model.getImageList().get(0).getImgUrl();
                PictureViewActivity.start(getActivity(), imgUrl);
            }
        }

        @Override
        public void onTimeLineTypeClick(CmtBean bean) {
            CmtDetailFragment.start(bean);
        }

        @Override
        public void onCmtExpandChanged(CmtBean bean, boolean isExpanded) {

        }

        @Override
        public void onCmtDeleteClick(CmtBean bean) {
            // Deletes from this list always pass 0 as the parent id.
            showDeleteCmtDialog(bean.getId(),0);
        }

        @Override
        public void onSmtShareClick(CmtBean bean) {
            doShare(bean);
        }
    };
    /**
     * Built on the first capture and reused for later shares.
     */
    protected ShareHelper mShareUtil;//分享对象
    /**
     * Optional; supplies the card title and the share desc and link, with fallbacks when null.
     */
    protected ShareBean mShareBean;
    /**
     * Set when an image load starts so that only the first final image of that share triggers a
     * capture.
     */
    private boolean showShareDialog = false;
    protected int mType;
    private ViewStub shareViewStub;
    private View shareView;
    /**
     * Posted after the card image loads to capture and share the card.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            clipShareView();
        }
    };
    /**
     * Bound to the looper of the creating thread; removeAllMessage clears its pending capture.
     */
    public Handler mShareHandler = new Handler(Looper.myLooper());
    private TextView shareTitleTv;
    private TextView shareContentTv;
    private TextView shareUsernameTv;
    private ImageView shareQrIv;
    private SimpleDraweeView shareImgIv;

    /**
     * Inflates and caches the card views on first use, then fills title, image, text, user name
     * and QR code.
     */
    private void doShare(CmtBean bean) {
        if (shareView == null) {
            shareView = shareViewStub.inflate();
            shareTitleTv = (TextView) shareView.findViewById(R.id.title_tv);
            shareImgIv = (SimpleDraweeView) shareView.findViewById(R.id.img_iv);
            shareContentTv = (TextView) shareView.findViewById(R.id.content_tv);
            shareUsernameTv = (TextView) shareView.findViewById(R.id.user_name_tv);
            shareQrIv = (ImageView) shareView.findViewById(R.id.qr_iv);
        }
        shareTitleTv.setText(mShareBean != null ? mShareBean.title : getString(R.string.app_name));
        String imgUrl = null;
        if (bean.getImageList() != null && !bean.getImageList().isEmpty()) {
            shareImgIv.setVisibility(View.VISIBLE);
            CmtBean.ImageListBean imgInfo = bean.getImageList().get(0);
            showShareDialog = true;
            // Fits the longer side to two thirds of the available width and keeps the aspect
            // ratio; e.g. a 1080 px screen with 48 px margins gives 984, max 656, and a 2000x1000
            // image gets scale 0.328, so 656x328.
            if (imgInfo.getHeight() != 0 && imgInfo.getWidth() != 0) {
                int screenWidth = ScreenUtils.getScreenWidth(VopenApp.appContext) - 2 * getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);
                int maxWidth = (int) (screenWidth * 0.6666667f);
                double scale = (double) maxWidth / Math.max(imgInfo.getWidth(), imgInfo.getHeight());
                int imageW = (int) (imgInfo.getWidth() * scale);
                int imageH = (int) (imgInfo.getHeight() * scale);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) shareImgIv.getLayoutParams();
                lp.gravity = Gravity.CENTER;
                lp.width = imageW;
                lp.height = imageH;
                shareImgIv.setLayoutParams(lp);
                // Requests the image from the server already resized to the displayed pixel size.
                imgUrl = BitmapUtils.buildImageUrl(imgInfo.getImgUrl(), (int) (imgInfo.getWidth() * scale), (int) (imgInfo.getHeight() * scale));
            } else {
                // With unknown dimensions the original URL is loaded and the layout size is left
                // unchanged.
                imgUrl = imgInfo.getImgUrl();
            }
            ImageLoader.loadImage(imgUrl, shareImgIv, null, new ControllerListener() {
                @Override
                public void onSubmit(String id, Object callerContext) {
                }

                @Override
                public void onFinalImageSet(String id, Object imageInfo, Animatable anim) {
                    // The short delay lets the new image draw before the card is captured; a later
                    // final image does not capture again because the flag is cleared.
                    if (imageInfo != null && showShareDialog) {
                        showShareDialog = false;
                        mShareHandler.postDelayed(runnable, 200);
                    }
                }

                @Override
                public void onIntermediateImageSet(String id, Object imageInfo) {
                }

                @Override
                public void onIntermediateImageFailed(String id, Throwable throwable) {

                }

                @Override
                public void onFailure(String id, Throwable throwable) {
                    // A failed image only shows a toast, so no capture or share happens.
                    ToastUtil.showToast(R.string.net_close_error);
                }

                @Override
                public void onRelease(String id) {
                }
            });
            shareContentTv.setText(bean.getContent().trim());
            shareUsernameTv.setText(bean.getUserName());

            // The QR link targets mId; the cache file name is the MD5 of the link, so the same
            // link always maps to the same path.
            String url = String.format(Locale.US, "http://openapi.example/applinks/%s?targetid=%d", "voteDetail", mId);
            String savePath = AppConstants.QR_CACHE_DIR + Md5Util.md5(url) + ".jpeg";

            int screenLen = ScreenUtils.screenWidth;
            // QR side is screen width divided by 1.5, capped at 400 px; e.g. 1080 gives 400 and
            // 480 gives 320.
            int qrLen = (int) Math.min(screenLen / 1.5, 400);
            shareQrIv.setImageBitmap(QrCodeUtil.createQrCode(url, qrLen, qrLen, BitmapFactory.decodeResource(getResources(), R.drawable.icon), savePath));

        } else {
            // Without an image there is nothing to wait for, so the card is captured right after
            // being filled.
            shareImgIv.setVisibility(View.GONE);
            shareContentTv.setText(bean.getContent().trim());
            shareUsernameTv.setText(bean.getUserName());

            String url = String.format(Locale.US, "http://openapi.example/applinks/%s?targetid=%d", "voteDetail", mId);
            String savePath = AppConstants.QR_CACHE_DIR + Md5Util.md5(url) + ".jpeg";

            int screenLen = ScreenUtils.screenWidth;
            int qrLen = (int) Math.min(screenLen / 1.5, 400);
            shareQrIv.setImageBitmap(QrCodeUtil.createQrCode(url, qrLen, qrLen, BitmapFactory.decodeResource(getResources(), R.drawable.icon), savePath));
            clipShareView();
        }
    }

    /**
     * Maps mType 1 to comment type 3 and any other value to 0 for SendCmtActivity.
     */
    private int getCmtType() {
        if (mType == 1) {
            return 3;
        } else {
            return 0;
        }
    }

    /**
     * Called from onDestroyView to drop a delayed capture.
     */
    public void removeAllMessage() {
        mShareHandler.removeCallbacks(runnable);
    }

    /**
     * Requests a layout, and on the next global layout captures the card at its measured size into
     * a file and opens the share panel with it.
     */
    public void clipShareView() {
        shareView.requestLayout();
        shareView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                String bitmapPath = BitmapUtils.captureViewToFile(shareView, Bitmap.Config.ARGB_8888, shareView.getWidth(), shareView.getHeight());
                if (mShareUtil == null) {
                    // The helper is created once per fragment; later shares reuse it and only
                    // reset the scene.
                    mShareUtil = new ShareHelper(getActivity(), getActivity().getSupportFragmentManager(), ShareScene.BREAK_POSTS);
                } else {
                    mShareUtil.setScene(ShareScene.BREAK_POSTS);
                }
                // This local bean shadows the field; the field is read only to supply desc and
                // link, falling back to the title and an empty link.
                ShareBean mShareBean = new ShareBean();
                mShareBean.title = shareTitleTv.getText().toString();
                mShareBean.desc = BaseCmtFragment.this.mShareBean != null ? BaseCmtFragment.this.mShareBean.desc : shareTitleTv.getText().toString();
                mShareBean.img_url = bitmapPath;
                mShareBean.link = BaseCmtFragment.this.mShareBean != null ? BaseCmtFragment.this.mShareBean.link : "";
                mShareBean.shareType = ShareType.BREAK_POSTS;
                mShareBean.type = 11;
                mShareUtil.share(mShareBean, true, true);
                // removeOnGlobalLayoutListener exists from API 16; older versions need the
                // deprecated name, and removing it makes each request capture only once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    shareView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    shareView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
    }
}
