/*
 * A message list item that shows a comment's text in an expandable layout and chooses which
 * divider line to show. Layout selection, view setup and data binding run through the
 * MessageCommentBaseView hooks getContentResId, initContentView and updateContent. updateContent
 * first lets the base class bind its views, then fills the text, either collapsed to a computed
 * width or in full, and finally picks the history line or the bottom line. Expand toggles and taps
 * on the whole item are reported to mActionListener together with the current bean.
 */
package com.netease.vopen.mymessage.view;

import com.netease.vopen.feature.mymessage.view.MessageCommentBaseView;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.netease.vopen.R;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.feature.mymessage.beans.IMessageList;
import com.netease.vopen.cache.AppCache;
import com.netease.vopen.util.display.DensityUtil;
import com.netease.vopen.view.ExpandableLayout2;

public class MessageCommentSourceDeleteView extends MessageCommentBaseView {

	private ExpandableLayout2 expandableTextView;
	private View mHistoryLine;

	private int contentWidth;

	public MessageCommentSourceDeleteView(Context context) {
		super(context);
		init(context);
	}

	public MessageCommentSourceDeleteView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MessageCommentSourceDeleteView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	@Override
	protected int getContentResId() {
		return R.layout.message_comment_type_source_delete;
	}

	private void init(Context context) {
		// Available text width is the screen width minus both horizontal margins minus the left
		// content margin. For example, 1080 - 48*2 - 120 = 864 px. This value is the width given
		// to collapsible text.
		contentWidth = DensityUtil.getScreenWidth(VopenApp.appContext)
				- context.getResources().getDimensionPixelSize(
						R.dimen.activity_horizontal_margin)
				* 2
				- context.getResources().getDimensionPixelSize(
						R.dimen.timeline_content_margin_left);
	}

	@Override
	protected void initContentView() {

		mHistoryLine = findViewById(R.id.message_delete_top_history);
		expandableTextView = (ExpandableLayout2) findViewById(R.id.message_comment_type_delete_desc);
		// Asks for collapsed display. updateContent reads showCollaseContent to choose between
		// collapsible text and full text.
		setCollapseContent(true);
		expandableTextView
				.setOnExpandStateChangedListener(new ExpandableLayout2.OnExpandStateChangedListener() {
					@Override
					public void onExpandStateChanged(boolean isOpen) {
						if (mActionListener != null) {
							mActionListener.onMessageCommentExpandChanged(
									mMessageCommentListBean, isOpen);
						}
					}
				});

		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mActionListener != null) {
					mActionListener.onMessageCommentRootClick(
							mMessageCommentListBean, expandableTextView);
				}
			}
		});
	}

	@Override
	protected void updateContent(IMessageList messageBean) {
		super.updateContent(messageBean);
		// Only a null comment hides the text block; an empty string still leaves it visible.
		if (messageBean.getMsgCommentContent() == null) {
			expandableTextView.setVisibility(View.GONE);
		} else {
			expandableTextView.setVisibility(View.VISIBLE);
			if (showCollaseContent) {
				// Newlines are stripped only in collapsed mode, so the text is measured against
				// contentWidth as one run. Full mode keeps the newlines.
				expandableTextView.setCollapsibleText(messageBean.getMsgCommentContent().replaceAll("\n", ""),
						contentWidth, true);
			} else {
				expandableTextView.setText(messageBean.getMsgCommentContent());
			}
		}
		showHistoryLine(messageBean);
	}

	/**
	 * Exactly one of the history line and the bottom line ends up visible. The history line wins
	 * only when getCommentOrVoteData is 1 and the item's message id equals the state stored in
	 * AppCache.
	 */
	private void showHistoryLine(IMessageList messageBean) {
		if (messageBean.getCommentOrVoteData() == 1) {
			if (AppCache.getStoreMessageState() == messageBean.getMessageId()) {
				mHistoryLine.setVisibility(View.VISIBLE);
				mBottomLine.setVisibility(View.GONE);
			} else {
				mBottomLine.setVisibility(View.VISIBLE);
				mHistoryLine.setVisibility(View.GONE);
			}
		} else {
			mBottomLine.setVisibility(View.VISIBLE);
			mHistoryLine.setVisibility(View.GONE);
		}
	}
}
