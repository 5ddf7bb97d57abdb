/*
 * Feeds a course list whose rows are either course content or ad items mixed in at fixed
 * positions. getCount and getItem translate a list position into an entry of contents or of
 * adItems, and getView binds the row according to the type of the object it gets back. Both kinds
 * share one row layout, so each bind sets the visibility of every part it depends on. Ad rows
 * record a show each time they are bound, and their image arrives later through AdImageCallback.
 */
package com.netease.vopen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.ad.AdItem;
import com.netease.vopen.R;
import com.netease.vopen.beans.ContentInfo;
import com.netease.vopen.image.BitmapUtils;
import com.netease.vopen.image.FrescoUtil;
import com.netease.vopen.util.text.StringUtils;
import com.netease.vopen.util.time.TimeFormatUtil;

import java.util.List;

public class CourseListAdapter extends BaseAdapter {

    /**
     * List positions of the ad slots, paired by index with adItems: slot i appears at position
     * adPositions[i].
     */
    private static final int[] DEFAULT_AD_POSITIONS = new int[] {
            2, 7
    };

    private LayoutInflater inflater;
    private Context context;
    private List<ContentInfo> contents;
    /**
     * A null entry marks an empty slot, and content fills that position instead.
     */
    private AdItem[] adItems;
    private int[] adPositions;

    private int imageWidth;
    private int imageHeight;

    /**
     * Ads are counted and placed only while this is true and adItems is set.
     */
    private boolean adsEnabled;

    public CourseListAdapter(Context context, List<ContentInfo> contents) {
        super();
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.contents = contents;
        this.adPositions = DEFAULT_AD_POSITIONS;
        this.imageWidth = this.context.getResources().getDimensionPixelSize(
                R.dimen.course_list_image_width);
        this.imageHeight = this.context.getResources().getDimensionPixelSize(
                R.dimen.course_list_image_height);
    }

    @Override
    public int getCount() {
        if (contents == null || contents.size() == 0) {
            return 0;
        } else {
            // Each non-null ad adds one row; with 10 contents and two non-null ads the count is
            // 12.
            if (adsEnabled && adItems != null && adPositions != null) {
                int adCount = 0;
                for (AdItem ad : adItems) {
                    if (ad != null)
                        ++adCount;
                }
                return contents.size() + adCount;
            } else {
                return contents.size();
            }
        }
    }

    @Override
    public Object getItem(int arg0) {
        if (contents == null) {
            return null;
        } else {
            // Positions outside the count return null, which getView binds as neither kind,
            // leaving the row's views as they were.
            if (arg0 < 0 || arg0 >= getCount()) {
                return null;
            }
            if (adsEnabled && adItems != null) {
                // ads are interleaved at adPositions; shift content index past earlier ads
                int missedAd = 0;
                // The loop indexes adPositions by the index into adItems, so adPositions must be
                // at least as long as adItems and ascending. With positions 2 and 7 and both ads
                // set: 0 and 1 give contents 0 and 1, 2 gives ad 0, 3 to 6 give contents 2 to 5, 7
                // gives ad 1, 8 gives content 6. If ad 0 is null, position 2 gives content 2 and
                // nothing shifts.
                for (int i = 0; i < adItems.length; ++i) {
                    if (arg0 < adPositions[i])
                        return contents.get(arg0 - missedAd);
                    if (arg0 == adPositions[i])
                        return adItems[i] != null ? adItems[i] : contents.get(arg0 - missedAd);
                    if (adItems[i] != null)
                        ++missedAd;
                }
                return contents.get(arg0 - missedAd);
            } else {
                return contents.get(arg0);
            }
        }
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = createItemView(parent);
        }

        CourseViewHolder holder = (CourseViewHolder) convertView.getTag();
        Object item = getItem(position);
        holder.item = item;

        if (item instanceof ContentInfo) {
            bindContent(holder, (ContentInfo) item);
        } else if (item instanceof AdItem) {
            final AdItem ad = (AdItem) item;
            bindAd(holder, ad);
            // Recorded on every bind, so an ad row scrolled back into view records another show.
            ad.recordShow();
        }
        return convertView;
    }

    private View createItemView(ViewGroup parent) {
        View convertView = inflater.inflate(R.layout.list_item_course, parent, false);
        CourseViewHolder holder = new CourseViewHolder();
        holder.image = (SimpleDraweeView) convertView.findViewById(R.id.primary_iv);
        holder.videoTag = convertView.findViewById(R.id.video_set_icon_tag);

        holder.titleView = (TextView) convertView.findViewById(R.id.title_tv);
        holder.typeView = (TextView) convertView.findViewById(R.id.type_tv);

        holder.infoLayout = (LinearLayout) convertView.findViewById(R.id.info_layout);
        holder.leftInfoView = (TextView) convertView.findViewById(R.id.info_left_tv);
        holder.rightInfoView = (TextView) convertView.findViewById(R.id.info_right_tv);

        convertView.setTag(holder);
        return convertView;
    }

    private void bindContent(CourseViewHolder holder, ContentInfo content) {
        holder.typeView.setVisibility(View.VISIBLE);
        holder.infoLayout.setVisibility(View.VISIBLE);
        // The set tag is hidden when playcount is 1 or rtype is 3, and shown otherwise.
        if (content.playcount == 1 || content.rtype == 3) {
            holder.videoTag.setVisibility(View.GONE);
        } else {
            holder.videoTag.setVisibility(View.VISIBLE);
        }
        String imageUrl = BitmapUtils.buildImageUrl(content.picUrl, imageWidth, imageHeight);
        FrescoUtil.loadAnimated(holder.image, imageUrl);
        // Newlines in the title are removed before display.
        holder.titleView.setText(content.title.replaceAll("\n", ""));
        holder.typeView.setText(content.courseType);
        holder.rightInfoView.setText(context.getString(R.string.view_count,
                StringUtils.formatCount(content.viewcount)));

        // For rtype 3 the left info shows a short relative publish time; otherwise it shows
        // quantity.
        if (content.rtype == 3) {
            holder.leftInfoView.setText(TimeFormatUtil.formatRelativeTimeShort(content.publishTime));
        } else {
            holder.leftInfoView.setText(content.quantity);
        }
    }

    private void bindAd(CourseViewHolder holder, AdItem ad) {
        holder.videoTag.setVisibility(View.GONE);
        holder.typeView.setVisibility(View.GONE);
        holder.infoLayout.setVisibility(View.GONE);
        // An image is requested only when the ad has a non-empty video URL; otherwise the image
        // view keeps whatever it last showed.
        if (!StringUtils.isEmpty(ad.getVideoUrl())) {
            ad.loadImage(new AdImageCallback(this, holder));
        }

        // The title comes from the ad's item when present, else from the legacy title.
        if (null != ad.getItem()) {
            holder.titleView.setText(ad.getItem().getTitle());
            holder.typeView.setText(ad.getItem().getCategory());
        } else {
            holder.titleView.setText(ad.getTitleLegacy());
            holder.typeView.setText("");
        }
    }

    class CourseViewHolder {
        SimpleDraweeView image;
        View videoTag;

        TextView titleView;
        TextView typeView;

        LinearLayout infoLayout;
        TextView leftInfoView;
        TextView rightInfoView;

        /**
         * The object this row was last bound to, content or ad.
         */
        Object item;

        private CourseViewHolder() {
        }
    }
}
