/*
 * An adapter for a swipeable stack of cards built from a BreakInfo list and followed by one
 * trailing more card. offset counts cards swiped off the front; advance and retreat move it and
 * redraw. getCount, getBreakInfo and getItemViewType all index the list as offset + position, so
 * position 0 is the top card. Only position 0 is wired for clicks, through CardItemClickListener,
 * CardMoreClickListener and ContributionClickListener. Image URLs are sized to the card width and
 * cached on each bean as showPicUrl.
 */
package com.netease.vopen.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.beans.BreakInfo;
import com.netease.vopen.util.system.DeviceUtil;
import com.netease.vopen.image.BitmapUtils;
import com.netease.vopen.image.FrescoUtil;
import com.netease.vopen.util.text.StringUtils;

import java.util.List;

public class BreakCardAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    private List<BreakInfo> breaks;
    Context context;
    /**
     * This is read by the click listener classes when a click happens and may be null.
     */
    OnCardActionListener listener;

    /**
     * retreat has no lower bound; getBreakInfo returns null whenever offset + position falls
     * outside the list.
     */
    private int offset;
    private int cardWidth;

    /**
     * One listener is shared by all cards; it reads the BreakInfo from the clicked view's tag
     * rather than capturing a bean.
     */
    private View.OnClickListener itemClickListener = new CardItemClickListener(this);


    public interface OnCardActionListener {
        void onCardClicked(BreakInfo breakInfo);

        void onMoreClicked();
    }

    public void setCardListener(OnCardActionListener listener) {
        this.listener = listener;
    }

    public void advance() {
        offset += 1;
        notifyDataSetChanged();
    }

    public void retreat() {
        offset -= 1;
        notifyDataSetChanged();
    }

    public int getOffset() {
        // For a null or empty list this reports 0, whatever offset holds.
        if (breaks == null || breaks.size() == 0) {
            return 0;
        }
        return offset;
    }

    public String getImageUrl(int position) {
        BreakInfo breakInfo = getBreakInfo(position);
        if (breakInfo == null) {
            return "";
        }
        String imageUrl = breakInfo.imageUrl;
        if (TextUtils.isEmpty(imageUrl)) {
            return "";
        }
        if (TextUtils.isEmpty(breakInfo.showPicUrl)) {
            // The sized URL is built once per bean and cached. The height is width / 1.5, a 3:2
            // frame; for example, a 930 px card asks for 930 x 620.
            breakInfo.showPicUrl = BitmapUtils.buildImageUrl(imageUrl, cardWidth, (int) (cardWidth / 1.5));
        }
        return breakInfo.showPicUrl;
    }


    public BreakCardAdapter(Context context, List<BreakInfo> breaks) {
        this.context = context;
        this.breaks = breaks;
        inflater = LayoutInflater.from(context);

        offset = 0;
        // The card width is 31/36 of the screen. The multiplication happens first so integer
        // division loses less; for example, 1080 * 31 / 36 = 930.
        cardWidth = DeviceUtil.getContextScreenWidth(context) * 31 / 36;
    }

    @Override
    public int getCount() {
        // One extra slot holds the more card. For example, 5 breaks with offset 2 give 4 rows: 3
        // cards plus the more card, and a null list gives only the more card.
        return breaks == null ? 1 : breaks.size() + 1 - offset;
    }

    @Override
    public Object getItem(int position) {
        return getBreakInfo(position);
    }

    public BreakInfo getBreakInfo(int position) {
        if (breaks == null || breaks.size() == 0) {
            return null;
        }
        // Indexes below 0 or past the end yield null instead of throwing.
        if (offset + position < 0) {
            return null;
        }
        if (offset + position > breaks.size() - 1) {
            return null;
        }
        return breaks.get(offset + position);
    }

    static final int TYPE_CARD = 0;
    static final int TYPE_MORE = 1;

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (breaks != null && breaks.size() != 0) {
            // Only an in-range index is a card; everything else, including every position of an
            // empty list, is the more card.
            if (offset + position >= 0 && offset + position <= breaks.size() - 1) {
                return TYPE_CARD;
            }
        }
        return TYPE_MORE;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CardHolder holder;
        // The layout is chosen only when the view is created, so a recycled convertView keeps the
        // layout of its type pool.
        if (convertView == null) {
            holder = new CardHolder();
            if (getItemViewType(position) == TYPE_CARD) {
                convertView = inflater.inflate(R.layout.item_break_card, parent, false);
                holder.iconView = (SimpleDraweeView) convertView.findViewById(R.id.icon_iv);
                holder.tagView = (TextView) convertView.findViewById(R.id.tag_tv);
                holder.titleView = (TextView) convertView.findViewById(R.id.title_tv);
                holder.introView = (TextView) convertView.findViewById(R.id.intro_tv);
                holder.operationView = (TextView) convertView.findViewById(R.id.operation_btn);
                holder.countView = (TextView) convertView.findViewById(R.id.count_tv);
            } else {
                convertView = inflater.inflate(R.layout.item_break_card_more, parent, false);
                holder.moreView = (TextView) convertView.findViewById(R.id.more_btn);
                holder.contributionView = (TextView) convertView.findViewById(R.id.contribution_btn);
            }
            // Inflating with the parent supplies layout params, whose width is then forced to the
            // card width.
            convertView.getLayoutParams().width = cardWidth;
            convertView.setTag(holder);
        } else {
            holder = (CardHolder) convertView.getTag();
        }
        if (getItemViewType(position) == TYPE_CARD) {
            BreakInfo breakInfo = getBreakInfo(position);
            // getImageUrl returns an empty string when the bean has no image.
            FrescoUtil.loadImageInto(getImageUrl(position), holder.iconView);
            if (!TextUtils.isEmpty(breakInfo.typeName)) {
                holder.tagView.setVisibility(View.VISIBLE);
                holder.tagView.setText(breakInfo.typeName);
            } else {
                holder.tagView.setVisibility(View.GONE);
            }
            holder.titleView.setText(breakInfo.title);
            // Newlines are stripped so the intro reads as one paragraph; shareDescription must not
            // be null here.
            holder.introView.setText(breakInfo.shareDescription.replaceAll("\n", ""));
            if (breakInfo.viewCount != 0) {
                holder.countView.setVisibility(View.VISIBLE);
                holder.countView.setText(Html.fromHtml(context.getString(R.string.break_card_join_count, StringUtils.formatCount(breakInfo.viewCount))));
            } else {
                // INVISIBLE rather than GONE keeps the count's space, so the layout doesn't shift.
                holder.countView.setVisibility(View.INVISIBLE);
            }
            if (position == 0) {
                holder.operationView.setTag(breakInfo);
                holder.iconView.setTag(breakInfo);
                holder.operationView.setOnClickListener(itemClickListener);
                holder.iconView.setOnClickListener(itemClickListener);
            }
        } else {
            if (position == 0) {
                holder.moreView.setOnClickListener(new CardMoreClickListener(this));
                holder.contributionView.setOnClickListener(new ContributionClickListener(this));
            }
        }
        convertView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // This tag is true only for the more card, which lets code outside the adapter tell
        // whether a view is the last card.
        convertView.setTag(R.id.is_swipe_fling_card_last, getItemViewType(position) == TYPE_MORE);

        return convertView;
    }

    /**
     * A holder fills either the card fields or the more-card fields, matching the layout it was
     * created with.
     */
    private class CardHolder {

        private SimpleDraweeView iconView;
        private TextView tagView;
        private TextView titleView;
        private TextView introView;
        private TextView operationView;
        private TextView countView;
        private TextView moreView;
        private TextView contributionView;
    }
}
