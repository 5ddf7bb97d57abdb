/*
 * Shows question beans in a RecyclerView, with one card layout for every item. Each inflated item
 * view sends its clicks to the adapter. The adapter reads the position stored in the view's tag at
 * bind time and passes the bean at that position to the registered listener. Binding shows or
 * hides the description icon, description, cover image and bottom bar according to the bean's
 * content type. Type 5 gets a compact card with a one-line description and no bottom bar.
 */
package com.netease.vopen.classbreak.ui.qstn;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.classbreak.bean.QstnBean;
import com.netease.vopen.image.FrescoUtil;

import java.util.List;

public class QstnAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    /**
     * Kept as the passed reference, not copied, so getItemCount and onBindViewHolder read whatever
     * the caller's list holds at that moment.
     */
    private List<QstnBean> qstnList;

    /**
     * Stays null until setOnItemClickListener is called, and taps are ignored while it is null.
     */
    private OnItemClickListener listener = null;

    public QstnAdapter(List<QstnBean> qstnList) {
        this.qstnList = qstnList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null root, so the parent's layout params are not applied from the XML
        // root at this point.
        View v = View.inflate(parent.getContext(), R.layout.cb_hot_item_vote, null);
        // The adapter is the single click listener for every item view, and the clicked item is
        // identified later through the tag.
        v.setOnClickListener(this);
        return new QstnViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof QstnViewHolder) {
            ((QstnViewHolder) holder).bindData(position, qstnList.get(position));
        }
        // Rewritten on every bind because a recycled view moves between positions. A view rebound
        // from row 2 to row 7 must report 7 when clicked.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return qstnList.size();
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // Reads back the position from the most recent bind, then looks the bean up in the
            // current list at that index.
            int position = (Integer)v.getTag();
            listener.onItemClick(v, position, qstnList.get(position));
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the clicked item view, its bound position and the bean found at that position.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position, QstnBean qstnBean);
    }

    /**
     * Looks each child view up once when the holder is created, so binding only sets values.
     */
    public static class QstnViewHolder extends RecyclerView.ViewHolder {

        public SimpleDraweeView coverImage;
        public TextView titleText;
        public View descIcon;
        public TextView descText;
        public RelativeLayout bottomLayout;
        public TextView responseText;
        public TextView careText;
        public TextView markText;

        public QstnViewHolder(View itemView) {
            super(itemView);
            coverImage = (SimpleDraweeView)itemView.findViewById(R.id.cb_tab_item_iv);
            titleText = (TextView)itemView.findViewById(R.id.cb_tab_item_title_tv);
            descIcon = itemView.findViewById(R.id.cb_tab_item_desc_icon);
            descText = (TextView)itemView.findViewById(R.id.cb_tab_item_desc_tv);
            bottomLayout = (RelativeLayout)itemView.findViewById(R.id.cb_tab_item_bottom_layout);
            responseText = (TextView)itemView.findViewById(R.id.cb_tab_item_response_tv);
            careText = (TextView)itemView.findViewById(R.id.cb_tab_item_care_tv);
            markText = (TextView)itemView.findViewById(R.id.cb_tab_item_mk_tv);
        }

        public void bindData(int position, QstnBean qstnBean) {
            titleText.setText(qstnBean.getTitle());
            // Both branches set visibility, so a recycled card that showed the icon for type 5
            // loses it when rebound to another type.
            if (qstnBean.getContentType() == 5) {
                descIcon.setVisibility(View.VISIBLE);
            } else {
                descIcon.setVisibility(View.GONE);
            }
            // An empty or null description hides the text. Otherwise type 5 gets one line and the
            // other types get three.
            if (!TextUtils.isEmpty(qstnBean.getDescription())) {
                descText.setVisibility(View.VISIBLE);
                descText.setText(qstnBean.getDescription());
                if (qstnBean.getContentType() == 5) {
                    descText.setMaxLines(1);
                } else {
                    descText.setMaxLines(3);
                }
            } else {
                descText.setVisibility(View.GONE);
            }
            String imageUrl = qstnBean.getImageUrl();
            // An empty or null URL hides the cover, so a recycled card does not show an image for
            // a bean that has none.
            if (TextUtils.isEmpty(imageUrl)) {
                coverImage.setVisibility(View.GONE);
            } else {
                coverImage.setVisibility(View.VISIBLE);
                FrescoUtil.loadAnimated(coverImage, imageUrl);
            }
            if (qstnBean.getContentType() == 5) {
                // 黑板
                bottomLayout.setVisibility(View.GONE);
            } else {
                bottomLayout.setVisibility(View.VISIBLE);
                // This is the default answer label. Types 1 to 3 below replace it with the cb_part
                // string using the same answer count, while type 4 keeps it.
                responseText.setText(itemView.getResources().getString(R.string.cb_answer, qstnBean.getAnswerCount()));
                careText.setText(itemView.getResources().getString(R.string.cb_follow, qstnBean.getFollowCount()));
                // Chooses the mark label per content type. Votes, talks and marks also switch the
                // count label to the participation wording.
                switch (qstnBean.getContentType()) {
                    case 1: {
                        markText.setText(R.string.break_vote);
                        responseText.setText(itemView.getResources().getString(R.string.cb_part, qstnBean.getAnswerCount()));
                        break;
                    }
                    case 2: {
                        markText.setText(R.string.break_talk);
                        responseText.setText(itemView.getResources().getString(R.string.cb_part, qstnBean.getAnswerCount()));
                        break;
                    }
                    case 3: {
                        markText.setText(R.string.break_mark);
                        responseText.setText(itemView.getResources().getString(R.string.cb_part, qstnBean.getAnswerCount()));
                        break;
                    }
                    case 4: {
                        markText.setText(R.string.cb_question);
                        break;
                    }
                    case 5: {
                        markText.setText(R.string.cb_blackboard);
                        break;
                    }
                }
            }
        }
    }
}
