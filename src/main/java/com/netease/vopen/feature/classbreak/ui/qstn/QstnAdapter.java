/*
 * Shows a list of QstnBean items as rows that all come from one layout, and routes every row click
 * to one registered listener. During binding, each row view stores its position in its tag. The
 * shared click handler reads the tag back, looks up the bean and passes the view, position and
 * bean to the listener. Binding picks what to show from contentType: type 5 gets an icon and a
 * one-line description with no bottom bar. Other types get the bottom bar with answer and follow
 * counts and a label chosen per type.
 */
package com.netease.vopen.feature.classbreak.ui.qstn;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.feature.classbreak.beans.QstnBean;
import com.netease.vopen.util.device.DeviceUtil;
import com.netease.vopen.util.image.ImageLoader;
import com.netease.vopen.util.image.ImageUtils;

import java.util.List;

/**
 * The adapter acts as the click listener for all of its rows, so one onClick serves every row and
 * tells rows apart only by their tags.
 */
public class QstnAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    /**
     * The list is kept as the reference passed in, so item count, binding and clicks all read
     * whatever the list holds at that moment.
     */
    private List<QstnBean> items;
    private OnItemClickListener listener = null;

    public QstnAdapter(List<QstnBean> items) {
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the layout root's params are not resolved against the
        // RecyclerView.
        View itemView = View.inflate(parent.getContext(), R.layout.cb_hot_item_vote, null);
        itemView.setOnClickListener(this);
        RecyclerView.ViewHolder holder = new QstnViewHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof QstnViewHolder) {
            ((QstnViewHolder) holder).bind(position, items.get(position));
        }
        // The tag is rewritten on every bind, so a recycled view carries its current position
        // rather than the one it had when first bound.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onClick(View v) {
        // With no listener set, clicks are dropped and the tag is not read.
        if (listener != null) {
            int position = (int) v.getTag();
            listener.onItemClick(v, position, items.get(position));
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public static class QstnViewHolder extends RecyclerView.ViewHolder {

        public SimpleDraweeView cover;
        public TextView title;
        public TextView description;
        public View descIcon;
        public RelativeLayout bottomLayout;
        public TextView responseText;
        public TextView careText;
        public TextView markText;

        public QstnViewHolder(View itemView) {
            super(itemView);
            cover = (SimpleDraweeView) itemView.findViewById(R.id.cb_tab_item_iv);
            title = (TextView) itemView.findViewById(R.id.cb_tab_item_title_tv);
            descIcon = itemView.findViewById(R.id.cb_tab_item_desc_icon);
            description = (TextView) itemView.findViewById(R.id.cb_tab_item_desc_tv);
            bottomLayout = (RelativeLayout) itemView.findViewById(R.id.cb_tab_item_bottom_layout);
            responseText = (TextView) itemView.findViewById(R.id.cb_tab_item_response_tv);
            careText = (TextView) itemView.findViewById(R.id.cb_tab_item_care_tv);
            markText = (TextView) itemView.findViewById(R.id.cb_tab_item_mk_tv);
        }

        public void bind(int position, QstnBean bean) {
            title.setText(bean.getTitle());
            // Content type 5 shows the icon, limits the description to one line and hides the
            // bottom bar; every other type hides the icon and allows three description lines.
            if (bean.getContentType() == 5) {
                descIcon.setVisibility(View.VISIBLE);
            } else {
                descIcon.setVisibility(View.GONE);
            }
            // TextUtils.isEmpty treats null and "" alike, so either one hides the description view
            // completely.
            if (!TextUtils.isEmpty(bean.getDescription())) {
                description.setVisibility(View.VISIBLE);
                description.setText(bean.getDescription());
                if (bean.getContentType() == 5) {
                    description.setMaxLines(1);
                } else {
                    description.setMaxLines(3);
                }
            } else {
                description.setVisibility(View.GONE);
            }
            // The image is requested at the cached device width with an unbounded height; if no
            // URL results, the cover is hidden instead of loaded.
            String imgUrl = ImageUtils.buildImageUrlDefault(bean.getImageUrl(), DeviceUtil.cachedWidth, Integer.MAX_VALUE);
            if (TextUtils.isEmpty(imgUrl)) {
                cover.setVisibility(View.GONE);
            } else {
                cover.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(cover, imgUrl);
            }
            if (bean.getContentType() == 5) {
                bottomLayout.setVisibility(View.GONE);
                // Returning here skips the counts and label, which are only visible inside the
                // bottom bar that was just hidden.
                return;
            } else {
                bottomLayout.setVisibility(View.VISIBLE);
            }
            // This is the default answer-count text, kept for type 4. Types 1 to 3 overwrite it
            // below with the cb_part format, using the same answerCount.
            responseText.setText(itemView.getResources().getString(R.string.cb_answer, bean.getAnswerCount()));
            careText.setText(itemView.getResources().getString(R.string.cb_follow, bean.getFollowCount()));
            // Example: a bean with type 2 and answerCount 7 gets the break_talk label, and its
            // response text is cb_part formatted with 7.
            switch (bean.getContentType()) {
                case 1:
                    markText.setText(R.string.break_vote);
                    responseText.setText(itemView.getResources().getString(R.string.cb_part, bean.getAnswerCount()));
                    break;
                case 2:
                    markText.setText(R.string.break_talk);
                    responseText.setText(itemView.getResources().getString(R.string.cb_part, bean.getAnswerCount()));
                    break;
                case 3:
                    markText.setText(R.string.break_mark);
                    responseText.setText(itemView.getResources().getString(R.string.cb_part, bean.getAnswerCount()));
                    break;
                case 4:
                    markText.setText(R.string.cb_question);
                    break;
                case 5:
                    markText.setText(R.string.cb_blackboard);
                    break;
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, QstnBean qstnBean);
    }
}
