/*
 * Feeds a RecyclerView with one list that mixes subscription items and ad items. Each row's type
 * comes from the element's class, and that type decides whether an ad view or a content view is
 * built; both kinds of holder then bind from the same list. Divider flags and listeners are kept
 * in the adapter and read by the holders when views are created or bound, so they take effect for
 * views created or bound after they are set. Ad rows use the ad loader passed to the constructor
 * and an exposure tracker owned by each holder.
 */
package com.netease.vopen.feature.subscribe;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.newad.adinfo.AdInfo;
import com.netease.vopen.ad.AdLoader;
import com.netease.vopen.ad.convert.AdExposureTracker;
import com.netease.vopen.beans.SubscribeAdContent;
import com.netease.vopen.beans.SubscribeContent;
import com.netease.vopen.view.common.SubscribeContentAdView;
import com.netease.vopen.view.common.SubscribeContentView;

import java.util.List;

public class SubscribeContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<SubscribeContent> contents;
    private OnContentClickListener itemClickListener;
    private SubscribeContentView.OnActionListener actionListener;

    /**
     * Top and bottom divider flags are applied only in onCreateViewHolder, so changing them later
     * affects only views created afterwards, not views already built and being recycled.
     */
    private boolean showTopDivider = false;
    private boolean showBottomDivider = false;
    /**
     * Read on each bind of position 0; every other content row always shows its divider.
     */
    private boolean showFirstDivider = false;

    private AdLoader adManager;

    public interface OnContentClickListener {
        void onItemClick(SubscribeContent content, int position);
    }

    public void setOnActionListener(SubscribeContentView.OnActionListener listener) {
        this.actionListener = listener;
    }

    public void setDividerMode(boolean top, boolean bot) {
        this.showTopDivider = top;
        this.showBottomDivider = bot;
    }

    public void setShowFirstDivider(boolean show) {
        this.showFirstDivider = show;
    }

    public SubscribeContentAdapter(Context context, List<SubscribeContent> contents, AdLoader adManager) {
        this.context = context;
        this.contents = contents;
        this.adManager = adManager;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 200 is the type getItemViewType returns for SubscribeAdContent elements; any other value
        // (100) falls through to a content view.
        if (viewType == 200) {
            SubscribeContentAdView rootView = new SubscribeContentAdView(context);
            SubscribeContentAdapter.AdViewHolder viewHolder = new SubscribeContentAdapter.AdViewHolder(rootView);
            return viewHolder;
        }
        SubscribeContentView rootView = new SubscribeContentView(context);
        rootView.setDividerMode(showTopDivider, showBottomDivider);
        return new ContentViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Dispatches on the holder class rather than the view type; both come from the same
        // instanceof test in getItemViewType, so they agree.
        if (holder instanceof AdViewHolder) {
            AdViewHolder ad = (AdViewHolder) holder;
            ad.bind(contents.get(position), position);
        } else {
            ContentViewHolder contentViewHolder = (ContentViewHolder) holder;
            contentViewHolder.bind(contents.get(position), position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // getItemCount reports 0 for a null list, so RecyclerView only asks for a type when
        // contents is non-null.
        if (contents.get(position) instanceof SubscribeAdContent) {
            return 200;
        }
        return 100;
    }

    @Override
    public int getItemCount() {
        return contents == null ? 0 : contents.size();
    }

    public void setItemClickListener(OnContentClickListener listener) {
        this.itemClickListener = listener;
    }

    private class ContentViewHolder extends RecyclerView.ViewHolder {
        public ContentViewHolder(View itemView) {
            super(itemView);
        }

        public void bind(final SubscribeContent content, final int position) {
            SubscribeContentView view = (SubscribeContentView) itemView;
            view.setData(content);
            if (actionListener != null) {
                view.setOnActionListener(actionListener);
            }
            // Example: with showFirstDivider false, row 0 hides its divider while rows 1, 2 and so
            // on show theirs.
            if (position == 0) {
                view.setDividerVisibility(showFirstDivider ? View.VISIBLE : View.GONE);
            } else {
                view.setDividerVisibility(View.VISIBLE);
            }
            // itemClickListener is read at click time, so a listener set after binding still gets
            // the click; the position passed is the one captured at this bind.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(content, position);
                    }
                }
            });
        }
    }

    public class AdViewHolder extends RecyclerView.ViewHolder {

        AdExposureTracker adHelper;

        public AdViewHolder(View itemView) {
            super(itemView);

            // One tracker per holder, tied to its itemView; each bind below re-points it at the
            // current ad instead of creating a new one.
            adHelper = AdExposureTracker.create(itemView);
        }

        public void bind(final SubscribeContent content, final int position) {

            if (content instanceof SubscribeAdContent) {

                SubscribeContentAdView view = (SubscribeContentAdView) itemView;
                SubscribeAdContent adc = (SubscribeAdContent) content;
                // Takes the AdInfo inside the ad item bean when there is a bean, and falls back to
                // the one stored on the content itself otherwise.
                AdInfo ai = adc.getAdItemBean() == null ? adc.getAdInfo() : adc.getAdItemBean().getAdInfo();
                // 仅类型为 7 的广告交给 adHelper, 其余清空
                if (adc.getAdItemBean() != null &&
                        adc.getAdItemBean().getAdType() == 7)
                {
                    adHelper.setAdInfo(ai);
                } else {
                    // Clearing matters because holders are recycled: without it the tracker could
                    // keep the AdInfo of the ad this view showed before.
                    adHelper.setAdInfo((AdInfo)null);
                }

                // The current list position is stored on the ad content before the view binds it,
                // so the bound ad carries its row.
                adc.setPosition(position);
                view.bindAd(adc, itemView, adManager);
            }
        }
    }

}
