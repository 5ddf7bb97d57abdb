/*
 * Shows an audio home screen: a banner header over a three-column grid of audio collections,
 * filled by two network requests whose responses come back through networkCallBack, told apart by
 * request id. onCreateView builds the views and calls loadData(true), which starts both requests;
 * pull-to-refresh and the retry button call it again. The list response is flattened by
 * fillCollects into the collects list, which is the list object handed to AudioCollectionAdapter.
 * Item clicks go through collectClickListener, which onAttach creates before the views exist and
 * onDetach clears.
 */
package com.netease.vopen.feature.audio;

import android.content.Context;
import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.R;
import com.netease.vopen.common.activity.SigFragmentActivity;
import com.netease.vopen.feature.audio.collect.AudioCollectFragment;
import com.netease.vopen.feature.audio.newaudio.ui2.AudioLauncher;
import com.netease.vopen.beans.AudioCollectBean;
import com.netease.vopen.beans.AudioMainListBean;
import com.netease.vopen.beans.BannerBean;
import com.netease.vopen.beans.SubscribeInfo;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.common.fragment.BaseFragment;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.api.AdUrlBuilder;
import com.netease.vopen.util.screen.ScreenUtils;
import com.netease.vopen.view.LoadingView;
import com.netease.vopen.view.banner.FlyBanner;
import com.netease.vopen.view.pulltorefresh.PullToRefreshBase;
import com.netease.vopen.view.pulltorefresh.PullToRefreshRecyclerView;
import com.netease.vopen.view.pulltorefresh.adapter.PullToRefreshAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AudioMainFragment extends BaseFragment implements NetworkCallback {

    /**
     * Request ids: networkCallBack switches on them, and loadData/loadBanners cancel a pending
     * request with the same id before starting a new one.
     */
    private static final int REQ_COLLECT_LIST = 0x65;
    private static final int REQ_BANNERS = 0x66;

    /**
     * Inflated only on the first onCreateView; later calls reuse it, but setupViews still runs
     * each time and rebuilds the adapters and the banner header.
     */
    private ViewGroup contentView;

    private PullToRefreshRecyclerView refreshView;
    private RecyclerView recyclerView;
    private PullToRefreshAdapter headerAdapter;

    LoadingView loadingView;

    private FlyBanner bannerView;
    private OnCollectionClickListener collectClickListener;

    GridLayoutManager layoutManager;

    AudioCollectionAdapter collectAdapter;

    /**
     * Cleared and refilled in place by onListLoaded rather than replaced, so it stays the same
     * object passed to AudioCollectionAdapter in setupViews.
     */
    private List<AudioCollectBean> collects = new ArrayList<>();
    /**
     * Holds at most 10 entries, because the banner response is cut to its first 10 before it is
     * stored here.
     */
    private List<BannerBean> banners;
    List<SubscribeInfo> subscribes = new ArrayList<SubscribeInfo>(2);

    private static final String KEY_STANDALONE = "key_standalone";

    public AudioMainFragment() {
    }

    /** standalone: the fragment fills its own screen (CategoryAudioActivity) and names the host's title. */
    public static AudioMainFragment newInstance(boolean standalone) {
        AudioMainFragment fragment = new AudioMainFragment();
        Bundle args = new Bundle();
        // Read in onAttach; only a true value makes the fragment set the host activity's title.
        args.putBoolean(KEY_STANDALONE, standalone);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (contentView == null) {
            contentView = (ViewGroup) inflater.inflate(R.layout.audio_collection_list, container, false);
            refreshView = (PullToRefreshRecyclerView) contentView.findViewById(R.id.refresh_view);
            loadingView = (LoadingView) contentView.findViewById(R.id.loadingview);
        }
        setupViews();
        loadData(true);

        return contentView;
    }

    private void setupViews() {
        // Refresh starts only by pulling down from the top, and the list cannot scroll while a
        // refresh runs.
        refreshView.setScrollingWhileRefreshingEnabled(false);
        refreshView.setKeepHeaderLayout(true);
        refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // A pull refresh passes true, so the banners are requested again along with the
                // list.
                loadData(true);
            }
        });

        recyclerView = refreshView.getRefreshableView();
        layoutManager = new GridLayoutManager(getActivity(), 3);
        // 位置0为banner头部，列表项类型2占一格，其余占满整行
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The banner header takes adapter position 0, so position - 1 is the index into
                // collectAdapter. For example, position 4 asks for collectAdapter item 3: if its
                // type is 2 it takes 1 of the 3 spans, otherwise it takes all 3. collectAdapter is
                // read when layout asks for a span, which is after it is assigned below.
                return collectAdapter.getItemViewType(position - 1) == 2 ? 1 : layoutManager.getSpanCount();
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        // collectClickListener is already set here, because onAttach runs before onCreateView.
        collectAdapter = new AudioCollectionAdapter(getContext(), collects, collectClickListener);
        // Wraps the collection adapter so the banner can sit in front of the items as a header.
        headerAdapter = new PullToRefreshAdapter(collectAdapter);
        headerAdapter.addHeaderView(createBannerView());
        recyclerView.setAdapter(headerAdapter);
        // The loading view stays up until the first list response hides it.
        loadingView.showLoading();
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry shows the loading state again and reloads both the banners and the list.
                loadingView.showLoading();
                loadData(true);
            }
        });
    }

    private View createBannerView() {
        bannerView = new FlyBanner(getContext());

        // The banner height is a third of the screen width. For example, a 1080 px wide screen
        // gives a 360 px banner.
        int bannerHeight = ScreenUtils.screenWidth / 3;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, bannerHeight);
        bannerView.setLayoutParams(params);
        bannerView.setBannerImageHeight(bannerHeight);
        bannerView.setPointPosition(0);
        bannerView.setPointMargins(ScreenUtils.dp2px(getActivity(), 10), 0, 0, ScreenUtils.dp2px(getActivity(), 8));
        bannerView.setPointSpace(ScreenUtils.dp2px(getActivity(), 3));
        bannerView.setOnItemClickListener(new FlyBanner.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object targetObj) {
                // Only BannerBean targets open the player; a click on any other target object does
                // nothing.
                if (targetObj instanceof BannerBean) {
                    BannerBean bannerBean = (BannerBean) targetObj;
                    AudioLauncher.Companion.start(getContext(), bannerBean.plid);
                }
            }
        });
        return bannerView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Created in onAttach so that it already exists when setupViews passes it to the adapter.
        collectClickListener = new OnCollectionClickListener() {
            @Override
            public void onCollectionClick(AudioCollectBean bean) {
                // Group entries whose moduleType is 1 open the collection page. Any other value,
                // including the 2 that fillCollects sets on list items, starts the player with the
                // entry's pid.
                if (bean.moduleType == 1) {
                    Bundle arg = new Bundle();
                    arg.putInt("key_collect_id", bean.id);
                    arg.putString("key_title", bean.title);
                    arg.putInt("key_type", bean.type);
                    // Opens AudioCollectFragment in a single-fragment activity, passing the
                    // collection id, its title and its type as arguments.
                    SigFragmentActivity.start(getContext(), arg, AudioCollectFragment.class);
                } else {
                    AudioLauncher.Companion.start(getContext(), bean.pid);
                }
            }
        };
        if (getArguments() != null && getArguments().getBoolean(KEY_STANDALONE)) {
            getActivity().setTitle("音频");
        }
    }

    void loadData(boolean hasRefresh) {
        // Only a full refresh requests the banners; the collection list is requested on every
        // call.
        if (hasRefresh) {
            loadBanners();
        }
        NetworkManager.getInstance().cancelRequest(this, REQ_COLLECT_LIST);
        NetworkManager.getInstance().startRequest(this, REQ_COLLECT_LIST, null, ApiUrls.URL_AUDIO_MAIN_LIST);
    }

    private void onListLoaded(List<AudioMainListBean> collects) {
        // Both lists are emptied before the refill. A null response therefore leaves the grid with
        // only the banner header.
        this.collects.clear();
        subscribes.clear();
        fillCollects(collects);
        // Notifies the header adapter that the RecyclerView actually holds, so the wrapped items
        // and the header are redrawn together.
        headerAdapter.notifyDataSetChanged();
    }

    /**
     * Flattens groups into one list: a title entry for each group, followed by that group's items.
     * For example, group A with 2 items and group B with none give [A title, A item 0, A item 1, B
     * title].
     */
    private void fillCollects(List<AudioMainListBean> data) {
        if (data == null) {
            return;
        }
        for (AudioMainListBean listBean : data) {
            collects.add(new AudioCollectBean(listBean.id, listBean.type, listBean.title, listBean.hasMore));
            if (listBean.list != null) {
                int size = listBean.list.size();
                for (int i = 0; i < size; i++) {
                    AudioCollectBean bean = listBean.list.get(i);
                    // The bean objects from the parsed response are marked here and stored
                    // directly. index is the item's position within its own group, not within the
                    // flattened list.
                    bean.moduleType = 2;
                    bean.index = i;
                    collects.add(bean);
                }
            }
        }
    }

    private void loadBanners() {
        NetworkManager.getInstance().cancelRequest(this, REQ_BANNERS);
        NetworkManager.getInstance().startRequest(this, REQ_BANNERS, null, AdUrlBuilder.buildAdUrl(3));
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The next onAttach creates a new listener.
        collectClickListener = null;
    }

    public interface OnCollectionClickListener {
        void onCollectionClick(AudioCollectBean bean);
    }

    @Override
    public void onPreExecute(int requestType) {
    }

    @Override
    public void networkCallBack(int requestType, Bundle params, NetResponse response) {
        switch (requestType) {
            case REQ_BANNERS:
                // Banner results are ignored until createBannerView has made the banner.
                if (bannerView != null) {
                    if (response.code == 200) {
                        Type type = new TypeToken<List<BannerBean>>() {
                        }.getType();
                        List<BannerBean> banners = response.parseData(type);
                        if (banners != null && banners.size() > 0) {
                            // A longer list is cut to its first 10 entries. For example, 14
                            // banners keep entries 0 to 9. A 200 response with a null or empty
                            // list leaves the current banners unchanged.
                            if (banners.size() > 10)
                                this.banners = banners.subList(0, 10);
                            else
                                this.banners = banners;
                            showBanners();
                        }
                    } else {
                        // Any response code other than 200 replaces the banner with a single
                        // default image.
                        bannerView.setDefaultData(R.drawable.thumb);
                    }
                }
                break;
            case REQ_COLLECT_LIST:
                if (refreshView != null && loadingView != null) {
                    // The pull-to-refresh spinner stops whatever the outcome.
                    refreshView.onRefreshComplete();
                    if (response.code == 200) {
                        loadingView.hide();
                        refreshView.setLoadFinish(PullToRefreshRecyclerView.LoadResult.SU);
                        Type type = new TypeToken<List<AudioMainListBean>>() {
                        }.getType();
                        List<AudioMainListBean> collects = response.parseData(type);
                        onListLoaded(collects);
                    } else {
                        loadingView.hide();
                        // Here collects is the field, because the local of the same name exists
                        // only in the success branch. Retry is shown only when no earlier load has
                        // filled the list; otherwise the old list stays on screen.
                        if (collects == null || collects.isEmpty()) {
                            loadingView.showRetry();
                        } else {
                            loadingView.hide();
                        }
                        refreshView.setLoadFinish(PullToRefreshRecyclerView.LoadResult.ERR);
                    }
                }
                break;
        }
    }

    @Override
    public void onCancelled(int requestType) {

    }

    /**
     * Copies the banners into a List<Object> for FlyBanner.setData, repeating the cap of 10 that
     * networkCallBack already applies.
     */
    private void showBanners() {
        if (banners != null && !banners.isEmpty() && bannerView != null) {
            List<Object> datas = new ArrayList<>(10);
            for (int i = 0; i < banners.size(); i++) {
                BannerBean b = banners.get(i);
                if (datas.size() < 10) {
                    datas.add(b);
                }
            }
            bannerView.setData(datas);
        }
    }
}
