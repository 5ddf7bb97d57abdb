/*
 * Header view for another user's home page, built on PCHomeHeaderView. Every constructor chains
 * into the three-argument one, which runs init after the superclass setup: init sets the action
 * view, uses the "TA subscribed" label and hides the publish container. bindData adds the relation
 * status after the parent's binding.
 */
package com.netease.vopen.mycenter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.netease.vopen.R;
import com.netease.vopen.mycenter.m.PCHeaderBean;

public class PCFriendsHomeHeaderView extends PCHomeHeaderView {
	public PCFriendsHomeHeaderView(Context context) {
		// Forwards with null attributes and style 0 to reach init.
		this(context, null);
	}

	public PCFriendsHomeHeaderView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PCFriendsHomeHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	/**
	 * Runs after super() so that these settings replace the parent's own setup.
	 */
	private void init(Context context) {
		showActionView(0);
		mySubscribeView.tvWhoSub.setText(R.string.pc_ta_subscribed_text);
		publishNewMsgView.publishContainer.setVisibility(View.GONE);
	}

	@Override
	public void bindData(PCHeaderBean data) {
		super.bindData(data);
		actionView.setStatus(data.relation);
	}

}
