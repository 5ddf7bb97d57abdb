/*
 * Feeds a RecyclerView with three kinds of row in a fixed order: caller-supplied header views, at
 * most one trends row built from dynamicBean, then one row per entry of the items list. Positions
 * are mapped by counting: the first headers.size() positions are headers, the next is the trends
 * row when dynamicBean is set, and itemOffset() turns any later position into an index in items.
 * Each tap goes to OnItemActionListener when one is set, otherwise to ItemListener, and is
 * otherwise dropped. Follow state comes from the followStates map first and is written back into
 * each bound QstnItemBean.
 */
package com.netease.vopen.classbreak.community;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.vopen.R;
import com.netease.vopen.classbreak.bean.DynamicBean;
import com.netease.vopen.feature.classbreak.beans.ImageBean;
import com.netease.vopen.feature.classbreak.beans.QstnItemBean;
import com.netease.vopen.feature.classbreak.beans.TopicBean;
import com.netease.vopen.feature.classbreak.widget.CombinationImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The community feed of the V2 home tabs: header views added by key (HmCommunityFragment2's friends
 * entry), then the friends' trends header (while a DynamicBean is set, HmCommunityFragment), then
 * one row per question or idea. Taps go to whichever listener the tab set (OnItemActionListener or
 * ItemListener); a follow state changed in this session (followStates, keyed by user id) wins over
 * the row's own isFollow.
 */
public class CommunityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * getItemViewType returns a header's own key for header positions, and onCreateViewHolder
     * checks headers first, so these two values are what tell the built-in rows apart from
     * headers.
     */
    private static final int TYPE_DYNAMIC = 1;
    private static final int TYPE_ITEM = 2;

    /**
     * Callbacks receive the bean, and position arguments are indexes in items, except onVoteClick,
     * which gets the adapter position; onItemClick is never called from this class.
     */
    public interface OnItemActionListener {
        void onAvatarClick(View view, QstnItemBean data);

        void onFilterClick(View view, int pos, QstnItemBean data);

        void onFollowClick(View view, int pos, QstnItemBean data);

        void onDetailClick(View v, QstnItemBean data);

        void onImageClick(View view, QstnItemBean data);

        void onTopicClick(View view, QstnItemBean data, int index);

        void onVoteClick(View view, int position, QstnItemBean data);

        void onDynamicClick(View v, DynamicBean data);

        void onItemClick(View v, int pos, QstnItemBean data);
    }

    /**
     * Fallback used only while no OnItemActionListener is set. The filter tap maps to
     * showItemMenu, the vote tap to onLikeClick and the row tap to onItemClick; onLayoutTo is
     * never called from this class.
     */
    public interface ItemListener {
        void onAvatarClick(View view, QstnItemBean bean);

        void showItemMenu(View view, int position, QstnItemBean bean);

        void onFollowClick(View v, int position, QstnItemBean bean);

        void onItemClick(View view, QstnItemBean bean, boolean noComment);

        void onImageClick(View imageView, int imagePosition, ImageBean bean, List<ImageBean> beans);

        void onTopicClick(View topicView, QstnItemBean bean, int topicIndex);

        void onLikeClick(View view, int position, QstnItemBean bean);

        void onLayoutTo(View view, int position, QstnItemBean bean);
    }

    private final Context context;
    private final List<QstnItemBean> items;
    private OnItemActionListener listener;
    private ItemListener itemListener;
    /**
     * Insertion order is display order. Putting an existing key again swaps in the new view but
     * keeps the old slot, because LinkedHashMap keeps the first insertion position.
     */
    private final LinkedHashMap<Integer, View> headers = new LinkedHashMap<>();
    /**
     * Follow overrides keyed by user id; null means there are no overrides, and a missing key
     * falls back to the bean's own isFollow.
     */
    private HashMap<String, Boolean> followStates;
    /**
     * When non-null, adds the trends row right after the headers.
     */
    private DynamicBean dynamicBean;

    /**
     * Keeps the caller's list itself, so adding or removing entries there changes what is shown
     * once notifyDataSetChanged runs.
     */
    public CommunityAdapter(Context context, List<QstnItemBean> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnItemActionListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    public void setItemListener(ItemListener itemListener) {
        this.itemListener = itemListener;
    }

    public boolean hasHeader(int key) {
        return headers.containsKey(key);
    }

    /** The key is also the header's view type, so it must not be 1 or 2. */
    public void addHeader(int key, View header) {
        headers.put(key, header);
        notifyDataSetChanged();
    }

    /**
     * Notifies only when a header was actually removed, so removing an unknown key causes no
     * rebind.
     */
    public void removeHeader(int key) {
        if (headers.remove(key) != null) {
            notifyDataSetChanged();
        }
    }

    /**
     * Full rebind, which reads followStates again for every visible row.
     */
    public void notifyFollowChanged() {
        notifyDataSetChanged();
    }

    public void onFirstPageLoaded() {
        notifyDataSetChanged();
    }

    /**
     * Keeps the caller's map itself and does not notify, so later changes to the map show only
     * after the next rebind.
     */
    public void setFollowStates(HashMap<String, Boolean> followStates) {
        this.followStates = followStates;
    }

    public boolean hasDynamic() {
        return dynamicBean != null;
    }

    public DynamicBean getDynamicBean() {
        return dynamicBean;
    }

    /**
     * Passing null removes the trends row. Either way every row is rebound, because all item
     * positions shift by one.
     */
    public void setDynamicBean(DynamicBean dynamicBean) {
        this.dynamicBean = dynamicBean;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Example: headers with keys 100 and 200, a trends bean and five items give 2 + 1 + 5 = 8
        // rows.
        return headers.size() + items.size() + (hasDynamic() ? 1 : 0);
    }

    /**
     * The number of rows before items.get(0). In the example it is 3, so adapter position 3 is
     * item 0 and position 7 is item 4.
     */
    private int itemOffset() {
        return headers.size() + (hasDynamic() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // A header position returns the key at that index in insertion order; in the example,
        // position 1 gives 200. The keys are copied into a new list on each call.
        if (position < headers.size()) {
            return new ArrayList<>(headers.keySet()).get(position);
        }
        // Position 2 in the example is the trends row; without a trends bean, every position from
        // headers.size() on is an item.
        return hasDynamic() && position == headers.size() ? TYPE_DYNAMIC : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Header keys are the header view types, so the view is found by type, and the same View
        // object is reused for every holder of that type.
        if (headers.containsKey(viewType)) {
            View header = headers.get(viewType);
            // A View can have only one parent, so if an earlier holder still has it attached, it
            // is detached before being wrapped again.
            if (header.getParent() != null) {
                ((ViewGroup) header.getParent()).removeView(header);
            }
            // Headers built without layout params get full width and their own height; params that
            // are already set are kept.
            if (header.getLayoutParams() == null) {
                header.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            return new RecyclerView.ViewHolder(header) {
            };
        }
        // Any other type is a trends row or a question row, inflated without attaching, because
        // RecyclerView attaches the holder itself.
        int layout = viewType == TYPE_DYNAMIC ? R.layout.cb_hm_community_dynamic_header : R.layout.community_item_qstn_layout;
        View view = LayoutInflater.from(context).inflate(layout, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        View view = holder.itemView;
        // Header rows match neither branch and are not bound here; they show whatever their View
        // already holds.
        int type = getItemViewType(position);
        if (type == TYPE_DYNAMIC) {
            bindDynamic(view);
        } else if (type == TYPE_ITEM) {
            // Converts the adapter position to an index in items; in the example, position 5
            // becomes index 2.
            int pos = position - itemOffset();
            bindItem(view, pos, items.get(pos));
        }
    }

    private void bindDynamic(View view) {
        // dynamicBean is non-null whenever this row exists, because hasDynamic decides whether the
        // row is present.
        final DynamicBean data = dynamicBean;
        // Without friend avatars, the avatar view is not touched.
        if (data.imgsOfFriends != null) {
            ((CombinationImageView) view.findViewById(R.id.community_dynamic_avatar)).setImageUri(data.imgsOfFriends);
        }
        ((TextView) view.findViewById(R.id.community_dynamic_text_tv)).setText(String.valueOf(data.numOfFriends));
        ((TextView) view.findViewById(R.id.community_dynamic_text_count_tv)).setText(String.valueOf(data.getNumOfFriendsTrends()));
        // Only OnItemActionListener receives taps on the trends row; ItemListener has no matching
        // callback.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDynamicClick(v, data);
                }
            }
        });
    }

    private void bindItem(View view, final int pos, final QstnItemBean data) {
        ((TextView) view.findViewById(R.id.item_user_nickname_tv)).setText(data.userName);
        ((TextView) view.findViewById(R.id.community_item_comment_count_tv)).setText(String.valueOf(data.getAnswerCount()));
        ((TextView) view.findViewById(R.id.community_item_vote_count_tv)).setText(String.valueOf(data.getLikeCount()));
        // The session override comes first: a true or false in followStates wins, and otherwise an
        // isFollow of 1 means followed. Example: isFollow 0 with true in the map for this user id
        // shows the followed label.
        Boolean followed = followStates == null ? null : followStates.get(data.getUserId());
        boolean isFollow = followed != null ? followed : data.isFollow == 1;
        // Writes the decision back into the bean, so listeners given this bean see the same state
        // the button shows.
        data.isFollow = isFollow ? 1 : 0;
        TextView careBtn = (TextView) view.findViewById(R.id.item_care_btn);
        careBtn.setText(isFollow ? R.string.community_qstn_has_care : R.string.community_qstn_care);
        List<TopicBean> topics = data.getTopics();
        TextView[] topicViews = {(TextView) view.findViewById(R.id.item_qstn_detail_topic_tv01),
                (TextView) view.findViewById(R.id.item_qstn_detail_topic_tv02)};
        // There are two fixed topic slots: with one topic the second view is hidden and cleared,
        // and with three or more only the first two are shown.
        for (int i = 0; i < topicViews.length; i++) {
            // index is captured per slot, so a tap reports 0 or 1 even though the loop variable
            // moves on.
            final int index = i;
            boolean has = topics != null && i < topics.size();
            topicViews[i].setVisibility(has ? View.VISIBLE : View.GONE);
            topicViews[i].setText(has ? topics.get(i).title : null);
            // Listeners are set on every bind, so a reused view reports the bean and position it
            // shows now rather than earlier ones.
            topicViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onTopicClick(v, data, index);
                    } else if (itemListener != null) {
                        itemListener.onTopicClick(v, data, index);
                    }
                }
            });
        }
        view.findViewById(R.id.community_item_comment_avatar_sdv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAvatarClick(v, data);
                } else if (itemListener != null) {
                    itemListener.onAvatarClick(v, data);
                }
            }
        });
        view.findViewById(R.id.community_item_filter_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFilterClick(v, pos, data);
                } else if (itemListener != null) {
                    itemListener.showItemMenu(v, pos, data);
                }
            }
        });
        careBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFollowClick(v, pos, data);
                } else if (itemListener != null) {
                    itemListener.onFollowClick(v, pos, data);
                }
            }
        });
        view.findViewById(R.id.community_image_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The image list is read at tap time. ItemListener gets the first image as the
                // tapped one and is skipped when there are no images, while OnItemActionListener
                // is called either way.
                List<ImageBean> images = data.getImageBeans();
                if (listener != null) {
                    listener.onImageClick(v, data);
                } else if (itemListener != null && images != null && !images.isEmpty()) {
                    itemListener.onImageClick(v, 0, images.get(0), images);
                }
            }
        });
        view.findViewById(R.id.community_item_vote_tag_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Adds the offset as it is at tap time to get the adapter position; for
                    // example, item 2 with three rows before it reports 5.
                    listener.onVoteClick(v, pos + itemOffset(), data);
                } else if (itemListener != null) {
                    itemListener.onLikeClick(v, pos + itemOffset(), data);
                }
            }
        });
        // A tap on the whole row opens the detail, and ItemListener is told that noComment is
        // false.
        view.findViewById(R.id.community_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDetailClick(v, data);
                } else if (itemListener != null) {
                    itemListener.onItemClick(v, data, false);
                }
            }
        });
    }
}
