/*
 * A message list item for the unknown item type; it supplies the layout id to
 * MessageCommentBaseView and adds no binding of its own.
 */
package com.netease.vopen.mymessage.view;

import com.netease.vopen.feature.mymessage.view.MessageCommentBaseView;
import android.content.Context;
import android.util.AttributeSet;

import com.netease.vopen.R;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.util.display.DensityUtil;

public class MessageCommentUnkonw extends MessageCommentBaseView {

	private int contentWidth;

	public MessageCommentUnkonw(Context context) {
		super(context);
		init(context);
	}

	public MessageCommentUnkonw(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MessageCommentUnkonw(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		// Same width rule as the other message views: screen width minus two horizontal margins
		// minus the left content margin.
		contentWidth = DensityUtil.getScreenWidth(VopenApp.appContext)
				- context.getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin) * 2
				- context.getResources().getDimensionPixelSize(R.dimen.timeline_content_margin_left);
	}

	@Override
	protected int getContentResId() {
		return R.layout.timeline_item_type_unkown;
	}
}
