/*
 * Shows a list of subscriptions; each row has a square logo, a name, a description and a follow
 * button. getView inflates a row only when no recycled view is given, keeps a
 * SubscribeListViewHolder in its tag and rebinds it to the bean at that position. The follow
 * button reports through the ActionCallback set by setListener. SubscribeListFollowClickListener
 * reaches that callback through the holder's outer field. No click listener is set on the rows
 * themselves.
 */
package com.netease.vopen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.beans.SearchSubscribeBean;
import com.netease.vopen.image.BitmapUtils;
import com.netease.vopen.image.FrescoUtil;
import com.netease.vopen.login2.ActionCallback;
import com.netease.vopen.util.text.StringUtils;

import java.util.List;

public class SubscribeListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    private List<SearchSubscribeBean> items;
    /**
     * Package-private so SubscribeListFollowClickListener can read it through the holder. When it
     * is null, follow clicks are ignored.
     */
    ActionCallback listener;

    /**
     * One side length in pixels, used for both the width and the height of each logo.
     */
    private int imageSize;

    /**
     * The given list is stored as is, so later changes to it show after the list view redraws.
     */
    public SubscribeListAdapter(Context context, List<SearchSubscribeBean> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        imageSize = this.context.getResources().getDimensionPixelSize(R.dimen.search_result_content_image_height);
    }

    public void setListener(ActionCallback listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return getSubscribe(position);
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list.
     */
    public SearchSubscribeBean getSubscribe(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A row is inflated and given its holder only when the list view has no recycled view to
        // pass in.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_search_subscribe, parent, false);
            SubscribeListViewHolder holder = new SubscribeListViewHolder(convertView);
            convertView.setTag(holder);
        }
        SubscribeListViewHolder holder = (SubscribeListViewHolder) convertView.getTag();
        holder.bind(getSubscribe(position));

        return convertView;
    }

    class SubscribeListViewHolder {

        // enclosing adapter, used by the click listener
        final SubscribeListAdapter outer = SubscribeListAdapter.this;

        private SimpleDraweeView imageView;
        private TextView titleView;
        private TextView descView;
        private ImageView subscribeButton;

        SubscribeListViewHolder(View view) {
            imageView = (SimpleDraweeView) view.findViewById(R.id.image_iv);
            titleView = (TextView) view.findViewById(R.id.title_tv);
            descView = (TextView) view.findViewById(R.id.desc_tv);
            subscribeButton = (ImageView) view.findViewById(R.id.subscribe_btn);
        }

        void bind(SearchSubscribeBean bean) {
            FrescoUtil.loadAnimated(imageView, BitmapUtils.buildImageUrl(bean.subscribeLogo, imageSize, imageSize));
            titleView.setText(StringUtils.formatText(context, bean.subscribeName));
            descView.setText(StringUtils.formatText(context, bean.description));
            // Status 1 hides the follow button. Other values show it with a new listener for this
            // bean, attached on every bind because rows are recycled.
            if (bean.subscribeStatus == 1) {
                subscribeButton.setVisibility(View.GONE);
            } else {
                subscribeButton.setVisibility(View.VISIBLE);
                subscribeButton.setOnClickListener(new SubscribeListFollowClickListener(this, bean));
            }
        }
    }

}
