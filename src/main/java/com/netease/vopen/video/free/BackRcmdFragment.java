/*
 * Shows end-of-playback recommendations from the hosting VideoDetailBase in a cover flow, with a
 * view-count line for the selected item. onAttach captures the host, and onCreateView builds the
 * views and then pulls the list through refreshRecommend, which can be called again later to
 * replace the adapter. Clicking an item opens that video in the free-video screen, replay goes to
 * the host, and back goes to the callback set through setCallback.
 */
package com.netease.vopen.video.free;

import android.app.Activity;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.beans.EndRecmdBean;
import com.netease.vopen.feature.video.free.ui.FreeVideoActivity;
import com.netease.vopen.frag.BaseFragment;
import com.netease.vopen.util.stats.Analytics;
import com.netease.vopen.util.image.ImageLoader;
import com.netease.vopen.util.text.StringUtils;
import com.netease.vopen.view.CoverFlow;

import java.util.List;

/**
 * Recommendations shown at the end of playback in a cover flow, with replay and back buttons.
 * Content appears only when the host (a VideoDetailBase) has recommendations.
 */
public class BackRcmdFragment extends BaseFragment {

    String TAG = "BackRcmdFragment";

    /**
     * Stays null when the host is not a VideoDetailBase; refreshRecommend then shows nothing.
     */
    private VideoDetailBase detailActivity = null;
    private LinearLayout contentLayout = null;
    /**
     * Adapter over the host's recommendation list, where a null list counts as empty. Item views
     * are sized from the cover flow's current height.
     */
    public class RecmdAdapter extends BaseAdapter {

        private List<EndRecmdBean> items = null;
        @Override
        public Object getItem(int position) {
            return getRecommend(position);
        }
        public RecmdAdapter(List<EndRecmdBean> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        /**
         * Expects a position inside the list.
         */
        public EndRecmdBean getRecommend(int pos) {
            return items.get(pos);
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public View getView(int pos, View convert, ViewGroup group) {
            ViewHolder holder;
            EndRecmdBean ri = getRecommend(pos);
            // Each card is 1.6 times as wide as the cover flow is tall; for example, a height of
            // 200 px gives a width of 320 px. This size is applied only to newly inflated views,
            // so recycled ones keep the layout params they were created with.
            int width = (int) (coverFlow.getHeight() * 1.6f);
            if (convert == null) {
                convert = (FrameLayout) FrameLayout.inflate(VopenApp.appContext,
                        R.layout.end_recomend_item_layout, null);
                Gallery.LayoutParams params = new Gallery.LayoutParams(width,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                convert.setLayoutParams(params);

                holder = new ViewHolder();
                holder.poster = (SimpleDraweeView) convert.findViewById(R.id.img);
                holder.titleText = (TextView) convert.findViewById(R.id.title);
                convert.setTag(holder);
            } else {
                holder = (ViewHolder) convert.getTag();
            }
            holder.titleText.setText(ri.getDescription());
            // An empty picture address sets an empty URI so that a recycled view does not keep the
            // previous poster.
            if (!TextUtils.isEmpty(ri.getPicUrl())) {
                ImageLoader.loadImage(holder.poster, ri.getPicUrl());
            } else {
                holder.poster.setImageURI(Uri.parse(""));
            }
            return convert;
        }

        public class ViewHolder {
            private SimpleDraweeView poster;
            private TextView titleText;
        }
    };

    private View rootView = null;
    protected CoverFlow coverFlow;
    private BackRcmdFragment.RecmdAdapter adapter = null;

    private Button replayButton = null;
    private TextView infoText = null;
    private ImageView backButton;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof VideoDetailBase) {
            detailActivity = (VideoDetailBase)activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // refreshRecommend uses coverFlow, so it must come after initViews.
        rootView = inflater.inflate(R.layout.recommend_layout, container, false);
        initViews(rootView);
        refreshRecommend();
        return rootView;
    }

    protected void initViews(View rootView) {
        contentLayout = (LinearLayout)this.rootView.findViewById(R.id.content);
        contentLayout.setOnClickListener(null);

        backButton = (ImageView) rootView.findViewById(R.id.recommend_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onBackClick();
                }
            }
        });

        coverFlow = (CoverFlow) rootView.findViewById(R.id.viewpager);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            coverFlow.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // Unselected items keep full opacity, and items are spaced 60 px apart.
        coverFlow.setUnselectedAlpha(1.0f);
        coverFlow.setSpacing(60);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // On every layout change the adapter is notified, so getView runs again against the
            // cover flow's new height.
            coverFlow.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                           int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    if (adapter != null)
                        adapter.notifyDataSetChanged();
                }
            });
        }
        replayButton = (Button) rootView.findViewById(R.id.replay);
        replayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replay is passed to the host, so it needs a VideoDetailBase host.
                detailActivity.replay();
            }
        });
        infoText = (TextView) rootView.findViewById(R.id.info);

        coverFlow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                EndRecmdBean rb = adapter.getRecommend(pos);
                // The selected item's view count goes through StringUtils.formatCount into the
                // recommend_view_count text.
                infoText.setText(String.format(getString(R.string.recommend_view_count), StringUtils.formatCount(rb.getViewcount())));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        coverFlow.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // Logs the click, then opens the recommended video by its plid and rid.
                Analytics.onEvent(getActivity(), "cdp_recommendedVideo_click", null);
                EndRecmdBean rb = adapter.getRecommend(pos);
                FreeVideoActivity.start(getActivity(), rb.getPlid(), rb.getRid(), null);
            }

        });
    }

    /**
     * Does nothing when the host is missing or has no data yet, leaving any earlier adapter in
     * place. Each call that finds data builds a fresh adapter over the host's list and requests a
     * layout, so item widths follow the cover flow's height. It needs the views from initViews.
     */
    public void refreshRecommend() {
        if (detailActivity != null) {
            List<EndRecmdBean> recmds = detailActivity.getRecommendData();
            if (recmds != null) {
                adapter = new BackRcmdFragment.RecmdAdapter(recmds);
                coverFlow.setAdapter(adapter);
                coverFlow.requestLayout();
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Needs the views to exist, because replayButton is null before onCreateView.
     */
    public void setReplayHidden(boolean hide) {
        if (hide) {
            replayButton.setVisibility(View.GONE);
        } else {
            replayButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Receives back clicks; while it is null the back button does nothing.
     */
    private PlayerFragment.BackClickListener callback;
    public void setCallback(PlayerFragment.BackClickListener callback) {
        this.callback = callback;
    }

    /**
     * This method and hideBackButton do nothing before the view exists.
     */
    public void showBackButton() {
        if (backButton != null) {
            backButton.setVisibility(View.VISIBLE);
        }
    }

    public void hideBackButton() {
        if (backButton != null) {
            backButton.setVisibility(View.GONE);
        }
    }
}
