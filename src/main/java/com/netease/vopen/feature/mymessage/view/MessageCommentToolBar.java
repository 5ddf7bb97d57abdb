/*
 * A popup toolbar offering reply, go-to-detail and delete actions for one message item, forwarding
 * each tap to a registered listener. The constructor inflates the layout, makes it the popup
 * content, finds the three buttons, sizes the popup to its content, and then attaches one shared
 * click handler. The item is supplied through setData, and the listener through
 * setOnMessageCommentClickListener. A tap made before setData has supplied a bean is ignored.
 */
package com.netease.vopen.feature.mymessage.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.feature.mymessage.beans.IMessageList;

import java.util.Map;

/**
 * @ClassName MessageCommentToolBar
 * @Description 我的消息评论工具栏
 */
@SuppressWarnings("deprecation")
public class MessageCommentToolBar extends PopupWindow {

	private Context mContext;
	private View mToolBar;
	private TextView mReply, mToDetail, mDelete;
	private OnMessageCommentClickListener messageCommentClickListener;

	private IMessageList bean = null;
	private Map<String, IMessageList> map = null;

	/**
	 * One handler serves all three buttons and chooses the action by view id.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.message_comment_toolbar_reply) {
				onReplyClick(v);
			} else if (id == R.id.message_comment_toolbar_to_detail) {
				onToDetailClick(v);
			} else {
				// Any id other than reply or to-detail, including the delete button's, ends up
				// here.
				onDeleteClick(v);
			}
		}
	};

	public MessageCommentToolBar(Context context) {
		super(context);

		mContext = context;

		LayoutInflater inflater = LayoutInflater.from(context);
		// The layout is inflated with a null parent, so its root layout params are not applied.
		// The popup's size is therefore set explicitly below.
		mToolBar = inflater.inflate(R.layout.message_comment_toolbar, null);

		setContentView(mToolBar);

		initToolBar();

		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

		setBackgroundDrawable(mContext.getResources().getDrawable(
				android.R.color.transparent));
		// Focusable lets the popup take input focus while it is shown.
		setFocusable(true);
		// Must run after initToolBar, because it dereferences the three button fields that
		// initToolBar fills.
		setListener();
	}

	private void initToolBar() {
		if (mToolBar != null) {
			mReply = (TextView) mToolBar
					.findViewById(R.id.message_comment_toolbar_reply);
			mToDetail = (TextView) mToolBar
					.findViewById(R.id.message_comment_toolbar_to_detail);
			mDelete = (TextView) mToolBar
					.findViewById(R.id.message_comment_toolbar_delete);
		}
	}

	private void setListener() {
		mReply.setOnClickListener(clickListener);
		mToDetail.setOnClickListener(clickListener);
		mDelete.setOnClickListener(clickListener);
	}

	public void onReplyClick(View view) {

		// Nothing is sent if there is no listener or setData has not supplied a bean. The map is
		// passed on as given and may be null.
		if (messageCommentClickListener != null && bean != null) {
			messageCommentClickListener.onMessageReplyClick(view, bean, map);
		}
	}

	public void onToDetailClick(View view) {
		if (messageCommentClickListener != null && bean != null) {
			messageCommentClickListener
					.onMessageGotoDetailClick(view, bean, map);
		}
	}

	public void onDeleteClick(View view) {
		if (messageCommentClickListener != null && bean != null) {
			messageCommentClickListener.onMessageDeleteClick(view, bean, map);
		}
	}

	public void setOnMessageCommentClickListener(
			OnMessageCommentClickListener listener) {
		this.messageCommentClickListener = listener;
	}

	/**
	 * Stores the references as given. The next button tap hands these same objects to the
	 * listener.
	 */
	public void setData(IMessageList messagebean, Map<String, IMessageList> map) {
		this.bean = messagebean;
		this.map = map;
	}

	/**
	 * Every callback receives the tapped view together with the bean and map last passed to
	 * setData.
	 */
	public interface OnMessageCommentClickListener {

		void onMessageReplyClick(View view, IMessageList bean,
				Map<String, IMessageList> map);

		void onMessageGotoDetailClick(View view, IMessageList bean,
				Map<String, IMessageList> map);

		void onMessageDeleteClick(View view, IMessageList bean,
				Map<String, IMessageList> map);
	}
}
