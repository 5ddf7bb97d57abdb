/*
 * Shows a plan's contents grouped by directory in a pull-to-refresh expandable list, loaded page
 * by page from the plan content endpoint with a cursor. loadData sends the request under code 257;
 * networkCallBack binds the parsed page, clearing the adapter when the cursor was empty, then
 * stores the next cursor and marks the list ended when that cursor is empty. Locked items cannot
 * be opened; the adapter's unlock callback asks for confirmation, stores the directory in the
 * unlock manager and shows a share card built from the plan detail the activity passed in.
 * Dismissing the card captures it as a JPEG and shares it, and unlock events from the manager or
 * the event bus reload the list or unlock a directory in the adapter.
 */
package com.netease.vopen.feature.newplan.wminutes.ui.content.catalog;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ExpandableListView;

import com.netease.vopen.R;
import com.netease.vopen.beans.ShareBean;
import com.netease.vopen.common.fragment.BaseFragment;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.constant.ShareType;
import com.netease.vopen.feature.audio.plan.PlanAudioDetail;
import com.netease.vopen.feature.newplan.wminutes.beans.PlanContent;
import com.netease.vopen.feature.newplan.wminutes.beans.PlanDetailBean;
import com.netease.vopen.feature.newplan.wminutes.ui.share.card.ShareCardHolder;
import com.netease.vopen.feature.newplan.wminutes.ui.share.card.ShareUnlockManager;
import com.netease.vopen.feature.newplan.wminutes.ui.content.PlanContentActivity;
import com.netease.vopen.feature.video.minites.MinitesVideoActivity;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.share.ShareHelper;
import com.netease.vopen.share.channel.ShareChannelRegistry;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.dialog.DialogTool;
import com.netease.vopen.util.image.ImageUtils;
import com.netease.vopen.util.stat.OpenEventRecorder;
import com.netease.vopen.util.text.TextUtil;
import com.netease.vopen.view.LoadingView;
import com.netease.vopen.view.pulltorefresh.PullToRefreshBase;
import com.netease.vopen.view.pulltorefresh.PullToRefreshExpandableListView;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 计划列表页，按照课程目录排序
 */
@Deprecated
public class CatalogFrag extends BaseFragment implements NetworkCallback {

    /**
     * Root view of the fragment, kept across view recreation so the list, adapter and loaded pages
     * survive; onCreateView detaches it from any old parent before returning it.
     */
    protected View headerView;
    protected PullToRefreshExpandableListView listView;
    protected ExpandableListView expandableList;
    // loading UI
    protected LoadingView loadingView;
    protected CatalogAdapter adapter;
    /**
     * Paging cursor: set to "" on refresh, replaced by each successful response's cursor, and an
     * empty value after a response means no more pages.
     */
    protected String cursor;
    protected ViewStub shareViewStub;
    /**
     * Bound to the looper of the thread that creates the fragment and used to delay the adapter
     * redraw after an item is opened.
     */
    private Handler handler = new Handler(Looper.myLooper());
    private int planId;
    
    ShareUnlockManager unlockManager;
    private PlanDetailBean planDetail;

    /**
     * The plan id travels in the arguments bundle and is read back in readArguments.
     */
    public static CatalogFrag newInstance(int planId) {
        Bundle extras = new Bundle();
        extras.putInt("planId", planId);
        CatalogFrag fragment = new CatalogFrag();
        fragment.setArguments(extras);
        return fragment;
    }
    
    ShareCardHolder shareProgressView;
    ShareHelper shareHelper;
    
    /**
     * The unlock manager exists from construction, so setupViews can set its listener and
     * onDestroy can unregister it.
     */
    public CatalogFrag() {
        this.unlockManager = new ShareUnlockManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates, binds, sets up and reads arguments, and reading arguments
        // starts the first load; later calls reuse headerView.
        if (headerView == null) {
            headerView = inflater.inflate(R.layout.wminutes_plan_content_catalog_ex, container, false);
            bindViews(headerView);
            setupViews();
            readArguments();
        }
        ViewGroup parent = (ViewGroup) headerView.getParent();
        // A view can have only one parent, so the cached root is removed from its previous
        // container before being returned to be attached again.
        if (parent != null) {
            parent.removeView(headerView);
        }

        // Guarded because onCreateView can run several times while the bus registration is removed
        // only in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return headerView;
    }

    protected void bindViews(View view) {
        listView = (PullToRefreshExpandableListView) view.findViewById(R.id.refresh_view);
        loadingView = (LoadingView) view.findViewById(R.id.loading_view);
        shareViewStub = (ViewStub) view.findViewById(R.id.wminutes_share_view_stub);
    }

    protected void setupViews() {
        setupListView();
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData(true);
            }
        });
        // After a directory is unlocked, shows a dialog naming it; confirming reloads from the
        // first page so the locked flags are refreshed, and cancel does nothing.
        unlockManager.setListener(new ShareUnlockManager.UnlockListener() {
            @Override
            public void onUnlock(int dirId, int contentId, String dirName) {
                DialogTool.showAlertDialogCancelable(getActivity(), getString(R.string.share_success), getString(R.string.plan_dir_unlocked, dirName), getString(R.string.sure), false, new DialogTool.OnSureCancelListener() {
                    @Override
                    public void onSure(Dialog dialog) {
                        loadData(true);
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel(Dialog dialog) {
                    }
                });
            }
        });
    }

    /**
     * Redraws the list; posted two seconds after an item is opened so its changed progress shows
     * up.
     */
    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            adapter.notifyDataSetChanged();
        }
    };

    protected void setupListView() {
        listView.setScrollingWhileRefreshingEnabled(true);
        listView.setKeepHeaderLayout(true);
        listView.resetLoadState();
        // Pulling from the start refreshes from the first page, while the load-more listener
        // fetches the next page with the current cursor.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                loadData(true);
            }
        });
        listView.setOnLoadMoreListener(new PullToRefreshExpandableListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadData(false);
            }
        });
        expandableList = listView.getRefreshableView();
        expandableList.setFooterDividersEnabled(false);
        expandableList.setDividerHeight(0);
        expandableList.setGroupIndicator(null);
        // Collapsing any group loads the next page, but only while more pages remain (cursor not
        // empty).
        expandableList.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
                if (!TextUtils.isEmpty(cursor)) {
                    loadData(false);
                }
            }
        });
        expandableList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                PlanContent.ContentListBean contentListBean = adapter.getContent(groupPosition, childPosition);
                // A locked item only shows the share-to-unlock toast and consumes the click;
                // otherwise content type 2 opens the video screen and any other type opens the
                // audio detail.
                if(contentListBean.isLocked()) {
                    ToastUtil.showShortToast(R.string.w_minutes_share_to_unlock);
                    return true;
                }
                if (contentListBean.getContentType() == 2) {
                    MinitesVideoActivity.start(getActivity(), contentListBean.getPlanId(), contentListBean.getId());
                } else {
                    PlanAudioDetail.start(getActivity(), contentListBean.getPlanId(), contentListBean.getId());
                }

                // 打开详情时，认为看过了
                if (contentListBean.getProgress() == 0f) {
                    contentListBean.setProgress(-1);
                    handler.postDelayed(refreshRunnable, 2000);
                }

                HashMap<String, String> params = new HashMap<>();
                params.put("contentID", contentListBean.getId() + "");
                OpenEventRecorder.trackEvent(getActivity(),"plp_content_time_click", params);
                return true;
            }
        });
        // The adapter comes from the overridable createAdapter, just as the URL and parameters
        // come from getRequestUrl and buildParams.
        adapter = createAdapter();
        expandableList.setAdapter(adapter);
        adapter.setListener(new CatalogAdapter.UnlockListener() {
            @Override
            public void onUnlock(final int directoryId, final String dirName) {
                // Confirming stores the directory id and name in the unlock manager before the
                // share card is shown; cancelling only closes the dialog.
                DialogTool.showConfirmDialogByResIds(getContext(), R.string.share, R.string.share_dir_unlock, R.string.sure, R.string.cancel, new DialogTool.OnSureCancelListener() {
                    @Override
                    public void onSure(Dialog dialog) {
                        unlockManager.setShareData(directoryId, dirName);
                        showShareProgress(dirName);
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
            }
        });
    }

    protected void readArguments() {
        // getArguments is expected to hold the id put there by newInstance; the loading view is
        // shown before the first refresh load.
        planId = getArguments().getInt("planId");
        loadingView.showLoading();
        loadData(true);
    }

    @Override public void onPreExecute(int what) {

    }

    @Override public void onCancelled(int what) {

    }

    protected CatalogAdapter createAdapter() {
        return new CatalogAdapter(getActivity());
    }

    @Override
    public void networkCallBack(int what, Bundle argv, NetResponse response) {
        // Only responses for request code 257 are handled.
        if (what == 257) {
            listView.onRefreshComplete();
            if (response.code != 200) {
                listView.setLoadFinish(PullToRefreshExpandableListView.LoadFinish.ERR);
                // Code -1 shows the network-closed toast and any other failure shows the try-later
                // toast; the error view appears only when nothing is loaded, so earlier pages stay
                // visible.
                ToastUtil.showShortToast(response.code == -1? R.string.net_close_error : R.string.no_data_try_later);
                
                if (adapter.isEmpty()) {
                    loadingView.showError();
                }
            } else {
                listView.setLoadFinish(PullToRefreshExpandableListView.LoadFinish.SU);
                PlanContent planContent = response.parseData(PlanContent.class);
                // The clear flag must be computed from the old cursor before it is overwritten: a
                // refresh sets cursor "", a response with cursor "abc" binds with clear true and
                // stores "abc", and a later page whose response cursor is empty is appended and
                // marks the list END.
                bindContent(planContent, TextUtils.isEmpty(cursor));
                cursor = response.getCursor();
                if (TextUtils.isEmpty(cursor)) {
                    listView.setLoadFinish(PullToRefreshExpandableListView.LoadFinish.END);
                } else {
                    listView.resetLoadState();
                }
            }
        }
    }
    
    protected void loadData(boolean isRefresh) {
        if (isRefresh) {
            // A refresh restarts from an empty cursor and resets the load-more state.
            cursor = "";
            listView.resetLoadState();
        }
        // Any request still pending under code 257 is cancelled, so responses from overlapping
        // loads do not interleave.
        NetworkManager.getInstance().cancel(this, 257);
        Map<String, String> params = buildParams();
        // Covers overrides of buildParams that return null; cursor and a page size of 1000 are
        // added to whatever map results.
        if (params == null) {
            params = new HashMap<>();
        }
        params.put("cursor", cursor);
        params.put("pagesize", "1000");
        NetworkManager.getInstance().request(this, 257, null, TextUtil.buildParamString(getRequestUrl(), params), null);
    }

    protected String getRequestUrl() {
        return ApiEndpoints.planContentListUrl;
    }
    
    protected Map<String, String> buildParams() {
        Map<String, String> params = new HashMap<>();
        params.put("sort", "1");
        params.put("planId", planId + "");
        return params;
    }

    protected void bindContent(PlanContent planContent, boolean clear) {
        if (clear) {
            // The cast assumes the fragment is hosted by PlanContentActivity; passing "" keeps the
            // title and updates only the finished subtitle.
            PlanContentActivity activity = (PlanContentActivity) getActivity();
            if (planContent != null && activity != null) {
                activity.setTitle("", planContent.getFinished());
            }
            adapter.clear();
        }
        if (planContent != null) {
            adapter.addContents(planContent.getContentList());
        }
        adapter.notifyDataSetChanged();
        // Expands groups from index getDirectoryCountCached() up to getDirectoryCount(): with 3
        // cached and 5 now, groups 3 and 4 are expanded.
        for (int i = adapter.getDirectoryCountCached(); i < adapter.getDirectoryCount(); i++) {
            expandableList.expandGroup(i, false);
        }
        // An empty adapter after binding shows the no-course message instead of the list.
        if (!adapter.isEmpty()) {
            loadingView.showContent();
        } else {
            loadingView.showEmpty(R.string.w_minutes_no_course_data, false);
        }
    }

    public void showShareProgress(String dirName) {
        // A ViewStub can be inflated only once, so the card holder is created on first use and
        // reused afterwards.
        if(shareProgressView == null) {
            shareProgressView = new ShareCardHolder();
            shareProgressView.bindViews(shareViewStub.inflate());
        }
        // Binds the plan detail last set by the activity together with the directory name;
        // dismissing the card triggers the image share.
        shareProgressView.bind(planDetail, new ShareCardHolder.ShareCardListener() {
            
            @Override
            public void onDismiss() {
                shareProgressImage();
            }

            @Override
            public void onLoadError() {
                ToastUtil.showShortToast(R.string.net_close_error);
            }
        }, dirName);
    }

    private void shareProgressImage() {
        // Captures the card's root view at its current width and height on a white background into
        // a JPEG and gets back its path.
        String path = ImageUtils.captureViewToJpegWithColor(shareProgressView.getRootView(),
                        Bitmap.Config.ARGB_8888,
                        shareProgressView.getRootView().getWidth(),
                        shareProgressView.getRootView().getHeight(),
                        shareProgressView.getRootView().getResources().getColor(R.color.white));

        if (shareHelper == null) {
            shareHelper = new ShareHelper(getActivity());
        }
        // Shared as a single local image with an empty link and type 0, with no statistics extras.
        ShareBean shareBean = new ShareBean();
        shareBean.title = getResources().getString(R.string.plan_share_progress);
        shareBean.desc = getResources().getString(R.string.w_minutes_plan);
        shareBean.img_url = path;
        shareBean.link = "";
        shareBean.shareType = ShareType.WMINUTES_MY_PLAN;
        shareBean.type = 0;
        shareBean.isSingleImg = true;
        shareBean.isLocalImg = true;
        shareHelper.share(ShareChannelRegistry.Companion.getInstance().getChannels(), shareBean, null);
    }

    /**
     * Called by the activity when the plan detail response arrives; the share card uses this
     * value.
     */
    public void setPlanDetail(PlanDetailBean planDetail) {
        this.planDetail = planDetail;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the unlock manager and removes the bus registration made in onCreateView.
        unlockManager.unregister();
        EventBus.getDefault().unregister(this);
    }
    
    public void onEventMainThread(DirectoryIdHolder event) {
        try {
            // Events with no directory id or one of 0 or less are ignored.
            if(null == event || event.directoryId <= 0) {
                return;
            }
            
            if(null != adapter) {
                adapter.unlockDirectory(event.directoryId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Resets the unlock manager to no directory (-1 and null); the activity calls this before
     * sharing the plan itself.
     */
    public void unlockDirectory() {
        if(null != unlockManager) {
            unlockManager.setShareData(-1, null);
        }
    }
}
