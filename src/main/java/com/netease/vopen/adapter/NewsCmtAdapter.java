/*
 * Holds a growing list of comments and draws each one as a row with a circular avatar, sender,
 * relative time, an optional reply target, an up-vote icon and count, and the text. getView
 * inflates a row once, caches its views in a CmtHolder tag, and calls bindComment. bindComment
 * also wires per-row click handlers that forward to the CmtListener set through setListener.
 * addComments appends a page, addComment puts one comment at the top, and removeComment drops one
 * by id; each of these redraws the list.
 */
package com.netease.vopen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.beans.NewsCmtBean;
import com.netease.vopen.util.TimeFormatUtils;
import com.netease.vopen.util.text.StringUtils;
import com.netease.vopen.view.LoadingImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Comment Adapter
 * 
 */
public class NewsCmtAdapter extends BaseAdapter {

	/**
	 * Caches the row's subviews once per inflated view, so rebinding a recycled row skips repeated
	 * findViewById lookups.
	 */
	public static class CmtHolder {

		public LoadingImageView avatar = null;
		public TextView senderView = null;
		public TextView timeView = null;
		public TextView receiverView = null;
		public TextView replyFlag = null;
		public View upContainer = null;
		public ImageView upIcon = null;
		public TextView upCount = null;
		public TextView contentView = null;
		public CmtHolder(View view) {
			this.avatar = (LoadingImageView) view.findViewById(R.id.avatar);
			this.senderView = (TextView) view.findViewById(R.id.sender);
			this.timeView = (TextView) view.findViewById(R.id.time_view);
			this.receiverView = (TextView) view.findViewById(R.id.reciver);
			this.replyFlag = (TextView) view.findViewById(R.id.replay_flag);
			this.upContainer = view.findViewById(R.id.up_content);
			this.upIcon = (ImageView) view.findViewById(R.id.up_icon);
			this.upCount = (TextView) view.findViewById(R.id.up_count);
			this.contentView = (TextView) view.findViewById(R.id.content);
		}
	}

	/**
	 * Starts empty and is only added to or removed from, never replaced.
	 */
	private List<NewsCmtBean> comments = new ArrayList<NewsCmtBean>();
	private Context context;
	private LayoutInflater inflater;
	public interface CmtListener {
		void onAvatarClick(NewsCmtBean comment);

		void onUpClick(NewsCmtBean comment);
	}

	/**
	 * Package-visible so the click handler classes can read it at click time; while it is null,
	 * their clicks are ignored.
	 */
	CmtListener listener = null;

	public NewsCmtAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public Object getItem(int position) {
		return getComment(position);
	}

	public void addComments(List<NewsCmtBean> commentList) {
		this.comments.addAll(commentList);
		notifyDataSetChanged();
	}

	public void removeComment(int cmtId) {
		if (comments == null)
			return;
		for (NewsCmtBean comment : comments) {
			if (comment.getCommentId() == cmtId) {
				// Only the first comment with a matching id is removed. Removing inside the
				// for-each works only because the loop breaks right after; continuing would make
				// the iterator throw ConcurrentModificationException.
				comments.remove(comment);
				notifyDataSetChanged();
				break;
			}
		}
	}

	@Override
	public int getCount() {
		return comments.size();
	}

	public NewsCmtBean getComment(int index) {
		return comments.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

    @Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		if (view == null) {
			// Passing the parent with attachToRoot false lets the row layout's params apply
			// without adding the view to the list itself.
			view = inflater.inflate(R.layout.news_detail_item_cmt_layout,
					viewGroup, false);
            view.setTag(new CmtHolder(view));
		}
        bindComment((CmtHolder)view.getTag(), position);
		return view;
	}

    public void bindComment(CmtHolder holder, int index) {
		final NewsCmtBean comment = comments.get(index);

		LoadingImageView avatar = holder.avatar;
		avatar.makeCircle();
		avatar.loadImageDp(comment.getUserAvatar(), 100, 100);
		holder.senderView.setText(comment.getUserName());
		holder.timeView.setText(TimeFormatUtils.formatRelativeTime(comment.getPublishTime()));

        // A recycled row may have shown a reply before, so both branches set visibility
        // explicitly; an empty receiver id hides the reply marker and the receiver name.
        if(StringUtils.isEmpty(comment.getToUserId())) {
            holder.replyFlag.setVisibility(View.GONE);
            holder.receiverView.setVisibility(View.GONE);
        } else {
            holder.replyFlag.setVisibility(View.VISIBLE);
            holder.receiverView.setVisibility(View.VISIBLE);
            holder.receiverView.setText(comment.getToUserName());
        }
		// Voted comments get the pressed icon and a green count, and others get the default icon
		// and color; both branches are set because rows are reused.
		if (comment.getHasUp()) {
			holder.upIcon.setImageResource(R.drawable.ic_time_line_like_press);
			holder.upCount.setTextColor(context.getResources().getColor(
					R.color.text_green));
		} else {
			holder.upIcon
					.setImageResource(R.drawable.ic_time_line_like_default);
			holder.upCount.setTextColor(context.getResources().getColor(
					R.color.time_line_action_text_color));
		}
        // New handlers are created on every bind, so a recycled row reports the comment it now
        // shows, not the one it showed before.
        holder.upContainer.setOnClickListener(new CmtDeleteClickListener(this, comment));
		holder.avatar.setOnClickListener(new CmtReplyClickListener(this, comment));
        holder.contentView.setText(comment.getContent());
		// Appending an empty string turns the count into text; passing the int straight to setText
		// would be read as a string resource id.
		holder.upCount.setText(comment.getVoteCount() + "");
	}

	public void addComment(NewsCmtBean cmt) {
		// Index 0 puts the new comment at the top of the list.
		this.comments.add(0, cmt);
		notifyDataSetChanged();
	}

    public void setListener(CmtListener listener) {
        this.listener = listener;
    }
}
