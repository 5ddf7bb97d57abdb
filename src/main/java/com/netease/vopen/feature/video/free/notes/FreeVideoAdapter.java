/*
 * Shows the recommendation list on the free video page, with feed cards and ad cards mixed in one
 * RecyclerView. The list holds plain objects. getItemViewType picks the ad layout for AdItemBean
 * entries and the feed layout for anything else, and onBindViewHolder casts to match, so every
 * non-ad entry must be a DoubleFeedBean. A click on a feed card reports an analytics event, then
 * either restarts the hosting FreeVideoActivity on the new content or passes the card to
 * VActionManager. Ad cards get their click listeners from the AdLoader and report their own
 * events.
 */
package com.netease.vopen.feature.video.free.notes;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.vopen.ad.AdLoader;
import com.netease.vopen.ad.bean.AdItemBean;
import com.netease.vopen.ad.convert.AdHelper;
import com.netease.vopen.beans.DoubleFeedBean;
import com.netease.vopen.feature.home.view.AdFeedView;
import com.netease.vopen.feature.home.view.DoubleFeedView;
import com.netease.vopen.feature.video.free.VActionManager;
import com.netease.vopen.feature.video.free.ui.FreeVideoActivity;
import com.netease.vopen.util.CollectionUtils2;
import com.netease.vopen.util.device.DeviceUtil;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.ItemEventReporter;
import com.netease.vopen.util.galaxy.bean.GalaxyBean;
import com.netease.vopen.util.galaxy.bean.RCCBean;

import java.util.ArrayList;
import java.util.List;

public class FreeVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes; any object that is not an AdItemBean maps to TYPE_FEED.
     */
    private static int TYPE_AD = 1;
    private static int TYPE_FEED = 0;

    private List<Object> items = new ArrayList<>();
    private Activity activity;
    private GalaxyBean outerGalaxy;
    private AdLoader adCallback;

    /**
     * Pixel values converted from 4, 14 and 8 dp once, in the constructor.
     */
    private int smallSpacing;
    private int largeSpacing;
    private int mediumSpacing;

    public FreeVideoAdapter(Activity activity, AdLoader adCallback) {
        this.activity = activity;
        this.adCallback = adCallback;

        smallSpacing = DeviceUtil.dpToPxApp(4);
        largeSpacing = DeviceUtil.dpToPxApp(14);
        mediumSpacing = DeviceUtil.dpToPxApp(8);
    }

    @Override
    public int getItemViewType(int position) {
        if (items.get(position) instanceof AdItemBean) {
            return TYPE_AD;
        }
        return TYPE_FEED;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_AD) {
            AdFeedView view = new AdFeedView(activity);
            return new AdViewHolder(view);
        }
        DoubleFeedView view = new DoubleFeedView(activity);
        return new DoubleFeedViewHolder(view);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so an item's id changes when items before it are inserted
        // or removed.
        return position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Returns the adapter's own list, not a copy; a caller that changes it must also call a notify
     * method.
     */
    public List<Object> getItems() {
        return items;
    }

    public Object getItem(int position) {
        // Out-of-range positions, including negative ones, return null instead of throwing.
        if (position >= 0 && position < items.size()) {
            return items.get(position);
        }
        return null;
    }

    public void setItems(List<Object> list) {
        // Copies the entries into the adapter's own list, so later changes to the passed list do
        // not reach the adapter.
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    // Puts the ad in place of the item at position 1
    public void replaceAd(AdItemBean ad) {
        // Lists with fewer than two items are left unchanged. With five items, the second one is
        // swapped for the ad and the size stays five.
        if (CollectionUtils2.isEmpty(items) || items.size() <= 1) return;
        items.remove(1);
        items.add(1, ad);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof DoubleFeedViewHolder) {
            DoubleFeedBean bean = (DoubleFeedBean) items.get(position);
            DoubleFeedViewHolder doubleFeedViewHolder = (DoubleFeedViewHolder) holder;
            doubleFeedViewHolder.bind(bean, position);
        } else if (holder instanceof AdViewHolder) {
            AdItemBean bean = (AdItemBean) items.get(position);
            AdViewHolder adItemViewHolder = (AdViewHolder) holder;
            adItemViewHolder.bindAd(bean, position);
        }
    }

    public void setOuterGalaxy(GalaxyBean outerGalaxy) {
        this.outerGalaxy = outerGalaxy;
    }

    // Feed types that are played again in the current video page
    private boolean isReloadType(int type) {
        return type == 1 || type == 99 || type == 2;
    }

    class DoubleFeedViewHolder extends RecyclerView.ViewHolder {

        private DoubleFeedView feedView;
        /**
         * The latest bound bean. The click listener reads this field rather than a captured value,
         * so a recycled holder acts on the card it shows now.
         */
        private DoubleFeedBean bean;

        public DoubleFeedViewHolder(DoubleFeedView view) {
            super(view);
            feedView = view;
        }

        public void bind(DoubleFeedBean bean, int position) {
            this.bean = bean;
            feedView.bind(bean);

            // Each bind sets a new listener, which replaces the previous one.
            feedView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (DoubleFeedViewHolder.this.bean == null) {
                        return;
                    }
                    // mid stays empty unless the host is a FreeVideoActivity with a loaded video.
                    String mid = "";
                    if (activity instanceof FreeVideoActivity && ((FreeVideoActivity) activity).getVideoBean() != null) {
                        mid = ((FreeVideoActivity) activity).getVideoBean().getMid();
                    }
                    DoubleFeedViewHolder.this.bean.setBeanOuterGalaxy(outerGalaxy);
                    // The reported offset is the layout position minus one, so a card at layout
                    // position 3 is reported as 2.
                    ItemEventReporter.reportFeedRcc(DoubleFeedViewHolder.this.bean, System.currentTimeMillis(), mid, getLayoutPosition() - 1);
                    // For types 1, 2 and 99, the current activity is restarted with the card's pid
                    // and content id and given the outer galaxy. If the host is not a
                    // FreeVideoActivity, nothing further happens.
                    if (isReloadType(DoubleFeedViewHolder.this.bean.getType())) {
                        if (activity instanceof FreeVideoActivity) {
                            ((FreeVideoActivity) activity).reStart(DoubleFeedViewHolder.this.bean.getPid(), DoubleFeedViewHolder.this.bean.getContentId());
                            ((FreeVideoActivity) activity).setOutGalaxy(outerGalaxy);
                        }
                    } else {
                        VActionManager.performAction(activity, DoubleFeedViewHolder.this.bean);
                    }
                }
            });
        }
    }

    class AdViewHolder extends RecyclerView.ViewHolder {

        private AdFeedView adView;

        public AdViewHolder(AdFeedView view) {
            super(view);
            adView = view;
        }

        public void bindAd(final AdItemBean ad, final int position) {
            // A fresh galaxy is built on each bind. Only the column comes from the outer galaxy;
            // page and module are fixed labels.
            GalaxyBean galaxy = new GalaxyBean();
            if (FreeVideoAdapter.this.outerGalaxy != null) {
                galaxy.setColumn(outerGalaxy.column);
            }

            galaxy.setRecPt("视频详情页");
            galaxy.setRecPm("相关推荐");
            adView.bind(ad, 1, galaxy);

            // Without an AdLoader the ad is still shown, but no show report is sent and no click
            // listener is attached.
            if (adCallback != null) {
                // The show report fires on every bind of a type-7 ad, so rebinding the same ad
                // reports it again.
                if (ad.getAdType() == 7) {
                    AdHelper.reportShow(ad);
                }
                adCallback.attachClickListener(ad.getAdType(), adView.getAdContainer(), ad, new com.netease.vopen.ad.callback.AdClickListener() {
                    @Override
                    public void onClick(int adType) {
                        // Clicks are ignored while adView.isFeedBack() is true.
                        if (adView.isFeedBack()) return;
                        if (ad != null) {
                            if (ad.getAdType() == 7) {
                                AdHelper.openLanding(activity, ad);
                            }
                            // Every ad type is reported, with its type as a string; only type 7
                            // also opens a landing page.
                            reportAd(ad, String.valueOf(ad.getAdType()));
                        }
                    }
                });
            }
        }

        /**
         * Builds an RCC event with fixed page and module labels and offset "1". The id and refresh
         * time are filled in only when ad is non-null.
         */
        private void reportAd(AdItemBean ad, String type) {
            RCCBean rccBean = new RCCBean();
            rccBean._pt = "视频详情页";
            rccBean._pm = "包含此内容的课单";
            if (ad != null) {
                rccBean.id = ad.getAdId();
                rccBean.rid = String.valueOf(ad.refreshTime);
            }
            rccBean.type = type;
            rccBean.offset = "1";
            GalaxyReporter.reportRcc(rccBean);
        }
    }
}
