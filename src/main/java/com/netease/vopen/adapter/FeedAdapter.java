/*
 * Renders the home feed list with three kinds of row, chosen by the item's class. Recommend cards
 * and home modules each get a layout. Every other item, such as a stream ad, gets an empty view of
 * zero height. A card tap opens its content through VActionManager when the context is an
 * Activity. The card's feedback button reports "not interested" or takes that back through
 * FeedbackListener, and is ignored while a request is loading. A module's rows are rebuilt on each
 * bind from its short videos, course menus or plain contents, depending on its biz code. All
 * listeners are optional; when one is null, its taps do nothing.
 */
package com.netease.vopen.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.beans.MainRecommendBean;
import com.netease.vopen.feature.coursemenu.beans.INormalCMenu;
import com.netease.vopen.feature.video.free.VActionManager;
import com.netease.vopen.shortvideo.beans.IShortVideo;

import java.util.ArrayList;
import java.util.List;

/**
 * The home recommend feed: recommend cards (tap opens the content, the feedback button marks it
 * "not interested" or takes that back), modules of short videos, course menus or contents (each
 * row opens its item, "more" the module's list) and the stream ads placed among them.
 */
public class FeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Told which course menu of a menu module was tapped, with its index inside that module.
     */
    public interface CourseListener {
        void onMenuClick(INormalCMenu model, int pos);
    }

    /**
     * Told when a short-video module's row or its "more" button is tapped.
     */
    public interface ShortVideoListener {
        void onShortVideoMore();

        void onShortVideoClick(IShortVideo video, int pos);
    }

    /**
     * Receives feedback taps. Which method is called depends on feed.existFeedback at the moment
     * of the tap.
     */
    public interface FeedbackListener {
        void onFeedback(MainRecommendBean.HzRecommendListBean feed, int pos);

        void onUndoFeedback(MainRecommendBean.HzRecommendListBean feed, int pos);
    }

    public interface CourseMoreListener {
        void onCourseMoreClick();
    }

    /**
     * View types returned by getItemViewType: recommend card, module, and everything else.
     */
    private static final int TYPE_RECOMMEND = 0;
    private static final int TYPE_MODULE = 1;
    private static final int TYPE_OTHER = 2;

    private final Context context;
    /**
     * Kept as given, not copied.
     */
    private List<Object> data = new ArrayList<>();
    private CourseListener courseListener;
    private ShortVideoListener shortVideoListener;
    private FeedbackListener feedbackListener;
    private CourseMoreListener courseMoreListener;

    public FeedAdapter(Context context) {
        this.context = context;
    }

    /**
     * Stores the list as given. It neither copies the list nor calls notify itself.
     */
    public void setData(List<Object> data) {
        this.data = data;
    }

    public void setCourseListener(CourseListener courseListener) {
        this.courseListener = courseListener;
    }

    public void setShortVideoListener(ShortVideoListener shortVideoListener) {
        this.shortVideoListener = shortVideoListener;
    }

    public void setFeedbackListener(FeedbackListener feedbackListener) {
        this.feedbackListener = feedbackListener;
    }

    public void setCourseMoreListener(CourseMoreListener courseMoreListener) {
        this.courseMoreListener = courseMoreListener;
    }

    @Override
    public int getItemCount() {
        // A null list shows an empty feed.
        return data == null ? 0 : data.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object item = data.get(position);
        if (item instanceof MainRecommendBean.HzRecommendListBean) {
            return TYPE_RECOMMEND;
        }
        if (item instanceof MainRecommendBean.HomeModuleListBean) {
            return TYPE_MODULE;
        }
        // Every other item, such as a stream ad, becomes the empty slot built in
        // onCreateViewHolder.
        return TYPE_OTHER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_RECOMMEND) {
            return new RecommendHolder(inflater.inflate(R.layout.item_feed_recommend, parent, false));
        }
        if (viewType == TYPE_MODULE) {
            return new ModuleHolder(inflater.inflate(R.layout.item_feed_module, parent, false));
        }
        // A stream ad: the ad SDK draws nothing here, so its slot stays empty.
        View empty = new View(parent.getContext());
        // Zero height, so the slot takes no room in the list.
        empty.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        return new RecyclerView.ViewHolder(empty) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof RecommendHolder) {
            // The casts follow getItemViewType, which chose the holder type from this same item's
            // class.
            bindRecommend((RecommendHolder) holder, (MainRecommendBean.HzRecommendListBean) data.get(position), position);
        } else if (holder instanceof ModuleHolder) {
            bindModule((ModuleHolder) holder, (MainRecommendBean.HomeModuleListBean) data.get(position));
        }
    }

    private void bindRecommend(RecommendHolder holder, final MainRecommendBean.HzRecommendListBean feed, final int position) {
        holder.title.setText(feed.getTitle());
        holder.image.setImageURI(feed.getPic());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // VActionManager needs an Activity. With any other context, the tap does nothing.
                if (context instanceof Activity) {
                    VActionManager.performAction((Activity) context, feed);
                }
            }
        });
        // The label is chosen in order: loading first, then "undo" if feedback exists, else
        // "feedback". Example: loading true and existFeedback true shows the loading text.
        holder.feedback.setText(feed.isFeedBackLoading ? R.string.feed_feedback_loading
                : feed.existFeedback ? R.string.feed_feedback_undo : R.string.feed_feedback);
        holder.feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap while the earlier request is still loading is dropped.
                if (feedbackListener == null || feed.isFeedBackLoading) {
                    return;
                }
                if (feed.existFeedback) {
                    // The position passed on is the one captured when this row was bound.
                    feedbackListener.onUndoFeedback(feed, position);
                } else {
                    feedbackListener.onFeedback(feed, position);
                }
            }
        });
    }

    private void bindModule(ModuleHolder holder, final MainRecommendBean.HomeModuleListBean module) {
        holder.title.setText(module.getName());
        // A recycled holder still holds the previous module's rows, so they are removed before new
        // rows are added.
        holder.rows.removeAllViews();
        final int bizCode = module.getBizCode();
        // If the list for the module's code is null, the chain falls through to the later
        // branches. So a short-video module without short videos shows its plain contents, if it
        // has any.
        if (bizCode == MainRecommendBean.HomeModuleListBean.BIZ_CODE_SV && module.getSvContents() != null) {
            for (int i = 0; i < module.getSvContents().size(); i++) {
                final IShortVideo video = module.getSvContents().get(i);
                // The index inside the module's own list, not the position in the feed.
                final int pos = i;
                addRow(holder.rows, video.getTitle(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (shortVideoListener != null) shortVideoListener.onShortVideoClick(video, pos);
                    }
                });
            }
        } else if ((bizCode == MainRecommendBean.HomeModuleListBean.BIZ_CODE_MENU1
                || bizCode == MainRecommendBean.HomeModuleListBean.BIZ_CODE_MENU2) && module.getClContents() != null) {
            for (int i = 0; i < module.getClContents().size(); i++) {
                final INormalCMenu menu = module.getClContents().get(i);
                final int pos = i;
                addRow(holder.rows, menu.getTitle(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (courseListener != null) courseListener.onMenuClick(menu, pos);
                    }
                });
            }
        } else if (module.getContents() != null) {
            for (final MainRecommendBean.HomeModuleListBean.ContentsBean content : module.getContents()) {
                addRow(holder.rows, content.getTitle(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (context instanceof Activity) VActionManager.performAction((Activity) context, content);
                    }
                });
            }
        }
        holder.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Short-video modules send "more" to the short-video listener. Every other code
                // sends it to the course-more listener.
                if (bizCode == MainRecommendBean.HomeModuleListBean.BIZ_CODE_SV) {
                    if (shortVideoListener != null) shortVideoListener.onShortVideoMore();
                } else if (courseMoreListener != null) {
                    courseMoreListener.onCourseMoreClick();
                }
            }
        });
    }

    private void addRow(LinearLayout rows, String text, View.OnClickListener click) {
        // Inflating against rows without attaching gives the row that parent's layout params.
        // addView then attaches it once.
        TextView row = (TextView) LayoutInflater.from(rows.getContext()).inflate(R.layout.item_feed_module_row, rows, false);
        row.setText(text);
        row.setOnClickListener(click);
        rows.addView(row);
    }

    static class RecommendHolder extends RecyclerView.ViewHolder {
        final SimpleDraweeView image;
        final TextView title;
        final TextView feedback;

        RecommendHolder(View itemView) {
            super(itemView);
            image = (SimpleDraweeView) itemView.findViewById(R.id.feed_image);
            title = (TextView) itemView.findViewById(R.id.feed_title);
            feedback = (TextView) itemView.findViewById(R.id.feed_feedback);
        }
    }

    static class ModuleHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView more;
        final LinearLayout rows;

        ModuleHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.module_title);
            more = (TextView) itemView.findViewById(R.id.module_more);
            rows = (LinearLayout) itemView.findViewById(R.id.module_rows);
        }
    }
}
